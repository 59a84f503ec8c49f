/*
 * Tests push handling through NPushIntentService, which the test runs itself with runService.
 * After a guest login the test finds the service start the SDK requested and runs it, and the
 * registration token reaches the server under the member's number. Push messages then run through
 * the same service and post a notification only while push notification is enabled; each message
 * id gets its own notification and content intent.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixrorio.hsp.push.NPushIntentService;
import com.nhn.npush.NPushBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the NPush registration after login reaches HSPPushManager and the server; a push message posts its notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends HSPTestBase {

	/** Runs the NPush intent service on the intent, as Android would for a started service. */
	static void runService(Intent intent) {
		// create() followed by startCommand(0, 1) runs the service's start path on the intent,
		// with flags 0 and start id 1.
		Robolectric.buildService(NPushIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void registersTheDeviceTokenWithTheServerAfterLogin() {
		HSPCore core = loginGuest();
		Intent started;
		// Other services may have been started first, so the loop drains the started-service queue
		// until it reaches NPushIntentService, or null if there is none.
		do // the services started so far, up to the push one
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && (started.getComponent() == null || !started.getComponent().getClassName().equals(NPushIntentService.class.getName())));
		assertNotNull("the push receiver starts the service", started);
		assertEquals(NPushIntentService.class.getName(), started.getComponent().getClassName());
		runService(started);
		WebClientTest.until("token registered", () -> server.web.pushTokens.containsKey(core.getMemberNo()));
		// The token the server stored for the member must equal the registrationId extra of the
		// intent that was run.
		assertEquals(started.getStringExtra("registrationId"), server.web.pushTokens.get(core.getMemberNo()));
	}

	@Test
	public void postsAPushMessageOnlyWhilePushIsOn() {
		HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent message = new Intent(NPushBaseIntentService.ACTION_MESSAGE).putExtra("payload", "{\"type\":\"msg\"}")
				.putExtra("message", "{\"content\":\"Your crops are ready\",\"id\":7,\"hsp_title_text\":\"SKPANSAM\"}");

		// Push is turned off first, so handling the message must post nothing and the notification
		// count stays 0.
		assertTrue(HSPMessage.setPushNotification(false));
		assertFalse(HSPMessage.isEnablePushNotification());
		runService(message);
		WebClientTest.until("service done", () -> true);
		assertEquals(0, shadowOf(notifications).size());

		assertTrue(HSPMessage.setPushNotification(true));
		assertTrue(HSPMessage.isEnablePushNotification());
		runService(message);
		// The message's id 7 is the id the notification is posted under.
		WebClientTest.until("notification posted", () -> shadowOf(notifications).getNotification(7) != null);
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("SKPANSAM", shadowOf(posted).getContentTitle());
		assertEquals("Your crops are ready", shadowOf(posted).getContentText());

		// a second message, its colour written with its '#': a notification of its own; the first one still opens its own
		runService(new Intent(NPushBaseIntentService.ACTION_MESSAGE).putExtra("payload", "{\"type\":\"msg\"}")
				.putExtra("message", "{\"content\":\"The shop restocked\",\"id\":8,\"hsp_title_color\":\"#336699\"}"));
		WebClientTest.until("second notification posted", () -> shadowOf(notifications).getNotification(8) != null);
		// After the second message is posted under id 8, the first notification's content intent
		// still carries the first message.
		assertEquals(message.getStringExtra("message"), shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("message"));
	}
}
