package com.ixrorio.hsp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPTestBase;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.manager.RestoreTransactionManager;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Google Play (v3) purchase, item delivery, product infos, restore and close through the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (its own SDK singleton)
@Config(instrumentedPackages = "com.android.vending.billing")
public class HSPPaymentTest extends HSPTestBase {
	private static final String GOLD = "gold100";

	private final Application app = RuntimeEnvironment.getApplication();

	/** The device's Play Store: the billing service answers the binding; it sells GOLD and doesn't charge unless told. */
	@Before
	public void playStore() {
		PaymentService.unregisterPaymentService();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"),
				new InAppBillingService(app));
		InAppBillingService.setProduct(GOLD, "0.99");
		InAppBillingService.setPaying(false);
	}

	/** The SDK's result alert stays referenced by the SDK after the test: closed here, in its own test's window. */
	@After
	public void closeResultAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null)
			alert.dismiss();
	}

	private HSPCore login() {
		HSPCore core = loginGuest();
		// the game's activity is the sandbox's first test's: its starts go to this test's instrumentation
		ReflectionHelpers.setField(Activity.class, core.getGameActivity(), "mInstrumentation",
				ReflectionHelpers.getField(activity, "mInstrumentation"));
		server.payment.setProduct(GOLD, "Gold", "USD", "0.99");
		GooglePlayPurchase.getInstance();
		shadowOf(Looper.getMainLooper()).idle();
		return core;
	}

	@Test
	public void productInfosAndGoogleDetails() {
		login();
		final AtomicReference<List<HSPPaymentProductInfo>> infos = new AtomicReference<List<HSPPaymentProductInfo>>();
		HSPPayment.requestProductInfos((list, result) -> infos.set(result.isSuccess() ? list : null));
		assertEquals("Gold", await(infos).get(0).getProductName());
		final AtomicReference<List<SkuDetails>> details = new AtomicReference<List<SkuDetails>>();
		HSPPayment.requestGoogleIabProductInfos(Arrays.asList(GOLD, "unsold"), details::set);
		assertEquals(1, await(details).size());
		assertEquals("$0.99", details.get().get(0).getPrice());
	}

	@Test
	public void nothingToDeliver() {
		login();
		Delivery delivery = deliver();
		assertTrue(delivery.result.isSuccess());
		assertEquals(0, delivery.items.size());
	}

	@Test
	public void unknownProductFails() {
		login();
		assertEquals(0x00080002, buy("no.such.product", false).getCode());
	}

	@Test
	public void unpaidPurchaseIsCanceled() {
		HSPCore core = login();
		assertEquals(524296, buy(GOLD, true).getCode());
		assertTrue(server.payment.undelivered(core.getMemberNo()).isEmpty());
	}

	@Test
	public void paidPurchaseIsDeliveredOnce() {
		HSPCore core = login();
		InAppBillingService.setPaying(true);
		assertTrue(buy(GOLD, true).isSuccess());
		Delivery delivery = deliver();
		assertEquals(GOLD, delivery.items.get(0).getItemId());
		assertTrue(delivery.receipt.contains(GOLD));
		assertTrue(HSPItemDelivery.finishItemDelivery(delivery.txId, Arrays.asList(delivery.items.get(0).getItemSequence())));
		waitFor(() -> server.payment.undelivered(core.getMemberNo()).isEmpty() ? true : null);
		assertEquals(0, deliver().items.size());
	}

	/** Google charged, but the game went away before the item was added: restore adds and delivers it. */
	@Test
	public void restoreAddsWhatGoogleSold() {
		HSPCore core = login();
		InAppBillingService.setPaying(true);
		buy(GOLD, false);
		HSPUiLauncher.getInstance().closeAllView();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.payment.undelivered(core.getMemberNo()).isEmpty());
		assertTrue(RestoreTransactionManager.restoreTransaction(app));
		waitFor(() -> server.payment.undelivered(core.getMemberNo()).isEmpty() ? null : true);
		assertEquals(GOLD, deliver().items.get(0).getItemId());
	}

	@Test
	public void closesThePaymentService() {
		login();
		assertTrue(HSPPayment.closePaymentService());
	}

	/** Buys through the Google Play view and, when the Play screen answers, hands its result back; the PurchaseCB result. */
	private HSPResult buy(String productId, boolean answer) {
		final AtomicReference<HSPResult> result = new AtomicReference<HSPResult>();
		assertTrue(HSPPayment.purchase(activity, productId, (r, token) -> result.set(r)));
		Intent intent = waitFor(() -> {
			if (result.get() != null)
				return new Intent();
			Intent started = shadowOf(app).getNextStartedActivity();
			return started != null && started.getComponent() != null
					&& HSPUiActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
		});
		if (result.get() != null)
			return result.get();
		ActivityController<HSPUiActivity> controller = Robolectric.buildActivity(HSPUiActivity.class, intent).setup();
		HSPUiActivity ui = controller.get();
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
		}).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentSenderRequest screen = waitFor(() -> shadowOf(ui).getLastIntentSenderRequest());
		if (!answer)
			return null;
		// the Play screen covers the view; the view resumes (locked: without logging in again, which HSPUiActivity
		// can't survive while it holds a result) and gets the screen's result
		controller.pause();
		HSPInternalState.lock();
		controller.resume();
		shadowOf(ui).callOnActivityResult(screen.requestCode, InAppBillingService.resultCode, InAppBillingService.resultData);
		return await(result);
	}

	private static class Delivery {
		HSPResult result;
		long txId;
		List<HSPItemInfo> items;
		String receipt;
	}

	private static Delivery deliver() {
		final AtomicReference<Delivery> delivery = new AtomicReference<Delivery>();
		assertTrue(HSPItemDelivery.requestItemDelivery((result, txId, items, receipt) -> {
			Delivery d = new Delivery();
			d.result = result;
			d.txId = txId;
			d.items = items;
			d.receipt = receipt;
			delivery.set(d);
		}));
		return await(delivery);
	}
}
