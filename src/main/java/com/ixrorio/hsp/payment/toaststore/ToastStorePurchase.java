/*
 * Runs Toast store purchases and recovers unfinished ones. purchase checks on the UI thread that
 * the store is installed, shows a progress dialog and hands the work to ToastStorePrepareCommand
 * on the thread pool. toastStoreRestore reads a prepareSeq from a pending status record and asks
 * the Toast SDK for the matching payment sequence. Its callback either drops the retry target when
 * nothing was charged, or re-sends add-item on the thread pool with that sequence as the receipt
 * and updates the retry table and client status from the server code. The class is used through a
 * lazily created shared instance.
 */
package com.ixrorio.hsp.payment.toaststore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixrorio.hsp.payment.toaststore.command.ToastStorePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.milevo.toaststore.sdk.common.base.ApiCallback;
import com.milevo.toaststore.sdk.common.util.ToastStoreCommonUtil;
import com.milevo.toaststore.sdk.common.util.ToastStorePaymentApiRequestor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ToastStorePurchase implements StoreAction {

    private static final String TAG = "ToastStorePurchase";
    private static ToastStorePurchase instance = null;

    /**
     * Returns true as soon as the work is posted to the UI thread, before the store check runs;
     * the outcome reaches the caller later through the purchase callback, or, when the store is
     * missing, only as a reset state.
     */
    @Override
    public boolean purchase(final Activity activity) {
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                HSPCore hspCore = HSPCore.getInstance();
                // Initialization uses the game activity and member number held by HSPCore, not the
                // activity passed in, and its result tells whether the Toast store is installed.
                boolean isInstalled = ToastStoreCommonUtil.initialize(hspCore.getGameActivity(), hspCore.getMemberNo());

                if (isInstalled) {
                    PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                    PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
                    try {
                        // The prepare step runs on the shared thread pool; the catch below only
                        // sees failures in building or submitting the command, reported as
                        // CL200_PREPARE_PURCHASE with LIBRARY_EXCEPTION and code 528387.
                        Runnable command = new ToastStorePrepareCommand(activity);
                        HSPThreadPoolManager.execute(command);
                    } catch (Exception e) {
                        final ClientStatusData data = new ClientStatusData(paymentHeader);
                        data.setDetailMessage("Fail to start ToastStore View.");
                        PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.LIBRARY_EXCEPTION, 528387, data.getDetailMessage(),
                                ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                    }
                } else {
                    // Without the store, the payment state is reset and no purchase callback is
                    // sent from here.
                    PaymentStateManager.resetState();
                }
            }
        });
        return true;
    }


    private ToastStorePurchase() {
    }

    /**
     * Lazily creates one shared instance, and synchronization keeps two threads from each building
     * one; releaseInstance only drops the reference, so the next call builds a fresh object.
     */
    public synchronized static ToastStorePurchase getInstance() {
        if (instance == null) {
            instance = new ToastStorePurchase();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    @Override
    public boolean closePaymentService() {
        // Holds nothing to release, so closing always reports success.
        return true;
    }

    /**
     * Recovers a purchase left pending in the retry table. The reserved field must hold JSON with
     * a prepareSeq, which the Toast SDK maps to a payment sequence; the callback then either
     * clears the retry target or re-sends add-item with that sequence as the receipt.
     */
    public static void toastStoreRestore(final Context contenxt, final ClientStatusData clientStatusData) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty reserved field is only logged, and the retry target is left unchanged.
                if (TextUtils.isEmpty(clientStatusData.getReserved())) {
                    Log.d(TAG, "ToastStore Data is Null!!");
                } else {
                    Map<String, Object> dataMap = SimpleJsonParser.json2Map(clientStatusData.getReserved());
                    ToastStorePaymentApiRequestor playCoPaymentApiRequestor = new ToastStorePaymentApiRequestor();
                    playCoPaymentApiRequestor.setApiCallback(new ApiCallback() {
                        @Override
                        public void onApiResult(int resultCode, Intent data) {
                            Log.d(TAG, "resultCode: " + resultCode);
                            // Only the success and error result codes are handled; any other code
                            // is logged and ignored.
                            if (resultCode == ToastStorePaymentApiRequestor.TOAST_STORE_BILLING_RESULTCODE_SUCCESS) {
                                // 예약번호로 결제번호 조회 API 호출 성공
                                String paymentSeq = data.getExtras().getString("paymentSeq").trim();
                                Log.d(TAG, "콜백 - 예약번호로 결제번호 조회 성공 : " + paymentSeq);
                                if (TextUtils.isEmpty(paymentSeq) || paymentSeq.equals("null")) {
                                    // hub api 성공 but 결제 내역 없음
                                    Log.d(TAG, "콜백 - 결제 내역 없음 재처리 완료!!");
                                    // With no payment to deliver, this transaction's retry target
                                    // is removed so it is not retried.
                                    PaymentDBManager.deleteRetryTarget(contenxt, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                } else {
                                    // hub api 성공 and 결제 내역 존재
                                    // 게임서버응답하도록 재처리 정보 생성하고 AddItem 호출 ~~
                                    // Map만들기
                                    Map<String, Object> paramMap = new HashMap<String, Object>();
                                    // Only Kakao games add service_user_id; for other games the
                                    // payload is the JSON of an empty map, and unlike the test
                                    // store no KEY hash is added.
                                    if (HSPServiceDomain.isKakaoGame()) {
                                        paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
                                    }
                                    String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

                                    // The receipt is a one-entry JSON object whose receipt key
                                    // holds the payment sequence, so a paymentSeq of 12345 gives
                                    // receipt mapped to 12345.
                                    Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
                                    String requestReceiptInfoData = paymentSeq;
                                    receiptInfoMap.put("receipt", requestReceiptInfoData);
                                    String requestStoreAddInfo = PaymentUtil.makeJSONString(receiptInfoMap);
                                    Log.d(TAG, "requestStoreAddInfo : " + requestStoreAddInfo);

                                    // Both values are stored on clientStatusData so the worker
                                    // reads them from there and the later sendClientStatus calls
                                    // report them.
                                    clientStatusData.setReceipt(requestStoreAddInfo);
                                    clientStatusData.setData(storeAddInfo);

                                    Log.d(TAG, "storeAddInfo : " + clientStatusData.getData());
                                    Log.d(TAG, "receiptInfo : " + clientStatusData.getReceipt());

                                    // The add-item request runs on the thread pool, off the UI
                                    // thread that started the lookup.
                                    HSPThreadPoolManager.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // resend addItem
                                            HSPPaymentResult result = ServerRequestManager.requestAddItem(clientStatusData.getHeader(), clientStatusData.getData(), clientStatusData.getReceipt());
                                            String status = result.getPaymentStatus();
                                            int code = result.getCode();
                                            String message = result.getMessage();
                                            Log.d(TAG, "status : " + status);
                                            Log.d(TAG, "code : " + code);
                                            Log.d(TAG, "message : " + message);
                                            // Code 528389 keeps the retry target and raises its
                                            // retry count so a later restore can try again, then
                                            // still reports the current status.
                                            if (code == 528389) {
                                                Log.d(TAG, "processRetryAddItem purchaseResultMap : null");
                                                // 재처리 목록 갱신
                                                PaymentDBManager.updateRetryTargetRetryCount(contenxt, clientStatusData.getHeader().getTxId(), clientStatusData.getHeader().getMemberNo(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                                ServerRequestManager.sendClientStatus(clientStatusData);
                                            } else if (code == 0) {
                                                clientStatusData.setDetailMessage("processRetryAddItem success");
                                                // On success the client status becomes
                                                // CL500_ADD_ITEM SUCCESS before it is sent.
                                                PaymentUtil.updateClientStatus(contenxt, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
                                                ServerRequestManager.sendClientStatus(clientStatusData);
                                            } else {
                                                // addItem fail status update (stop client status)
                                                clientStatusData.setDetailMessage("processRetryAddItem fail:" + message);
                                                // 오래된 것으로 처리
                                                PaymentDBManager.deleteRetryTarget(contenxt, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                                                ServerRequestManager.sendClientStatus(clientStatusData);
                                            }
                                        }
                                    });
                                }
                            } else if (resultCode == ToastStorePaymentApiRequestor.TOAST_STORE_BILLING_RESULTCODE_ERROR) {
                                // 예약번호로 결제번호 조회 API 호출 실패
                                String message = data.getExtras().getString("message");
                                try {
                                    Log.d(TAG, "콜백 - 예약번호로 결제번호 조회 실패 : " + URLDecoder.decode(message, "UTF-8"));
                                    clientStatusData.setDetailMessage("RTRY ToastStore Restore error:" + URLDecoder.decode(message, "UTF-8"));
                                    Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
                                    ServerRequestManager.writeLog(clientStatusData);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Toast Store에 예약번호로 결제번호 조회하기.
                    playCoPaymentApiRequestor.getPaymentSeqByPrepareSeq((String) dataMap.get("prepareSeq"));
                }
            }
        });
    }
}
