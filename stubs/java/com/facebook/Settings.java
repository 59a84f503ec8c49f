// Stand-in for the Facebook SDK's Settings: holds the Facebook application id that a Session needs.
package com.facebook;

public final class Settings {
	private static String applicationId;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	static String getApplicationId() {
		return applicationId;
	}
}
