package com.gallevex.HSP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;
import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPTestBase;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;
import com.milevo.SKPANSAM.Debug;
import com.milevo.SKPANSAM.GameTestBase;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.hspserver.CgpAnswers;

/** The engine's calls on the HSPController that MainActivity's initGame made, through the stand-in HSP server. */
@RunWith(RobolectricTestRunner.class)
public class HSPControllerTest extends GameTestBase {
	private static final String GOLD = "gold100";

	/** The HSP screens opened, the last one on top; Google's sign-in while it is open. */
	private final List<ActivityController<HSPUiActivity>> shown = new ArrayList<ActivityController<HSPUiActivity>>();
	private ActivityController<GoogleLoginActivity> signIn;
	private Intent signInIntent;

	/** As Android runs the activities the SDK starts: each opened, a finished sign-in's result handed to the HSP screen. */
	@Override
	protected void step() {
		super.step();
		Intent next = HSPTestBase.nextStartedActivity();
		String started = next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
		if (started.equals(HSPUiActivity.class.getName()))
			shown.add(Robolectric.buildActivity(HSPUiActivity.class, next).setup());
		else if (started.equals(GoogleLoginActivity.class.getName()))
			signIn = Robolectric.buildActivity(GoogleLoginActivity.class, signInIntent = next).setup();
		if (signIn != null && signIn.get().isFinishing()) {
			synchronized (ReflectionHelpers.callStaticMethod(HSPUiLauncher.class, "getLock")) {
				if (HSPUiLauncher.getInstance().getCurrentView() != null) // else the HSP screen is closing: nothing waits
					shadowOf(top()).receiveResult(signInIntent, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());
			}
			signIn = null;
		}
	}

	/** The HSP screens closed, as the user does: the launcher starts the next one anew. */
	@After
	public void closeScreens() {
		HSPUiLauncher.getInstance().closeAllView();
		for (ActivityController<HSPUiActivity> screen : shown)
			screen.pause().stop().destroy();
		shown.clear();
	}

	@After
	public void removeAccounts() {
		GoogleAuthUtil.setAccount(null, null);
		Session.setTestAccessToken(null);
	}

	private HSPUiActivity top() {
		return shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
	}

	/** Steps until the value is there (20 s at most). */
	private <T> T stepUntil(Supplier<T> value) {
		long end = System.currentTimeMillis() + 20000;
		T result;
		while ((result = value.get()) == null) {
			assertTrue("waited in vain", System.currentTimeMillis() < end);
			step();
		}
		return result;
	}

	/** The HSP screen the launcher shows (its action). */
	private String screen() {
		return stepUntil(() -> HSPUiLauncher.getInstance().getCurrentView()).getAction();
	}

	private AlertDialog dialogAfter(AlertDialog shown) {
		return stepUntil(() -> {
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return dialog != shown && dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
		});
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The game logged out, as before another account's login (the SDK stays logged in for the sandbox's life). */
	private void loggedOut() {
		guestLogin();
		hsp.HSPLogout();
		awaitLine("nativeHSPLogoutSuccess");
	}

	/** A Facebook account on the device, for the signed game (Facebook's sign-in logs the app's key hash). */
	private static void facebookAccount(String token) {
		Session.setTestAccessToken(token);
		shadowOf(ResourceUtil.getContext().getPackageManager()).getInternalMutablePackageInfo(ResourceUtil.getContext().getPackageName())
				.signatures = new Signature[] { new Signature("00") };
	}

	@Test
	public void termsAgreedInTheAlert() {
		loggedOut(); // the terms come before a login
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.KOREA); // asked in Korea only
		try {
			hsp.TermInit();
			AlertDialog gameTerms = dialogAfter(null);
			gameTerms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			dialogAfter(gameTerms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("nativeSetTerms true", awaitLine("nativeSetTerms"));
			awaitLine("nativeSetHSPProcessEnd");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void guestLoginThenAutoLogin() {
		hsp.GuestLogin();
		String login = awaitLine("nativeHSPLoginCallback");
		HSPCore core = HSPCore.getInstance();
		assertEquals("nativeHSPLoginCallback " + core.getMemberNo() + " " + core.getTicket(), login);
		assertEquals("nativeSetLoginTypeGuest", engine.lines().get(engine.lines().indexOf(login) - 1));
		awaitLine("nativeSetHSPProcessEnd");

		// the auto login: already online; after a logout there is no login to resume
		hsp.HSPLogin();
		assertEquals("nativeSetHSPProcessEnd", awaitLine("nativeSetHSPProcess"));
		hsp.HSPLogout();
		awaitLine("nativeHSPLogoutSuccess");
		hsp.HSPLogin();
		assertEquals("nativeSetHSPProcessFail", awaitLine("nativeSetHSPProcess"));
		hsp.HSPLogin(); // the failed auto login does not hold back the next one
		assertEquals("nativeSetHSPProcessFail", awaitLine("nativeSetHSPProcess"));
	}

	@Test
	public void googleLogin() {
		loggedOut();
		GoogleAuthUtil.setAccount("player@gmail.com", "google-token-game");
		hsp.GoogleLogin();
		String login = awaitLine("nativeHSPLoginCallback");
		assertEquals("nativeSetLoginTypeGoogle", engine.lines().get(engine.lines().indexOf(login) - 1));
		assertEquals("nativeHSPLoginCallback " + HSPCore.getInstance().getMemberNo() + " " + HSPCore.getInstance().getTicket(), login);
	}

	@Test
	public void facebookLogin() {
		loggedOut();
		facebookAccount("fb-token-game");
		hsp.FacebookLogin();
		String login = awaitLine("nativeHSPLoginCallback");
		assertEquals("nativeSetLoginTypeFacebook", engine.lines().get(engine.lines().indexOf(login) - 1));
		assertEquals("nativeHSPLoginCallback " + HSPCore.getInstance().getMemberNo() + " " + HSPCore.getInstance().getTicket(), login);
	}

	@Test
	public void logout() {
		guestLogin();
		hsp.HSPLogout();
		assertEquals("nativeHSPLogoutSuccess", awaitLine("nativeHSPLogout"));
		assertNotEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
	}

	@Test
	public void withdraw() {
		guestLogin();
		long memberNo = HSPCore.getInstance().getMemberNo();
		hsp.HSPWithDraw();
		assertEquals("nativeHSPWithDrawSuccess", awaitLine("nativeHSPWithDraw"));
		assertNull(server.tokenOf(memberNo));
	}

	@Test
	public void remappingToFacebookAndGoogle() {
		loggedOut();
		facebookAccount("fb-token-remap");
		hsp.FacebookLogin();
		long facebookMember = Long.parseLong(awaitLine("nativeHSPLoginCallback").split(" ")[1]);
		hsp.HSPLogout();
		awaitLine("nativeHSPLogoutSuccess");
		guestLogin();
		// each mapping screen announces its close late, from a pool thread: the next mapping starts after it
		AtomicInteger closed = new AtomicInteger();
		ViewEventManager.addCloseViewEventListener(uri -> closed.incrementAndGet());

		// the account has a member: refused without overwrite, that member named
		hsp.RemappingFacebook(false);
		assertEquals("nativeSetHSPProcessFail", awaitLine("nativeSetHSPProcessFail"));
		assertEquals("nativeSetPrevSNO " + facebookMember, awaitLine("nativeSetPrevSNO"));
		stepUntil(() -> closed.get() >= 1 ? true : null);
		hsp.RemappingFacebook(true);
		assertEquals("nativeSetLoginTypeFacebook", awaitLine("nativeSetLoginType"));
		awaitLine("nativeSetHSPProcessEnd");
		stepUntil(() -> closed.get() >= 2 ? true : null);

		GoogleAuthUtil.setAccount("remap@gmail.com", "google-token-remap");
		hsp.RemappingGoogle(false);
		assertEquals("nativeSetLoginTypeGoogle", awaitLine("nativeSetLoginType"));
	}

	@Test
	public void reportNickname() {
		guestLogin();
		hsp.ReportNickname("Hero");
		awaitLine("nativeSetHSPProcessEnd");
		AtomicReference<String> nickname = new AtomicReference<String>();
		HSPMyProfile.loadMyProfile((profile, result) -> nickname.set(profile.getNickname()));
		assertEquals("Hero", stepUntil(nickname::get));
	}

	@Test
	public void pushOnAndOff() {
		hsp.SetHSPPushStatus(false);
		assertFalse(hsp.GetHSPPushStatus());
		hsp.SetHSPPushStatus(true);
		assertTrue(hsp.GetHSPPushStatus());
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
	public void facebookInvite() throws Exception {
		guestLogin();
		hsp.HSPFacebookInvite();
		WebView web = stepUntil(() -> top() == null ? null : find(top().getWindow().getDecorView(), WebView.class));
		// the stand-in's invite page answers with the redirect Facebook makes when the invite is sent
		URI uri = new URI(shadowOf(web).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:18780" + uri.getRawPath() + "?" + uri.getRawQuery()).openConnection();
		page.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().onPageFinished(web, page.getHeaderField("Location"));
		awaitLine("nativeSetHSPProcessEnd");
		assertEquals("[apprequest:Facebook test feed message]", server.web.posts.toString());
	}

	@Test
	public void rankingListLoaded() {
		server.game.addRanking(1, "score", "pt", "T");
		guestLogin();
		Debug.SetUseLog(true); // a debuggable build: the ranking is only logged
		hsp.GetRanking();
		stepUntil(() -> {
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

	/** The payment screen the purchase opened: its confirmation accepted, the Play screen's answer handed back. */
	private void payOnPlayScreen() {
		HSPUiActivity ui = stepUntil(this::top);
		dialogAfter(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentSenderRequest screen = stepUntil(() -> shadowOf(ui).getLastIntentSenderRequest());
		ActivityController<HSPUiActivity> controller = shown.get(shown.size() - 1);
		controller.pause();
		HSPInternalState.lock(); // the Play screen covered the view: it resumes without logging in again
		controller.resume();
		shadowOf(ui).callOnActivityResult(screen.requestCode, InAppBillingService.resultCode, InAppBillingService.resultData);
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
		InAppBillingService.setProduct("gem50", "4.99");
		InAppBillingService.setProduct("gem500", "19.99");
		server.payment.setProduct("gem50", "Gem 50", "USD", "4.99");
		server.payment.setProduct("gem500", "Gem 500", "USD", "19.99");
		hsp.RequestProductInfo();
		assertEquals("nativeProductInfoSuccess [ " + GOLD + " gem50 gem500 ] [ $0.99 $4.99 $19.99 ] USD", awaitLine("nativeProductInfoSuccess"));
		hsp.RequestItemDelivery(); // the looper runs on: a later answer from Google Play would come in meanwhile
		awaitLine("nativeSetPurchaseNone");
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
		stepUntil(() -> { // the promotion's start reaches the server beside the screen
			synchronized (server) {
				Set<Integer> started = server.cgp.started.get(HSPCore.getInstance().getMemberNo());
				return started != null && started.contains(21) ? true : null;
			}
		});
	}
}
