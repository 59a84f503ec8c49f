/*
 * Keeps each member's punishments in memory as a map from punishment type to info per member
 * number, through a lazily created singleton that ignores its Context. Inserts replace the
 * member's whole map. Both insert and select copy every info, so the cache and its callers never
 * share objects. All methods lock on the instance.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentInfo;
import com.ixrorio.hsp.HSPDetailedProfile.HSPPunishmentType;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the punishments of members, by member number.
 */
final class HSPPunishmentCache {
	private static HSPPunishmentCache sInstance = null;

	private final Map<Long, Map<HSPPunishmentType, HSPPunishmentInfo>> mPunishmentMap = new HashMap<Long, Map<HSPPunishmentType, HSPPunishmentInfo>>();

	private HSPPunishmentCache() {
	}

	static synchronized HSPPunishmentCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPPunishmentCache();
		}
		return sInstance;
	}

	synchronized boolean insert(long memberNo, Map<HSPPunishmentType, HSPPunishmentInfo> punishmentMap) {
		// Always returns true; a null map makes copy throw NullPointerException.
		mPunishmentMap.put(memberNo, copy(punishmentMap));
		return true;
	}

	/**
	 * @return the member's punishments, or null if the member is not cached
	 */
	synchronized Map<HSPPunishmentType, HSPPunishmentInfo> select(long memberNo) {
		Map<HSPPunishmentType, HSPPunishmentInfo> punishmentMap = mPunishmentMap.get(memberNo);
		return (punishmentMap == null) ? null : copy(punishmentMap);
	}

	synchronized void deleteAll() {
		mPunishmentMap.clear();
	}

	/**
	 * Keys the copy by each info's mType, so source infos that carry the same type collapse to the
	 * last one iterated.
	 */
	private static Map<HSPPunishmentType, HSPPunishmentInfo> copy(Map<HSPPunishmentType, HSPPunishmentInfo> punishmentMap) {
		Map<HSPPunishmentType, HSPPunishmentInfo> ret = new HashMap<HSPPunishmentType, HSPPunishmentInfo>();
		for (HSPPunishmentInfo info : punishmentMap.values()) {
			HSPPunishmentInfo item = new HSPPunishmentInfo();
			item.mType = info.mType;
			item.mCount = info.mCount;
			item.mReleaseDate = info.mReleaseDate;
			ret.put(item.mType, item);
		}
		return ret;
	}
}
