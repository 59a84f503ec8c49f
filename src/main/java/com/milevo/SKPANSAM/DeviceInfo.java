package com.milevo.SKPANSAM;

import android.content.Context;

// The device the game runs on: one instance for the application, made by MainActivity.initGame.
public class DeviceInfo {
	private static DeviceInfo instance = null;
	private Context _context;

	private DeviceInfo(Context context) {
		_context = context;
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if(instance == null) {
			instance = new DeviceInfo(context.getApplicationContext());
		}
		return instance;
	}
}
