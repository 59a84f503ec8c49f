/*
 * Runs the prepare step of a purchase on a pool thread. It asks the game server to prepare the
 * current payment header. On a zero code with a non-zero transaction id, it stores the id on the
 * header, records prepare success, closes the progress dialog and builds an NdBuyInfo from the
 * returned JSON. It then opens the NdCommplatform payment UI on the UI thread. That UI's listener
 * either queues JiuhaoAddItemCommand with a receipt built from the header, or reports failure or
 * cancellation through the purchase callback. Each failure before the payment UI opens ends in a
 * runPurchaseCallback at the prepare stage.
 */
package com.ixrorio.hsp.payment.jiuhao.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief   91 결제를 처리하기 위한 Prepare(구매 전 준비 단계) Command Class
 * 
 */
public class JiuhaoPrepareCommand implements Runnable {
    private final String TAG = "JiuhaoPrepareCommand";
    /**
     * Supplies the application context, stops the dialog and posts to the UI thread; the listener
     * uses ResourceUtil's context and activity instead.
     */
    private final Activity mActivity;
    
    public JiuhaoPrepareCommand(Activity activity) {
        mActivity = activity;
    }
    
    @Override
    public void run() {
        // The listener does not use this local; it reads the header again from PaymentStateManager
        // when payment finishes.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
        
        // The server request blocks, which is why JiuhaoPurchase schedules this command on the
        // thread pool.
        try {
            /* 91 단말 상품 구매 준비 요청 */
            HSPPaymentResult response = ServerRequestManager.requestPrepare(/*header*/paymentHeader,
                    "");
            
            // 528389 is checked first and mapped to NO_RESPONSE with code 528384 and the
            // network-timeout text, the same mapping JiuhaoAddItemCommand uses.
            if ( response.getCode() == 528389) {
                // Server Response(급금)
                clientStatusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.NO_RESPONSE, 528384,
                        clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
                return ;
            }
            
            // Any code other than 0 or 528389 falls to the final else, which passes the server's
            // code and message straight to the callback.
            if ( response.getCode() == 0 ) {
                long txId = response.getTxId();
                
                /* txId값이 0인 경우 */
                if ( txId == 0 ) {
                    // A zero txId is rejected even when the code is 0, because the id is later
                    // sent as order_id in the add-item receipt.
                    clientStatusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL, 524289,
                            clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    return;

                } else {
                    // Stores the id on the header read above; the receipt later takes order_id
                    // from the header's txId.
                    paymentHeader.setTxId(txId);
                    Log.d(TAG,  "Prepare success txId:" + txId);
                    clientStatusData.setHeader(paymentHeader);
                    clientStatusData.setDetailMessage("Prepare success");
                    
                    // prepare성공 client status 설정
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData,
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
                    Log.d(TAG,  "Prepare success jsonInfos:" + response.getJsonInfos());
                    // Closes the progress dialog shown by JiuhaoPurchase before the payment UI
                    // opens.
                    PaymentUtil.stopProgressDialog(mActivity);

                    // A null JSON payload is reported as a library exception at the prepare stage,
                    // even though prepare success has already been recorded.
                    if (response.getJsonInfos() != null) {
                        // Prepare(구매요청) 결과 map정리
                        Map<String, Object> data = Collections.unmodifiableMap(SimpleJsonParser.json2Map(response.getJsonInfos()));

                        // Fields come from the parsed JSON except the product id, which is taken
                        // from the response. A missing or unparsable price, or a non-string value,
                        // throws and lands in the catch as a library exception.
                        NdBuyInfo buyInfos = new NdBuyInfo();

                        buyInfos.setSerial((String)data.get("billingPaymentSequence"));

                        buyInfos.setProductId(response.getProductId());
                        buyInfos.setProductName((String)data.get("productName"));
                        buyInfos.setProductPrice(Double.valueOf((String)data.get("price")));
                        // One unit per purchase; the price string is parsed, e.g. "6.00" becomes
                        // 6.0.
                        buyInfos.setCount(1);
                        buyInfos.setPayDescription("91 payment");

                        // A final copy so the anonymous UI-thread Runnable can capture it.
                        final NdBuyInfo buyInfo = buyInfos;

                        // ndUniPay를 호출한다.
                        mActivity.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {

                                // The posted Runnable and this listener run outside run's try, so
                                // exceptions thrown there reach neither of its catch blocks.
                                NdCommplatform.getInstance().ndUniPay(buyInfo, ResourceUtil.getContext(), new NdMiscCallbackListener.OnPayProcessListener() {
                                    @Override
                                    public void finishPayProcess(int code) {
                                        // The header is read afresh when payment finishes and
                                        // shadows the outer one; every branch reads its product
                                        // id, so it must still be set.
                                        final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
                                        final ClientStatusData data = new ClientStatusData(paymentHeader);

                                        // Code 0 records finish-purchase success and runs no
                                        // purchase callback here; the final callback comes from
                                        // JiuhaoAddItemCommand.
                                        if (code == 0) {
                                            // 구매 성공
                                            Log.d(TAG,  "구매성공");
                                            data.setDetailMessage("91 purchase success.");
                                            PaymentUtil.updateClientStatus(ResourceUtil.getContext(), data,
                                                    ClientStatus.CL410_FINISH_PURCHASE,
                                                    ClientStatusCode.SUCCESS);

                                            // History Log Setting
                                            HSPThreadPoolManager.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Sent from a pool thread so the log request runs
                                                    // off the listener's thread.
                                                    ServerRequestManager.writeLog(data);
                                                }
                                            });

                                            // 91 AddItem 준비
                                            // ReceiptInfo 제작
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            // The receipt JSON holds product_id, app_user_id (the
                                            // member number) and order_id (the txId set at
                                            // prepare), all as strings.
                                            map.put("product_id", paymentHeader.getProductId());
                                            map.put("app_user_id", String.valueOf(HSPCore.getInstance().getMemberNo()));
                                            map.put("order_id", String.valueOf(paymentHeader.getTxId()));
                                            String jsonValue = PaymentUtil.makeJSONString(map);

                                            // ResourceUtil's activity is passed rather than
                                            // mActivity; JiuhaoAddItemCommand then reports the
                                            // add-item result and clears the header.
                                            Runnable command = new JiuhaoAddItemCommand(ResourceUtil.getActivity(), jsonValue);
                                            HSPThreadPoolManager.execute(command);

                                        } else if(code == -18003) {
                                            // 구매 실패
                                            Log.d(TAG,  "구매실패");
                                            // This branch and the -6004, -4004 and unknown-code
                                            // branches all report RESPONSE_FAIL at the prepay
                                            // stage, with code 528387 and the generic error text.
                                            // Only the detail message differs, e.g. -6004 gives
                                            // "91 Error code : -6004".
                                            data.setDetailMessage("91 Error code : " + code);
                                            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);


                                        } else if(code == -18004) {
                                            //수신한 에러 코드 : -18004 구매 취소
                                            Log.d(TAG,  "구매취소");
                                            data.setDetailMessage("91 User cancel action");
                                            // Cancellation takes its stage from the header's own
                                            // status rather than a fixed one, and reports
                                            // USER_CANCELED with code 524296.
                                            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                    ClientStatus.getClientStatus(paymentHeader.getStatus()),
                                                    ClientStatusCode.USER_CANCELED,
                                                    524296, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);

                                            // Only this branch sets a purchase result in
                                            // PaymentStateManager, marking it as cancelled.
                                            PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);

                                        } else if(code == -6004) {
                                            // 수신한 에러 코드 : -6004 주문 SMS 메시지를 보냈습니다.
                                            Log.d(TAG,  "주문 SMS 메시지를 보냈습니다.");
                                            data.setDetailMessage("91 Error code : " + code);
                                            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);


                                        } else if(code == -4004 /* 수신한 에러 코드 : -4004 주문제출 */) {
                                            Log.d(TAG,  "주문제출");
                                            data.setDetailMessage("91 Error code : " + code);
                                            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);


                                        } else {
                                            // 구매 실패 기타
                                            Log.d(TAG,  "구매실패 " + code);
                                            // Any code not listed, e.g. -1, gives "91 Unknown
                                            // Error code : -1".
                                            data.setDetailMessage("91 Unknown Error code : " + code);
                                            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.RESPONSE_FAIL, 528387,
                                                    data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        clientStatusData.setDetailMessage("91 PrepareCommand exception pInfo is null");
                        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                                ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                                clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    }
                }
            } else {
                // The server's message is used as both the detail and the user-facing text, and
                // its code is passed on unchanged.
                String message = response.getMessage();
                clientStatusData.setDetailMessage(message);
                // 구매요청 오류
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL, response.getCode(), message, message, null);
                return;
            }                        
        } catch (Exception e) {
            // Exceptions from the request, JSON parsing or building NdBuyInfo end here as a
            // library exception at the prepare stage.
            clientStatusData.setDetailMessage("91 PrepareCommand exception");
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
            return;
        }

    }
}
