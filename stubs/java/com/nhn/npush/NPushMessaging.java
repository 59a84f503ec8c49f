// Stand-in for NPush's subscription API: the NPush server can't be reached, so a subscription is answered at
// once on this device with a broadcast to the app's push receiver (ACTION_REGISTERED / ACTION_UNREGISTERED with
// a registration id made for the device and the service, the service id its second dotted part), which
// NNIBroadcastReceiver hands to the push intent service.
package com.nhn.npush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class NPushMessaging {
	private NPushMessaging() {
	}

	public static void requestSubscribe(Context context, String serviceId) {
		answer(context, NPushBaseIntentService.ACTION_REGISTERED, serviceId);
	}

	public static void requestUnsubscribe(Context context, String serviceId) {
		answer(context, NPushBaseIntentService.ACTION_UNREGISTERED, serviceId);
	}

	private static void answer(Context context, String action, String serviceId) {
		String registrationId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()) + "." + serviceId;
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
				.putExtra("registrationId", registrationId));
	}
}
