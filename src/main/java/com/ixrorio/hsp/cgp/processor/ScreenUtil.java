/*
 * Maps the activity's current configuration orientation to LANDSCAPE (1) or PORTRAIT (2).
 */
package com.ixrorio.hsp.cgp.processor;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 화면 방향: CGP 웹 페이지의 screenOrientation 값 (CGPConstant.LANDSCAPE "1", PORTRAIT "2").
 */
public final class ScreenUtil {

	public enum ScreenOrientation {
		LANDSCAPE	(1),
		PORTRAIT	(2);

		private int value;

		private ScreenOrientation(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	private ScreenUtil() {
	}

	public static ScreenOrientation getScreenOrientation(Activity activity) {
		// Any orientation other than landscape, including an undefined one, is reported as
		// PORTRAIT.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return ScreenOrientation.LANDSCAPE;
		}
		return ScreenOrientation.PORTRAIT;
	}
}
