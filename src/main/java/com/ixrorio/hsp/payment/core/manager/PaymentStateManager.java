/*
 * Holds the shared state of the purchase in progress as static fields: the current payment header,
 * the purchase result, the progress and processing flags, the payment activity, a timeout Timer
 * and the list of processed in-app notification ids. getClientTxNo issues transaction numbers from
 * a counter persisted in shared preferences. makePaymentHeader fills a header from HSPCore and
 * device data and makes it the current one, which the timeout task later reads. startTimer
 * schedules that timeout on a fresh Timer, cancelTimer and resetState stop it, and CallbackManager
 * cancels it when a Google Play result arrives.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentStateManager {

	private static final String TAG = "PaymentStateMachine";

	/** Purchase result */
	public enum PurchaseResult {
		NONE,
		SUCCESS,
		FAIL,
		CANCEL // Purchase canceled.
	};

	/**
	 * Holds the last number issued; the next number is computed from the persisted preference
	 * value, not from this field.
	 */
	private static long sClientTxNo = 0L;
	private static boolean isProcessingPurchase = false;
	/**
	 * Stays null until makePaymentHeader, makeAndInsertPaymentHeader or resetState sets it to
	 * NONE. CallbackManager then stores SUCCESS, NONE or FAIL.
	 */
	private static PurchaseResult purchaseResult;
	private static boolean isShowingProgressDialog = false;

	private static PaymentHeader paymentHeader = null;
	private static Activity paymentActivity = null;

	// IAP
	private static List<String> notifyIdList = new ArrayList<String>();
	private static boolean isServiceConnected = false;

	/**
	 * Use for preventing state changing by user while payment-objects state is
	 * not yet finished.
	 */
	private static Timer timer = new Timer();

	/** get client transaction number */
	public static final synchronized long getClientTxNo(Context context) {

		final String DOMAIN_NAME = "Payment";

		// get shared_preferences
		SharedPreferences pref = context.getSharedPreferences(DOMAIN_NAME, Context.MODE_PRIVATE);

		// A missing key reads as 0, so the first call on a device returns 1. For example, a stored
		// 41 yields 42, which is written back before it is returned.
		long tempClientTxNo = pref.getLong("clientTxNo", 0L);

		SharedPreferences.Editor editor = pref.edit();

		if (tempClientTxNo == 0L) {
			sClientTxNo = 1L;
		} else {
			sClientTxNo = tempClientTxNo + 1L;
		}

		editor.putLong("clientTxNo", sClientTxNo);
		// commit writes synchronously, so the number is stored before it is handed out. Together
		// with synchronized, this keeps concurrent calls in this process from receiving the same
		// number.
		editor.commit();

		return sClientTxNo;
	}

	public static boolean isProcessingPurchase() {
		return isProcessingPurchase;
	}

	public static void setProcessingPurchase(boolean isProcessingPurchase) {
		if (isProcessingPurchase) {
			Log.d(TAG, "New Purchase has been processing.");
		} else {
			Log.d(TAG, "The current purchase has finished.");
		}

		PaymentStateManager.isProcessingPurchase = isProcessingPurchase;
	}

	public static Activity getPaymentActivity() {
		return paymentActivity;
	}

	public static void setPaymentActivity(Activity paymentActivity) {
		PaymentStateManager.paymentActivity = paymentActivity;
	}

	public static PurchaseResult getPurchaseResult() {
		return purchaseResult;
	}

	public static void setPurchaseResult(PurchaseResult purchaseResult) {
		PaymentStateManager.purchaseResult = purchaseResult;
	}

	public static synchronized PaymentHeader makeAndInsertPaymentHeader(
			Context context, ClientApiType apiType, long id, String productId, long receiverMemberNo) {
		purchaseResult = PurchaseResult.NONE;
		PaymentHeader header = makePaymentHeader(apiType, id, productId, receiverMemberNo);
		// The status record starts from the new header and is passed to
		// PaymentUtil.insertClientStatus with a start message.
		ClientStatusData clientStatusData = new ClientStatusData(header);
		clientStatusData.setDetailMessage("Purchase started.");
		PaymentUtil.insertClientStatus(context, clientStatusData);

		return header;
	}

	public static synchronized PaymentHeader makePaymentHeader(ClientApiType apiType, long id, String productId, long receiverMemberNo) {
		purchaseResult = PurchaseResult.NONE;
		PaymentHeader header = new PaymentHeader();

		// Without an HSPCore instance, the header is returned empty and is not made the current
		// header.
		if (HSPCore.getInstance() != null) {
			header.setCode(ClientStatusCode.SUCCESS.getValue());
			header.setCurrentTime(System.currentTimeMillis());
			header.setEventNo(1);
			header.setGameNo(HSPCore.getInstance().getGameNo());
			header.setMemberNo(HSPCore.getInstance().getMemberNo());
			header.setReceiverMemberNo(receiverMemberNo);
			header.setProductId(productId);
			header.setRequestTime(System.currentTimeMillis());
			header.setRequester(HSPUtil.getUniqueDeviceID());
			header.setStatus(ClientStatus.CL100_START_PURCHASE.getValue());
			header.setStoreId(CacheManager.getStoreId());
			header.setTxId(0L);
			header.setClientTxNo(id);
			header.setApiType(apiType);

			// An exception, a null value or an empty value from the SIM query all end up as
			// "unknown".
			String simOperator = "unknown";

			try {
				simOperator = NetworkUtil.getSimOperator();
			} catch (Exception e) {
				simOperator = "unknown";
			}

			if (simOperator == null || simOperator.length() == 0) {
				simOperator = "unknown";
			}

			header.setPhoneOperator(simOperator);

			// The most recently built header becomes the current one, which the timeout task in
			// startTimer reads.
			paymentHeader = header;
		}

		return header;
	}

	public static synchronized PaymentHeader getCurrentPaymentHeader() {
		if (paymentHeader == null) {
			// When no header is current, a placeholder purchase header with transaction number 0
			// and an empty product id is built. The assignment here keeps it even when
			// makePaymentHeader did not store it.
			paymentHeader = PaymentStateManager.makePaymentHeader(ClientApiType.PURCHASE, 0L, "", 0L);
		}

		return paymentHeader;
	}

	public static void setCurrentPaymentHeader(PaymentHeader header) {
		PaymentStateManager.paymentHeader = header;
	}

	public static Timer getTimer() {
		return timer;
	}

	public static void setTimer(Timer timer) {
		PaymentStateManager.timer = timer;
	}

	public static void cancelTimer() {

	    try {
	        if (timer != null) {
	            Log.d(TAG, "Timer Canceled.");
	            // A cancelled Timer cannot schedule again, which is why both startTimer methods
	            // create a new Timer before scheduling.
	            timer.cancel();
	        }
	    } catch (Exception e) {
	        Log.e(TAG, "cancelTimer exception : ", e);
	    }
	}

	/**
     * Use to control previous action after a while.
     *
     */
    public static void startTimer(long transactionId, long millis, final int errorCode) {

        try {
            Log.d(TAG, "*******   starts Timer    *********");

            // The task runs on the Timer's own thread after millis, unless the timer is cancelled
            // first.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {

                    Log.d(TAG, "*******   Timeout : TRUE    *********");

                    DialogManager.closeProgressDialog();

                    // The task uses whatever header is current when the timeout fires, not one
                    // captured when it was scheduled.
                    PaymentHeader header = getCurrentPaymentHeader();

                    Log.d(TAG, "HSPUiLauncher.getInstance().closeAllView()");

                    ClientStatusData clientStatusData = new ClientStatusData(header);
                    clientStatusData.setDetailMessage("GoogleCheckout no response from the Google Play store.");
                    // Reports the purchase as failed at the prepay step, with a no-response
                    // status, the caller's error code and a network-timeout message for the user.
                    PaymentUtil.runPurchaseCallback(
                            clientStatusData, header.getProductId(),
                            ClientStatus.CL400_PREPAY_PURCHASE,
                            ClientStatusCode.NO_RESPONSE, errorCode,
                            clientStatusData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
                            null);

                    // Close All Synchronous
                    HSPUiLauncher.getInstance().closeAllView();
                }
            };

            // start timer
            PaymentStateManager.setTimer(new Timer());
            PaymentStateManager.getTimer().schedule(task, millis);
        } catch (Exception e) {
            // If scheduling throws, the exception is only logged and no timeout is set.
            Log.e(TAG, "startTimer exception : ", e);
        }
    }

    /**
     * Use to control previous action after a while.
     *
     */
    public static void startTimer(final TimerTask task, long timeoutTime) {

        Log.d(TAG, "*******   starts Timer    *********");

        // A zero or negative time, or a null task, schedules nothing; for example,
        // startTimer(task, 0) only logs.
        if (timeoutTime > 0 && (task != null)) {

            PaymentStateManager.setTimer(new Timer());

            try {
                // schedule throws IllegalStateException if the task was already scheduled or
                // cancelled; the exception is logged and no timeout runs.
                PaymentStateManager.getTimer().schedule(task, timeoutTime);
            } catch (IllegalStateException e) {
                Log.e(TAG, "startTimer exception : ", e);
            }
        } else {
            Log.d(TAG, "TimerTask is null or time is unavailable.");
        }
    }

	public static boolean isShowingProgressDialog() {
		return isShowingProgressDialog;
	}

	public static void setShowingProgressDialog(boolean isShow) {
		PaymentStateManager.isShowingProgressDialog = isShow;
	}

	public static void resetState() {
		// Clearing the header makes the next getCurrentPaymentHeader build a placeholder. The
		// timer is cancelled so that a pending timeout cannot report on a purchase that has been
		// reset.
		paymentHeader = null;
		purchaseResult = PurchaseResult.NONE;
		isShowingProgressDialog = false;
		setProcessingPurchase(false);

        if (timer != null) {
            timer.cancel();
        }
	}

	// IAP

	/**
	 * @return the isServiceConnected
	 */
	public static boolean isServiceConnected() {
		return isServiceConnected;
	}

	public static void setServiceConnected(boolean isServiceConnected) {
		PaymentStateManager.isServiceConnected = isServiceConnected;
	}


	/**
	 * @return the notifyIdList
	 */
	public static List<String> getNotifyIdList() {
		return notifyIdList;
	}

	public static void setNotifyIdList(List<String> notifyIdList) {
		PaymentStateManager.notifyIdList = notifyIdList;
	}

	/**
	 * Add notification id.
	 *
	 * @param notifyId a notification id.
	 */
	public static void addNotifyId(String notifyId) {

		// Ids are appended without a duplicate check, and the list only grows unless it is
		// replaced through setNotifyIdList.
		notifyIdList.add(notifyId);
	}

	/**
	 * Check if contains notification id.
	 *
	 * @param notifyId For checking notification id.
	 *
	 * @return If already process notification id.
	 */
	public static boolean containProcessedNotificationId(String notifyId) {

		// Performs a linear search and returns true if the id was added before.
		return notifyIdList.contains(notifyId);
	}
}
