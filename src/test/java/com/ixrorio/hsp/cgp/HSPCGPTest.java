/*
 * Tests HSPCGP's promotion calls after a guest login, against one HSPServer shared by every test
 * of the class. startServer starts the server on the first test and later reuses it with a fresh
 * activity, clearing earlier offers each time. stopServer only closes screens, and stopShared
 * stops the server after the last test. offer adds PromotionEx records to the server's list, and
 * check runs checkPromotion and returns the resulting state. Calls whose effect reaches the server
 * later are waited on with until, which reads the server's records while holding its lock.
 */
package com.ixrorio.hsp.cgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPTestBase;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.constant.CGPType.PromotionType;
import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.xdr.hsp13.request.ReqReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.hspserver.CgpAnswers;
import stubs.hspserver.HSPServer;

/**
 * HSPCGP's calls after a guest login, against the promotions the stand-in server offers. HSPCore and the SDK's
 * lighthouse connection live as long as the sandbox, so the class keeps one server and one login, in a sandbox of
 * its own (a distinct configuration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixrorio.hsp.cgp")
public class HSPCGPTest extends HSPTestBase {

	/**
	 * Set by the first startServer and reused by every later test of the class.
	 */
	private static HSPServer shared;

	@AfterClass
	public static void stopShared() throws Exception {
		shared.stop();
	}

	@Override
	public void startServer() throws Exception {
		// On the first test the base class starts the server and the activity. Later tests reuse
		// that server but still need an activity of their own, which is built here.
		if (shared == null) {
			super.startServer();
			shared = server;
		} else {
			server = shared;
			activity = Robolectric.buildActivity(Activity.class).setup().get();
		}
		synchronized (server) {
			// Offers left by an earlier test are removed, so each test sees only what it offers
			// itself.
			server.cgp.promotions.clear();
		}
	}

	/** Logs in once: the stand-in has no answer to a second login's resume (ReqToastUpdateLoginStatus). */
	@Override
	protected HSPCore loginGuest() {
		HSPCore core = HSPCore.getInstance();
		// Reuses the session while it is online and logs in only when there is none.
		return core != null && core.getState() == HSPState.HSP_STATE_ONLINE ? core : super.loginGuest();
	}

	@Override
	public void stopServer() {
		// Replaces the base stop so the shared server keeps running between tests; only the
		// screens a test opened are closed.
		HSPUiLauncher.getInstance().closeAllView();
	}

	/**
	 * Fields are derived from the number. For example, offer 13 gets the name Promotion 13, an
	 * image path ending in /img/13.png, and an app id ending in game13. The reward is always 100
	 * of the code gold.
	 */
	private void offer(int no, PromotionType type, CGPType.ImageType image) {
		PromotionEx p = new PromotionEx();
		p.promotionNo = no;
		p.promotionName = "Promotion " + no;
		p.promotionType = type.getValue();
		// impressionType holds the image type's value as a string, and rewardType holds the CUSTOM
		// version's value.
		p.impressionType = String.valueOf(image.getValue());
		p.rewardType = String.valueOf(CGPType.CGPVersion.CUSTOM.getValue());
		p.rewardCode = "gold";
		p.rewardValue = 100;
		p.buttonUrl = CgpAnswers.WAS + "/img/" + no + ".png";
		p.appId = "com.example.game" + no;
		synchronized (server) {
			server.cgp.promotions.add(p);
		}
	}

	private PromotionState check() {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		final AtomicReference<PromotionState> state = new AtomicReference<PromotionState>();
		HSPCGP.checkPromotion(activity, new HSPCGP.CheckPromotionCB() {
			// The state is set before the result, so once await sees the result, the state is
			// already there to return.
			public void onCheckPromotion(HSPResult hspResult, Object context, PromotionState promoStatus) {
				state.set(promoStatus);
				result.set(hspResult);
			}
		});
		assertTrue(await(result).toString(), result.get().isSuccess());
		return state.get();
	}

	/** Runs the main looper until the server's state meets the condition (20 s at most). */
	private void until(BooleanSupplier condition) {
		// waitFor treats null as not yet, so a false condition is turned into null.
		waitFor(() -> holds(condition) ? true : null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the answer back to the waiting command
	}

	private boolean holds(BooleanSupplier condition) {
		synchronized (server) {
			return condition.getAsBoolean();
		}
	}

	private boolean has(Map<Long, Set<Integer>> record, int promotionNo) {
		// Records are keyed by member number, so only entries for the logged-in guest count.
		Set<Integer> set = record.get(HSPCore.getInstance().getMemberNo());
		return set != null && set.contains(promotionNo);
	}

	@Test
	public void checkPromotionAnswersTheStateInBothForms() {
		loginGuest();
		offer(11, PromotionType.PROMOTION, CGPType.ImageType.BUTTON);
		offer(12, PromotionType.PROMOTION, CGPType.ImageType.ENDING);
		// Two offers with BUTTON and ENDING images both make the single state EXISTS.
		assertEquals(PromotionState.CGP_PROMOTION_EXISTS, check());

		final AtomicReference<HashMap<ShapeType, PromotionState>> states = new AtomicReference<HashMap<ShapeType, PromotionState>>();
		HSPCGP.checkPromotion(activity, new HSPCGP.CheckPromotionMapCB() {
			public void onCheckPromotion(HSPResult result, Object context, HashMap<ShapeType, PromotionState> promoStatus) {
				states.set(promoStatus);
			}
		});
		await(states);
		// The test expects the BUTTON offer under NORMAL, the ENDING offer under ENDING, and NONE
		// for FREECHARGE, which nothing offered.
		assertEquals(PromotionState.CGP_PROMOTION_EXISTS, states.get().get(ShapeType.NORMAL));
		assertEquals(PromotionState.CGP_PROMOTION_EXISTS, states.get().get(ShapeType.ENDING));
		assertEquals(PromotionState.CGP_NONE, states.get().get(ShapeType.FREECHARGE));
	}

	private ReqReportPromotionScalableBI report(int promotionNo) {
		// Returns the first report for the promotion, or null before one has arrived.
		for (ReqReportPromotionScalableBI report : server.cgp.biReports)
			if (report.promotionId == promotionNo)
				return report;
		return null;
	}

	@Test
	public void checkReportsEachShownPromotionToBI() {
		loginGuest();
		offer(13, PromotionType.PROMOTION, CGPType.ImageType.BUTTON);
		check();
		// The BI report reaches the server some time after check returns, so the test waits for
		// it.
		until(() -> report(13) != null);
		ReqReportPromotionScalableBI report = report(13);
		assertEquals("1", report.param.get("optionType")); // CGPConstant.REPORT_BI_IMPRESSION
		// The expected value for an offer whose app is not installed in the sandbox.
		assertEquals("false", report.param.get("alreadyInstalled"));
	}

	@Test
	public void getPromotionInfoHoldsTheOfferWithItsImage() {
		loginGuest();
		offer(14, PromotionType.PROMOTION, CGPType.ImageType.BUTTON);
		check();
		assertNotNull(HSPCGP.getPromotionInfo());
		List<PromotionItem> items = HSPCGP.getPromotionInfo(ShapeType.NORMAL);
		assertEquals(1, items.size());
		assertEquals(14, items.get(0).getPromotionId());
		assertNotNull("the button image from the server", items.get(0).getButtonImg());
	}

	@Test
	public void launchPromotionStartsItAndOpensItsPage() {
		loginGuest();
		offer(15, PromotionType.PROMOTION, CGPType.ImageType.BUTTON);
		check();
		assertTrue(HSPCGP.launchPromotion(activity));
		// A true return only means the launch started; the server's started record for this member
		// confirms it.
		until(() -> has(server.cgp.started, 15));

		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The launched page runs in an HSPUiActivity built from the intent, as in UiTest.open.
		HSPUiActivity ui = Robolectric.buildActivity(HSPUiActivity.class, intent).setup().get();
		String url = shadowOf(findWebView(ui.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, url.startsWith(CgpAnswers.WAS + "/getPromotionPage.nhn?"));
		assertTrue(url, url.contains("promoId=15"));
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		// The loop condition also checks for a ViewGroup, so a plain view that is not a WebView
		// ends with null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void launchPromotionListInWebOpensTheFreeChargePage() {
		HSPCore core = loginGuest();
		// Runs check with no offer at all, so the list launch still has a checked state to start
		// from.
		check();
		assertTrue(HSPCGP.launchPromotionListInWeb(activity));
		// The page URL is read from the current view's webUrl parameter, not from a web view.
		String url = HSPUiLauncher.getInstance().getCurrentView().getParameter("webUrl");
		assertTrue(url, url.startsWith(CgpAnswers.WAS + "/getFreeChargePage.nhn?"));
		assertTrue(url, url.contains("memberNo=" + core.getMemberNo()));
	}

	@Test
	public void completePromotionEndsTheReward() {
		loginGuest();
		offer(21, PromotionType.REWARD, CGPType.ImageType.BANNER);
		assertEquals(PromotionState.CGP_REWARD_REQUIRED, check());
		// A REWARD offer is ended by completePromotion, which the server records as closed; a
		// second check then finds nothing.
		assertTrue(HSPCGP.completePromotion(activity));
		until(() -> has(server.cgp.closed, 21));
		assertEquals(PromotionState.CGP_NONE, check());
	}

	@Test
	public void completeInstallPromotionRecordsTheInstall() {
		loginGuest();
		offer(31, PromotionType.REWARD_INSTALL, CGPType.ImageType.BANNER);
		assertEquals(PromotionState.CGP_REWARD_REQUIRED, check());
		// For a REWARD_INSTALL offer, completePromotion returns false, and only
		// completeInstallPromotion ends it.
		assertFalse("not a plain reward", HSPCGP.completePromotion(activity));
		assertTrue(HSPCGP.completeInstallPromotion(activity));
		until(() -> has(server.cgp.installs, 31));
		assertEquals(PromotionState.CGP_NONE, check());
	}

	@Test
	public void deletePromotionEndsTheOffer() {
		loginGuest();
		offer(16, PromotionType.PROMOTION, CGPType.ImageType.BUTTON);
		assertEquals(PromotionState.CGP_PROMOTION_EXISTS, check());
		assertTrue(HSPCGP.deletePromotion(activity));
		until(() -> has(server.cgp.closed, 16));
		assertEquals(PromotionState.CGP_NONE, check());
	}

	@Test
	public void sendCustomDataKeepsTheValue() {
		HSPCore core = loginGuest();
		check();
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		assertTrue(HSPCGP.sendCustomData("stage", 7, new HSPCGP.HSPSendCustomDataCB() {
			public void onSendCustomData(HSPResult hspResult) {
				result.set(hspResult);
			}
		}));
		assertTrue(await(result).isSuccess());
		// The int 7 is stored by the server as a Long under the member number and key.
		assertEquals(Long.valueOf(7), server.cgp.customData.get(core.getMemberNo()).get("stage"));
	}

	@Test
	public void launchWithNoPromotionFails() {
		loginGuest();
		assertEquals(PromotionState.CGP_NONE, check());
		// With the state NONE, launchPromotion returns false.
		assertFalse(HSPCGP.launchPromotion(activity));
	}
}
