package com.ixrorio.hsp;

import android.content.Context;

/**
 * Cache of games. Nothing in the SDK caches games, so there is nothing to delete.
 */
final class HSPGameCache {
	private static HSPGameCache sInstance = null;

	private HSPGameCache() {
	}

	static synchronized HSPGameCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HSPGameCache();
		}
		return sInstance;
	}

	synchronized void deleteAll() {
	}
}
