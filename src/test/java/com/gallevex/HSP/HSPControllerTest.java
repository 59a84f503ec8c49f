package com.gallevex.HSP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.GameTestBase;

import stubs.hspserver.CgpAnswers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The engine's calls on the HSPController that MainActivity's initGame made, through the stand-in HSP server. */
@RunWith(RobolectricTestRunner.class)
public class HSPControllerTest extends GameTestBase {
	private static final String GOLD = "gold100";

	private final List<ActivityController<HSPUiActivity>> shown = new ArrayList<ActivityController<HSPUiActivity>>();

	/** Runs the main looper until the value is there (20 s at most). */
	private static <T> T waitFor(Supplier<T> value) {
		long end = System.currentTimeMillis() + 20000;
		T result;
		while ((result = value.get()) == null) {
			assertTrue("waited in vain", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return result;
	}

	private static AlertDialog dialogAfter(AlertDialog shown) {
		return waitFor(() -> {
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return dialog != shown && dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
		});
	}

	/** The next HSP screen started over the game's activity (HSPCore's, made in the sandbox's first game). */
	private static Intent nextScreen() {
		return waitFor(() -> {
			Intent started = shadowOf(HSPCore.getInstance().getGameActivity()).getNextStartedActivity();
			return started == null || started.getComponent() != null && started.getComponent().getClassName().equals(HSPUiActivity.class.getName()) ? started : nextScreen();
		});
	}

	/** The HSP screen the launcher shows (its action). */
	private static String screen() {
		return waitFor(() -> HSPUiLauncher.getInstance().getCurrentView()).getAction();
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void termsAgreedInTheAlert() {
		if (HSPCore.getInstance().getState() == com.ixrorio.hsp.HSPState.HSP_STATE_ONLINE)
			return;
		hsp.TermInit();
		AlertDialog gameTerms = dialogAfter(null);
		gameTerms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogAfter(gameTerms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("nativeSetTerms true", awaitLine("nativeSetTerms"));
		awaitLine("nativeSetHSPProcessEnd");
	}

	@Test
	public void guestLoginThenAutoLogin() {
		hsp.GuestLogin();
		String login = awaitLine("nativeHSPLoginCallback");
		HSPCore core = HSPCore.getInstance();
		assertEquals("nativeHSPLoginCallback " + core.getMemberNo() + " " + core.getTicket(), login);
		assertEquals("nativeSetLoginTypeGuest", engine.lines().get(engine.lines().indexOf(login) - 1));
		awaitLine("nativeSetHSPProcessEnd");

		hsp.HSPLogin();
		awaitLine("nativeSetHSPProcessEnd");
	}

	@Test
	public void noticeCSCenterAndForumScreens() {
		guestLogin();
		hsp.GetHSPNotice();
		assertEquals("supports.notice", screen());
		closeScreens();
		hsp.GetHSPCSCenter("ko_KR");
		assertEquals("webview", screen());
		assertTrue(HSPUiLauncher.getInstance().getCurrentView().getParameter("weburl").endsWith("alias=SKPANSAM&_adminLocale=ko_KR"));
		closeScreens();
		hsp.GetHSPForum();
		assertEquals("gameplus", screen());
	}

	@Test
	public void rankingListLoaded() {
		server.game.addRanking(1, "score", "pt", "T");
		guestLogin();
		Debug.SetUseLog(true); // a debuggable build: the ranking is only logged
		hsp.GetRanking();
		waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SKPANSAM"))
				if (item.msg.startsWith("내 랭킹 점수"))
					return item;
			return null;
		});
	}

	/** The Google Play store: the billing service answers the binding; it and the payment server sell GOLD. */
	private void store() {
		PaymentService.unregisterPaymentService();
		// the application the SDK was made with (HSPCore lives as long as the sandbox)
		Application app = (Application) ResourceUtil.getContext();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"),
				new InAppBillingService(app));
		InAppBillingService.setProduct(GOLD, "0.99");
		InAppBillingService.setPaying(false);
		guestLogin();
		server.payment.setProduct(GOLD, "Gold", "USD", "0.99");
		GooglePlayPurchase.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The payment view the purchase opened: its confirmation accepted, the Play screen's answer handed back. */
	private void payOnPlayScreen() {
		ActivityController<HSPUiActivity> controller = Robolectric.buildActivity(HSPUiActivity.class, nextScreen()).setup();
		shown.add(controller);
		HSPUiActivity ui = controller.get();
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentSenderRequest screen = waitFor(() -> shadowOf(ui).getLastIntentSenderRequest());
		controller.pause();
		HSPInternalState.lock();
		controller.resume();
		shadowOf(ui).callOnActivityResult(screen.requestCode, InAppBillingService.resultCode, InAppBillingService.resultData);
	}

	/** The HSP screens closed, as the user does: the launcher starts the next one anew. */
	@After
	public void closeScreens() {
		HSPUiLauncher.getInstance().closeAllView();
		for (ActivityController<HSPUiActivity> screen : shown)
			screen.pause().stop().destroy();
		shown.clear();
	}

	@Test
	public void purchaseDeliveredOnlyWhenPaid() {
		store();
		hsp.HSPPurchase(GOLD);
		payOnPlayScreen();
		assertEquals("nativePurchaseFail", awaitLine("nativePurchase"));
		closeScreens();

		InAppBillingService.setPaying(true);
		hsp.HSPPurchase(GOLD);
		payOnPlayScreen();
		String delivered = awaitLine("nativePurchase");
		assertTrue(delivered, delivered.startsWith("nativePurchaseSuccess ") && delivered.contains(GOLD));
	}

	@Test
	public void itemDeliveryWithNothingToDeliver() {
		guestLogin();
		hsp.RequestItemDelivery();
		awaitLine("nativeSetPurchaseNone");
	}

	@Test
	public void productInfoFromTheServerAndGooglePlay() {
		store();
		hsp.RequestProductInfo();
		assertEquals("nativeProductInfoSuccess [ " + GOLD + " ] [ $0.99 ] USD", awaitLine("nativeProductInfoSuccess"));
	}

	@Test
	public void closingTheGameClosesThePaymentService() {
		store();
		assertTrue(PaymentService.isInitialized());
		game.pause().stop().destroy();
		assertFalse(PaymentService.isInitialized());
	}

	@Test
	public void checkPromotionShowsThePromotionFound() {
		guestLogin();
		PromotionEx promotion = new PromotionEx();
		promotion.promotionNo = 21;
		promotion.promotionName = "Promotion 21";
		promotion.promotionType = CGPType.PromotionType.PROMOTION.getValue();
		promotion.impressionType = String.valueOf(CGPType.ImageType.BUTTON.getValue());
		promotion.rewardType = String.valueOf(CGPType.CGPVersion.CUSTOM.getValue());
		promotion.buttonUrl = CgpAnswers.WAS + "/img/21.png";
		promotion.appId = "com.example.game21";
		synchronized (server) {
			server.cgp.promotions.add(promotion);
		}
		hsp.HSPCheckPromotion();
		assertEquals("cgp.promotion", screen());
		synchronized (server) {
			Set<Integer> started = server.cgp.started.get(HSPCore.getInstance().getMemberNo());
			assertTrue(started != null && started.contains(21));
		}
	}
}
