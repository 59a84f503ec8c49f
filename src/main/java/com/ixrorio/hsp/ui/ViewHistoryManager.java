/*
 * Stack of open view URIs whose last element is the current view; every method synchronizes on the
 * class, so each call is atomic but sequences of calls need an outer lock such as the launcher's.
 */
package com.ixrorio.hsp.ui;

import java.util.LinkedList;

/**
 * 열린 뷰의 {@link HSPUiUri} 목록. 마지막 항목이 현재 뷰이다.
 */
final class ViewHistoryManager {

	private static final LinkedList<HSPUiUri> sHistory = new LinkedList<HSPUiUri>();

	private ViewHistoryManager() {
	}

	/**
	 * 뷰를 추가한다. 현재 뷰가 _history=false 이면 새 뷰로 대체된다.
	 */
	static synchronized void push(HSPUiUri uri) {
		HSPUiUri current = getCurrentView();
		// Example: history [A, B] where B has _history=false; push(C) gives [A, C], so going back
		// from C skips B.
		if (current != null && "false".equalsIgnoreCase(current.getParameter("_history"))) {
			sHistory.removeLast();
		}
		sHistory.addLast(uri);
	}

	static synchronized HSPUiUri pop() {
		return sHistory.isEmpty() ? null : sHistory.removeLast();
	}

	static synchronized void clear() {
		sHistory.clear();
	}

	static synchronized boolean isEmpty() {
		return sHistory.isEmpty();
	}

	static synchronized boolean isFirstView() {
		return sHistory.size() == 1;
	}

	static synchronized HSPUiUri getCurrentView() {
		return sHistory.isEmpty() ? null : sHistory.getLast();
	}

	static synchronized HSPUiUri getPreviousView() {
		return sHistory.size() < 2 ? null : sHistory.get(sHistory.size() - 2);
	}
}
