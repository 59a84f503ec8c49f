/*
 * Runs a Runnable at once when already on the main thread, otherwise posts it to a lazily created
 * main-looper Handler, so it runs later and the caller does not wait.
 */
package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * UI 스레드에서 Runnable 을 실행한다.
 */
public final class UiThreadUtil {

	private static Handler sHandler;

	private UiThreadUtil() {
	}

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			getHandler().post(runnable);
		}
	}

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper());
		}
		return sHandler;
	}
}
