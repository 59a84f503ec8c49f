/*
 * Measures the wall-clock time between a start call and an end call that share a key, and logs it
 * in milliseconds. Starts are recorded only at the high debug level, so an end call for an
 * unrecorded key logs nothing. The map is locked on each access.
 */
package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 구간별 수행 시간 측정 (디버그 레벨 HIGH 일 때만 로그를 남긴다)
 */
public final class ProfilingManager {
	private static final String TAG = "ProfilingManager";

	private static final Map<String, Long> sStartTimeMap = new HashMap<String, Long>();

	private ProfilingManager() {
	}

	public static void startTimeMeasure(String key) {
		if (!DebugManager.isHighLevel()) {
			return;
		}
		synchronized (sStartTimeMap) {
			sStartTimeMap.put(key, System.currentTimeMillis());
		}
	}

	public static void endTimeMeasure(String key) {
		Long startTime;
		synchronized (sStartTimeMap) {
			startTime = sStartTimeMap.remove(key);
		}
		if (startTime != null) {
			Log.d(TAG, key + " : " + (System.currentTimeMillis() - startTime) + "ms");
		}
	}
}
