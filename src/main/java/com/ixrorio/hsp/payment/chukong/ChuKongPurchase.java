/*
 * Starts a ChuKong purchase for the current payment header. purchase shows a progress dialog and
 * moves to the thread pool. There a prepare request to the payment server must succeed with a
 * transaction ID before ChuKongWrapper receives the answer's parsed json parameters. Failures end
 * the purchase at the CL200 step through PaymentUtil.runPurchaseCallback. The singleton loads the
 * ChuKong plugins when it is created and unloads them on close.
 */
package com.ixrorio.hsp.payment.chukong;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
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

/**
 * The ChuKong (China SMS / PG) purchase: the payment server prepares the purchase and answers the product's ChuKong
 * parameters (its json infos); ChuKongWrapper shows the pay mode dialog and pays through the ChuKong plugins.
 */
public class ChuKongPurchase implements StoreAction {
	private static final String TAG = "ChuKongPurchase";

	private static ChuKongPurchase instance = null;

	private ChuKongPurchase() {
		// The plugins load with HSPCore's game activity when the singleton is first created.
		ChuKongWrapper.getInstance().loadPlugins(HSPCore.getInstance().getGameActivity());
	}

	public static synchronized ChuKongPurchase getInstance() {
		if (instance == null) {
			instance = new ChuKongPurchase();
		}
		return instance;
	}

	@Override
	public boolean purchase(final Activity activity) {
		if (activity == null) {
			return false;
		}
		PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				ClientStatusData data = new ClientStatusData(paymentHeader);
				try {
					HSPPaymentResult result = ServerRequestManager.requestPrepare(paymentHeader, "");
					// Success needs both a zero code and a non-zero transaction ID; a zero code
					// with a zero ID falls to the last branch.
					if (result.getCode() == 0 && result.getTxId() != 0L) {
						// Stored on the shared current header so that later steps of the purchase
						// send this transaction ID.
						paymentHeader.setTxId(result.getTxId());
						Log.d(TAG, "Prepare success txId:" + result.getTxId());
						data.setDetailMessage("Prepare success");
						PaymentUtil.updateClientStatus(activity.getApplicationContext(), data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
						// The progress dialog closes before ChuKongWrapper shows its pay mode
						// dialog.
						PaymentUtil.stopProgressDialog(activity);
						ChuKongWrapper.getInstance().purchase(SimpleJsonParser.json2Map(result.getJsonInfos()));
					} else if (result.getCode() == 528389) {
						data.setDetailMessage("Server has responded incorrectly");
						PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
								528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
					} else {
						// A zero code here means the transaction ID was zero, which is reported
						// with code 524289; any other server code is passed on with the server's
						// message.
						String message = result.getCode() == 0 ? "prepareResponse txId is zero." : result.getMessage();
						data.setDetailMessage(message);
						PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
								result.getCode() == 0 ? 524289 : result.getCode(), message, ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					}
				} catch (Exception e) {
					data.setDetailMessage("ChuKongPrepare exception");
					PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
							528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}
			}
		});
		return true;
	}

	@Override
	public boolean closePaymentService() {
		ChuKongWrapper.getInstance().unLoadPlugins();
		// Dropping the instance makes the next getInstance call load the plugins again.
		instance = null;
		return true;
	}
}
