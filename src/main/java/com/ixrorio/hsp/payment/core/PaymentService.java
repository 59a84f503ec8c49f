/*
 * Reads the payment settings from the HSP core configuration into CacheManager, registers the
 * web-client handlers, checks the manifest once per process, creates the chosen store's singleton
 * early, and adds an after-login listener. That listener restores transactions and, for
 * ToastStore, initializes its SDK. The singleton PaymentService is built lazily from
 * CacheManager's store id, so initialize must run before getInstance or the constructor throws.
 * purchase only queues a PurchaseCommand on the HSP thread pool. closePaymentService and
 * unregisterPaymentService both drop the singleton and clear isInitialized.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.command.PurchaseCommand;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.RestoreTransactionManager;
import com.ixrorio.hsp.payment.core.util.PaymentAndroidManifestValidator;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.toaststore.ToastStorePurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.payment.handler.CheckIdPwdHandler;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;
import com.milevo.toaststore.sdk.common.util.ToastStoreCommonUtil;

public class PaymentService {

	private static final String TAG = "PaymentService";

	/**
	 * Created lazily by getInstance and set back to null by closePaymentService and
	 * unregisterPaymentService, so the next getInstance rebuilds it from the current CacheManager
	 * store id.
	 */
	private static PaymentService instance = null;

	private final StoreAction mStoreAction;
	
	/**
	 * Becomes true after the first after-login callback and gates the one-time ToastStore SDK
	 * setup; close and unregister reset it.
	 */
	private static boolean isInitialized = false;
	
	/**
	 * Once validation passes, later initialize calls skip the manifest check; no shown code resets
	 * it.
	 */
	private static boolean isCheckedXml = false;

	/**
	 * Set in initialize and read again later inside the after-login listener.
	 */
	private static String storeId = null;

	/**
	 * Initializes Payment. <br>
	 * <br>
	 * 
	 * @throws Exception
	 */
	public static void initialize(final Context context) throws Exception
	{
		Log.d(TAG, "Payment initialize started.");

		/*
		 * Sets Store ID. Default : GG
		 */
		storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
		// Only a missing item triggers the default; an empty string is passed on to CacheManager
		// unchanged.
		if (storeId == null)
		{
			Log.w(TAG, "Payment initializing fail because the store ID is empty. Default Store set(GG)");
			storeId = StoreId.GOOGLE_CHECKOUT.getValue();
		}
		CacheManager.setStoreId(storeId);

		/*
		 * Sets Gambling.
		 */
		String isGambling = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_GAMBLING");
		// Any value other than a case-insensitive "true", including a missing item, turns gambling
		// off.
		if (isGambling != null && isGambling.equalsIgnoreCase("true"))
		{
			CacheManager.setGambling(true);
		}
		else
		{
			CacheManager.setGambling(false);
		}

		String useConfirmPopup = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP");
		// The default runs the other way here: the popup stays on unless the item is a
		// case-insensitive "false".
		if (useConfirmPopup != null && useConfirmPopup.equalsIgnoreCase("false"))
		{
			CacheManager.setUseConfirmPopup(false);
		}
		else
		{
			CacheManager.setUseConfirmPopup(true);
		}
		
		// Both the close and cancel keys get a CloseAllViewHandler.
		HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billClose",  new CloseAllViewHandler());
		HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billCancel",  new CloseAllViewHandler());
		HSPWebClientHandlerManager.setWebClientHandler("HSPLSP", "ProcessCompletionCheckIDPPwd",  new CheckIdPwdHandler());
		/*
		 * Checks AndroidManifest Validation
		 */
		if (isCheckedXml == false)
		{
			Log.d(TAG, "PaymentAndroidManifestValidator Check");
			// The throw comes before the store setup and listener registration, and isCheckedXml
			// stays false, so a later initialize runs the check again.
			if (!PaymentAndroidManifestValidator.check(context, CacheManager.getStoreId())) {
				Log.e(TAG, "Fail to check PaymentAndroidManifestValidator.\nPlease check the AndroidManifest.xml file again.");
				throw new Exception("Fail to check PaymentAndroidManifestValidator.");
			}
			isCheckedXml = true;
		}
		
		/*
		 * Store initailizing
		 */
		if(StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId))
		{
			// getInstance is called only to create the store singleton, and its result is
			// discarded; ids matching none of these three branches get their StoreAction later
			// through StoreActionFactory.
			GooglePlayPurchase.getInstance();
			Log.d(TAG, "Payment GooglePlay initailized!!!");
		}
		else if(StoreId.T_STORE.getValue().equals(CacheManager.getStoreId()))
		{
			TStorePurchase.getInstance();
			Log.d(TAG, "Payment TStore initailized!!!");
			
		}
		else if(StoreId.TOAST_STORE.getValue().equals(storeId))
		{
			ToastStorePurchase.getInstance();
			Log.d(TAG, "Payment ToastStore initailized!!!");
		}
		
		// A final local so the anonymous listener can capture the context it later passes to
		// restoreTransaction.
		final Context afterLoginContext = context;
		HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
			
			@Override
			public void onAfterLogin() {
				Log.d(TAG, "Payment restoreTransaction started.");
				
				/*
				 * Executes restoreTransaction.
				 */
				RestoreTransactionManager.restoreTransaction(afterLoginContext);
				
				Log.d(TAG, "Payment restoreTransaction ended.");
				
				/*
				 * Initializes the ToastStore SDK on the UI thread once
				 */
				if(StoreId.TOAST_STORE.getValue().equals(storeId) && !isInitialized)
				{
					// The activity, member number and game number are read when the Runnable runs
					// on the UI thread, not when the listener is registered.
					UiThreadUtil.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.d(TAG, "ToastStoreCommonUtil.isToastStoreInstalled memberNo="+HSPCore.getInstance().getMemberNo());
							ToastStoreCommonUtil.initialize(HSPCore.getInstance().getGameActivity(), HSPCore.getInstance().getMemberNo(), HSPCore.getInstance().getGameNo()); 
						}
					});
				}
				
				// Set whatever the store, so the ToastStore SDK is initialized only on the first
				// login after initialize, close or unregister.
				isInitialized = true;
		   }
		});
		

		Log.d(TAG, "Payment initialize ended.");
	}

	/**
	 * Starts Purchase.
	 * 
	 * @param activity
	 * @param productId
	 * @param callback
	 * @return
	 */
	public boolean purchase(Activity activity, String productId, final HSPPayment.PurchaseCB callback) {
		// A receiver of 0 marks the buyer's own purchase rather than a gift.
		return purchase(activity, productId, 0, callback);
	}

	/**
	 * Gift items to specified memberno.
	 * @param activity
	 * @param productId
	 * @param receiverMemberNo
	 * @param callback
	 * @return
	 */
	public boolean purchase(Activity activity, String productId, long receiverMemberNo, final HSPPayment.PurchaseCB callback) {
		Log.i(TAG, "Start purchase for present. productId : " + productId);

		boolean result = false;

		// The return value only says whether the command was queued: true once execute returns,
		// false only if building or queuing it throws, and that exception is discarded. The
		// purchase outcome reaches the caller through the callback.
		try {
			Runnable runnable = new PurchaseCommand(activity, productId, receiverMemberNo, callback);
			HSPThreadPoolManager.execute(runnable);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Closes PaymentService
	 * @return
	 */
	public boolean closePaymentService() {
		
		// When mStoreAction is null, nothing is reset, yet the method still returns true.
		if (mStoreAction != null) {
			isInitialized = false;
			mStoreAction.closePaymentService();
			instance = null;
		}

		return true;
	}

	private PaymentService()
	{
		// This local shadows the static storeId and is read back from CacheManager, which
		// initialize fills.
		String storeId = CacheManager.getStoreId();
		if (storeId == null || storeId.length() == 0)
		{
			throw new RuntimeException("Payment Initializer has not been called. Please check the HSP Core Initializer");
		}
		CacheManager.setStoreId(storeId);
		Log.d(TAG, "Store ID set : " + storeId);

		// Null when the factory does not recognize the id; PurchaseCommand reports that case as an
		// unsupported store.
		mStoreAction = StoreActionFactory.getStoreAction(storeId);
	}

	/**
	 * Returns Singleton instance.
	 * @return
	 */
	public static PaymentService getInstance() {
		// Lazy creation with no synchronization; the constructor throws if initialize has not
		// stored an id.
		if (instance == null) {
			instance = new PaymentService();
		}

		return instance;
	}
	
	/**
	 * Unregister PaymentService.
	 */
	public static void unregisterPaymentService() {
		instance = null;
		// Releases only the TStore and GooglePlay singletons; the other stores' instances are left
		// as they are.
		TStorePurchase.releaseInstance();
		GooglePlayPurchase.releaseInstance();
		isInitialized = false;
	}

	/**
	 * Responsible for obtaining StoreAction.
	 * 
	 * @return
	 */
	public StoreAction getStoreAction() {
		return mStoreAction;
	}
	
	
	public static boolean isInitialized()
	{
		return isInitialized;
	}
}
