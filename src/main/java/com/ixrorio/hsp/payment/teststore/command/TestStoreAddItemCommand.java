/*
 * Delivers the purchased item for a test-store purchase: it reads the current payment header,
 * builds a JSON add-item payload with a hashed KEY and an optional user id, and sends it through
 * ServerRequestManager.requestAddItem. The result code selects a no-response, success or failure
 * report through PaymentUtil.runPurchaseCallback as a CL500_ADD_ITEM status, and any exception
 * becomes a LIBRARY_EXCEPTION report. The current payment header must be set before run is called,
 * and run clears it whatever the outcome.
 */
package com.ixrorio.hsp.payment.teststore.command;

import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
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

import java.util.HashMap;
import java.util.Map;

public class TestStoreAddItemCommand implements Runnable {
	private final String TAG = "TestStoreAddItemTask";

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();;
		final ClientStatusData data = new ClientStatusData(paymentHeader);
		try {
			long txId = paymentHeader.getTxId();
			long memberNo = paymentHeader.getMemberNo();

			// Map만들기
			Map<String, Object> paramMap = new HashMap<String, Object>();
			// Kakao games send the user id as service_user_id, and NE games logged in through the
			// band IDP send it as user_key; in any other case the map holds only KEY.
			if (HSPServiceDomain.isKakaoGame()) {
				paramMap.put("service_user_id", LoginService.getLoginService().getUserId());
			} else if (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) {
				paramMap.put("user_key", LoginService.getLoginService().getUserId());
			}
			// The hashed input is the member number, then the fixed literal, then the transaction
			// id, so for memberNo 12 and txId 345 the string starts with 12 and ends with 345.
			String str = memberNo + "SALT_PLACEHOLDER" + txId;
			String requestStoreAddInfo = SecurityUtil.makeMD5(str);
			Log.d(TAG, "Encrypted Data : " + requestStoreAddInfo);
			// do not modify Keyword "KEY"
			paramMap.put("KEY", requestStoreAddInfo);
			String storeAddInfo = PaymentUtil.makeJSONString(paramMap);

			data.setData(storeAddInfo);

			Log.d(TAG, "storeAddInfo : "+ storeAddInfo);

			// sentAddItem
			HSPPaymentResult result = ServerRequestManager.requestAddItem(paymentHeader, storeAddInfo, "");
			String status = result.getPaymentStatus();
			int code = result.getCode();
			String message = result.getMessage();
			Log.d(TAG, "status : " + status);
			Log.d(TAG, "code : " + code);
			Log.d(TAG, "message : " + message);
			// This code is reported as NO_RESPONSE with code 528384 and a network-timeout message,
			// not with the received code.
			if (code == 528389) {
				Log.d(TAG, "requestAddItem responseMap : null");
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE,
						528384, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
			} else if (code == 0) {
				Log.d(TAG, "storegateway AddItem success");
				data.setDetailMessage(message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code,
						message, null, null);
			} else {
				Log.d(TAG, "storegateway AddItem fail");
				data.setDetailMessage("status : " + status + ", code : " + code + ", message : " + message);
				PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
						data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
			}
		} catch (Exception e) {
			data.setDetailMessage("TestStore error");
			PaymentUtil.runPurchaseCallback(data, paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		} finally {
			// Clearing the header in finally covers success, failure and exception alike, so a
			// later purchase must set a new header first.
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}
}
