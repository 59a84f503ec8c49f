/*
 * Restores unfinished in-app purchases by sending them again to the store gateway.
 * restoreTransaction does nothing while a purchase is in progress. Otherwise it starts two passes
 * that are not ordered against each other. The first is posted to the UI thread and, when the
 * cached store is Google Checkout, consumes each owned Google Play purchase and then calls addItem
 * for it on the thread pool. The second is a pool task that walks the current member's
 * retry-target rows in PaymentDBManager. It routes each row by the cached store id to a
 * store-specific restore, a check followed by a retried addItem, or deletion, and most rows end
 * with a client-status report to the server.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.payment.toaststore.ToastStorePurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This Restore Transaction Manager<br/>
 *
 */
public class RestoreTransactionManager  {

    private static final String TAG = "RestoreTransactionManager";

    /**
     * Restore Transaction<br/>
     *
     * @param context - Context
     * @return boolean - true if success start process,else false
     */
	public static boolean restoreTransaction(final Context context){
        // Stays false only when a purchase is already being processed. True means both passes were
        // scheduled, not that any restore succeeded.
        boolean result = false;
        if (PaymentStateManager.isProcessingPurchase()){
            Log.d(TAG, "Purchase is processing....");
        } else {
            result = true;
            //restore Transaction for Google check
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // restore 1. google check
                    if (StoreId.GOOGLE_CHECKOUT.getValue().equals(CacheManager.getStoreId())) {
                        Log.d(TAG, "!!!!!!!!!!!!!!!!!!  Google Check!!....");
                        try {

                            // queryInventory(false, null, null) asks only for owned purchases,
                            // without product details. An IabException here ends the whole Google
                            // pass through the catch below, so later purchases in the list are not
                            // handled either.
                            Inventory inv = GooglePlayPurchase.getInstance().getIabHelper().queryInventory(false,null,null);
                            List<Purchase> purchaseList = inv.getAllPurchases();


                            for(final Purchase purchase : purchaseList){
                                Log.d(TAG, "!!!!!!!!!!!!!!!!!!  purchase.toString() !!...." +purchase.toString());

                                // This first record is only written to the log to mark the start
                                // of the retry. Its status is the retry-target value prefixed with
                                // "G".
                                final PaymentHeader payloadHeader = GooglePlayPurchase.getInstance().getPaymentHeader(purchase);
                                final ClientStatusData data = new ClientStatusData(payloadHeader);
                                data.getHeader().setStatus( "G" + ClientStatus.RTRY_RETRY_TARGET.getValue());
                                data.setData( GooglePlayPurchase.getInstance().getData());
                                data.setReceipt( GooglePlayPurchase.getInstance().getReceipt(purchase));

                                data.setDetailMessage("GooglePlay RTRY Purchase Start!!");
                                Log.d(TAG, "ClientStatusData:" + data.getDetailMessage());
                                ServerRequestManager.writeLog(data);

                                // Consuming comes before addItem, so addItem is attempted only for
                                // purchases whose consume succeeded. A failed consume is only
                                // logged, and that purchase stays unconsumed.
                                GooglePlayPurchase.getInstance().getIabHelper().consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(final Purchase purchase, IabResult result) {
                                        if(result.isSuccess()){
                                            // addItem is a blocking server call, so it runs on the
                                            // thread pool rather than inside the consume callback.
                                            // A fresh ClientStatusData is built from the consumed
                                            // purchase instead of reusing the logged one.
                                            HSPThreadPoolManager.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final PaymentHeader payloadHeader = GooglePlayPurchase.getInstance().getPaymentHeader(purchase);
                                                    final ClientStatusData data = new ClientStatusData(payloadHeader);
                                                    data.getHeader().setStatus( "G" + ClientStatus.RTRY_RETRY_TARGET.getValue());
                                                    data.setData( GooglePlayPurchase.getInstance().getData());
                                                    data.setReceipt( GooglePlayPurchase.getInstance().getReceipt(purchase));

                                                    HSPPaymentResult addItemResult = GooglePlayPurchase.getInstance().googlePlayAddItem(purchase, payloadHeader);
                                                    String status = addItemResult.getPaymentStatus();
                                                    int code = addItemResult.getCode();
                                                    String message = addItemResult.getMessage();

                                                    Log.d(TAG, "status : " + status);
                                                    Log.d(TAG, "code : " + code);
                                                    Log.d(TAG, "message : " + message);

                                                    // The result code only picks the detail message, and
                                                    // the record is sent whatever the code. For example,
                                                    // code 0 sends "GooglePlay RetryAddItem Success",
                                                    // while code 42 sends "GooglePlay RetryAddItem
                                                    // Fail=" followed by the server message.
                                                    if (code == 528389) {
                                                        data.setDetailMessage("GooglePlay RetryAddItem purchaseResultMap : null");
                                                    }else if (code == 0) {
                                                        data.setDetailMessage("GooglePlay RetryAddItem Success");
                                                    } else {
                                                        data.setDetailMessage("GooglePlay RetryAddItem Fail=" + message);
                                                    }

                                                    Log.d(TAG, "ClientStatusData:" + data.getDetailMessage());

                                                    //send addItem Result
                                                    ServerRequestManager.sendClientStatus(data);
                                                }
                                            });
                                        }else {
                                            Log.d(TAG, "consumeAsync Fail=" + result.getMessage());
                                        }
                                    }
                                });
                            }
                        }catch (IabException e){
                            e.printStackTrace();
                        }
                    }
                }
            });

            Log.d(TAG, "Start to retry addItems API to StoreGateway");
            HSPThreadPoolManager.execute(new Runnable(){
                @Override
                public void run() {
                    // Rows with transaction id 0 are deleted first so that the select below
                    // returns only rows that carry a transaction id.
                    try {
                        // 0. delete the retry target without a transaction id
                        PaymentDBManager.deleteRetryTarget(context, 0,
                                ClientStatus.RTRY_RETRY_TARGET.getValue());

                        // Only rows of the current member number in the retry-target status are
                        // loaded.
                        final List<ClientStatusData> clientStatusDataList = PaymentDBManager
                                .selectRetryTargetList(context, HSPCore.getInstance().getMemberNo(),
                                        new String[] { ClientStatus.RTRY_RETRY_TARGET.getValue() });

                        for (ClientStatusData clientStatusData : clientStatusDataList) {
                            Log.d(TAG, "clientStatusDataList size: " + clientStatusDataList.size());
                            ServerRequestManager.writeLog(clientStatusData);
                            // restore 2. t-store check
                            if (StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
                                    && TextUtils.isEmpty(clientStatusData.getReceipt()) ) {
                                // A T-store row takes this branch only when its receipt is empty.
                                // A T-store row with a receipt falls through to the generic
                                // receipt branch further down. The continue skips the status
                                // report at the end of the loop.
                                TStorePurchase.tstoreRestore(context, clientStatusData);
                                continue;
                            } // restore 3. toastStore check
                            else if (StoreId.TOAST_STORE.getValue().equals(CacheManager.getStoreId())) {
                                // A Toast store row is handed to the store restore whether or not
                                // it has a receipt, and it also skips the status report.
                                ToastStorePurchase.toastStoreRestore(context, clientStatusData);
                                continue;
                            } // restore 4-1. electronic wallet check for Jiuhao or Qihoo
                            else if (StoreId.JIUHAO.getValue().equals(CacheManager.getStoreId()) || StoreId.QIHOO.getValue().equals(CacheManager.getStoreId()) ) {
                                // retry addItem check
                                processCheckProceeded(clientStatusData);
                                // For Jiuhao and Qihoo, addItem is retried even when the receipt
                                // is empty.
                                processRetryAddItem(clientStatusData);
                            } // restore 4-2. electronic wallet check for NAVER
                            else if (StoreId.NAVER_APPS.getValue().equals(CacheManager.getStoreId())) {						    
                                // retry addItem check
                                processCheckProceeded(clientStatusData);
                                // A Naver row with a receipt is retried as is. Without one, a
                                // receipt is rebuilt from the row's reserved field before
                                // retrying.
                                if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
                                    processRetryAddItem(clientStatusData);     
                                } else{
                                    
                                    // The store add info gets service_user_id only for a Kakao
                                    // game. Otherwise it is built from an empty map.
                                    Map<String, Object> paramMap = new HashMap<String, Object>();
                                    
                                    if (HSPServiceDomain.isKakaoGame()) {
                                        String userId = LoginService.getLoginService().getUserId();                                     
                                        paramMap.put("service_user_id", userId);
                                    }

                                    String storeAddInfo = PaymentUtil.makeJSONString(paramMap);
                                    
                                    JSONObject jsonObj = new JSONObject();
                                    // The reserved field must hold the text of a JSON object. If
                                    // it does not, the JSONObject constructor throws, and the
                                    // outer catch ends the loop for all remaining rows. On success
                                    // the receipt info is a JSON map whose signature is empty and
                                    // whose receipt is the string form of an object holding the
                                    // parsed reserved object under "receipt".
                                    jsonObj.put("receipt",  new JSONObject(clientStatusData.getReserved()));
                                    
                                    Map<String, Object> receipTmp = new HashMap<String, Object>();
                                    receipTmp.put("signature", "");
                                    receipTmp.put("receipt", jsonObj.toString());
                                    
                                    String receiptInfo = PaymentUtil.makeJSONString(receipTmp);
                                    
                                    clientStatusData.setData(storeAddInfo);
                                    clientStatusData.setReceipt(receiptInfo);
                                    Log.d(TAG, "clientStatusDat: " + clientStatusData);
                                    
                                    processRetryAddItem(clientStatusData);
                                }
                            } // restore 4-3. electronic wallet check for the others
                            else if (!TextUtils.isEmpty(clientStatusData.getReceipt())) {
                                // retry addItem check
                                processCheckProceeded(clientStatusData);
                                processRetryAddItem(clientStatusData);
                            } else { // no Receipt Scenario
                                // A row without a receipt is deleted so it is not retried again.
                                // It is still reported below with the status it had.
                                PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                clientStatusData.setDetailMessage( "No Receipt!! Restore transaction end!!!");
                            }
                            // Reached by every branch that does not continue, including the
                            // no-receipt branch.
                            sendClientStatus(clientStatusData);
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling one row stops the loop, and the rows
                        // after it stay untouched until the next call.
                        Log.e(TAG, "sendClientStateList Exception", e);
                    }
                }
                /**
                 * CheckForcedProcessing
                 *
                 * @param clientStatusData
                 *            - the clientStatusData
                 */
                private void processCheckProceeded(ClientStatusData clientStatusData) {
                    // The transaction is checked on the server before the retry.
                    PaymentHeader paymentHeader = clientStatusData.getHeader();

                    // check forced complete
                    HSPPaymentResult paymentResult = ServerRequestManager.checkTx(paymentHeader);
                    String status = paymentResult.getPaymentStatus();
                    int code = paymentResult.getCode();
                    String message = paymentResult.getMessage();

                    Log.d(TAG, "status : " + status);
                    Log.d(TAG, "code : " + code);
                    Log.d(TAG, "message : " + message);


                    // Only the outcome of status "G" with code 0 changes the database, by removing
                    // the retry target. The other outcomes are only logged.
                    if (code == 528389) {
                        Log.d(TAG, "requestCheckProceeded response is fail.");
                    } else if ("G".equals(status) && code == 0) {
                        PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());

                    } else { // response is null
                        Log.d(TAG, "CheckForcedProcessingResponse response null");
                    }
                }

                /**
                 * Send the client status information
                 *
                 * @param clientStatusData - the clientStatusData
                 */
                private void sendClientStatus(ClientStatusData clientStatusData) {
                    Log.d(TAG, "Send the ClientStatusData List");

                    try {
                        // A client left in a purchase-in-progress state is reported as reprocessed
                        if (ClientStatus.CL200_PREPARE_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
                                || ClientStatus.CL100_START_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
                                || ClientStatus.CL300_REQUEST_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())) {
                                // Rows that went through processRetryAddItem already carry the
                                // retry-target status, so in this loop the rewrite can apply only
                                // to rows from the no-receipt branch. For example, a CL300 row
                                // with the message "No Receipt!! Restore transaction end!!!" gets
                                // data reading "Not any more progress on the previous state
                                // [<CL300 value>::No Receipt!! Restore transaction end!!!]".
                                clientStatusData.setData( "Not any more progress on the previous state"
                                        + " [" + clientStatusData.getHeader().getStatus()
                                        + "::" + clientStatusData.getDetailMessage() + "]");

                                clientStatusData.setDetailMessage("Ongoing status of the client reprocessing");
                        }

                        // Send client status.
                        ServerRequestManager.sendClientStatus(clientStatusData);

                    } catch(Exception e) {
                        // A failed report is only logged, so the caller's loop goes on to the next
                        // row.
                        Log.e(TAG, "sendClientStateList Exception", e);
                    }
                }

                /**
                 * Request Retry Add Item
                 *
                 * @param clientStatusData
                 *            - the clientStatusData
                 */
                private void processRetryAddItem(ClientStatusData clientStatusData) {
                    PaymentHeader paymentHeader = clientStatusData.getHeader();
                    long memberNo = HSPCore.getInstance().getMemberNo();

                    Log.d(TAG, "storeAddInfo : "+ clientStatusData.getData());
                    Log.d(TAG, "receiptInfo : "+ clientStatusData.getReceipt());

                    HSPPaymentResult paymentResult = ServerRequestManager.requestAddItem(paymentHeader, clientStatusData.getData(), clientStatusData.getReceipt());
                    String status = paymentResult.getPaymentStatus();
                    int code = paymentResult.getCode();
                    String message = paymentResult.getMessage();

                    Log.d(TAG, "status : " + status);
                    Log.d(TAG, "code : " + code);
                    Log.d(TAG, "message : " + message);

                    // The header and message are updated before the branching below, so the report
                    // sent afterwards always carries the server code and message with the
                    // retry-target status.
                    clientStatusData.getHeader().setCode(code);
                    clientStatusData.setDetailMessage(message);
                    clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

                    // null response or server-side error: keep the target and count the retry
                    if (code == 528389 || code >= 716800) {
                        Log.d(TAG, "processRetryAddItem retry !!");

                        // Here the row is kept and its retry count is increased, for example for
                        // code 716800 or higher. Code 0 marks the item as added, and any other
                        // code, such as 500, deletes the row so it is not retried.
                        PaymentDBManager.updateRetryTargetRetryCount(context, paymentHeader.getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());

                    } else  if (code == 0) {
                        clientStatusData.setDetailMessage("addItem success");
                        // On success the row moves to the CL500 add-item state with a success code
                        // through PaymentUtil, and the detail message becomes "addItem success".
                        PaymentUtil.updateClientStatus(context, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
                    }else{
                        PaymentDBManager.deleteRetryTarget(context, paymentHeader.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                    }
                }
            });

        }
        // The method returns as soon as both passes are scheduled, and all restore work happens
        // asynchronously afterwards.
        return result;

    }

}
