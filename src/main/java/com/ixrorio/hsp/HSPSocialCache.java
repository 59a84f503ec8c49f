package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the logged-in member's relations (member number to relation type).
 * {@link HSPCacheManager} empties it when another member logs in.
 */
final class HSPSocialCache {
	private static HSPSocialCache sInstance = null;

	private final Map<Long, HSPRelationType> mRelationMap = new LinkedHashMap<Long, HSPRelationType>();

	private HSPSocialCache() {
	}

	static synchronized HSPSocialCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPSocialCache();
		}
		return sInstance;
	}

	synchronized boolean insert(List<Long> memberNos, HSPRelationType relationType) {
		for (Long memberNo : memberNos) {
			mRelationMap.put(memberNo, relationType);
		}
		return true;
	}

	/**
	 * @param memberNo the logged-in member, whose relations the cache holds
	 * @return the members in that relation, or null if none is cached
	 */
	synchronized List<Long> selectList(long memberNo, HSPRelationType relationType) {
		List<Long> list = select(relationType);
		return list.isEmpty() ? null : list;
	}

	synchronized List<Long> selectList(int index, int count, HSPRelationType relationType) {
		List<Long> list = select(relationType);
		int end = Math.min(index + count, list.size());
		return (index < end) ? new ArrayList<Long>(list.subList(index, end)) : new ArrayList<Long>();
	}

	synchronized void delete(List<Long> memberNos, HSPRelationType relationType) {
		for (Long memberNo : memberNos) {
			if (mRelationMap.get(memberNo) == relationType) {
				mRelationMap.remove(memberNo);
			}
		}
	}

	synchronized void deleteAll() {
		mRelationMap.clear();
	}

	private List<Long> select(HSPRelationType relationType) {
		List<Long> list = new ArrayList<Long>();
		for (Map.Entry<Long, HSPRelationType> entry : mRelationMap.entrySet()) {
			if (entry.getValue() == relationType) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
}
