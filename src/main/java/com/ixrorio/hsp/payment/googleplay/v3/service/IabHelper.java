/*
 * Puts a setup gate in front of the bound billing service. startSetup binds, and on connection
 * mSetupDone is set only if isBillingSupported answers 0. queryInventory, consumeAsync and
 * launchPurchaseFlow each pass through checkSetupDone before any remote call. queryInventory runs
 * on the caller's thread, while the Async variants do the same work on a new thread and post the
 * outcome to mUiHandler. A purchase stores one request code and listener, which
 * handleActivityResult matches and clears, so only one purchase flow is tracked at a time. dispose
 * unbinds and resets the shared state.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The helper over Google Play's in-app billing service (v3): binds to it, queries the owned purchases and the products'
 * details, starts the purchase flow (its result comes back through handleActivityResult) and consumes purchases.
 * Only the in-app (managed product) type is used. The *Async methods call their listener on the UI thread.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes belong to this helper and never collide with the service's non-negative
	 * codes. IabResult treats only 0 as success.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Context mContext;
	/**
	 * Bound to the main looper when the helper is constructed, whichever thread constructs it.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onServiceConnected, and cleared by onServiceDisconnected and by dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mSetupDone;
	/**
	 * Request code of the pending purchase flow. A result matches the flow only if it carries this
	 * code and mPurchaseListener is non-null.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		// Uses the application context, so the service binding isn't tied to the caller's
		// activity.
		mContext = ctx.getApplicationContext();
	}

	/** Binds to the billing service and checks that it sells in-app products. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as BILLING_UNAVAILABLE, so a null service interface reports failure
				// rather than success.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						// API version 3 is passed to every service call in this class.
						response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any non-zero code, including IABHELPER_REMOTE_EXCEPTION, leaves setup undone, so
				// later operations fail with IABHELPER_NOT_SET_UP.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing service unavailable on device."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
				mSetupDone = false;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When bindService returns false no connection callback follows, so the listener is told
		// here. When it returns true, onServiceConnected reports instead.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// A second call skips unbinding, because mServiceConn is already null.
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	/** The owned purchases and, when asked, the details of the given products. */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		// Throws IABHELPER_NOT_SET_UP before any remote call when setup hasn't succeeded.
		checkSetupDone("queryInventory");
		try {
			Inventory inv = new Inventory();
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			checkResponse(owned, "getPurchases");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The data and signature lists are paired by index. Inventory keys purchases by SKU,
			// so a later entry with the same SKU replaces an earlier one.
			for (int i = 0; i < data.size(); i++) {
				inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
			}
			// Details are requested only when asked for and when the SKU list is neither null nor
			// empty; otherwise the inventory holds purchases only.
			if (querySkuDetails && moreItemSkus != null && !moreItemSkus.isEmpty()) {
				Bundle query = new Bundle();
				// Copied into an ArrayList because Bundle.putStringArrayList takes that type.
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreItemSkus));
				Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
				checkResponse(details, "getSkuDetails");
				for (String json : details.getStringArrayList("DETAILS_LIST")) {
					inv.addSkuDetails(new SkuDetails(json));
				}
			}
			return inv;
		} catch (RemoteException e) {
			// Remote and JSON failures become IabException with this helper's codes. A non-OK
			// response has already been thrown by checkResponse, carrying the service's own code.
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Fetches owned purchases only, with no SKU details.
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					// An IabException replaces the default OK result and leaves the inventory
					// null. The listener always receives one of the two.
					inv = queryInventory(querySkuDetails, moreSkus, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				final Inventory finalInv = inv;
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInv);
					}
				});
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					checkSetupDone("consume");
					// Fails before any remote call when the token is null or "". Purchase stores
					// "" when the JSON has neither token key.
					if (purchase.getToken() == null || purchase.getToken().length() == 0) {
						throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
					}
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					// The service's code is passed through unchanged, so a failure reports the
					// service's own code.
					result = response == BILLING_RESPONSE_RESULT_OK ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
							: new IabResult(response, "Error consuming sku " + purchase.getSku());
				} catch (IabException e) {
					result = e.getResult();
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}
				final IabResult finalResult = result;
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		});
	}

	/** Shows Google Play's purchase screen over the activity; the outcome reaches the listener through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// Runs before anything is stored, so a setup failure leaves any earlier flow state as
			// it was.
			checkSetupDone("launchPurchaseFlow");
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A missing RESPONSE_CODE counts as OK; see getResponseCode.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after an OK buy intent and just before launching. handleActivityResult
			// recognises the flow by these two values.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The outcome reaches the activity's onActivityResult. The listener hears of it only
			// if that code forwards it to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IabException e) {
			listener.onIabPurchaseFinished(e.getResult(), null);
		} catch (IntentSender.SendIntentException e) {
			// Clears the stored listener, so a later result with the same request code isn't
			// delivered after this failure was already reported.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/** Hands the purchase screen's result to the purchase listener; false when it isn't the result of the purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when the code differs or no flow is pending, for example after
		// finishPurchase or once a result has already been handled.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener is called, so each flow's result is delivered at most once.
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		Log.d(TAG, "Purchase flow finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Ends a purchase flow whose screen is gone: a late result is no longer handled. */
	public void finishPurchase() {
		mPurchaseListener = null;
	}

	private void checkSetupDone(String operation) throws IabException {
		// Needs both the flag and a live interface. onServiceDisconnected and dispose clear both.
		if (!mSetupDone || mService == null) {
			throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private static void checkResponse(Bundle bundle, String operation) throws IabException {
		int response = getResponseCode(bundle);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			throw new IabException(response, operation + " failed");
		}
	}

	private static int getResponseCode(Bundle bundle) {
		Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
		// A Number gives its int value, so a Long 7 yields 7. A null bundle or an absent key gives
		// 0 (OK). Any other type, such as a String, gives IABHELPER_BAD_RESPONSE.
		return o instanceof Number ? ((Number) o).intValue() : (o == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE);
	}

	private static void runAsync(Runnable runnable) {
		// Each async call starts its own unpooled thread named after TAG, so the calls are not
		// ordered relative to each other.
		new Thread(runnable, TAG).start();
	}
}
