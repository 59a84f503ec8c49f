/*
 * Takes one purchase through a server prepare step and then an in-app pay screen. run() reads the
 * current payment header from PaymentStateManager and asks the server to prepare it. On success it
 * stores the returned transaction id on that header and opens ContainerActivity through
 * Matrix.invokeActivity, using an Intent built by getPayIntent. The pay screen answers through
 * mPayCallback, which branches on error_code. On 0 it logs the finish and hands a receipt JSON to
 * QihooAddItemCommand on the thread pool; every other code ends the purchase through
 * PaymentUtil.runPurchaseCallback. The callback reads the current header again, so it needs that
 * same header still set when the screen returns.
 */
package com.ixrorio.hsp.payment.qihoo.command;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooPrepareCommand implements Runnable {
	private final String TAG = "qihooPrepareCommand";
	private final Activity mActivity;

	/**
	 * Handed to Matrix.invokeActivity in run(); it gets the pay screen's result as a JSON string
	 * holding error_code and error_msg.
	 */
	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mPayCallback, data is " + data);

			try {
				// If the string is malformed or lacks either key, a JSONException is thrown and
				// only printed, so no purchase callback runs for that result.
				JSONObject jsonRes = new JSONObject(data);
				// error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败， -2 支付进行中
				final int errorCode = jsonRes.getInt("error_code");
				final String errorMsg = jsonRes.getString("error_msg");

				// The header is fetched again here rather than captured from run(); it carries the
				// txId that run() stored, which becomes order_id below.
				final PaymentHeader paymentHeader = PaymentStateManager
						.getCurrentPaymentHeader();
				final ClientStatusData clientStatusData = new ClientStatusData(
						paymentHeader);
				if (errorCode == 0) {

					clientStatusData
							.setDetailMessage("360 purchase success.");
					PaymentUtil.updateClientStatus(ResourceUtil.getContext(),
							clientStatusData,
							ClientStatus.CL410_FINISH_PURCHASE,
							ClientStatusCode.SUCCESS);

					// Writing the status log on the thread pool keeps this callback from waiting
					// on it.
					HSPThreadPoolManager.execute(new Runnable() {
						@Override
						public void run() {
							ServerRequestManager.writeLog(clientStatusData);
						}
					});

					PaymentUtil.showProgressDialog(ResourceUtil.getActivity(),
							ResourceUtil.getString("hsp.payment.msg.processing"));

					// For a header with txId 42, the receipt holds order_id "42" next to the
					// product id and the member number as strings.
					Map<String, Object> receiptInfoMap = new HashMap<String, Object>();
					final String productId = paymentHeader.getProductId();
					receiptInfoMap.put("product_id", productId);
					receiptInfoMap.put("app_user_id",
							String.valueOf(HSPCore.getInstance().getMemberNo()));
					receiptInfoMap.put("order_id",
							String.valueOf(paymentHeader.getTxId()));

					final String receiptInfo = PaymentUtil
							.makeJSONString(receiptInfoMap);

					
					// Item delivery goes on in QihooAddItemCommand with the receipt JSON; the
					// processing dialog shown above stays up while it runs.
					HSPThreadPoolManager.execute(new QihooAddItemCommand(ResourceUtil.getActivity(), receiptInfo));
				} else if (errorCode == 1) {
					// Codes 1 and -2 are reported with the same status, code and user text
					// (error_msg), and differ only in the detail message.
					clientStatusData
							.setDetailMessage("360 Error code : " + errorCode + ", msg : " + errorMsg);
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387,
							clientStatusData.getDetailMessage(), errorMsg, null);
				} else if (errorCode == -1) {
					clientStatusData.setDetailMessage("360 User cancel action");

					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED, 524296,
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);

					// Only the cancel branch records a result in PaymentStateManager.
					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
				} else if (errorCode == -2) {
					clientStatusData.setDetailMessage("360 Being processed Error code : " + errorCode + ", msg : " + errorMsg);
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387,
							clientStatusData.getDetailMessage(), errorMsg, null);
				} else {
					// For any code not matched above, the user sees the generic exception string,
					// not the screen's error_msg.
					clientStatusData.setDetailMessage("360 Unknown Error code : " + errorCode + ", msg : " + errorMsg);
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387,
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public QihooPrepareCommand(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		PaymentHeader paymentHeader = PaymentStateManager
				.getCurrentPaymentHeader();

		// One status object is shared by every branch below, including the catch, so each branch
		// sets its own detail message before reporting.
		ClientStatusData data = new ClientStatusData(paymentHeader);
		try {
			// Prepare 정보만 얻어오기
			String paymentKey = "";
			HSPPaymentResult prepareResponse = ServerRequestManager
					.requestPrepare(paymentHeader, paymentKey);

			// This response code is handled as no response and shown to the user as a network
			// timeout.
			if (prepareResponse.getCode() == 528389) {
				data.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(data,
						paymentHeader.getProductId(),
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.NO_RESPONSE,
						528384,
						data.getDetailMessage(),
						ResourceUtil
								.getString("hsp.payment.err.msg.network.timeout"),
						null);
				return;
			} else if (prepareResponse.getCode() == 0) {
				final long txId = prepareResponse.getTxId();
				// A success without a transaction id is reported as a failure, because the id is
				// needed later as app_order_id and as the receipt's order_id.
				if (txId == 0) {
					data.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(data,
							paymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL,
							524289,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null);
					return;
				}
				// Storing txId on the shared header is what lets mPayCallback read it back when
				// the pay screen returns.
				paymentHeader.setTxId(txId);
				Log.d(TAG, "Prepare success txId:" + txId);
				data.setHeader(paymentHeader);
				data.setDetailMessage("Prepare success");
				PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), data,
						ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.SUCCESS);
				Log.d(TAG, "Prepare success jsonInfos:" + prepareResponse.getJsonInfos());
				
				// The progress dialog is closed before the pay screen opens, so it does not stay
				// over it.
				PaymentUtil.stopProgressDialog(mActivity);
				
				// getPayIntent parses these JSON infos for price and productName, so a null value
				// ends the purchase here instead.
				if(prepareResponse.getJsonInfos() != null) {
					Matrix.invokeActivity(mActivity, getPayIntent(prepareResponse), mPayCallback);
				} else {
					data.setDetailMessage("qihooPrepareCommand exception pInfo is null");
					PaymentUtil.runPurchaseCallback(data,
							paymentHeader.getProductId(),
							ClientStatus.CL200_PREPARE_PURCHASE,
							ClientStatusCode.LIBRARY_EXCEPTION,
							528387,
							data.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.exception"),
							null);
				}
				
			} else {
			    String message = prepareResponse.getMessage();
			    data.setDetailMessage(message);
			    PaymentUtil.runPurchaseCallback(data,
			                    paymentHeader.getProductId(),
			                    ClientStatus.CL200_PREPARE_PURCHASE,
			                    ClientStatusCode.RESPONSE_FAIL,
			                    prepareResponse.getCode(), message,
			                    message, null);
			}

		} catch (Exception e) {
			data.setDetailMessage("qihooPrepareCommand exception");
			PaymentUtil.runPurchaseCallback(data,
					paymentHeader.getProductId(),
					ClientStatus.CL200_PREPARE_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					data.getDetailMessage(),
					ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
	
    /**
     * Builds the extras the pay screen reads: orientation, token, user, amount, product, order and
     * pay types, all placed in one Bundle.
     */
    private Intent getPayIntent(HSPPaymentResult prepareResponse) {
    	Bundle data = new Bundle();
    	Configuration cf = mActivity.getResources().getConfiguration(); // 获取设置的配置信息
    	int ori = cf.orientation ; // 获取屏幕方向
    	if(ori == Configuration.ORIENTATION_LANDSCAPE) {
    		data.putBoolean("screen_orientation", true); //横屏
    	} else {
    		data.putBoolean("screen_orientation", false);
    	}
    	
    	// The parsed server info is wrapped read-only, since it is only read for price and
    	// productName.
    	Map<String, Object> pInfo = Collections.unmodifiableMap( SimpleJsonParser.json2Map(prepareResponse.getJsonInfos()) );
    	String accessToken = null;
    	
		// The token info is parsed as JSON and only its "360" entry is used; if that key is
		// missing, the JSONException is logged and accessToken stays null.
		String tokenInfo = HSPLoginService.getOAuthAccessToken();
	    Log.d(TAG, "ACCESS_TOKEN, is empty: " + TextUtils.isEmpty(tokenInfo));
	    
		if(!TextUtils.isEmpty(tokenInfo)) {
			try {
				accessToken = new JSONObject(tokenInfo).getString("360");
			} catch (JSONException e) {
				Log.d(TAG, "JSONException " + e.getLocalizedMessage());
			}
		}
	    
		// Without a token, the pay screen is not opened; the exception reaches the catch in run()
		// and is reported as a library exception.
		if(accessToken == null) {
			throw new IllegalArgumentException("360 accessToken is null");
		}
		
	    Log.d(TAG, "data, data is " + pInfo);
	    Log.d(TAG, "getMemberNo, data is " + HSPLoginService.getMemberNo());
	    Log.d(TAG, "getMemberIDPUserID, data is " + HSPLoginService.getMemberIDPUserID());
	    Log.d(TAG, "getMemberNickname, data is " + HSPLoginService.getMemberNickname());
	                        
    	data.putString("access_token", accessToken);
		data.putString("qihoo_user_id", HSPLoginService.getMemberIDPUserID());
		// The price string is read as a decimal and scaled by 100, then rounded, so "6.5" becomes
		// "650" and "0.199" (19.9) becomes "20"; a non-numeric price throws NumberFormatException.
		data.putString("amount", String.valueOf(Math.round(Double.valueOf((String)pInfo.get("price")) * 100))); // 单位：分，
		data.putString("rate", "1"); // 人民币：游戏币兑换比率，10代表1元人民币可以兑换10个游戏币，根据游戏实际情况传入
		data.putString("product_name", (String)pInfo.get("productName"));  // Optional，用户购买时，支付宝快捷支付界面上显示的商品信息
		data.putString("product_id", prepareResponse.getProductId());    // Optional，游戏的商品ID，用于回调时游戏服务器发放该商品
		data.putString("notify_uri", prepareResponse.getReturnUrl()); // 游戏服务器获取支付结果的地址
		data.putString("app_name", AppUtil.getDefaultAppName(mActivity));		
		data.putString("app_user_name", HSPLoginService.getMemberNickname());
		data.putString("app_user_id", String.valueOf(HSPCore.getInstance().getMemberNo()));
		// The order id sent to the pay screen is the same txId that run() stored and that the
		// receipt later uses.
		data.putString("app_order_id", String.valueOf(prepareResponse.getTxId()));
		String[] ptds = new String[]{"zfb", "JCARD", "QIHUCARD", "MOBILE_CARD",
				"CREDIT_QUICKPAY", "360bi", "QIHUCARD"}; 
		// The pay types are a fixed list sent unchanged on every purchase.
		data.putStringArray("pay_type_definition", ptds);
				
		data.putInt("function_code", 2);
		
    	// The Intent targets the SDK's ContainerActivity and carries all values as extras of one
    	// Bundle.
    	Intent intent = new Intent(mActivity,	ContainerActivity.class);
    	intent.putExtras(data);
    	
    	return intent;
    }


}
