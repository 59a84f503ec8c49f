/*
 * Delivers the results of payment API calls back to the caller that registered them. addCallback
 * stores the API type, activity and callback object in CacheManager under a newly issued client
 * transaction number. processCallback later finds that entry through the result's header, logs and
 * trims error details, records the purchase outcome and client status, closes the progress dialog,
 * and may show an alert before handing off to respondApiCallback. For purchases, the callback runs
 * on the UI thread, which then removes the cache entry and clears PaymentStateManager's processing
 * flag, so a new purchase is marked free only after the game has been told the result.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private static final String TAG = "CallbackManager";

    /**
     * Holds the last dialog shown, so that a newer alert can cancel one that is still open.
     */
    private static AlertDialog alertDialog = null;

    /** process common callback (Purchase, etc...) */
    public static boolean processCallback(CallbackObject callbackObj) {

        // Returns false when the result cannot be delivered. True only means the response was
        // passed to respondApiCallback, not that the callback has already run.
        if (callbackObj == null) {
            Log.e(TAG, "callbackObj is null.");
            return false;
        }

        PaymentHeader header = callbackObj.getPaymentHeader();

        Log.d(TAG, "PaymentHeader=" + header);

        if (header == null) {
            Log.e(TAG, "header is null.");
            return false;
        }

        // The lookup key is the number issued by addCallback. A header whose number was never
        // registered, or was already removed after delivery, stops here.
        Map<Integer, Object> callbackMap = CacheManager.getCallback(header.getClientTxNo());

        if (callbackMap == null) {
            Log.e(TAG, "callbackMap is null.");
            return false;
        }

        // Entries are read by the keys set in addCallback, and the casts assume the types stored
        // there.
        Activity activity = (Activity)callbackMap.get(2);
        Object callback = callbackMap.get(3);

        ClientApiType apiType = (ClientApiType)callbackMap.get(1);
        Log.d(TAG, "processcallback - API Type : " + apiType.name());
        Log.d(TAG, "processCallback - ClientTxNo : " + header.getClientTxNo());

        if (callback == null) {
            Log.e(TAG, "callback is null.");
            return false;
        }

        // Error details are processed only for a non-zero code; throughout this class, code 0
        // means success.
        if (callbackObj.getErrorCode() != 0) {
            Throwable throwable = callbackObj.getThrowable();
            if (throwable != null) {
                // The stack trace is appended before the length check below, so it counts toward
                // the size limit.
                callbackObj.setErrorMessage(callbackObj.getErrorMessage() + PaymentUtil.getStackTrace(throwable));

                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                    HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                            "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
                }

            }

            String errorMessage = callbackObj.getErrorMessage();
            if (callbackObj.getErrorMessage() != null) {
                Log.e(TAG, callbackObj.getErrorCode() + " : " + callbackObj.getErrorMessage());
                // Messages over 1000 characters are cut to their first 990. For example, a
                // 1500-character message with its trace is passed on as 990 characters.
                if (errorMessage.length() > 1000) {
                    callbackObj.setErrorMessage(errorMessage.substring(0, 990));
                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
                    }
                }
            } else {
                Log.e(TAG, callbackObj.getErrorCode() + " : " + "callbackObj.getErrorMessage() is null");
            }
        }

        // Set purchase result.
        if (header.getApiType() == ClientApiType.PURCHASE && callbackObj.getPaymentHeader() != null) {
            setPurchaseResult(callbackObj.getErrorCode());

            // send client status
            sendClientStatus(callbackObj.getPaymentHeader(), callbackObj.getErrorCode(), callbackObj.getErrorMessage());

            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                        "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
            }

        }

        // The progress dialog is closed for every delivered result, whether it succeeded or
        // failed.
        PaymentUtil.stopProgressDialog(activity);

        // Show alert popup
        if (callbackObj.isShowAlert() && false == (activity == null)) {
            // The alert needs the activity as its window context, so results without an activity
            // skip it.
            showAlertDialog(activity, callbackObj.getAlertMessage(), callbackObj.getErrorCode());
        }

        respondApiCallback(header.getClientTxNo(), header.getApiType(), callbackObj.getResponse(),
                callbackObj.getErrorCode(), callbackObj.getErrorMessage(), activity, callback);

        return true;
    }

    /**
     * With a null activity no number is drawn and the entry is stored under 0. Such registrations
     * share one key, and the latest replaces the earlier one.
     */
    public static long addCallback(Activity activity, ClientApiType apiType, Object callback) {

        long clientTxNo = 0L;
        if (activity != null) {
            // Numbers come from a counter persisted in shared preferences, so they keep increasing
            // across restarts.
            clientTxNo = PaymentStateManager.getClientTxNo(activity.getApplicationContext());
        }

        // keys: 1 = api type, 2 = activity, 3 = callback
        Map<Integer, Object> callbackMap = new HashMap<Integer, Object>();
        callbackMap.put(1, apiType);
        callbackMap.put(2, activity);
        callbackMap.put(3, callback);

        CacheManager.addCallback(clientTxNo, callbackMap);
        Log.d(TAG, "Add Client Transaction No : " + clientTxNo);

        return clientTxNo;
    }

    private static void setPurchaseResult(int errorCode) {

        // Code 0 counts as success, the single other code checked here is treated as a user
        // cancel, and every remaining code is a failure.
        if (errorCode == 0) {
            Log.d(TAG, "processCallback - Purchase : Success");
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
        } else if (errorCode == 524296) {
            Log.d(TAG, "processCallback - Purchase : Canceled");
            // PurchaseResult.NONE also stands for a user cancel here
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
        } else {
            Log.d(TAG, "processCallback - Purchase : Fail");
            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
        }
    }

    private static void respondApiCallback(final long clientTxNo, final ClientApiType apiType,
            final Object response, final int errorCode, final String errorMessage, final Activity activity,
            final Object callback) {

        // The result is built from the error message as processCallback left it, so the game
        // receives at most 990 characters when the message was trimmed.
        final HSPResult hspResult = HSPResult.getResult("Payment", errorCode, errorMessage);

        // A purchase result without an activity is not sent, because onPurchase takes the activity
        // as an argument. The cache entry and the processing flag are left as they are.
        if ((apiType == ClientApiType.PURCHASE) && (activity == null)) {
            Log.e(TAG, "respondApiCallback activity is null.");
            return;
        }

        // Only PURCHASE is answered. Any other API type returns without calling back or removing
        // its cache entry.
        switch (apiType) {
        case PURCHASE:
            UiThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // For Google Play, the timer set by PaymentStateManager.startTimer is
                    // cancelled first, so its no-response callback cannot fire after a real result
                    // has arrived.
                    if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())) {
                        PaymentStateManager.cancelTimer();
                    }
                    // Send result
                    ((HSPPayment.PurchaseCB) callback).onPurchase(hspResult, activity);
                    // The entry is removed and the processing flag cleared only after the
                    // callback, so the game is notified before a new purchase is marked as
                    // possible.
                    CacheManager.removeCallback(clientTxNo);
                    PaymentStateManager.setProcessingPurchase(false);
                }
            });
            break;
        default:
            break;
        }
    }

    /** send client status to billing server (in CB) */
    private static void sendClientStatus(PaymentHeader paymentHeader, final int errorCode, String errorMessage) {

        // Nothing is sent when no status record was cached for this transaction.
        final ClientStatusData clientStatusData = CacheManager.getClientStatusData(paymentHeader.getClientTxNo());

        if (clientStatusData != null) {
            // For example, code 5 with the message "timeout" gives the detail "5, timeout".
            clientStatusData.setDetailMessage(errorCode + ", " + errorMessage);
            Log.d(TAG, "clientStatusData:" + clientStatusData.toString());
            // The server request runs on the shared thread pool, off the caller's thread.
            HSPThreadPoolManager.execute(new Runnable() {

                @Override
                public void run() {
                    ServerRequestManager.sendClientStatus(clientStatusData);

                }
            });
        }
    }

    private static void showAlertDialog(final Activity activity, final String message, final int errorCode) {

        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                StringBuffer sb = new StringBuffer();
                Log.d(TAG, "AlertDialog " + CacheManager.getStoreId() + ":" + errorCode);
                // MYCARD alerts show the message alone, whatever the code.
                if (StoreId.MYCARD.getValue().equalsIgnoreCase(CacheManager.getStoreId())) {
                    if (errorCode != 0) {
                        sb.append(message);
                    } else {
                        sb.append(message);
                    }
                } else {
                    // Other stores append the code to failures unless the market code is "KN". For
                    // example, the message "Failed" with code 1234 shows "Failed(1234)", and a
                    // success shows just the message.
                    if(!"KN".equals(HSPCore.getInstance().getConfiguration().getMarketCode()) && errorCode != 0) {
                        sb.append(message).append("(").append(errorCode).append(")");
                    } else {
                        sb.append(message);
                    }
                }

                Log.d(TAG, "AlertDialog start.");

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
                        .setMessage(sb.toString())
                        .setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });

                // Cancelable for google play billing.
                if (StoreId.GOOGLE_CHECKOUT.getValue().equalsIgnoreCase(CacheManager.getStoreId())) {
                    dialog.setCancelable(true);
                } else {
                    dialog.setCancelable(false);
                }

                // Only one alert stays open: an earlier dialog that is still showing is cancelled
                // before the new one replaces the field.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                    Log.d(TAG, "AlertDialog finished.");
                }
                alertDialog = dialog.show();
            }
        });
    }
}
