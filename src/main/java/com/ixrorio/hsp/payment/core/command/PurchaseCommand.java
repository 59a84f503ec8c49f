/*
 * Runs one purchase request on a worker thread after PaymentService.purchase queues it. It
 * registers the callback, refuses to start while another purchase is in progress or while a retry
 * record exists for the same product, then resets the shared PaymentStateManager state and marks a
 * purchase as running. It builds and stores a PaymentHeader, runs the status, login, maintenance
 * and store checks, and hands control to StoreAction.purchase. Each failure this class detects
 * itself is reported through PaymentUtil.runPurchaseCallback with a status code, an error code and
 * a localized message. A successful result is not delivered here.
 */
package com.ixrorio.hsp.payment.core.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.List;

/**
 * A class to handle the purchase request. <br>
 */
public class PurchaseCommand implements Runnable {
	private final String TAG = "PurchaseCommend";

	private final Activity mActivity;
	private final String mProductId;

	/**
	 * 0 for the buyer's own purchase, otherwise the gift recipient's member number; it is stored
	 * in the PaymentHeader.
	 */
	private final long mReceiverMemberNo;
	private final HSPPayment.PurchaseCB mCallback;

	/**
	 * Use this constructor to process the purchase. <br>
	 *
	 * @param activity
	 *            activity starting the purchase
	 * @param productId
	 *            product id to buy
	 * @param receiverMemberNo
	 *            member number of the gift recipient, 0 for an own purchase
	 * @param callback
	 *            receives the purchase result asynchronously.
	 */
	public PurchaseCommand(Activity activity, String productId, long receiverMemberNo, HSPPayment.PurchaseCB callback) {
		mActivity = activity;
		mProductId = productId;
		mReceiverMemberNo = receiverMemberNo;
		mCallback = callback;
	}
	
	@Override
	public void run()
	{
		// The status passed with the unsupported-store and exception failures; the earlier
		// failures pass the same constant directly.
		ClientStatus clientApiName = ClientStatus.CL100_START_PURCHASE;

		// callbackKey generate
		long callbackKey = CallbackManager.addCallback(mActivity, ClientApiType.PURCHASE, mCallback);

		// The callback is registered before this check, so when another purchase is already
		// running this run returns without invoking it here.
		if (PaymentStateManager.isProcessingPurchase())
		{
			Log.i(TAG, "IN_PROCESS_PURCHASE");
			return;
		}
		else
		{
			// Check exist in retry process
			boolean existsExpiredTrans = false;
			ClientStatusData expiredData = null;
			List<ClientStatusData> clientStatusDataList = null;

			// Loads only records for the logged-in member whose status is RTRY_RETRY_TARGET, to
			// find purchases still waiting to be retried.
			clientStatusDataList = PaymentDBManager.selectRetryTargetList(mActivity.getApplicationContext(), HSPCore.getInstance().getMemberNo(), new String[] { ClientStatus.RTRY_RETRY_TARGET.getValue() });
			Log.d(TAG, "clientStatusDataList size: "+clientStatusDataList.size());
			// The first record with an equal product id wins; other products' pending retries do
			// not block this purchase.
			for (ClientStatusData clientStatusData : clientStatusDataList) {
				if (clientStatusData.getHeader().getProductId().equals(mProductId)) {
					existsExpiredTrans = true;
					expiredData = clientStatusData;
					break;
				}
			}

			if (existsExpiredTrans) {
				// The expired record gets a fresh header built with this run's callbackKey, so the
				// failure reaches this caller rather than the original one.
				PaymentHeader paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.PURCHASE, callbackKey, mProductId, mReceiverMemberNo);
				String errorMessage = "ERR_MSG_EXIST_IN_PROCESS_PURCHASE";

				expiredData.setHeader(paymentHeader);
				expiredData.setDetailMessage(errorMessage);

				// This fails with the "exist purchase" message and does not reset state or set the
				// processing flag.
				PaymentUtil.runPurchaseCallback(expiredData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528390,
						errorMessage, ResourceUtil.getString("hsp.payment.err.msg.exist.purchase"), null);

				return;
			}

			// The state is reset and the busy flag set only after both guards pass, so a
			// PurchaseCommand started after this point returns early at the busy check.
			PaymentStateManager.resetState();
			PaymentStateManager.setProcessingPurchase(true);
			PaymentStateManager.setPaymentActivity(mActivity);

			PaymentHeader paymentHeader = null;

			// Create PaymentHeader Object
			paymentHeader = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.PURCHASE, callbackKey, mProductId, mReceiverMemberNo);

			// On false, this method returns without calling runPurchaseCallback itself, and the
			// processing flag set above stays as it is here.
			if (PaymentUtil.checkStatusAvailable(paymentHeader, mProductId, true) == false)
			{
				Log.w(TAG, "Fail to set initialization.");
				return;
			}

			if (PaymentUtil.checkLoginSession(paymentHeader, mProductId, true) == false)
			{
				Log.w(TAG, "Wrong login state");
				return;
			}

			ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

			// Service check to ensure that the store is serviced
			PaymentConfiguration paymentConfiguration = CacheManager.getPaymentConfiguration();
			// A null configuration skips the maintenance check and the purchase continues.
			if (paymentConfiguration != null && paymentConfiguration.isOutOfServiceStore()) {
				Log.d(TAG, "Store in maintenance");
				String errorMessage = "Store is out of service";

				clientStatusData.setDetailMessage(errorMessage);

				// The user-facing text comes from the configuration's unavailable-service info,
				// not from a resource string.
				PaymentUtil.runPurchaseCallback(clientStatusData, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524310,
						errorMessage, paymentConfiguration.getUnavailableServiceInfo(), null);

				return;
			}

			// Obtains Store Action.
			StoreAction storeAction = PaymentService.getInstance().getStoreAction();

			// The start report is sent before the null-store check, so unsupported stores are
			// counted as started too.
			if(!HSPServiceDomain.isLineGame())
			{
				HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_PURCHASE_START", "0");
			}
			
			if (storeAction == null) {
				Log.d(TAG, "Fail to set initialization of storeAction");
				String errorMessage = "Not supported store.";

				clientStatusData.setDetailMessage(errorMessage);

				PaymentUtil.runPurchaseCallback(clientStatusData, mProductId, clientApiName, ClientStatusCode.RESPONSE_FAIL, 528386, errorMessage, ResourceUtil.getString("hsp.payment.err.msg.unsupported.device"), null);

				return;
			}

			try {
				/* Disables login suspend */
				HSPLoginService.disableSuspend();

				storeAction.purchase(mActivity);

			} catch (Exception e) {
				String errorMessage = "Fail to start payment.";
				int errorCode = 528387;

				clientStatusData.setDetailMessage(errorMessage);
				PaymentUtil.runPurchaseCallback(clientStatusData, mProductId, clientApiName, ClientStatusCode.LIBRARY_EXCEPTION, errorCode, errorMessage, ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				return;
			}
		}

	}
}
