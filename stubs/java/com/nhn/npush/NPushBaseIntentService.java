// Stand-in for NPush's NPushBaseIntentService: the service that NNIBroadcastReceiver hands push intents to; it
// calls the subclass for each by the intent's action: ACTION_REGISTERED / ACTION_UNREGISTERED (extra
// "registrationId"), ACTION_ERROR (extra "errorId"), ACTION_MESSAGE (extra "payload", the intent carrying the
// message), any other action an event; extra "pushType" on each.
package com.nhn.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class NPushBaseIntentService extends IntentService {
	public static final String ACTION_REGISTERED = "com.nhn.npush.REGISTERED";
	public static final String ACTION_UNREGISTERED = "com.nhn.npush.UNREGISTERED";
	public static final String ACTION_ERROR = "com.nhn.npush.ERROR";
	public static final String ACTION_MESSAGE = "com.nhn.npush.MESSAGE";

	public NPushBaseIntentService() {
		super("NPushBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		int pushType = intent.getIntExtra("pushType", 0);
		String action = intent.getAction();
		if (ACTION_REGISTERED.equals(action)) {
			onRegistered(this, intent.getStringExtra("registrationId"), pushType);
		} else if (ACTION_UNREGISTERED.equals(action)) {
			onUnregistered(this, intent.getStringExtra("registrationId"), pushType);
		} else if (ACTION_ERROR.equals(action)) {
			onError(this, intent.getStringExtra("errorId"), pushType);
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(this, intent, intent.getStringExtra("payload"), pushType);
		} else {
			onEvent(this, intent, pushType);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId, int pushType);

	protected abstract void onUnregistered(Context context, String registrationId, int pushType);

	protected abstract void onError(Context context, String errorId, int pushType);

	protected abstract void onMessage(Context context, Intent intent, String payload, int pushType);

	protected abstract void onEvent(Context context, Intent eventData, int pushType);
}
