// Part of the stand-in HSP server (see HSPServer.java): payment: purchase preparation, added items, item delivery, product infos.
package stubs.hspserver;

import XDR.IMessage;

import com.ixrorio.hsp.xdr.hsp13.request.PaymentData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentCheckTxByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentClientStatusByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentPrepareByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfos;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfos;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery2;
import com.ixrorio.hsp.xdr.hsp13.response.PaymentResult;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class PaymentAnswers extends Area {
	static final int STATUS_UNKNOWN_PRODUCT = 0x00080002; // HSPResult.HSP_RESULT_CODE_PAYMENT_PRODUCT_REQUEST_INVALID_IDENTIFIER
	static final int STATUS_INVALID = 0x00080009; // HSPResult.HSP_RESULT_CODE_PAYMENT_SK_INVALID

	/** A purchase the server prepared. */
	static final class Purchase {
		final long txId;
		final long memberNo;
		final String productId;
		String status = "P";
		boolean added;

		Purchase(long txId, long memberNo, String productId) {
			this.txId = txId;
			this.memberNo = memberNo;
			this.productId = productId;
		}
	}

	/** An item added for a member and not yet delivered. */
	static final class Item {
		final long sequence;
		final String productId;
		final String storeId;
		final long sentMemberNo;
		final String receipt;

		Item(long sequence, String productId, String storeId, long sentMemberNo, String receipt) {
			this.sequence = sequence;
			this.productId = productId;
			this.storeId = storeId;
			this.sentMemberNo = sentMemberNo;
			this.receipt = receipt;
		}
	}

	/** The game's products: id -> {name, currency, price}; a test sets them. */
	private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
	private final Map<Long, Purchase> purchases = new HashMap<Long, Purchase>();
	private final Map<Long, List<Item>> items = new HashMap<Long, List<Item>>();
	/** delivery transaction id -> the item sequences it handed out */
	private final Map<Long, List<Long>> deliveries = new HashMap<Long, List<Long>>();
	private long lastTxId = 1000;
	private long lastSequence;

	PaymentAnswers(HSPServer server) {
		super(server);
		server.answers.put(ReqPaymentProductInfos.nMsgID, this::productInfos);
		server.answers.put(ReqPaymentPrepareByMashup.nMsgID, this::prepare);
		server.answers.put(ReqPaymentAddItemByMashup.nMsgID, this::addItem);
		server.answers.put(ReqPaymentClientStatusByMashup.nMsgID, this::clientStatus);
		server.answers.put(ReqPaymentCheckTxByMashup.nMsgID, this::checkTx);
		server.answers.put(ReqRequestItemDelivery2.nMsgID, this::itemDelivery);
		server.answers.put(ReqFinishItemDelivery.nMsgID, this::finishItemDelivery);
	}

	/** The launching info's payment entry: no store is under maintenance. */
	@Override
	void start(HttpServer http) {
		JSONObject maintenanceInfo = new JSONObject();
		maintenanceInfo.put("maintenances", new JSONArray());
		JSONObject payment = new JSONObject();
		payment.put("maintenanceInfo", maintenanceInfo);
		server.launchingInfo.put("payment", payment);
	}

	public void setProduct(String productId, String name, String currency, String price) {
		synchronized (server) {
			products.put(productId, new String[] { name, currency, price });
		}
	}

	/** The products not yet delivered to a member. */
	public List<String> undelivered(long memberNo) {
		List<String> ids = new ArrayList<String>();
		synchronized (server) {
			for (Item item : itemsOf(memberNo))
				ids.add(item.productId);
		}
		return ids;
	}

	private IMessage productInfos(byte[] data) throws Exception {
		ReqPaymentProductInfos req = HSPServer.load(new ReqPaymentProductInfos(), data);
		AnsPaymentProductInfos ans = new AnsPaymentProductInfos();
		if (loggedOut(req.header.memberNo, ans.header))
			return ans;
		for (Map.Entry<String, String[]> product : products.entrySet()) {
			ans.productIds.add(product.getKey());
			ans.productNames.add(product.getValue()[0]);
			ans.currencies.add(product.getValue()[1]);
			ans.prices.add(product.getValue()[2]);
		}
		return ans;
	}

	/** A new transaction id for a known product. */
	private IMessage prepare(byte[] data) throws Exception {
		ReqPaymentPrepareByMashup req = HSPServer.load(new ReqPaymentPrepareByMashup(), data);
		AnsPaymentByMashup ans = new AnsPaymentByMashup();
		if (loggedOut(req.header.memberNo, ans.header))
			return ans;
		if (!products.containsKey(req.payment.productId)) {
			ans.header.status = STATUS_UNKNOWN_PRODUCT;
			ans.paymentResult.message = "unknown product " + req.payment.productId;
			return ans;
		}
		Purchase purchase = new Purchase(++lastTxId, req.header.memberNo, req.payment.productId);
		purchases.put(purchase.txId, purchase);
		putResult(ans.paymentResult, purchase, "prepared");
		return ans;
	}

	/** Records the prepared purchase's item for the member (or the gift's receiver), once. */
	private IMessage addItem(byte[] data) throws Exception {
		ReqPaymentAddItemByMashup req = HSPServer.load(new ReqPaymentAddItemByMashup(), data);
		AnsPaymentAddItemByMashup ans = new AnsPaymentAddItemByMashup();
		if (loggedOut(req.header.memberNo, ans.header))
			return ans;
		PaymentData payment = req.payment;
		Purchase purchase = purchases.get(payment.txId);
		if (purchase == null || purchase.memberNo != req.header.memberNo || !purchase.productId.equals(payment.productId)
				|| !receiptNames(payment.receipt, payment.productId)) {
			ans.header.status = STATUS_INVALID;
			ans.paymentResult.message = "no such purchase " + payment.txId + " " + payment.productId;
			return ans;
		}
		if (!purchase.added) {
			purchase.added = true;
			purchase.status = "G";
			long receiver = payment.receiverMemberNo > 0 ? payment.receiverMemberNo : purchase.memberNo;
			long sender = payment.receiverMemberNo > 0 ? purchase.memberNo : -1;
			itemsOf(receiver).add(new Item(++lastSequence, purchase.productId, payment.storeId, sender, payment.receipt));
		}
		putResult(ans.paymentResult, purchase, "item added");
		return ans;
	}

	private IMessage clientStatus(byte[] data) throws Exception {
		ReqPaymentClientStatusByMashup req = HSPServer.load(new ReqPaymentClientStatusByMashup(), data);
		AnsPaymentByMashup ans = new AnsPaymentByMashup();
		Purchase purchase = purchases.get(req.payment.txId);
		if (purchase != null && !purchase.added)
			purchase.status = req.payment.status;
		return ans;
	}

	/** How far a purchase came: "G" once its item was added. */
	private IMessage checkTx(byte[] data) throws Exception {
		ReqPaymentCheckTxByMashup req = HSPServer.load(new ReqPaymentCheckTxByMashup(), data);
		AnsPaymentByMashup ans = new AnsPaymentByMashup();
		Purchase purchase = purchases.get(req.payment.txId);
		if (purchase == null || purchase.memberNo != req.header.memberNo)
			ans.header.status = STATUS_INVALID;
		else
			putResult(ans.paymentResult, purchase, purchase.status);
		return ans;
	}

	/** Hands back the member's undelivered items under this delivery's transaction id. */
	private IMessage itemDelivery(byte[] data) throws Exception {
		ReqRequestItemDelivery2 req = HSPServer.load(new ReqRequestItemDelivery2(), data);
		AnsRequestItemDelivery2 ans = new AnsRequestItemDelivery2();
		if (loggedOut(req.header.memberNo, ans.header))
			return ans;
		List<Long> sequences = new ArrayList<Long>();
		JSONArray receipts = new JSONArray();
		for (Item item : itemsOf(req.header.memberNo)) {
			JSONObject giveInfo = new JSONObject();
			giveInfo.put("storeId", item.storeId);
			giveInfo.put("sentMemberNo", item.sentMemberNo);
			ans.deliveryResponse.itemIds.add(item.productId);
			ans.deliveryResponse.itemDeliverySequences.add(item.sequence);
			ans.deliveryResponse.itemQuantities.add(1);
			ans.deliveryResponse.itemGiveInfos.add(giveInfo.toJSONString());
			sequences.add(item.sequence);
			receipts.add(item.receipt);
		}
		ans.deliveryResponse.deliveryReceipt = sequences.isEmpty() ? "" : receipts.toJSONString();
		deliveries.put(req.deliveryHeader.deliveryTxId, sequences);
		return ans;
	}

	/** Removes the given items of a delivery: they were given in the game. */
	private IMessage finishItemDelivery(byte[] data) throws Exception {
		ReqFinishItemDelivery req = HSPServer.load(new ReqFinishItemDelivery(), data);
		AnsFinishItemDelivery ans = new AnsFinishItemDelivery();
		List<Long> handedOut = deliveries.get(req.deliveryHeader.deliveryTxId);
		if (handedOut == null) {
			ans.code = STATUS_INVALID;
			return ans;
		}
		for (Iterator<Item> it = itemsOf(req.header.memberNo).iterator(); it.hasNext();) {
			Item item = it.next();
			if (handedOut.contains(item.sequence) && req.itemDeliverySequences.contains(item.sequence))
				it.remove();
		}
		return ans;
	}

	private boolean loggedOut(long memberNo, AnsHeader header) {
		if (server.members.get(memberNo) != null)
			return false;
		header.status = HSPServer.STATUS_LOGIN_FAIL;
		return true;
	}

	private List<Item> itemsOf(long memberNo) {
		List<Item> list = items.get(memberNo);
		if (list == null)
			items.put(memberNo, list = new ArrayList<Item>());
		return list;
	}

	/** A Google Play receipt ({"signedData", "signature"}) must be for the product; other stores' receipts are theirs. */
	private static boolean receiptNames(String receipt, String productId) {
		Object parsed = JSONValue.parse(receipt == null ? "" : receipt);
		if (!(parsed instanceof Map) || !((Map<?, ?>) parsed).containsKey("signedData"))
			return true;
		Object signed = JSONValue.parse(String.valueOf(((Map<?, ?>) parsed).get("signedData")));
		return signed instanceof Map && productId.equals(((Map<?, ?>) signed).get("productId"));
	}

	private void putResult(PaymentResult result, Purchase purchase, String message) {
		String[] product = products.get(purchase.productId);
		JSONObject infos = new JSONObject();
		if (product != null) {
			infos.put("productName", product[0]);
			infos.put("currency", product[1]);
			infos.put("price", product[2]);
			// the same product as ChuKong's plug-ins name it
			infos.put("productPrice", product[2]);
			infos.put("productDesc", product[0]);
		}
		// the game's app in the store and its IAP key (Naver); the store's billing sequence (91) is the transaction
		infos.put("storeAppId", "SKPANSAM");
		infos.put("iapKey", "SKPANSAM-IAP");
		infos.put("billingPaymentSequence", String.valueOf(purchase.txId));
		result.paymentStatus = purchase.status;
		result.txId = purchase.txId;
		result.productId = purchase.productId;
		result.message = message;
		result.jsonInfos = infos.toJSONString();
		result.returnUrl = "";
	}
}
