/*
 * Builds payment XDR requests and sends them through MashupMessageUtil. For the purchase steps it
 * blocks the calling thread until an answer handler fills an HSPPaymentResult. Each waiting call
 * seeds its result with NO_RESPONSE, and the handler replaces the code under the shared lock and
 * notifies. await keeps waiting until the code changes or 16000 ms pass. fill copies a
 * PaymentHeader into every request's payment block, and status reports are sent without waiting
 * and their answers only logged.
 */
package com.ixrorio.hsp.payment.core.manager;

import XDR.IMessage;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.PaymentData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentClientStatusByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentRedemptionByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductByProductId;

/**
 * The requests to the payment server (through the mashup connection). The purchase requests wait for the answer
 * (at most REQUEST_TIMEOUT) and answer an HSPPaymentResult; its code stays NO_RESPONSE when no answer came.
 * The client status reports don't wait.
 */
public class ServerRequestManager {
	private static final String TAG = "ServerRequestManager";

	/** Guards the results the answer handlers fill; they notify on it. */
	static final Object lock = new Object();

	private static final long REQUEST_TIMEOUT = 15000L;
	/**
	 * The code a result keeps while no answer has arrived; an answer that carries this same code
	 * leaves await waiting until its deadline.
	 */
	private static final int NO_RESPONSE = 528389;

	public static HSPPaymentResult requestPrepare(PaymentHeader header, String storeAddInfo) {
		ReqPaymentPrepareByMashup req = new ReqPaymentPrepareByMashup();
		MashupMessageUtil.makeHeader(req.header);
		// The prepare request carries the given store info with an empty receipt and an empty
		// detail message.
		fill(req.payment, header, storeAddInfo, "", "");
		return send(req, header);
	}

	public static HSPPaymentResult requestAddItem(PaymentHeader header, String storeAddInfo, String receipt) {
		ReqPaymentAddItemByMashup req = new ReqPaymentAddItemByMashup();
		MashupMessageUtil.makeHeader(req.header);
		fill(req.payment, header, storeAddInfo, receipt, "");
		// The result is seeded with NO_RESPONSE so that await can tell when AddItemResHandler has
		// filled it.
		HSPPaymentResult result = new HSPPaymentResult();
		result.setCode(NO_RESPONSE);
		return await(req, new AddItemResHandler(result, header), result);
	}

	public static HSPPaymentResult checkTx(PaymentHeader header) {
		ReqPaymentCheckTxByMashup req = new ReqPaymentCheckTxByMashup();
		MashupMessageUtil.makeHeader(req.header);
		// The check request carries only the header's fields; its three text fields are empty.
		fill(req.payment, header, "", "", "");
		return send(req, header);
	}

	public static HSPPaymentResult requestRedemption(String redemptionKey, String data) {
		ReqPaymentRedemptionByMashup req = new ReqPaymentRedemptionByMashup();
		MashupMessageUtil.makeHeader(req.header);
		// The data goes into storeAddInfo and the redemption key into receipt, both sent with the
		// current payment header.
		fill(req.payment, PaymentStateManager.getCurrentPaymentHeader(), data, redemptionKey, "");
		return send(req, PaymentStateManager.getCurrentPaymentHeader());
	}

	/** The product as the payment server knows it; the answer carries no more than its status. */
	public static HSPPaymentResult requestPaymentProductByProductId(final PaymentHeader header) {
		ReqPaymentProductByProductId req = new ReqPaymentProductByProductId();
		MashupMessageUtil.makeHeader(req.header);
		req.storeId = header.getStoreId();
		req.gameNo = header.getGameNo();
		req.productId = header.getProductId();
		final HSPPaymentResult result = new HSPPaymentResult();
		result.setCode(NO_RESPONSE);
		return await(req, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspResult, byte[] data) {
				synchronized (lock) {
					// A transport failure keeps the HSPResult code, while a success takes the
					// status from the answer header; only that code and the product ID are set.
					int code = hspResult.getCode();
					if (hspResult.isSuccess()) {
						AnsPaymentProductByProductId ans = new AnsPaymentProductByProductId();
						MashupMessageUtil.load(ans, data);
						code = ans.header.status;
					}
					result.setProductId(header.getProductId());
					result.setCode(code);
					lock.notifyAll();
				}
			}
		}, result);
	}

	/** Reports the client status of a purchase to the payment server. */
	public static void sendClientStatus(ClientStatusData data) {
		report(data);
	}

	/** Writes a step of a purchase to the payment server's log. */
	public static void writeLog(ClientStatusData data) {
		report(data);
	}

	/**
	 * Null data, or data without a header, sends nothing; the answer is only logged, so callers
	 * never learn that a report failed.
	 */
	private static void report(ClientStatusData data) {
		if (data == null || data.getHeader() == null) {
			return;
		}
		ReqPaymentClientStatusByMashup req = new ReqPaymentClientStatusByMashup();
		MashupMessageUtil.makeHeader(req.header);
		fill(req.payment, data.getHeader(), data.getData(), data.getReceipt(), data.getDetailMessage());
		MashupMessageUtil.request(req, REQUEST_TIMEOUT, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				Log.d(TAG, "client status reported: " + result);
			}
		});
	}

	private static void fill(PaymentData payment, PaymentHeader header, String storeAddInfo, String receipt, String detailMessage) {
		payment.txId = header.getTxId();
		payment.productId = header.getProductId();
		// A header without a store ID falls back to the cached configured store.
		payment.storeId = header.getStoreId() != null ? header.getStoreId() : CacheManager.getStoreId();
		payment.status = header.getStatus();
		payment.code = header.getCode();
		payment.receiverMemberNo = header.getReceiverMemberNo();
		payment.requester = header.getRequester();
		payment.storeAddInfo = storeAddInfo;
		payment.receipt = receipt;
		payment.detailMessage = detailMessage;
	}

	/** Sends a request answered by AnsPaymentByMashup and waits for it. */
	private static HSPPaymentResult send(IMessage req, final PaymentHeader header) {
		final HSPPaymentResult result = new HSPPaymentResult();
		result.setCode(NO_RESPONSE);
		return await(req, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult hspResult, byte[] data) {
				synchronized (lock) {
					// When an answer is delivered, every field comes from the server and the code
					// is the answer header's status; on failure the header's transaction and
					// product IDs are echoed back with the failure detail and code.
					if (hspResult.isSuccess()) {
						AnsPaymentByMashup ans = new AnsPaymentByMashup();
						MashupMessageUtil.load(ans, data);
						result.setPaymentStatus(ans.paymentResult.paymentStatus);
						result.setTxId(ans.paymentResult.txId);
						result.setProductId(ans.paymentResult.productId);
						result.setMessage(ans.paymentResult.message);
						result.setJsonInfos(ans.paymentResult.jsonInfos);
						result.setReturnUrl(ans.paymentResult.returnUrl);
						result.setCode(ans.header.status);
					} else {
						result.setTxId(header.getTxId());
						result.setProductId(header.getProductId());
						result.setMessage(hspResult.getDetail());
						result.setCode(hspResult.getCode());
					}
					lock.notifyAll();
				}
			}
		}, result);
	}

	/** Sends a request and waits until its handler changed the result's code from NO_RESPONSE, or the time is up. */
	private static HSPPaymentResult await(IMessage req, HSPResHandler handler, HSPPaymentResult result) {
		// The deadline is one second beyond the 15000 ms given to the request, so 16000 ms from
		// now.
		long end = System.currentTimeMillis() + REQUEST_TIMEOUT + 1000L;
		synchronized (lock) {
			// Sending while holding the lock means a fast handler blocks until wait releases the
			// lock, so its notify cannot be missed.
			MashupMessageUtil.request(req, REQUEST_TIMEOUT, handler);
			try {
				long left;
				while (result.getCode() == NO_RESPONSE && (left = end - System.currentTimeMillis()) > 0) {
					// the add item handler notifies one waiter only: look again now and then
					lock.wait(Math.min(left, 200L));
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait, and the result is returned as it stands, possibly
				// still NO_RESPONSE.
				Log.e(TAG, "interrupted waiting for " + req.GetName(), e);
			}
		}
		Log.d(TAG, req.GetName() + ": " + result);
		return result;
	}
}
