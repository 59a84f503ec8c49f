package com.ixrorio.hsp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.mashup.ConnectionManager;
import com.ixrorio.hsp.mashup.HSPMashupService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.hspserver.HSPServer;

/** Tests through the SDK: the stand-in HSP server started, an activity, the SDK made with the shipped configuration. */
public abstract class HSPTestBase {
	// HSPInitializer.checkAndroidManifest asks the package manager about these; Robolectric knows few platform ones
	private static final String[] PERMISSIONS = { "android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE" };

	protected HSPServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception {
		server = HSPServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String name : PERMISSIONS) {
			PermissionInfo info = new PermissionInfo();
			info.name = name;
			shadowOf(activity.getPackageManager()).addPermissionInfo(info);
		}
	}

	/** The game ends with the test: nothing of the SDK (which the sandbox's tests share) goes on with this server. */
	@After
	public void stopServer() throws Exception {
		restartGame();
		server.stop();
	}

	/** The game starts again: the SDK has no connection and isn't logged in, the device keeps what it saved. */
	protected static void restartGame() throws Exception {
		HSPMashupService.stopHeartBeatTask();
		HSPLoginService.cancelSuspend();
		Field field = HSPMashupService.class.getDeclaredField("sConnectionManager");
		field.setAccessible(true);
		ConnectionManager connection = (ConnectionManager) field.get(null);
		if (connection != null)
			connection.disconnect();
		field.set(null, null);
		HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
		HSPLoginService.setWelcomeLogin(false); // as ToastLoginService does at a start
	}

	/** Makes the SDK (once per sandbox) and logs a guest in through the server. */
	protected HSPCore loginGuest() {
		HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0");
		HSPCore core = HSPCore.getInstance();
		HSPResult result = login(core, HSPOAuthProvider.GUEST);
		assertTrue(result.toString(), result.isSuccess());
		return core;
	}

	protected HSPResult login(HSPCore core, HSPOAuthProvider provider) {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		core.login(activity, provider, new HSPCore.HSPLoginCB() {
			public void onLogin(HSPResult hspError, boolean isGameContentPlayable) {
				result.set(hspError);
			}
		});
		return await(result);
	}

	/**
	 * The next activity the SDK started. HSPCore starts them from its game activity: in a sandbox that tests share, an
	 * earlier test's, which still holds that test's instrumentation.
	 */
	public static Intent nextStartedActivity() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null && HSPCore.getInstance() != null)
			next = ReflectionHelpers.callInstanceMethod(shadowOf((Instrumentation) ReflectionHelpers.getField(
					HSPCore.getInstance().getGameActivity(), "mInstrumentation")), "getNextStartedActivity");
		return next;
	}

	/** Runs the main looper until the reference is set (20 s at most) and answers its value. */
	public static <T> T await(AtomicReference<T> result) {
		return waitFor(result::get);
	}

	/** Runs the main looper until the supplier gives a value (20 s at most) and answers it. */
	public static <T> T waitFor(Supplier<T> value) {
		long end = System.currentTimeMillis() + 20000;
		T result;
		while ((result = value.get()) == null && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertNotNull("no callback", result);
		return result;
	}
}
