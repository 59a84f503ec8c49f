package com.ixrorio.hsp;

/**
 * Names of the local cache.
 */
final class CacheInfo {
	static final String CACHE_DB_NAME = "hsp_cache.db";

	private CacheInfo() {
	}
}
