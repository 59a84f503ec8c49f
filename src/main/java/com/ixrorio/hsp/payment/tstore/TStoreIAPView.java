/*
 * Hosts a translucent UI container that runs one T store in-app purchase through the IapPlugin
 * held by TStorePurchase. The constructor takes the app id and product name from the UI uri and
 * the product id from the current payment header. onCreate builds the request string, sends it,
 * and checks the Bundle the plugin returns at once. The later callback either records success and
 * hands the receipt to TStoreAddItemCommand on the thread pool, or reports a failure through
 * PaymentUtil.runPurchaseCallback. Each failure or cancel path ends in closeTStoreIAPView, and
 * onClose reports a user cancel when no purchase result is set and then clears the current payment
 * header.
 */
package com.ixrorio.hsp.payment.tstore;

import android.os.Bundle;

import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TStoreIAPView extends ContentViewContainer {
    private static final String TAG = "TStoreIAPView";

    /**
     * These are set once by the constructor and read by onCreate and the success branch of the
     * response callback; mAppId is also passed on to TStoreAddItemCommand.
     */
    private String mProductId = null;
    private String mAppId = null;
    private String mProductName = null;

    public TStoreIAPView(HSPUiUri uri) {
        super(uri);
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));

        // The ui uri holds the purchase arguments.
        mAppId = uri.getParameter("appid");
        mProductName = uri.getParameter("product_name");
        // The product id comes from PaymentStateManager rather than from the uri, so a current
        // payment header must already be set when this view is built; a null header throws here.
        mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId();
    }

    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called.");

        // Build the payment request parameters
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", mAppId);
        params.put("product_id", mProductId);

        String parameter = StringUtil.makeParamString(params);
        // product_name is appended by hand after makeParamString instead of going into the map, so
        // whatever makeParamString does to map entries is not applied to it; with name Gold the
        // string ends in &product_name=Gold.
        parameter += "&product_name=" + mProductName;
        Log.d(TAG, "TStorePurchase sendPaymentRequest called. parameter : " + parameter);

        // sendPaymentRequest returns a Bundle at once and delivers the outcome later through
        // onResponse or onError; the Bundle is only checked below for a request id.
        Bundle req = TStorePurchase.getInstance().getPlugin().sendPaymentRequest(parameter,
                new IapPlugin.RequestCallback() {
                    public void onResponse(IapResponse data) {
                        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

                        // The progress dialog is dismissed before any branch so it never outlives
                        // the store's answer, and the shared flag is kept in step with it.
                        DialogManager.closeProgressDialog();
                        PaymentStateManager.setShowingProgressDialog(false);
                        // A missing or empty body counts as a prepay failure: the caller is told
                        // through runPurchaseCallback and the view is closed.
                        if (data == null || data.getContentLength() <= 0L) {
                            clientStatusData
                                    .setDetailMessage("TStore onResponse() response data is null");
                            PaymentUtil.runPurchaseCallback(clientStatusData,
                                    paymentHeader.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                    clientStatusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                            closeTStoreIAPView();
                            return;
                        }

                        try {
                            JSONObject jsonMain = new JSONObject(data.getContentToString());
                            JSONObject jsonResult = jsonMain.getJSONObject("result");
                            String code = jsonResult.getString("code");

                            // Code 0000 is success, 9100 is handled as a user cancel that only
                            // logs and closes, and any other code is reported as a failure
                            // carrying the store's message.
                            if (code.equals("0000")) {
                                String receipt = jsonResult.getString("receipt");
                                // "txId".toLowerCase() yields the key txid.
                                String txid = jsonResult.getString("txId".toLowerCase());
                                clientStatusData.setDetailMessage("TStore purchase success.");
                                clientStatusData.setData(txid);
                                clientStatusData.setReceipt(receipt);
                                // The status moves to CL410_FINISH_PURCHASE with txid and receipt
                                // before the item is granted, and the server log write runs on the
                                // thread pool rather than this callback's thread.
                                PaymentUtil.updateClientStatus(ResourceUtil.getContext(),
                                        clientStatusData, ClientStatus.CL410_FINISH_PURCHASE,
                                        ClientStatusCode.SUCCESS);
                                
                                HSPThreadPoolManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServerRequestManager.writeLog(clientStatusData);
                                    }                                	
                                });

                                Log.d(TAG, clientStatusData.getDetailMessage());

                                try {
                                    // HSPInternalState is locked before the add-item command is
                                    // queued; closeTStoreIAPView is where this file unlocks it.
                                    HSPInternalState.lock();
                                    PaymentUtil.showProgressDialog(ResourceUtil.getActivity(),
                                            ResourceUtil.getString("hsp.payment.msg.processing"));
                                    HSPThreadPoolManager.execute(new TStoreAddItemCommand(mAppId,
                                            receipt, txid));
                                } catch (Exception e) {
                                    // If the command cannot be queued, the data field is replaced
                                    // by an MD5 of the member number, a fixed string and the
                                    // header's transaction id before the CL500_ADD_ITEM failure is
                                    // reported.
                                    String signature = paymentHeader.getMemberNo() + "SALT_PLACEHOLDER"
                                            + paymentHeader.getTxId();
                                    clientStatusData.setData(SecurityUtil.makeMD5(signature));
                                    clientStatusData.setDetailMessage("Cannot start addItem");
                                    PaymentUtil.runPurchaseCallback(clientStatusData,
                                            paymentHeader.getProductId(),
                                            ClientStatus.CL500_ADD_ITEM,
                                            ClientStatusCode.LIBRARY_EXCEPTION,
                                            528387,
                                            clientStatusData.getDetailMessage(), ResourceUtil
                                                    .getString("hsp.payment.err.msg.give.item.fail"),
                                            e);
                                    closeTStoreIAPView();
                                }
                            } else if (code.equals("9100")) {
                                Log.d(TAG,
                                        "user canceled purchase : product ID "
                                                + paymentHeader.getProductId());
                                closeTStoreIAPView();
                            } else {
                                // getString throws JSONException when message is absent, which
                                // goes to the catch below and closes the view without a callback.
                                String message = jsonResult.getString("message");
                                clientStatusData.setDetailMessage("TStore onResponse code:" + code
                                        + " msg:" + message);
                                PaymentUtil.runPurchaseCallback(clientStatusData,
                                        paymentHeader.getProductId(),
                                        ClientStatus.CL400_PREPAY_PURCHASE,
                                        ClientStatusCode.RESPONSE_FAIL, 528387,
                                        clientStatusData.getDetailMessage(),
                                        ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                        null);
                                closeTStoreIAPView();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing result, code, receipt or txid key only
                            // logs and closes the view; no purchase callback is made here.
                            e.printStackTrace();
                            closeTStoreIAPView();
                        }
                    }

                    // Reports a CL400 failure with the store's request id, code and message; if
                    // building or sending that report throws, a second report with
                    // LIBRARY_EXCEPTION and the exception is sent instead, and the view is closed
                    // either way.
                    public void onError(String reqid, String errcode, String errmsg) {
                        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

                        try {
                            Log.d(TAG, "onError() identifier:" + reqid + " code:" + errcode
                                    + " msg:" + errmsg);
                            clientStatusData.setDetailMessage("TStore onError identifier:" + reqid
                                    + " code:" + errcode + " msg:" + errmsg);
                            PaymentUtil.runPurchaseCallback(clientStatusData,
                                    paymentHeader.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                    clientStatusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                        } catch (Exception e) {
                            Log.e(TAG, "onError Exception", e);
                            clientStatusData.setDetailMessage("TStoreView exception");
                            PaymentUtil.runPurchaseCallback(clientStatusData,
                                    paymentHeader.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                                    clientStatusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                        }
                        closeTStoreIAPView();
                    }
                });

        // A null Bundle means no request went out, so the failure is reported now instead of
        // waiting for a callback that will not come.
        if (req == null) {
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
            clientStatusData.setDetailMessage("TStore req is null!!");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                    ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                    528387, clientStatusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
            closeTStoreIAPView();
            return;
        }

        String requestId = req.getString("req.id");
        // A missing or empty req.id is handled the same way as a null Bundle.
        if (requestId == null || requestId.length() == 0) {
            PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
            clientStatusData.setDetailMessage("TStore requestId is empty!!");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                    ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                    528387, clientStatusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
            closeTStoreIAPView();
        }
    }

    public void onResume() {
        // Exceptions from the container's resume are logged and swallowed so they do not propagate
        // to the caller.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }
    }

    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause Called.");
        // The payment timer kept by PaymentStateManager is cancelled whenever this view pauses.
        PaymentStateManager.cancelTimer();
    }

    public void onClose() {
        super.onClose();
        Log.d(TAG, "onClose Called.");
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            // PurchaseResult.NONE means no result was recorded before closing, so the close is
            // reported as USER_CANCELED under the header's current status.
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
                clientStatusData.setDetailMessage("TStore User Canceled.");
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                        ClientStatus.getClientStatus(paymentHeader.getStatus()),
                        ClientStatusCode.USER_CANCELED, 524296,
                        clientStatusData.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
            }
            // The header is cleared only after the cancel report above has read it.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }

    /**
     * Static teardown used by each failure and cancel path above: releases the HSPInternalState
     * lock, dismisses the dialog, resets the flag and closes all views through HSPUiLauncher; any
     * exception is logged, not thrown.
     */
    public static void closeTStoreIAPView() {
        Log.d(TAG, "closeTStoreIAPView Called.");
        try {
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }
}
