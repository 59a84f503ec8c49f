/*
 * Opens the payment screen that fits the current product. Product ids containing TC_V_PROD, in any
 * letter case, go straight to MycardTopupActivity. Any other product first fetches a PG list from
 * the server and opens MycardPgPaymentActivity with that list as the "MycardInfoPgList" extra.
 * Each failure is reported as CL100_START_PURCHASE with NO_RESPONSE and opens no screen. The
 * current header is left in place for the screens that run next.
 */
package com.ixrorio.hsp.payment.mycard.command;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity;
import com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class MycardChoisePayCommand implements Runnable {
	private final Activity mActivity;
	private final String TAG = "MycardChoisePayCommand";
	private static final String LOGPREF = "[MyCard] ";

	/**
	 * Constructor Method
	 * @param activity
	 */
	public MycardChoisePayCommand(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Start the topup or PG payment screen for the current product
	 */
	public void run() {
		// Get the payment header information.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

		// Set Client Status
		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

		try {
			String productId = paymentHeader.getProductId();
			Log.d(TAG, LOGPREF + "productId :" + productId);

			// The dialog is closed before branching, so it is down both when a screen opens and
			// when a failure is reported.
			PaymentUtil.stopProgressDialog(mActivity);

			// Matching is case-insensitive containment, so both "tc_v_prod_100" and "X_TC_V_PROD"
			// open the topup screen.
			if( productId.toLowerCase().contains( "TC_V_PROD".toLowerCase() ) ) {
				// Mycard topup
				Log.d(TAG, LOGPREF + "It is selected mycard topup product. : " + productId );

				Intent intent = new Intent(mActivity, MycardTopupActivity.class);
				// With SINGLE_TOP, an instance already at the top of the stack receives the intent
				// instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent);
			}
			else {
				// Mycard PG payment
				Log.d(TAG, LOGPREF + "It is selected mycard PG payment product. : " + productId );

				// A blocking server call on this command's thread; a null result fails at toString
				// and is handled by the catch.
				HSPPaymentResult result = ServerRequestManager.requestPaymentProductByProductId(paymentHeader);
				Log.d(TAG, LOGPREF + "requestPaymentProductByProductId() HSPPaymentResult result >>> " + result.toString() );

				// This code is the one MycardAddItemCommand remaps; here it is passed through
				// unchanged.
				if(result.getCode() ==  528389){
					//network issue
					Log.d(TAG, LOGPREF + "requestPaymentProductByProductId: result is failed.");

					clientStatusData.setDetailMessage("MycardChoisePayCommand exception. " + result.getCode());

					PaymentUtil.runPurchaseCallback(clientStatusData,
							paymentHeader.getProductId(),
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.NO_RESPONSE,
							result.getCode(),
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null);

				} else if(result.getCode() ==  0) {
					String mycardInfoPgList = result.getJsonInfos();
					// A success with no product information gets a fixed English message instead
					// of a resource string.
					if(mycardInfoPgList != null) {
						// remove "JSON#" prefix string.
						mycardInfoPgList = mycardInfoPgList.replace("JSON#", "");

						Log.d(TAG, LOGPREF + "result.getCode()= " + result.getCode() + ", PgListInfo : " + mycardInfoPgList );

						// The extra carries the string with every "JSON#" occurrence removed, so
						// "JSON#[...]" is sent as "[...]".
						Intent intent = new Intent(mActivity, MycardPgPaymentActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("MycardInfoPgList", mycardInfoPgList);
						mActivity.startActivity(intent);
					}
					else {
						clientStatusData.setDetailMessage("MycardChoisePayCommand exception. " + result.getCode());
						PaymentUtil.runPurchaseCallback(clientStatusData,
								paymentHeader.getProductId(),
								ClientStatus.CL100_START_PURCHASE,
								ClientStatusCode.NO_RESPONSE,
								result.getCode(),
								clientStatusData.getDetailMessage(),
								"Product information is null.",
								null);
					}
				} else {

					// For any other nonzero code, the server message is only logged; the user sees
					// the generic exception text.
					String message = result.getMessage();

					Log.d(TAG, LOGPREF + "result.getCode()= " + result.getCode() + ", requestPaymentProductByProductId : " + message);
					clientStatusData.setDetailMessage("MycardChoisePayCommand exception. " + result.getCode());

					PaymentUtil.runPurchaseCallback(clientStatusData,
							paymentHeader.getProductId(),
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.NO_RESPONSE,
							result.getCode(),
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null product id or a null result, is reported with code
			// 528387 and the exception attached.
			Log.d(TAG, LOGPREF + "MycardChoisePayCommand exception: " + e);

			// Set Client Status Data
			clientStatusData.setDetailMessage("MycardChoisePayCommand exception");

			// Run callback listener.
			PaymentUtil.runPurchaseCallback(clientStatusData,
					paymentHeader.getProductId(),
					ClientStatus.CL100_START_PURCHASE,
					ClientStatusCode.NO_RESPONSE,
					528387,
					clientStatusData.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"),
					e);

		}
	}
}
