/*
 * Final add-item step of a Qihoo purchase: it sends the receipt string given at construction,
 * together with the current payment header, to the server. The result is mapped to a
 * CL500_ADD_ITEM purchase callback: code 0 is SUCCESS, 528389 becomes NO_RESPONSE with code
 * 528384, other codes are RESPONSE_FAIL with the raw code, and exceptions are LIBRARY_EXCEPTION
 * with 528387. In every path, the finally block then clears the current payment header, which ends
 * the stored purchase state.
 */
package com.ixrorio.hsp.payment.qihoo.command;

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

public class QihooAddItemCommand implements Runnable
{
    private final String TAG = "QihooAddItemCommand";

    private final Activity mActivity;
    private final String mReceiptInfo;

    public QihooAddItemCommand(Activity activity, String qihooPaymentInfo)
    {
        mActivity = activity;
        mReceiptInfo = qihooPaymentInfo;
    }

    @Override
    public void run()
    {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData cliStatData = new ClientStatusData(paymentHeader);
        // The receipt is attached before the request, so every callback carries it, including the
        // exception path.
        cliStatData.setReceipt(mReceiptInfo);

        Log.d(TAG, "Qihoo Payment Info : " + mReceiptInfo);

        try
        {
            // An empty string is sent as the store add info; the receipt travels in its own
            // argument.
            String storeAddInfo = "";

            HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, mReceiptInfo);

            String status = result.getPaymentStatus();
            int resultCode = result.getCode();
            String message = result.getMessage();

            Log.d(TAG, "status : " + status);
            Log.d(TAG, "code : " + resultCode);
            Log.d(TAG, "message : " + message);

            if (resultCode == 0)
            {
                Log.d(TAG, "storegateway AddItem success");

                cliStatData.setDetailMessage(message);

                // On success the server message is the detail text and no user-facing message is
                // passed (null).
                PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, resultCode,
                        message, null, null);
            }
            else if (resultCode == 528389)
            {
                Log.d(TAG, "storegateway responded incorrectly");

                cliStatData.setDetailMessage("Server has responded incorrectly");

                PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384,
                        cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            }
            else
            {
                Log.d(TAG, "storegateway AddItem fail");

                // The fields are joined with no separator before "code" or "message": status
                // "FAIL", code 5 and message "x" give "AddItem fail. status : FAILcode : 5message
                // : x".
                cliStatData.setDetailMessage("AddItem fail. status : " + status + "code : " + resultCode + "message : " + message);

                PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, resultCode,
                        cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
            }
        }
        catch (Exception e)
        {
            cliStatData.setDetailMessage("QihooAddItemTask exception");

            // Exceptions get the give-item-fail text, the same as a rejected response, so the user
            // sees one failure message for both.
            PaymentUtil.runPurchaseCallback(cliStatData, paymentHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    cliStatData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
        }
        finally
        {
            // Runs after the callback in every branch, including the exception branch, so the
            // callback can still read the header before it is cleared; the next purchase must set
            // a new header.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }

}
