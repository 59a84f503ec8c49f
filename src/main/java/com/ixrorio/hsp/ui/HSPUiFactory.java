/*
 * Registry mapping a case-insensitive action name to a view class name and default parameters;
 * registerUiUri fills it and getUiUri turns an entry into a fresh HSPUiUri, both under the map's
 * monitor.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 액션 이름으로 뷰 클래스와 기본 파라미터를 등록하고, {@link HSPUiUri} 를 만든다.
 */
public final class HSPUiFactory {

	private static final class Entry {
		final String className;
		final Map<String, String> parameter;

		Entry(String className, Map<String, String> parameter) {
			this.className = className;
			this.parameter = parameter;
		}
	}

	private static final Map<String, Entry> sUiUris = new HashMap<String, Entry>();

	private HSPUiFactory() {
	}

	public static void registerUiUri(String action, String className) {
		registerUiUri(action, className, null);
	}

	/**
	 * @param parameter 기본 파라미터 ("key=value&key=value")
	 */
	public static void registerUiUri(String action, String className, String parameter) {
		if (action == null) {
			throw new IllegalArgumentException("action is null");
		}
		if (className == null) {
			throw new IllegalArgumentException("className is null");
		}
		Map<String, String> map = new HashMap<String, String>();
		if (parameter != null) {
			// For "a=1&b=x=y" the map gets a→"1" and b→"x=y"; pieces with no '=' or starting with
			// '=' are skipped, and "a=" maps a to an empty string.
			for (String pair : parameter.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					map.put(pair.substring(0, index), pair.substring(index + 1));
				}
			}
		}
		synchronized (sUiUris) {
			// Registering an action again replaces the earlier entry.
			sUiUris.put(action.toLowerCase(), new Entry(className, map));
		}
	}

	/**
	 * @return 등록된 액션의 새 {@link HSPUiUri}, 등록되지 않았으면 null
	 */
	public static HSPUiUri getUiUri(String action) {
		if (action == null) {
			return null;
		}
		Entry entry;
		synchronized (sUiUris) {
			entry = sUiUris.get(action.toLowerCase());
		}
		// The HSPUiUri keeps the caller's spelling of the action, though the lookup ignored case.
		return entry == null ? null : new HSPUiUri(action, entry.className, entry.parameter);
	}
}
