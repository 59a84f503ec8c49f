package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.hspserver.HSPServer;

/** The SDK core's start and login through the stand-in HSP server, with the configuration the app ships. */
@RunWith(RobolectricTestRunner.class)
public class HSPCoreTest {
	// HSPInitializer.checkAndroidManifest asks the package manager about these; Robolectric knows few platform ones
	private static final String[] PERMISSIONS = { "android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE" };

	private HSPServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = HSPServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String name : PERMISSIONS) {
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void startsAndLogsInAGuestThroughTheServer() {
		assertTrue(HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0"));
		HSPCore core = HSPCore.getInstance();
		assertFalse("a second instance", HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0"));

		HSPResult result = login(core);
		assertTrue(result.toString(), result.isSuccess());
		assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
		String token = server.tokenOf(core.getMemberNo());
		assertNotNull("a member the server handed out", token);
		assertTrue(core.getTicket(), core.getTicket().endsWith(token));
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST, core.loginType());

		// a launching info the code refuses ends the login with an error
		server.launchingInfo.put("loginable", "N");
		assertEquals(0x200A, login(core).getCode());
		server.launchingInfo.put("loginable", "Y");
		server.launchingInfo.put("state", 5);
		assertEquals(0x2005, login(core).getCode());
	}

	private HSPResult login(HSPCore core) {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		core.login(activity, HSPOAuthProvider.GUEST, new HSPCore.HSPLoginCB() {
			public void onLogin(HSPResult hspError, boolean isGameContentPlayable) {
				result.set(hspError);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		assertNotNull("no login callback", result.get());
		return result.get();
	}
}
