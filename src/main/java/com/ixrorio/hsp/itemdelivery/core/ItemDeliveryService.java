/*
 * A lazily created singleton that fronts item delivery. Fetching undelivered items runs as a
 * RequestItemDeliveryCommand on the shared thread pool. Reporting given items builds a
 * ReqFinishItemDelivery and sends it through MashupMessageUtil. Both methods return once the work
 * is handed off, so true means the work started, not that it succeeded.
 */
package com.ixrorio.hsp.itemdelivery.core;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.command.RequestItemDeliveryCommand;
import com.ixrorio.hsp.itemdelivery.constant.Constant;
import com.ixrorio.hsp.itemdelivery.util.ItemDeliveryUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqFinishItemDelivery;

import java.util.List;

/** Item delivery: asks the server for the member's undelivered items and reports the given ones. */
public class ItemDeliveryService {
	private static final String TAG = "ItemDeliveryService";

	private static ItemDeliveryService sInstance;

	private ItemDeliveryService() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ItemDeliveryService getInstance() {
		if (sInstance == null) {
			sInstance = new ItemDeliveryService();
		}
		return sInstance;
	}

	public boolean requestItemDelivery(HSPItemDelivery.RequestItemDeliveryCallback callback) {
		if (callback == null) {
			Log.e(TAG, "requestItemDelivery: callback is null.");
			return false;
		}
		// The command runs off the calling thread and the callback receives the outcome later, so
		// true only means the command was queued.
		HSPThreadPoolManager.execute(new RequestItemDeliveryCommand(callback));
		return true;
	}

	/** Reports the items of a delivery (its transaction id and item sequences) as given; the server removes them. */
	public boolean finishItemDelivery(long transactionId, List<Long> itemSequenceList) {
		// A null or empty list sends nothing and returns false.
		if (itemSequenceList == null || itemSequenceList.isEmpty()) {
			Log.e(TAG, "finishItemDelivery: no item sequences.");
			return false;
		}
		ReqFinishItemDelivery req = new ReqFinishItemDelivery();
		MashupMessageUtil.makeHeader(req.header);
		// The transaction id is set on a fresh delivery header after the common message header is
		// filled.
		req.deliveryHeader = ItemDeliveryUtil.createDeliveryHeader();
		req.deliveryHeader.deliveryTxId = transactionId;
		req.itemDeliverySequences.addAll(itemSequenceList);
		MashupMessageUtil.request(req, Constant.DEFAULT_MASHUP_TIMEOUT_MILLISEC, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				// The server's answer is only logged, so the return value cannot tell a caller
				// that the report failed.
				Log.d(TAG, "finishItemDelivery: " + result);
			}
		});
		return true;
	}
}
