// Stand-in for AdX's AdXConnect, the AdX attribution tracker: no tracking server can be reached, so each
// event is written to the Android log (tag "AdXConnect").
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public final class AdXConnect {

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
		Log.i("AdXConnect", "event " + event + " data " + data + " currency " + currency + " from " + context.getPackageName());
	}
}
