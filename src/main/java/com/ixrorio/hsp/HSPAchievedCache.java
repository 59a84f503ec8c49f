package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of achieved achievements. Nothing in the SDK caches achieved achievements, so there is nothing to delete.
 */
final class HSPAchievedCache {
	private static HSPAchievedCache sInstance = null;

	private HSPAchievedCache() {
	}

	static synchronized HSPAchievedCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPAchievedCache();
		}
		return sInstance;
	}

	synchronized void deleteAll() {
	}
}
