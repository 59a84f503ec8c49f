/*
 * Keeps member profiles in memory by member number, through a lazily created singleton that
 * ignores its Context. Profiles are copied field by field on the way in and out, so callers never
 * share the cached objects. Both selects return results in the order of the requested member
 * numbers, not in the map's insertion order. All methods lock on the instance.
 */
package com.ixrorio.hsp;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of profiles ({@link HSPProfile} by member number).
 */
final class HSPProfileCache {
	private static HSPProfileCache sInstance = null;

	private final Map<Long, HSPProfile> mProfileMap = new LinkedHashMap<Long, HSPProfile>();

	private HSPProfileCache() {
	}

	static synchronized HSPProfileCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPProfileCache();
		}
		return sInstance;
	}

	synchronized void insert(HSPProfile profile) {
		// A later profile with the same member number replaces the earlier one, and a null profile
		// throws NullPointerException when its mMemberNo is read.
		mProfileMap.put(profile.mMemberNo, copy(profile));
	}

	/**
	 * Always returns true. Calling the synchronized single insert from here re-enters the lock
	 * this thread already holds.
	 */
	synchronized boolean insert(List<HSPProfile> profiles) {
		for (HSPProfile profile : profiles) {
			insert(profile);
		}
		return true;
	}

	/**
	 * @return the cached profiles among memberNos, in their order
	 */
	synchronized List<HSPProfile> selectProfiles(List<Long> memberNos) {
		List<HSPProfile> list = new ArrayList<HSPProfile>();
		// Uncached numbers are skipped and a repeated cached number yields one copy per request.
		// For example, [5, 9, 5] with only 5 cached gives two profiles.
		for (Long memberNo : memberNos) {
			HSPProfile profile = mProfileMap.get(memberNo);
			if (profile != null) {
				list.add(copy(profile));
			}
		}
		return list;
	}

	/**
	 * @return the member numbers among memberNos that are cached, in their order
	 */
	synchronized List<Long> selectMemberNos(List<Long> memberNos) {
		List<Long> list = new ArrayList<Long>();
		for (Long memberNo : memberNos) {
			if (mProfileMap.containsKey(memberNo)) {
				list.add(memberNo);
			}
		}
		return list;
	}

	synchronized void delete(long memberNo) {
		mProfileMap.remove(memberNo);
	}

	synchronized void deleteAll() {
		mProfileMap.clear();
	}

	private static HSPProfile copy(HSPProfile profile) {
		HSPProfile ret = new HSPProfile();
		ret.mMemberNo = profile.mMemberNo;
		ret.mNickname = profile.mNickname;
		ret.mIsValid = profile.mIsValid;
		ret.mExposeOnline = profile.mExposeOnline;
		ret.mIsOnline = profile.mIsOnline;
		ret.mLastLoginDate = profile.mLastLoginDate;
		ret.mRecentPlayedGameNo = profile.mRecentPlayedGameNo;
		ret.mReserved = profile.mReserved;
		return ret;
	}
}
