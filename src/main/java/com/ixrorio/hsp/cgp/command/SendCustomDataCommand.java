/*
 * Sends a custom key/value pair for a member and game to the server, waits on a class-wide lock
 * for the reply up to a timeout, and passes the result code to an optional callback.
 * requestMeshupCstmData builds the request from the parameter map. Its handler stores the reply's
 * result, sets a flag and notifies the waiting sender. run reads that result, logs any non-zero
 * code, and only then calls the callback.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameSendCustomData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameSendCustomData;

import java.util.Map;

/**
 * 사용자 정보 전송
 *
 */
public class SendCustomDataCommand extends CGPCommand {
	/**
	 * 생성자
	 * @param req
	 * @param userObj
	 * @param callbackAddress
	 * @param callbackParam
	 */
	public SendCustomDataCommand(Object req, Object userObj, long callbackAddress, HSPCGP.HSPSendCustomDataCB callbackParam) {
		super(req, userObj, callbackAddress);
		// May be null; run then skips the notification.
		callback = callbackParam;
	}

	private HSPCGP.HSPSendCustomDataCB callback;
	private final String TAG = "CustomDataCommand";
	private static final Object lock = new Object();

	@Override
	public void run() {
		try {

			if(!checkRequestInstance()){
				return;
			}
			PromotionResultInfo promotionStartInfo;
			promotionStartInfo = requestMeshupCstmData(mHttpRequest);
			// On a timeout or interruption no callback is made, so the caller hears only about
			// replies that arrived.
			if(promotionStartInfo == null){
				Log.e(TAG, "No response from the CGP Server.");
				return;
			}
			int completePromotionStatus = promotionStartInfo.getResult();
			Log.d(TAG, "Status : " + completePromotionStatus);

			if(completePromotionStatus != 0){
				Log.d(TAG, "duplicated CustomDataCommand");
			}

			if (callback != null) {
				// The server's code is passed through as is under the CGPSERVICE domain; 0 and
				// non-zero codes alike reach the callback.
				callback.onSendCustomData(HSPResult.getResult("CGPSERVICE",completePromotionStatus));
			}
		} catch(Exception e) {
			// Parse errors in the request fields also land here, and again the callback is not
			// called.
			Log.e(TAG, "Fail to request the messsage notifying promotion starts.", e);
		}
	}

	/**
	 * 정보 전송 Mashup 전문 발송
	 * @param promotionRequest
	 * @return
	 */
	private PromotionResultInfo requestMeshupCstmData(HttpRequest promotionRequest) {
		final PromotionResultInfo strtInfo = new PromotionResultInfo();
		final boolean[] received = { false };
		HSPResHandler res = new HSPUiResHandler() {
			public void onReceive(Object userObj, HSPResult result, byte[] data) {
	    		synchronized(lock){
					AnsSingleGameSendCustomData ansMsg = new AnsSingleGameSendCustomData();
	    			MashupMessageUtil.load(ansMsg, data);
	    			strtInfo.setResult(ansMsg.result);
	    			received[0] = true;
		    		Log.d(TAG, "PromotionCustomData send : " +  String.valueOf(strtInfo));
	                lock.notify();
	    		}
			}
		};
		ReqSingleGameSendCustomData reqMsg = new ReqSingleGameSendCustomData();
		MashupMessageUtil.makeHeader(reqMsg.header);
		Map<String, String> paramMap = promotionRequest.parameterMap;
		reqMsg.memberNo = Long.valueOf(paramMap.get("memberNo"));
		reqMsg.gameNo = Integer.valueOf(paramMap.get("gameNo"));
		reqMsg.customKey = paramMap.get("customKey");
		// customValue must parse as a long: "42" becomes 42, while "4.2" throws before any request
		// is sent.
		reqMsg.customValue = Long.valueOf(paramMap.get("customValue"));
		synchronized(lock){
			MashupMessageUtil.request(reqMsg, res);
	    	try {
	    		lock.wait(CGPConstant.TIMEOUT_MILLISEC);	// Timeout 88초
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : ", e);
			}
			if (!received[0]) {
				return null;
			}
		}
		return strtInfo;
	}


}
