/*
 * Keeps each member's IdP infos in memory as one map from IdP code to info per member number. The
 * maps are shared through a lazily created singleton that ignores its Context argument. The
 * whole-map insert and select copy every info, so callers never hold the cached objects, while the
 * single-info insert builds its info directly in the cached map. All methods lock on the instance.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the IdP infos of members, by member number and IdP code.
 */
final class HSPIdpInfoCache {
	private static HSPIdpInfoCache sInstance = null;

	private final Map<Long, Map<HSPIDPCode, HSPIDPInfo>> mIdpInfoMap = new HashMap<Long, Map<HSPIDPCode, HSPIDPInfo>>();

	private HSPIdpInfoCache() {
	}

	static synchronized HSPIdpInfoCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPIdpInfoCache();
		}
		return sInstance;
	}

	synchronized boolean insert(long memberNo, Map<HSPIDPCode, HSPIDPInfo> idpInfoMap) {
		// Replaces the member's whole map with a copy and always returns true; a null map makes
		// copy throw NullPointerException.
		mIdpInfoMap.put(memberNo, copy(idpInfoMap));
		return true;
	}

	/**
	 * Stores (or replaces) one IdP info of a member.
	 */
	synchronized void insert(long memberNo, String idpCode, String idpId, boolean isExpose) {
		Map<HSPIDPCode, HSPIDPInfo> idpInfoMap = mIdpInfoMap.get(memberNo);
		if (idpInfoMap == null) {
			idpInfoMap = new HashMap<HSPIDPCode, HSPIDPInfo>();
			mIdpInfoMap.put(memberNo, idpInfoMap);
		}
		HSPIDPInfo info = new HSPIDPInfo();
		// The code string is mapped through HSPCacheManager.getIdpCode and the info is keyed by
		// the result, so a second info that maps to the same code replaces the first.
		info.mCode = HSPCacheManager.getIdpCode(idpCode);
		info.mIDPID = idpId;
		info.mExposeID = isExpose;
		idpInfoMap.put(info.mCode, info);
	}

	/**
	 * @return the member's IdP infos, or null if the member is not cached
	 */
	synchronized Map<HSPIDPCode, HSPIDPInfo> select(long memberNo) {
		Map<HSPIDPCode, HSPIDPInfo> idpInfoMap = mIdpInfoMap.get(memberNo);
		return (idpInfoMap == null) ? null : copy(idpInfoMap);
	}

	synchronized void deleteAll() {
		mIdpInfoMap.clear();
	}

	/**
	 * Rebuilds the map keyed by each info's own mCode, so the copy's keys follow the infos rather
	 * than the source map's keys.
	 */
	private static Map<HSPIDPCode, HSPIDPInfo> copy(Map<HSPIDPCode, HSPIDPInfo> idpInfoMap) {
		Map<HSPIDPCode, HSPIDPInfo> ret = new HashMap<HSPIDPCode, HSPIDPInfo>();
		for (HSPIDPInfo info : idpInfoMap.values()) {
			HSPIDPInfo item = new HSPIDPInfo();
			item.mCode = info.mCode;
			item.mIDPID = info.mIDPID;
			item.mExposeID = info.mExposeID;
			ret.put(item.mCode, item);
		}
		return ret;
	}
}
