/*
 * Process-wide key-value store for passing objects between views; every access synchronizes on the
 * class, and storing null removes the key instead of keeping a null entry.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 뷰 사이에 값을 전달하기 위한 저장소.
 */
public final class AppBundle {

	private static final Map<String, Object> sBundle = new HashMap<String, Object>();

	private AppBundle() {
	}

	public static synchronized void setBundle(String key, Object value) {
		if (value == null) {
			sBundle.remove(key);
		} else {
			sBundle.put(key, value);
		}
	}

	public static synchronized Object getBundle(String key) {
		return sBundle.get(key);
	}

	public static synchronized void removeBundle(String key) {
		sBundle.remove(key);
	}
}
