/*
 * Sends debug messages to logcat under one tag, controlled by a global switch that is on by
 * default.
 */
package com.milevo.SKPANSAM;

public class Debug
{
	private static final String TAG = "SKPANSAM";
	private static boolean _useLog = true;
	
	public static void SetUseLog(boolean useLog)
	{
		_useLog = useLog;
	}
	
	public static void Log(String message)
	{
		if(_useLog)
			android.util.Log.d(TAG, message);
	}
}
