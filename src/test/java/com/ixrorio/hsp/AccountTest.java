/*
 * Runs account flows through HSPCore against the server from HSPTestBase: auto login after a
 * restart, Google and Facebook logins, logout, withdrawal, remapping a login account onto another
 * member, and the terms alert. Before each test, startSdk resets the SDK and the device state.
 * Each flow waits on its callback through an AtomicReference. Login and remapping use drive, which
 * plays Android's part in opening activities and returning their results; the other flows use
 * await.
 */
package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hspls.api.AuthDataManager;
import com.ixrorio.hspls.api.GuestLoginDataManager;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs through HSPCore against the stand-in server: the logins, logout, withdraw, remapping and terms. */
// A sandbox of their own (any config of their own gives one): the SDK these tests start over for each test is not the
// one HSPCoreTest expects to make first.
@Config(instrumentedPackages = "com.facebook")
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HSPTestBase {
	private HSPCore core;

	@Before
	public void startSdk() throws Exception {
		core = startSdk(activity);
	}

	/**
	 * Makes the SDK (one per sandbox) and starts it over against this test's server, as at a new start of the game on
	 * a new device: no connection, session or saved login; no Google or Facebook account; the app is signed.
	 */
	static HSPCore startSdk(Activity activity) throws Exception {
		// This has effect once per sandbox (a second call answers false), so the lines below reset
		// whatever state an earlier test left.
		HSPCore.createInstance(activity, 1, "SKPANSAM", "1.0");
		restartGame();
		PreferenceUtil.clearPrefereces();
		GuestLoginDataManager.deleteGuestLoginUUID();
		GoogleAuthUtil.setAccount(null, null);
		Session.setTestAccessToken(null);
		// The app's package info gets one signature, so the SDK finds the app signed.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature("00") };
		return HSPCore.getInstance();
	}

	/**
	 * Logs in through the given provider, or through the auto login for any other object, and
	 * drives the looper until the login callback answers.
	 */
	private HSPResult login(final Object how) {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		HSPCore.HSPLoginCB callback = new HSPCore.HSPLoginCB() {
			public void onLogin(HSPResult hspError, boolean isGameContentPlayable) {
				result.set(hspError);
			}
		};
		if (how instanceof HSPOAuthProvider)
			core.login(activity, (HSPOAuthProvider) how, callback);
		else
			core.login(activity, false, callback); // the auto login
		return drive(result);
	}

	private HSPResult logout() {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		core.logout(new HSPCore.HSPLogoutCB() {
			public void onLogout(HSPResult hspError) {
				result.set(hspError);
			}
		});
		return await(result);
	}

	/**
	 * Asks to map the given account type onto the logged-in member. Answers the callback's result
	 * code and the previous member number together, as a pair in one array.
	 */
	private long[] remap(HSPMappingType type, boolean overwrite) {
		final AtomicReference<long[]> result = new AtomicReference<long[]>();
		core.requestMappingToAccount(type, overwrite, new HSPCore.HSPReMappingAndMemberNoCB() {
			public void onIdpIDMap(HSPResult hspError, long prevMemberNo) {
				result.set(new long[] { hspError.getCode(), prevMemberNo });
			}
		});
		return drive(result);
	}

	/**
	 * Runs the main looper until the reference is set, as Android would: it opens each activity the SDK starts (the
	 * HSP UI, Google's sign-in) and hands the result of one that finishes back to the HSP UI that started it.
	 */
	static <T> T drive(AtomicReference<T> result) {
		// ui is the latest HSP UI activity; child is the latest other activity, kept with the
		// intent that started it. Both persist across rounds so a result can reach the UI that was
		// open.
		Activity ui = null;
		Activity child = null;
		Intent childIntent = null;
		long end = System.currentTimeMillis() + 20000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			// Each round idles 50 ms of looper time, then builds at most one newly started
			// activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = nextStartedActivity();
			if (next != null && HSPUiActivity.class.getName().equals(next.getComponent().getClassName())) {
				ui = Robolectric.buildActivity(HSPUiActivity.class, next).setup().get();
			} else if (next != null) {
				childIntent = next;
				child = Robolectric.buildActivity(activityClass(next), next).setup().get();
			}
			// When the child finishes, its result code and data go back to the HSP UI once, as the
			// result of the child's intent.
			if (child != null && child.isFinishing()) {
				synchronized (ReflectionHelpers.callStaticMethod(HSPUiLauncher.class, "getLock")) {
					if (HSPUiLauncher.getInstance().getCurrentView() != null) // else the HSP UI is closing: nothing waits
						shadowOf(ui).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				}
				// Cleared so the same finished child is not delivered twice.
				child = null;
			}
		}
		// await fails with "no callback" if the 20 s ran out.
		return await(result);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An intent naming a class not on the classpath fails the test.
			throw new AssertionError(e);
		}
	}

	@Test
	public void autoLoginResumesTheMemberTheDeviceLastLoggedIn() throws Exception {
		// With a Facebook token set, the first login makes a member that the next auto login must
		// resume.
		Session.setTestAccessToken("fb-token-auto");
		assertTrue(login(HSPOAuthProvider.FACEBOOK).isSuccess());
		long memberNo = core.getMemberNo();

		restartGame();
		// Boolean.FALSE is not a provider, so this takes the auto login, which finds the Facebook
		// login saved on the device.
		HSPResult result = login(Boolean.FALSE);
		assertTrue(result.toString(), result.isSuccess());
		assertEquals(memberNo, core.getMemberNo());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK, core.loginType());
	}

	@Test
	public void googleLoginMapsTheAccountToOneMember() {
		GoogleAuthUtil.setAccount("player@gmail.com", "google-token-1");
		HSPResult result = login(HSPOAuthProvider.GOOGLE);
		assertTrue(result.toString(), result.isSuccess());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE, core.loginType());
		long memberNo = core.getMemberNo();

		assertTrue(logout().isSuccess());
		assertTrue(login(HSPOAuthProvider.GOOGLE).isSuccess());
		assertEquals("the same account, the same member", memberNo, core.getMemberNo());
	}

	@Test
	public void googleLoginWithoutAGoogleAccountFails() {
		HSPResult result = login(HSPOAuthProvider.GOOGLE);
		assertEquals(result.toString(), 0x4001, result.getCode());
		assertEquals("ERROR_GOOGLE_LOGIN", result.getDetail());
		assertNotEquals(HSPState.HSP_STATE_ONLINE, core.getState());
	}

	@Test
	public void facebookLogin() {
		Session.setTestAccessToken("fb-token-1");
		HSPResult result = login(HSPOAuthProvider.FACEBOOK);
		assertTrue(result.toString(), result.isSuccess());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK, core.loginType());
		// The ticket ends with the token the server holds for this member.
		assertTrue(core.getTicket().endsWith(server.tokenOf(core.getMemberNo())));
	}

	@Test
	public void logoutEndsTheSession() {
		loginGuest();
		long memberNo = core.getMemberNo();
		String token = server.tokenOf(memberNo);

		assertTrue(logout().isSuccess());
		assertNotEquals(HSPState.HSP_STATE_ONLINE, core.getState());
		// After logout the server holds a different token, or none, for the member.
		assertNotEquals("the old session token is void", token, server.tokenOf(memberNo));
	}

	@Test
	public void withdrawnMemberCannotLogInWithItsOldTicket() throws Exception {
		loginGuest();
		long memberNo = core.getMemberNo();
		String token = server.tokenOf(memberNo);
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		core.withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
			public void onAccountWithdraw(HSPResult hspError) {
				result.set(hspError);
			}
		});
		assertTrue(await(result).isSuccess());
		// The server keeps no token for a withdrawn member.
		assertNull(server.tokenOf(memberNo));

		restartGame();
		// The old token goes back into the saved login data, so the auto login below tries exactly
		// that ticket and must fail.
		AuthDataManager.saveLoginAuthDataNeo(token);
		assertFalse(login(Boolean.FALSE).isSuccess());
	}

	@Test
	public void remappingMovesTheAccountOnlyWithOverwrite() {
		Session.setTestAccessToken("fb-token-2");
		assertTrue(login(HSPOAuthProvider.FACEBOOK).isSuccess());
		long facebookMember = core.getMemberNo();
		assertTrue(logout().isSuccess());
		loginGuest();
		long guest = core.getMemberNo();

		// Without overwrite, the mapping is refused while the Facebook account belongs to another
		// member. The answer names that member, and the session stays a guest login.
		long[] refused = remap(HSPMappingType.FACEBOOK, false);
		assertEquals(1310829, refused[0]);
		assertEquals("the account's member", facebookMember, refused[1]);
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST, core.loginType());

		// With overwrite the account moves: the code is 0, and the member number stays the
		// guest's, now logged in through Facebook.
		assertEquals(0, remap(HSPMappingType.FACEBOOK, true)[0]);
		assertEquals(guest, core.getMemberNo());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK, core.loginType());
	}

	@Test
	public void termsAlertReportsAgreement() {
		Locale locale = Locale.getDefault();
		// The alert is shown under a Korean default locale, which is put back in finally so later
		// tests keep theirs.
		Locale.setDefault(Locale.KOREA);
		try {
			final AtomicReference<Boolean> agreed = new AtomicReference<Boolean>();
			HSPUtil.alertViewWithToastTerms(activity, new HSPUtil.HSPAlertViewWithToastTermsCB() {
				public void onCheckResult(Boolean result) {
					agreed.set(result);
				}
			});
			for (int i = 0; i < 2; i++) { // the game terms, then the personal information
				long end = System.currentTimeMillis() + 10000;
				// Waits up to 10 s for a dialog to be showing before clicking its positive button,
				// which agrees.
				while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) && System.currentTimeMillis() < end)
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Idling after the click lets the next dialog appear, or lets the callback run
				// after the last one.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(await(agreed));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
