/*
 * Delivers a paid purchase to the game server. run sends the receipt string with the current
 * payment header to ServerRequestManager.requestAddItem, maps the result code to a purchase
 * callback at the add-item stage, and clears the current payment header in its finally block.
 * JiuhaoPrepareCommand queues it on the thread pool after the payment listener reports success, so
 * it is the last step of that flow.
 */
package com.ixrorio.hsp.payment.jiuhao.command;

import android.app.Activity;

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

/**
 * @brief   91 단말 구매 프로세싱을 위한 클래스
 *
 */
public class JiuhaoAddItemCommand implements Runnable {
    private final String TAG = "QihooAddItemCommand";
    /**
     * JSON built by JiuhaoPrepareCommand with product_id, app_user_id and order_id; it is stored
     * on the status data as the receipt and sent as the request's receipt argument.
     */
    private final String mReceiptInfo;
    private final Activity mActivity;

    public JiuhaoAddItemCommand(Activity activity, String receiptInfo) {
        mActivity = activity;
        mReceiptInfo = receiptInfo;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        // Built before the try so every branch and the catch report against the same header and
        // receipt.
        ClientStatusData data = new ClientStatusData(paymentHeader);
        data.setReceipt(mReceiptInfo);

        Log.d(TAG,  "Jiuhao Payment Info : " + mReceiptInfo);

        try {
            // A blocking server call, which is why this command runs on a pool thread.
            HSPPaymentResult result = ServerRequestManager.requestAddItem(/*header*/paymentHeader,
                    "", mReceiptInfo);
            String status = result.getPaymentStatus();
            int code = result.getCode();
            String message = result.getMessage();

            Log.d(TAG,  "status : " + status);
            Log.d(TAG,  "code : " + code);
            Log.d(TAG,  "message : " + message);

            // Code 0 is the only success; the server's message becomes the detail message, and the
            // callback carries no user-facing error text or exception.
            if (code == 0) {
                // 아이템 구매 성공
                Log.d(TAG,  "storegateway AddItem success");
                // Server Response(success)
                data.setDetailMessage(message);
                // Callback 실행
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);

            }
            else if (code == 528389) {
                // Server Response(급금)
                Log.d(TAG,  "storegateway responded incorrectly");
                // For code 528389 the callback reports NO_RESPONSE with code 528384 and the
                // network-timeout text instead of the server's own code.
                data.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE,
                        528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);

            }
            else {
                // Server Response(fail)
                Log.d(TAG,  "storegateway AddItem fail");
                // Any other code is passed through unchanged. The detail text joins the parts with
                // no separators, e.g. status "F", code 7 and message "x" give "AddItem fail.
                // status : Fcode : 7message : x".
                data.setDetailMessage("AddItem fail. " + "status : " + status
                        + "code : " + code + "message : " + message);
                PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL,
                        code, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            }
        } catch (Exception e) {
            // Exception (fail)
            data.setDetailMessage("JiuHaoAddItemTask exception");
            // Any exception, including one from reading the result, is reported as a library
            // exception with the caught exception attached.
            PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);

        } finally {
            // Clears the shared header once the callback has run, so a later purchase does not
            // start with this one's header; code that reads it after this point gets null.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }
}
