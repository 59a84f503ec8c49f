package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.util.Log;
import com.nhn.npush.NPushMessaging;

/**
 * Hands push subscriptions to the NPush SDK; it answers through {@link NPushIntentService}
 * (onRegistered / onUnregistered / onError).
 */
final class NPushBroker {
	private static final String TAG = "NPushBroker";

	private static final NPushBroker sInstance = new NPushBroker();

	private NPushBroker() {
	}

	static NPushBroker getInstance() {
		return sInstance;
	}

	/**
	 * @return true if the subscription was requested
	 */
	boolean requestSubscribe(Context context, String serviceId) {
		try {
			NPushMessaging.requestSubscribe(context, serviceId);
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return false;
		}
	}

	/**
	 * @return true if the unsubscription was requested
	 */
	boolean requestUnsubscribe(Context context, String serviceId) {
		try {
			NPushMessaging.requestUnsubscribe(context, serviceId);
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return false;
		}
	}
}
