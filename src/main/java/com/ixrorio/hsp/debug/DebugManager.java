package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.HSPConfiguration;

/**
 * HSP 디버그 레벨 관리 (HSPConfiguration 의 HSP_DEBUG_LEVEL)
 */
public final class DebugManager {

	private static String sDebugLevel = HSPConfiguration.HSP_DEBUG_HIGH;

	private DebugManager() {
	}

	public static synchronized void setDebugLevel(String debugLevel) {
		sDebugLevel = debugLevel;
	}

	/**
	 * 디버그 레벨이 HIGH 인지 여부
	 */
	public static synchronized boolean isHighLevel() {
		return HSPConfiguration.HSP_DEBUG_HIGH.equalsIgnoreCase(sDebugLevel);
	}
}
