/*
 * Tells the server that a member's promotion has started and waits, bounded by a timeout, for the
 * result. requestMeshupStrtPmt copies memberNo, gameNo, promotionId and deviceId from the
 * parameter map into the request. It sends the request while holding the class-wide lock, then
 * waits on that lock until the reply handler records the result and notifies. run logs the status
 * and treats any non-zero code as a repeated start; nothing is returned to a caller.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPromotionStart2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPromotionStart2;

import java.util.Map;

/**
 * 프로모션 시작 
 *
 */
public class RequestPromotionStartCommand extends CGPCommand {	
	/**
	 * 생성자
	 * @param req
	 * @param userObj
	 * @param callbackAddress
	 */
	public RequestPromotionStartCommand(Object req, Object userObj, long callbackAddress) {
		super(req, userObj, callbackAddress);
	}
	
	private final String TAG = "RequestPromotionStartCommand";
	private static final Object lock = new Object();

	@Override
	public void run() {
		try {
			
			// When checkRequestInstance returns false, run ends without sending anything.
			if(!checkRequestInstance()){
				return;
			}
			PromotionResultInfo promotionStartInfo;
			promotionStartInfo = requestMeshupStrtPmt(mHttpRequest);
			if(promotionStartInfo == null){
				Log.e(TAG, "No response from the CGP Server.");
				return;
			}
			int completePromotionStatus = promotionStartInfo.getResult();
			Log.d(TAG, "Status : " + completePromotionStatus);
			
			// A non-zero code is only logged; it does not stop or retry anything.
			if(completePromotionStatus != 0){
				Log.d(TAG, "duplicated requestPromotionStart");
			}
		} catch(Exception e) {
			Log.e(TAG, "Fail to request the messsage notifying promotion starts.", e);
		}
	}	
	
	/**
	 * 프로모션 시작 Mashup 전문 발송
	 * @param promotionRequest
	 * @return
	 */
	private PromotionResultInfo requestMeshupStrtPmt(HttpRequest promotionRequest) {
		final PromotionResultInfo strtInfo = new PromotionResultInfo();
		final boolean[] received = { false };

		HSPResHandler res = new HSPUiResHandler() {
			public void onReceive(Object userObj, HSPResult result, byte[] data) {
	    		// Taking lock here means this runs only once the sender is inside wait or has left
	    		// its synchronized block, which keeps the notify from being missed.
	    		synchronized(lock){
					AnsPromotionStart2 ansMsg = new AnsPromotionStart2();
	    			MashupMessageUtil.load(ansMsg, data);
	    			strtInfo.setResult(ansMsg.result);
	    			received[0] = true;
		    		Log.d(TAG, "PromotionCompleteInfo: " +  String.valueOf(strtInfo));
	                lock.notify();
	    		}
			}
		};
		
		ReqPromotionStart2 reqMsg = new ReqPromotionStart2();
		MashupMessageUtil.makeHeader(reqMsg.header);
		Map<String, String> paramMap = promotionRequest.parameterMap;
		// Long.valueOf and Integer.valueOf throw on a missing or non-numeric value; run's catch
		// logs it and no request is sent.
		reqMsg.memberNo = Long.valueOf(paramMap.get("memberNo"));
		reqMsg.gameNo = Integer.valueOf(paramMap.get("gameNo"));
		reqMsg.promotionId = Integer.valueOf(paramMap.get("promotionId"));
		reqMsg.deviceId = paramMap.get("deviceId");

		synchronized(lock){
			MashupMessageUtil.request(reqMsg, res);

	    	try {
	    		lock.wait(CGPConstant.TIMEOUT_MILLISEC);	// Timeout 88초
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : ", e);
			}		
			// A timeout or interrupt without a reply leaves the flag false and gives null.
			if (!received[0]) {
				return null;
			}
		}		
		
		
		return strtInfo;
	}	
	
}
