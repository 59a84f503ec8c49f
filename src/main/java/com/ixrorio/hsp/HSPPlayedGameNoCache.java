package com.ixrorio.hsp;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the games members played, by member number.
 */
final class HSPPlayedGameNoCache {
	private static HSPPlayedGameNoCache sInstance = null;

	private final Map<Long, List<Integer>> mGameNoMap = new HashMap<Long, List<Integer>>();

	private HSPPlayedGameNoCache() {
	}

	static synchronized HSPPlayedGameNoCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPPlayedGameNoCache();
		}
		return sInstance;
	}

	synchronized boolean insert(long memberNo, List<Integer> gameNos) {
		mGameNoMap.put(memberNo, new ArrayList<Integer>(gameNos));
		return true;
	}

	/**
	 * @return the member's game numbers, or null if the member is not cached
	 */
	synchronized List<Integer> select(long memberNo) {
		List<Integer> gameNos = mGameNoMap.get(memberNo);
		return (gameNos == null) ? null : new ArrayList<Integer>(gameNos);
	}

	synchronized void deleteAll() {
		mGameNoMap.clear();
	}
}
