// Stand-in for NNI's NNIBroadcastReceiver: hands each push broadcast it receives to the push intent service
// its subclass names.
package com.nhn.nni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NNIBroadcastReceiver extends BroadcastReceiver {

	protected abstract String getGCMIntentServiceClassName(Context context);

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}
}
