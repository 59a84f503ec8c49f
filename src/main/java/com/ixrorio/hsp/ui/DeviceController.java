/*
 * Static helpers that forward orientation locks and back-button toggles to the open HSPUiActivity,
 * doing nothing when none is open, and that show or hide the soft keyboard on the UI thread.
 * Orientation is read from whatever context is at hand.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * HSP UI Activity 의 화면 방향, 키보드, 뒤로가기 버튼을 제어한다.
 */
public final class DeviceController {

	private DeviceController() {
	}

	/**
	 * 현재 화면 방향 (Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE).
	 */
	public static int getOrientation() {
		Activity activity = ResourceUtil.getActivity();
		// With no activity at all, the application context's configuration still reports the
		// current orientation.
		Context context = activity != null ? activity : ResourceUtil.getContext();
		return context.getResources().getConfiguration().orientation;
	}

	public static void lockOrientation(final int orientation) {
		final HSPUiActivity activity = HSPUiLauncher.getInstance().getActivity();
		// Null before the UI Activity is created or after the launcher has let go of it; the call
		// is then dropped silently.
		if (activity != null) {
			activity.lockOrientation(orientation);
		}
	}

	public static void unlockOrientation() {
		final HSPUiActivity activity = HSPUiLauncher.getInstance().getActivity();
		if (activity != null) {
			activity.unlockOrientation();
		}
	}

	public static void enableBackButton() {
		final HSPUiActivity activity = HSPUiLauncher.getInstance().getActivity();
		if (activity != null) {
			activity.enableBackButton();
		}
	}

	public static void disableBackButton() {
		final HSPUiActivity activity = HSPUiLauncher.getInstance().getActivity();
		if (activity != null) {
			activity.disableBackButton();
		}
	}

	public static void showKeyboard(final View view) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) ResourceUtil.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// A null view, or no input method service, makes this a no-op.
				if (imm != null && view != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	public static void hideKeyboard() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = ResourceUtil.getActivity();
				// The keyboard is hidden through the focused view's window token, so without focus
				// there is nothing to hide from.
				if (activity == null || activity.getCurrentFocus() == null) {
					return;
				}
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
			}
		});
	}
}
