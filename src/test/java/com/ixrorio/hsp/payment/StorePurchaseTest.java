package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPTestBase;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The other stores' purchases, chosen by HSP_PAYMENT_STORE_ID: each through its prepare, its store and the server. */
@RunWith(RobolectricTestRunner.class)
// the default sandbox: ChuKong's plug-ins are in the stand-in engine, which loads in one class loader only
public class StorePurchaseTest extends HSPTestBase {
	private static final String GOLD = "gold100";
	private static final String GEM = "gem10";
	private static final String RUBY = "ruby5";
	private static final String TOPUP = "TC_V_PROD_100"; // a MyCard top-up product

	/** The activity the SDK was made with (in the sandbox's first test): the game's, which buys and starts the screens. */
	private Activity game;

	@Before
	public void login() {
		game = loginGuest().getGameActivity();
		// the game's activity is the sandbox's first test's: its starts go to this test's instrumentation
		ReflectionHelpers.setField(Activity.class, game, "mInstrumentation", ReflectionHelpers.getField(activity, "mInstrumentation"));
		server.payment.setProduct(GOLD, "Gold", "KRW", "1000");
		server.payment.setProduct(GEM, "Gem", "KRW", "500");
		server.payment.setProduct(RUBY, "Ruby", "CNY", "5");
		server.payment.setProduct(TOPUP, "Top-up", "TWD", "100");
	}

	@After
	public void backToGoogle() throws Exception {
		// the SDK's result alert stays referenced by the SDK after the test: closed here, in its own test's window
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null)
			alert.dismiss();
		NIAPActivity.setTestPaid(false);
		useStore("GG");
	}

	/** Unpaid, each store's purchase ends in the user's cancel (524296) or the failure its code sets. */
	@Test
	public void eachStoreEndsInItsCancelOrFailure() throws Exception {
		// Qihoo pays with the 360 account's access token; a guest has none (the purchase stays a retry target)
		assertEquals(528387, buy("QH", RUBY).getCode());
		// an unknown store id: no store action
		assertEquals(528386, buy("XX", GOLD).getCode());
		for (String store : new String[] { "TS", "NA", "OL", "TT", "CK", "JH", "MC" })
			assertEquals(store, 524296, buy(store, store.equals("MC") ? TOPUP : GOLD).getCode());
	}

	/** A store that pays: the item reaches the server, and the test store (the SDK's own) delivers at once. */
	@Test
	public void paidPurchasesReachTheServer() throws Exception {
		NIAPActivity.setTestPaid(true);
		assertTrue(buy("NA", GEM).isSuccess());
		assertTrue(buy("TE", GEM).isSuccess());
		final AtomicReference<List<HSPItemInfo>> items = new AtomicReference<List<HSPItemInfo>>();
		HSPItemDelivery.requestItemDelivery((r, txId, list, receipt) -> items.set(list));
		assertEquals(2, await(items).size());
	}

	/** Gree pays on the payment server's page: the purchase opens it in the HSP web view. */
	@Test
	public void greeOpensThePaymentPage() throws Exception {
		useStore("GR");
		assertTrue(login(HSPCore.getInstance(), HSPOAuthProvider.GUEST).isSuccess());
		assertTrue(HSPPayment.purchase(game, GOLD, (r, token) -> { }));
		Intent page = waitFor(() -> shadowOf(game).getNextStartedActivity());
		assertEquals(HSPUiActivity.class.getName(), page.getComponent().getClassName());
		// the page ends the purchase on the server; nothing on the device does
		HSPUiLauncher.getInstance().closeAllView();
		PaymentStateManager.resetState();
	}

	/**
	 * The configuration names the store and the SDK's payment initializer reads it (the next login starts the service).
	 * HSPConfiguration takes items only before the SDK (a singleton per sandbox) is made: the test puts the item into
	 * its map.
	 */
	@SuppressWarnings("unchecked")
	private void useStore(String storeId) throws Exception {
		Field items = HSPConfiguration.class.getDeclaredField("mConfigurationItemMap");
		items.setAccessible(true);
		Map<String, String> map = (Map<String, String>) items.get(HSPCore.getInstance().getConfiguration());
		map.put("HSP_PAYMENT_STORE_ID", storeId);
		map.put("HSP_PAYMENT_TSTORE_IS_REAL", "false");
		PaymentService.unregisterPaymentService();
		PaymentService.initialize(game);
	}

	/** Buys as a user who agrees to each confirm dialog and closes the store's own screen; the PurchaseCB result. */
	private HSPResult buy(String storeId, String productId) throws Exception {
		useStore(storeId);
		HSPResult login = login(HSPCore.getInstance(), HSPOAuthProvider.GUEST);
		assertTrue(storeId + " " + login, login.isSuccess());
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		assertTrue(HSPPayment.purchase(game, productId, (r, token) -> result.set(r)));
		final AtomicReference<ActivityController<? extends Activity>> screen = new AtomicReference<ActivityController<? extends Activity>>();
		return waitFor(() -> {
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null && started.getComponent() != null)
				screen.set(open(started));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (alert != null && alert.isShowing() && !(alert instanceof ProgressDialog))
				alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			else if (dialog != null && dialog.isShowing() && !(dialog instanceof AlertDialog))
				click(dialog.getWindow().getDecorView(), "close");
			else if (screen.get() != null && !screen.get().get().isFinishing())
				click(screen.get().get().getWindow().getDecorView(), "hsp.payment.mycard.layout.close");
			if (screen.get() != null && screen.get().get().isFinishing() && !screen.get().get().isDestroyed())
				screen.get().pause().stop().destroy();
			return result.get();
		});
	}

	private static ActivityController<? extends Activity> open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void click(View root, String tag) {
		View view = root.findViewWithTag(tag);
		if (view != null && view.isShown())
			view.performClick();
	}
}
