/*
 * Singleton that turns requests to show views into a history stack, one HSPUiActivity and a
 * MainViewContainer. launch pushes a URI and either shows it in the running Activity on the UI
 * thread or starts the Activity; onCreateActivity then builds the container and shows the top of
 * the history. Closing pops the history and finishes the Activity once it is empty. The Activity,
 * container and history change under one lock also used by BaseViewContainer, and listeners are
 * copied before each notification so callbacks run outside the list's monitor.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * HSP UI 를 연다. 뷰는 {@link HSPUiUri} 로 지정되며 {@link HSPUiActivity} 안에 표시된다.
 */
public final class HSPUiLauncher {

	public interface HSPUiEventListener {
		void onShow();

		void onHide();

		void onClose();

		void onUserInteraction();

		void onRotate(int orientation);
	}

	private static final String TAG = "HSPUiLauncher";

	private static final Object lock = new Object[0];

	private static final HSPUiLauncher sInstance = new HSPUiLauncher();

	private final List<HSPUiEventListener> mUiEventListeners = new ArrayList<HSPUiEventListener>();

	private HSPUiActivity mActivity;

	private MainViewContainer mMainViewContainer;

	private HSPUiLauncher() {
	}

	public static HSPUiLauncher getInstance() {
		return sInstance;
	}

	static Object getLock() {
		return lock;
	}

	/**
	 * 뷰를 연다. HSP UI 가 열려 있지 않으면 {@link HSPUiActivity} 를 시작한다.
	 */
	public HSPResult launch(HSPUiUri uri) {
		if (uri == null) {
			return HSPResult.getResult("UILAUNCHER", HSPResult.HSPResultCode.HSP_RESULT_CODE_INVALID_PARAMETER, "uri is null");
		}
		Log.d(TAG, "launch: " + uri);
		boolean first;
		boolean attached;
		// Reading emptiness, pushing and checking for a container in one block means only one of
		// several racing launches sees first as true and starts an Activity.
		synchronized (lock) {
			first = ViewHistoryManager.isEmpty();
			ViewHistoryManager.push(uri);
			attached = mMainViewContainer != null;
		}
		if (attached) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showCurrentView();
				}
			});
		} else if (first) {
			try {
				startActivity(uri);
			} catch (RuntimeException e) {
				Log.e(TAG, "launch failed", e);
				synchronized (lock) {
					// Clearing lets the next launch count as the first one again instead of
					// queuing behind an Activity that never started.
					ViewHistoryManager.clear();
				}
				return HSPResult.getResult("UILAUNCHER", HSPResult.HSPResultCode.HSP_RESULT_CODE_INTERNAL_ERROR, e.toString());
			}
		}
		return HSPResult.getSuccessResult("UILAUNCHER");
	}

	public void closeCurrentView() {
		HSPUiUri closed;
		boolean last;
		synchronized (lock) {
			closed = ViewHistoryManager.pop();
			last = ViewHistoryManager.isEmpty();
		}
		Log.d(TAG, "closeCurrentView: " + closed);
		if (closed == null) {
			return;
		}
		if (last) {
			finishActivity();
		} else {
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showCurrentView();
				}
			});
		}
		// Listeners get the popped URI after the next view is shown or the Activity close is set
		// in motion; popping an empty history returned earlier with no notice.
		ViewEventManager.notifyCloseViewEvent(closed);
	}

	public void closeAllView() {
		Log.d(TAG, "closeAllView");
		synchronized (lock) {
			// No ViewEventManager notice is sent on this path; finishActivity empties
			// mMainViewContainer, so onDestroyActivity later skips its own notices too.
			ViewHistoryManager.clear();
		}
		finishActivity();
	}

	public HSPUiUri getCurrentView() {
		return ViewHistoryManager.getCurrentView();
	}

	public boolean isFinishing() {
		HSPUiActivity activity = getActivity();
		return activity != null && activity.isFinishing();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		HSPUiActivity activity = getActivity();
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public void addUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListeners) {
			if (listener != null && !mUiEventListeners.contains(listener)) {
				mUiEventListeners.add(listener);
			}
		}
	}

	public void removeUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListeners) {
			mUiEventListeners.remove(listener);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		MainViewContainer main = getMainViewContainer();
		if (main != null) {
			main.onSaveInstanceState(outState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		MainViewContainer main = getMainViewContainer();
		if (main != null) {
			main.onRestoreInstanceState(savedInstanceState);
		}
	}

	HSPUiActivity getActivity() {
		synchronized (lock) {
			return mActivity;
		}
	}

	MainViewContainer getMainViewContainer() {
		synchronized (lock) {
			return mMainViewContainer;
		}
	}

	void onCreateActivity(HSPUiActivity activity) {
		Log.d(TAG, "onCreateActivity");
		synchronized (lock) {
			mActivity = activity;
			mMainViewContainer = new MainViewContainer(activity);
			mMainViewContainer.onCreate();
		}
		// Shows whatever the history holds now, including URIs pushed before the Activity existed;
		// an empty history finishes the Activity at once.
		showCurrentView();
	}

	void onResumeActivity() {
		MainViewContainer main = getMainViewContainer();
		if (main != null) {
			main.onResume();
		}
		for (HSPUiEventListener listener : getUiEventListeners()) {
			listener.onShow();
		}
	}

	void onPauseActivity() {
		MainViewContainer main = getMainViewContainer();
		if (main != null) {
			main.onPause();
		}
		for (HSPUiEventListener listener : getUiEventListeners()) {
			listener.onHide();
		}
	}

	void onDestroyActivity() {
		Log.d(TAG, "onDestroyActivity");
		MainViewContainer main;
		synchronized (lock) {
			// Taking and clearing the container under the lock makes the close work below run
			// once; if finishActivity ran first, main is null and nothing is notified twice.
			main = mMainViewContainer;
			mMainViewContainer = null;
			mActivity = null;
			ViewHistoryManager.clear();
		}
		if (main != null) {
			main.onClose();
			notifyClose();
			// A null URI tells close-view listeners that every view is gone.
			ViewEventManager.notifyCloseViewEvent(null);
		}
	}

	void onBackButtonPressed() {
		MainViewContainer main = getMainViewContainer();
		ContentViewContainer content = main == null ? null : main.getContentView();
		if (content != null) {
			content.onBackButtonPressed();
		} else {
			closeAllView();
		}
	}

	void onUserInteraction() {
		for (HSPUiEventListener listener : getUiEventListeners()) {
			listener.onUserInteraction();
		}
	}

	void updateOrientation(int orientation) {
		MainViewContainer main = getMainViewContainer();
		if (main != null) {
			main.onRotate(orientation);
		}
		for (HSPUiEventListener listener : getUiEventListeners()) {
			listener.onRotate(orientation);
		}
	}

	private void startActivity(HSPUiUri uri) {
		Activity gameActivity = HSPCore.getInstance() == null ? null : HSPCore.getInstance().getGameActivity();
		Context context = gameActivity != null ? gameActivity : ResourceUtil.getContext();
		Intent intent = new Intent(context, HSPUiActivity.class);
		intent.setData(Uri.parse("HSPUI://" + uri.getAction()));
		// Starting an Activity from a non-Activity context, here the application context, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 히스토리의 현재 뷰를 표시한다. 표시할 뷰가 없으면 Activity 를 닫는다. (UI 스레드)
	 */
	private void showCurrentView() {
		synchronized (lock) {
			// Each pass rereads the top of the history, so the loop ends once showContentView
			// returns true, the history runs out, or the container is gone.
			while (mMainViewContainer != null) {
				HSPUiUri uri = ViewHistoryManager.getCurrentView();
				if (uri == null || mMainViewContainer.showContentView(uri)) {
					break;
				}
			}
		}
		// Reached also when the loop stopped on an empty history, so a launch or onCreateActivity
		// with nothing to show closes the UI.
		if (ViewHistoryManager.isEmpty()) {
			finishActivity();
		}
	}

	private void finishActivity() {
		final HSPUiActivity activity;
		final MainViewContainer main;
		synchronized (lock) {
			// Clearing both fields here makes a second call return early and keeps
			// onDestroyActivity from closing the container again.
			activity = mActivity;
			main = mMainViewContainer;
			mActivity = null;
			mMainViewContainer = null;
		}
		if (activity == null) {
			return;
		}
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (main != null) {
					main.onClose();
				}
				activity.requestDestroy();
				notifyClose();
			}
		});
	}

	private void notifyClose() {
		for (HSPUiEventListener listener : getUiEventListeners()) {
			listener.onClose();
		}
	}

	private List<HSPUiEventListener> getUiEventListeners() {
		synchronized (mUiEventListeners) {
			// Callers iterate a copy, so a listener may add or remove listeners during its
			// callback.
			return new ArrayList<HSPUiEventListener>(mUiEventListeners);
		}
	}
}
