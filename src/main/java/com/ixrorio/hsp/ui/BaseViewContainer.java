/*
 * Base for HSP UI views: holds a lifecycle state and an Android View, both read and written under
 * the lock shared with HSPUiLauncher, and offers empty lifecycle hooks for subclasses to override.
 */
package com.ixrorio.hsp.ui;

import android.os.Bundle;
import android.view.View;

/**
 * HSP UI 를 구성하는 뷰(TopBar, GNB, 콘텐츠)의 기반 클래스.
 */
public abstract class BaseViewContainer {

	protected enum ViewState {
		NOT_INIT, INIT, CREATED, RESUMED, PAUSED, REQUEST_CLOSE, CLOSED,
	}

	/**
	 * Same object as HSPUiLauncher's lock, so view state changes and launcher state changes
	 * serialize on one monitor.
	 */
	protected static final Object lock = HSPUiLauncher.getLock();

	protected ViewState mState = ViewState.NOT_INIT;

	protected View mView;

	protected BaseViewContainer() {
	}

	protected void setView(View view) {
		synchronized (lock) {
			mView = view;
		}
	}

	protected View getView() {
		synchronized (lock) {
			return mView;
		}
	}

	protected final void setState(ViewState state) {
		synchronized (lock) {
			mState = state;
		}
	}

	protected final boolean isClosed() {
		synchronized (lock) {
			// NOT_INIT through PAUSED count as running; only the two closing states count as
			// closed.
			return mState == ViewState.REQUEST_CLOSE || mState == ViewState.CLOSED;
		}
	}

	protected final boolean isRunning() {
		return !isClosed();
	}

	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onClose() {
	}

	protected void onRotate(int orientation) {
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
