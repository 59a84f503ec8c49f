package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of achievements. Nothing in the SDK caches achievements, so there is nothing to delete.
 */
final class HSPAchievementCache {
	private static HSPAchievementCache sInstance = null;

	private HSPAchievementCache() {
	}

	static synchronized HSPAchievementCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPAchievementCache();
		}
		return sInstance;
	}

	synchronized void deleteAll() {
	}
}
