package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of game logs. Nothing in the SDK caches game logs, so there is nothing to delete.
 */
final class HSPGameLogCache {
	private static HSPGameLogCache sInstance = null;

	private HSPGameLogCache() {
	}

	static synchronized HSPGameLogCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPGameLogCache();
		}
		return sInstance;
	}

	synchronized void deleteAll() {
	}
}
