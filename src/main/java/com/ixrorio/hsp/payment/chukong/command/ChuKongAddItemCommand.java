/*
 * Runs after a ChuKong payment and asks the payment server to give the item. It then ends the
 * purchase at the CL500 step through PaymentUtil.runPurchaseCallback with SUCCESS, NO_RESPONSE,
 * RESPONSE_FAIL or LIBRARY_EXCEPTION. It reads the shared current payment header, so the prepare
 * step must already have set its transaction ID. It blocks while it waits for the server's answer.
 */
package com.ixrorio.hsp.payment.chukong.command;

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
import com.ixrorio.hsp.util.SecurityUtil;

/**
 * AddItem Status(CL500) after a ChuKong payment.
 */
public class ChuKongAddItemCommand implements Runnable {
	private final String TAG = "ChuKongAddItemCommand";
	private final Activity mActivity;

	public ChuKongAddItemCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData data = new ClientStatusData(paymentHeader);
		try {
			// The store info is the MD5 of the member number, a fixed text and the transaction ID,
			// joined without separators; it is also kept in the status data.
			String storeAddInfo = SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "MSIShgJS" + paymentHeader.getTxId());
			data.setData(storeAddInfo);

			HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, "");
			int code = result.getCode();
			Log.d(TAG, "addItem: " + result);
			// 528389 means ServerRequestManager got no answer in time; it is reported with code
			// 528384 and the network timeout alert.
			if (code == 528389) {
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE,
						528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			} else if (code == 0) {
				// On success no alert message is passed, and the server's message is reported as
				// it came.
				data.setDetailMessage(result.getMessage());
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code,
						result.getMessage(), null, null);
			} else {
				data.setDetailMessage("status : " + result.getPaymentStatus() + ", code : " + code + ", message : " + result.getMessage());
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
						data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
			}
		} catch (Exception e) {
			data.setDetailMessage("ChuKongAddItem exception");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		} finally {
			// The dialog closes on every path, exceptions included.
			PaymentUtil.stopProgressDialog(mActivity);
		}
	}
}
