/*
 * Checks MainActivity's own duties on the game that GameTestBase has started, one duty per test.
 * These are the startup order of engine and analytics calls, the web view overlay and its scaling,
 * the quit dialog, music and analytics following pause and resume, a Google purchase the engine
 * rejects, and a local notification with a timed wake lock. Engine calls are seen as lines printed
 * through the EngineOutput rule, and analytics calls through GameAnalytics.traces.
 */
package com.milevo.SKPANSAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingService;
import com.gallevex.library.Sound;
import com.ixrorio.hsp.HSPCore;
import com.pridalio.android.analytics.GameAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's own jobs; `mvn test -Dtest=MainActivityTest#startsTheGame` starts the game as Android does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestBase {

	@Test
	public void startsTheGame() {
		// Only lines starting with "native" are kept, so other output can't disturb the order
		// check.
		List<String> calls = new ArrayList<String>();
		for (String line : engine.lines())
			if (line.startsWith("native"))
				calls.add(line);
		assertEquals(Arrays.asList("nativeSoundCallBack", "nativeApplicationInfoInit", "nativeHSPControllerInit",
				"nativeNEAFlatControllerInit", "nativePurchaseInit"), calls);
		assertSame(main, MainActivity.getJavaActivity());
		assertNotNull(HSPCore.getInstance());
		assertTrue(GameAnalytics.traces.contains(Arrays.<Object>asList("initializeSdk", "YOUR_APP_ID", "YOUR_COMPANY_ID", "1.0", true)));
		List<String> adx = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdXConnect"))
			adx.add(item.msg);
		// Launch carries empty data and currency; DeepLinkLaunch carries 77, the ADXID of the
		// start intent's URI.
		assertEquals(Arrays.asList("event Launch data  currency  from com.milevo.SKPANSAM",
				"event DeepLinkLaunch data 77 currency  from com.milevo.SKPANSAM"), adx);
	}

	@Test
	public void webViewShownLoadedAndRemoved() {
		LinearLayout layout = ReflectionHelpers.getField(main, "m_webLayout");
		main.displayWebView(10, 20, 300, 200);
		WebView web = (WebView) layout.getChildAt(0);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
		// With no engine window size given, margins and size are used as passed.
		assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		main.updateURL("http://127.0.0.1/event");
		assertEquals("http://127.0.0.1/event", shadowOf(web).getLastLoadedUrl());
		main.removeWebView();
		assertEquals(0, layout.getChildCount());

		// the engine's window twice the screen: the view is placed at half
		android.view.Display display = main.getWindowManager().getDefaultDisplay();
		// A window twice the display gives a scale of one half: 10, 20, 300 and 200 become 5, 10,
		// 150 and 100.
		main.displayWebView(10, 20, 300, 200, display.getWidth() * 2, display.getHeight() * 2);
		params = (ViewGroup.MarginLayoutParams) layout.getChildAt(0).getLayoutParams();
		assertEquals(Arrays.asList(5, 10, 150, 100), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the posted work of the click, so the dismissal is applied before isShowing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pauseAndResumeTheMusicAndAnalytics() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every source gets a 1000 ms duration and no preparation delay, so the music can be
		// prepared and started at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Players are collected in creation order; the first is the music player loaded below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Sound sound = ReflectionHelpers.getField(main, "_sound");
		sound.LoadMusic("assets/sound/music.ogg");
		sound.PlayMusic(0);
		// Cleared so that only the traces from the pause and resume remain.
		GameAnalytics.traces.clear();

		game.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
		game.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertEquals(Arrays.asList(Arrays.asList("traceDeactivation"), Arrays.asList("traceActivation")), GameAnalytics.traces);
	}

	@Test
	public void googlePurchaseFailsWhileTheEngineRefusesItsSignature() throws Exception {
		InAppBillingService play = new InAppBillingService(main);
		shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), play);
		InAppBillingService.setProduct("gem100", "0.99");
		main.InitGooglePurchase();
		// Idling lets the bind to the billing service complete before buying.
		shadowOf(Looper.getMainLooper()).idle();

		// unpaid (the buyer cancels), then paid: the check stays in force, the purchase stays owned
		for (boolean paying : new boolean[] { false, true }) {
			InAppBillingService.setPaying(paying);
			main.BuyProduct("gem100", "tx" + paying);
			// The request code of the Play screen the purchase launched; the billing service's
			// canned result is fed back under it.
			int request = shadowOf(main).getLastIntentSenderRequest().requestCode;
			shadowOf(main).callOnActivityResult(request, InAppBillingService.resultCode, InAppBillingService.resultData);
			// In both rounds the engine's last line is the failure callback, whether or not the
			// buyer paid.
			assertEquals("nativePurchaseCallbackFailure", engine.lines().get(engine.lines().size() - 1));
		}
		// the engine confirms the purchase: it is consumed
		String token = new JSONObject(InAppBillingService.resultData.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
		main.ConfirmPurchase(GMActivity.RC_REQUEST, token);
		// Polls until the billing service (API version 3) lists no owned in-app purchase, which
		// means the confirm consumed it.
		waitFor(() -> play.getPurchases(3, main.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty() ? true : null); // consumed

		main.ShowMarketProductView(0, "market://details?id=com.milevo.SKPANSAM", false);
		assertEquals("market://details?id=com.milevo.SKPANSAM", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void localNotificationHoldsTheCpuAwhile() throws Exception {
		NotiManager.pushNoti(main, "energy full");
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(manager).getNotification(NotiManager.NAPNOTI);
		// The engine's text is shown after the "Pan3 - " prefix.
		assertEquals("Pan3 - energy full", note.tickerText.toString());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Sleeps 10.5 s in real time; the wake lock, held just after the post, must be released by
		// then.
		Thread.sleep(10500);
		assertFalse(lock.isHeld());
	}
}
