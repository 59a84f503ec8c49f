/*
 * Implements the StoreAction entry points for the T store and owns the one IapPlugin used by both
 * the purchase view and the restore flow. getInstance lazily builds the singleton, whose
 * constructor registers the purchase UI uri and, on the UI thread, gets the plugin in development
 * or real mode from the HSP_PAYMENT_TSTORE_IS_REAL configuration item. purchase shows a progress
 * dialog and queues TStorePrepareCommand. tstoreRestore asks the store for purchase history,
 * compares the store's validity with a stored value, and then deletes the retry target, re-grants
 * the item through the server and tells the store to subtract points, or records a retry.
 * getCommand and getStoreAddInfo build the JSON strings these requests send.
 */
package com.ixrorio.hsp.payment.tstore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStorePrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TStorePurchase implements StoreAction {
    private static final String TAG = "TStorePurchase";
    /**
     * sInstance and mPlugin are static and shared by every caller; mPlugin is assigned inside a
     * UI-thread runnable, so getPlugin may return null if that runnable has not run yet.
     */
    private static TStorePurchase sInstance = null;
    private static IapPlugin mPlugin;
    /**
     * Sent as inAppBillingVersion by getStoreAddInfo.
     */
    private static String mVersion = "13.01.01";

    /**
     * Returns false only for a null activity; otherwise it returns true at once, and the purchase
     * outcome is reported later through callbacks.
     */
    @Override
    public boolean purchase(final Activity activity) {
        if (activity == null)
            return false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity,
                        ResourceUtil.getString("hsp.payment.msg.processing"));
                // Only a failure to build or queue TStorePrepareCommand is caught here; it is
                // reported as CL200_PREPARE_PURCHASE with LIBRARY_EXCEPTION.
                try {
                    Runnable command = new TStorePrepareCommand(activity);
                    HSPThreadPoolManager.execute(command);
                } catch (Exception e) {
                    ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
                    clientStatusData.setDetailMessage("Fail to start T Store View.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                            clientStatusData.getDetailMessage(), ResourceUtil
                                    .getString("hsp.payment.err.msg.exception"), e);
                }

            }
        });

        return true;
    }

    private TStorePurchase() {
        // Maps the uri payment.tstore.purchase to TStoreIAPView with _topbarShow and _gnbShow set
        // to false.
        HSPUiFactory.registerUiUri("payment.tstore.purchase",
                "com.ixrorio.hsp.payment.tstore.TStoreIAPView", "_topbarShow=false&_gnbShow=false");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the value false, in any letter case, selects development; a missing item or
                // any other value selects real, since equalsIgnoreCase returns false for null.
                if ("false".equalsIgnoreCase(HSPCore.getInstance().getConfiguration()
                        .getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL"))) {
                    Log.d(TAG, "TStore is alpha !!!!!!!!");
                    mPlugin = IapPlugin.getPlugin(HSPCore.getInstance().getGameActivity(),
                            "development");
                } else {
                    Log.d(TAG, "TStore is real !!!!!!!!");
                    mPlugin = IapPlugin.getPlugin(HSPCore.getInstance().getGameActivity(),
                            "real");
                }
            }
        });
    }

    /**
     * synchronized so two threads cannot each build an instance and repeat the constructor's
     * registration and plugin setup.
     */
    public synchronized static TStorePurchase getInstance() {
        if (sInstance == null)
            sInstance = new TStorePurchase();
        return sInstance;
    }

    /**
     * Calls exit on the plugin and drops the singleton; mPlugin itself is not cleared, and the
     * next getInstance reassigns it once its UI-thread runnable runs.
     */
    public static void releaseInstance() {
        if (mPlugin != null) {
            mPlugin.exit();
        }
        sInstance = null;
    }

    @Override
    public boolean closePaymentService() {
        return true;
    }

    public static String getVersion() {
        return mVersion;
    }

    public IapPlugin getPlugin() {
        return mPlugin;
    }

    /**
     * Builds the storeAddInfo JSON sent with an add-item request; service_user_id is added only
     * when the HSPServiceDomain check passes. Example: txid 42, appId A1, restoreStatusValue 2
     * give inAppBillingVersion 13.01.01, tstoreTxId 42, appid A1, restoreStatusValue 2.
     */
    public String getStoreAddInfo(String txid, String appId, String restoreStatusValue) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("inAppBillingVersion", getVersion());
        dataMap.put("tstoreTxId", txid);
        dataMap.put("appid", appId);
        dataMap.put("restoreStatusValue", restoreStatusValue);

        if (HSPServiceDomain.isKakaoGame())
            dataMap.put("service_user_id", LoginService.getLoginService().getUserId());

        String storeAddInfo = PaymentUtil.makeJSONString(dataMap);
        return storeAddInfo;
    }

    /**
     * Builds a store command with json-simple: method plus a param object holding appid, a
     * one-element product_id array, and action only when non-empty. Example: P1, A1, null,
     * request_purchase_history give method request_purchase_history and param {appid A1,
     * product_id [P1]}, with key order not fixed.
     */
    public String getCommand(String productId, String appId, String action, String mehhod) {
        JSONArray products = new JSONArray();
        products.add(productId);

        JSONObject param = new JSONObject();
        param.put("appid", appId);
        param.put("product_id", products);
        if (!TextUtils.isEmpty(action)) {
            param.put("action", action);
        }

        JSONObject request = new JSONObject();
        request.put("method", mehhod);
        request.put("param", param);

        return request.toJSONString();
    }

    public static void tstoreRestore(final Context context, final ClientStatusData clientStatusData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clientStatusData's data must be JSON holding appid and restoreStatusValue, and
                // its header supplies the product id, txId and member number used below.
                final String appId = (String) SimpleJsonParser.json2Map(clientStatusData.getData())
                        .get("appid");
                String request = getInstance().getCommand(clientStatusData.getHeader()
                        .getProductId(), appId, null, "request_purchase_history");
                Log.d(TAG, "request : " + request);
                getInstance().getPlugin().sendCommandRequest(request, new IapPlugin.RequestCallback() {
                    public void onResponse(IapResponse data) {
                        Log.d(TAG, "onResponse() : " + data.getContentToString());

                        // Validity is read from the first entry of result.product; a missing key
                        // or empty array throws JSONException, which only logs and stops without
                        // touching the retry target.
                        int validity = 0;
                        try {
                            org.json.JSONObject jsonMain = new org.json.JSONObject(data.getContentToString());
                            org.json.JSONObject jsonResult = jsonMain.getJSONObject("result");
                            validity = jsonResult.getJSONArray("product").getJSONObject(0)
                                    .getInt("validity");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            clientStatusData
                                    .setDetailMessage("RTRY TStore request_purchase_history fail. JSONException:"
                                            + e.getLocalizedMessage());
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                            ServerRequestManager.writeLog(clientStatusData);
                            return;
                        }

                        String value = (String) SimpleJsonParser
                                .json2Map(clientStatusData.getData()).get("restoreStatusValue");
                        // restoreStatusValue must be a decimal string; a null or non-numeric value
                        // throws NumberFormatException here.
                        int currentValidity = Integer.parseInt(value);
                        Log.d(TAG, "validity=" + validity + ", currentValidity=" + currentValidity);
                        // A validity of 0 or one not above the stored value leaves nothing to
                        // grant, so the retry target is deleted. Example: validity 3 with stored 3
                        // deletes; validity 5 with stored 3 goes on.
                        if (validity == 0 || validity <= currentValidity) {
                            Log.d(TAG, "재처리 필요 없음 삭제!!!! ");
                            clientStatusData.setDetailMessage("validity=" + validity
                                    + ", currentValidity=" + currentValidity);
                            PaymentDBManager.deleteRetryTarget(context, clientStatusData
                                    .getHeader().getTxId(),
                                    ClientStatus.RTRY_RETRY_TARGET.getValue());
                            ServerRequestManager.writeLog(clientStatusData);
                            return;
                        }

                        long txId = clientStatusData.getHeader().getTxId();
                        long memberNo = clientStatusData.getHeader().getMemberNo();
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        // This receipt is built locally, not taken from the store: JSON with an
                        // empty signature and an MD5 of member number, a fixed string and txId.
                        dataMap.put("signature", "");
                        dataMap.put("receipt", SecurityUtil.makeMD5(memberNo + "SALT_PLACEHOLDER" + txId));
                        String receipt = PaymentUtil.makeJSONString(dataMap);

                        Log.d(TAG, "Encrypted Data : " + receipt);

                        // restoreStatusValue here is the difference validity minus
                        // currentValidity; for 5 and 3 it is 2.
                        String storeAddInfo = getInstance().getStoreAddInfo(String.valueOf(txId),
                                appId,
                                String.valueOf(validity - currentValidity));
                        Log.d(TAG, "storeAddInfo : " + storeAddInfo);

                        // The add-item request runs directly in this callback, and its code picks
                        // one of the three branches below.
                        HSPPaymentResult addItemResult = ServerRequestManager.requestAddItem(
                                clientStatusData.getHeader(), storeAddInfo, receipt);
                        String status = addItemResult.getPaymentStatus();
                        int code = addItemResult.getCode();
                        String message = addItemResult.getMessage();

                        Log.d(TAG, "status : " + status);
                        Log.d(TAG, "code : " + code);
                        Log.d(TAG, "message : " + message);
                        clientStatusData.setData(storeAddInfo);
                        clientStatusData.setReceipt(receipt);
                        // The status is set to RTRY_RETRY_TARGET before branching, so each report
                        // below starts from that status.
                        clientStatusData.getHeader().setStatus(
                                ClientStatus.RTRY_RETRY_TARGET.getValue());
                        // Code 528389 keeps the retry target and raises its retry count so it can
                        // be tried again.
                        if (code == 528389) {
                            clientStatusData
                                    .setDetailMessage("processRetryAddItem purchaseResultMap : null");
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                            PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData
                                    .getHeader().getTxId(),
                                    memberNo,
                                    ClientStatus.RTRY_RETRY_TARGET.getValue());
                            ServerRequestManager.sendClientStatus(clientStatusData);
                            return;
                        }

                        // Code 0 means the server granted the item, so the store is asked to
                        // subtract_points through change_product_properties; that request's
                        // outcome decides between a CL500_ADD_ITEM success and a retry count
                        // increase.
                        if (code == 0) {
                            String command = getInstance().getCommand(
                                    clientStatusData.getHeader().getProductId(),
                                    appId, "subtract_points", "change_product_properties");
                            Log.d(TAG, "request : " + command);
                            getInstance().getPlugin().sendCommandRequest(command,
                                    new IapPlugin.RequestCallback() {
                                        public void onResponse(IapResponse data) {
                                            Log.d(TAG, "onResponse() : "
                                                    + data.getContentToString());
                                            clientStatusData
                                                    .setDetailMessage("processRetryAddItem Success");
                                            Log.d(TAG, "ClientStatusData:"
                                                    + clientStatusData.getDetailMessage());
                                            PaymentUtil.updateClientStatus(context,
                                                    clientStatusData, ClientStatus.CL500_ADD_ITEM,
                                                    ClientStatusCode.SUCCESS);
                                            ServerRequestManager.sendClientStatus(clientStatusData);
                                        }

                                        public void onError(String reqid, String errcode,
                                                String errmsg) {
                                            clientStatusData
                                                    .setDetailMessage("TStore change_product_properties fail. identifier:"
                                                            + reqid + " code:" + errcode + " msg:"
                                                            + errmsg);
                                            Log.d(TAG,
                                                    "ClientStatusData:"
                                                            + clientStatusData
                                                                    .getDetailMessage());
                                            // A failure to subtract points keeps the retry target
                                            // and raises its count, with the member number taken
                                            // from HSPCore.
                                            PaymentDBManager.updateRetryTargetRetryCount(context,
                                                    clientStatusData.getHeader().getTxId(),
                                                    HSPCore.getInstance().getMemberNo(),
                                                    ClientStatus.RTRY_RETRY_TARGET.getValue());
                                            ServerRequestManager.sendClientStatus(clientStatusData);
                                        }
                                    });
                        } else {
                            // Any other server code deletes the retry target, so this restore is
                            // not tried again.
                            clientStatusData.setDetailMessage("processRetryAddItem Fail=" + message);
                            Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                            PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader()
                                    .getTxId(),
                                    ClientStatus.RTRY_RETRY_TARGET.getValue());
                            ServerRequestManager.sendClientStatus(clientStatusData);
                        }

                    }

                    // A failed history request only reports the status; the retry target is left
                    // unchanged.
                    public void onError(String reqid, String errcode, String errmsg) {
                        clientStatusData
                                .setDetailMessage("TStore request_purchase_history fail. identifier:"
                                        + reqid + " code:" + errcode + " msg:" + errmsg);
                        Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                        ServerRequestManager.sendClientStatus(clientStatusData);
                    }
                });
            }
        });
    }
}
