/*
 * Shares one static wake lock across the class: acquiring while a lock is held does nothing, and a
 * single release ends it.
 */
package com.milevo.SKPANSAM;

import android.content.Context;
import android.os.PowerManager;

// Holds the CPU awake while a local notification is shown (NotiManager).
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	static void acquireCpuWakeLock(Context context) {
		if(sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The flags keep the CPU running, turn the screen on at acquisition, and keep it lit for a
		// short time after release.
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SKPANSAM:AlarmAlertWakeLock");
		sCpuWakeLock.acquire();
	}

	static void releaseCpuLock() {
		if(sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
