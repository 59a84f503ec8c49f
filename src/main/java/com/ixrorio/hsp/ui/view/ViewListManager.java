/*
 * Holds a static list of view URIs; clearViewList empties it under the list's own monitor.
 */
package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.ArrayList;
import java.util.List;

/**
 * 뷰 초기화 시 비워지는 뷰 목록.
 */
public final class ViewListManager {

	private static final List<HSPUiUri> sViewList = new ArrayList<HSPUiUri>();

	private ViewListManager() {
	}

	public static void clearViewList() {
		synchronized (sViewList) {
			sViewList.clear();
		}
	}
}
