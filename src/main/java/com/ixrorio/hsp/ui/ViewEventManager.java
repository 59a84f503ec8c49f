/*
 * Keeps close-view listeners in a list, ignoring null and duplicate registrations, and calls each
 * with the URI of a closed view, or null once every view has closed.
 */
package com.ixrorio.hsp.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 뷰가 닫힐 때 리스너에 알린다. 모든 뷰가 닫히면 uri 는 null 이다.
 */
public final class ViewEventManager {

	public interface CloseViewEventListener {
		void onCloseView(HSPUiUri uri);
	}

	private static final List<CloseViewEventListener> sCloseViewEventListeners = new ArrayList<CloseViewEventListener>();

	private ViewEventManager() {
	}

	public static void addCloseViewEventListener(CloseViewEventListener listener) {
		synchronized (sCloseViewEventListeners) {
			if (listener != null && !sCloseViewEventListeners.contains(listener)) {
				sCloseViewEventListeners.add(listener);
			}
		}
	}

	public static void removeCloseViewEventListener(CloseViewEventListener listener) {
		synchronized (sCloseViewEventListeners) {
			sCloseViewEventListeners.remove(listener);
		}
	}

	public static void notifyCloseViewEvent(HSPUiUri uri) {
		List<CloseViewEventListener> listeners;
		synchronized (sCloseViewEventListeners) {
			// Listeners run on the caller's thread from a copy taken under the monitor, so they
			// can register or unregister others during the callback without disturbing the loop.
			listeners = new ArrayList<CloseViewEventListener>(sCloseViewEventListeners);
		}
		for (CloseViewEventListener listener : listeners) {
			listener.onCloseView(uri);
		}
	}
}
