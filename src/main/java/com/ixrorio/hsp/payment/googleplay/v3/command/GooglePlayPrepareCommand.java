/*
 * Runs the prepare step of a Google Play purchase on whatever thread executes it. It asks the
 * server to prepare the current payment header. When the server returns a nonzero transaction id,
 * it stores that id in the header, records a successful client status and launches the UI
 * registered under "payment.google.purchase". Every other outcome ends in a purchase callback that
 * carries a client status code and an error code: a transport-level code, a zero id, a payment
 * agreement code, any other server code, or a thrown exception. The header is read once from
 * PaymentStateManager and shared with the status object built from it.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Prepare Requester (CL200)
 */
public class GooglePlayPrepareCommand implements Runnable {

	private final String TAG = "GooglePlayPrepareCommand";
	private final Activity mActivity;

	public GooglePlayPrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader mPaymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		// The status object is built before the try block, so the catch block can still report
		// through it if the server request throws.
		ClientStatusData mClientStatus = new ClientStatusData(mPaymentHeader);

		try {
			HSPPaymentResult result = ServerRequestManager.requestPrepare(mPaymentHeader, "");

			if (result.getCode() == 528389) { // 네트워크
												// 타임아웃
				mClientStatus.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384,
						mClientStatus.getDetailMessage(), ResourceUtil
								.getString("hsp.payment.err.msg.network.timeout"), null);

			} else if (result.getCode() == 0) {

				long mTxId = result.getTxId();

				// A success code alone is not enough here: a txId of zero is reported as
				// RESPONSE_FAIL, and no UI is launched.
				if (mTxId == 0) {
					mClientStatus.setDetailMessage("prepareResponse txId is zero.");

					PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289,
							mClientStatus.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				} else {
					// The id is written into the shared header first, so the header set back onto
					// the status below carries the prepared transaction.
					mPaymentHeader.setTxId(mTxId);

					Log.d(TAG, "Prepare success txId:" + mTxId);

					mClientStatus.setHeader(mPaymentHeader);
					mClientStatus.setDetailMessage("Prepare success");
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), mClientStatus,
							ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

					// If no UI is registered for this key, the failure is reported at the CL300
					// request stage rather than CL200, because the prepare success was already
					// recorded above.
					HSPUiUri hspUri = HSPUiFactory
							.getUiUri("payment.google.purchase");
					if (hspUri == null) {
						mClientStatus.setDetailMessage("HSP UiUri not registered");

						PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
								ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387,
								mClientStatus.getDetailMessage(),
								ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
					} else {
						HSPUiLauncher.getInstance().launch(hspUri);
					}
				}
			} else if (result.getCode() == 655618
					|| result.getCode() == 655619) {
				// Both agreement codes are passed through unchanged as the callback's error code,
				// with a null user message, before the web view at the returned URL is shown.
				String mReturnUrl = result.getReturnUrl();
				mClientStatus.setDetailMessage("Needs Payment Agreement");

				PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
						result.getCode(), mClientStatus.getDetailMessage(), null, null);

				PaymentUtil.showWebView(mReturnUrl);
				// webview로 넘어가고 패널을 종료하지는 않음.
			} else {
				// For any unrecognised code, the server's message serves as both the detail
				// message and the message shown to the user.
				mClientStatus.setDetailMessage(result.getMessage());

				PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
						result.getCode(), mClientStatus.getDetailMessage(),
						mClientStatus.getDetailMessage(), null);
			}
		} catch (Exception e) {
			// Any exception thrown by the request, the callbacks or the UI launch above ends here
			// and is reported as LIBRARY_EXCEPTION with the exception attached.
			mClientStatus.setDetailMessage("GooglePlayPrepareCommand exception");

			PaymentUtil.runPurchaseCallback(mClientStatus, mPaymentHeader.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
					mClientStatus.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
}
