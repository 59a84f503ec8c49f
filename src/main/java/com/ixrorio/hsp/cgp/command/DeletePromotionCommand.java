/*
 * Sends a promotion-delete message for one member and blocks the calling thread until the server
 * answers or the wait times out. run validates the request, calls requestMeshupDelPmt, and logs a
 * result of 0 as success and any other code as an error. The reply handler and the waiting sender
 * meet on the class-wide lock: the handler fills delInfo, sets a flag and notifies, and when no
 * reply comes the method yields null, which run logs and drops.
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
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeletePromotionRecord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeletePromotionRecord;

/**
 * 프로모션 삭제 
 *
 */
public class DeletePromotionCommand extends CGPCommand{

	/**
	 * 생성자
	 * @param req
	 * @param userObj
	 * @param callbackAdrress
	 */
	public DeletePromotionCommand(Object req, Object userObj,
			long callbackAdrress) {
		super(req, userObj, callbackAdrress);
	}

	private final String TAG = "CompletePromotionCommand";
	/**
	 * Static, so every instance of this class shares one monitor with its reply handlers.
	 */
	private static final Object lock = new Object();
	
	@Override
	public void run() {
		try {				

			if(!checkRequestInstance()){
				return;
			}
			PromotionResultInfo promotionCompleteInfo;
			promotionCompleteInfo = requestMeshupDelPmt(mHttpRequest);
			if(promotionCompleteInfo == null){
				Log.e(TAG, "No response from the CGP Server.");
				return;
			}
			int reportCompleteStatus = promotionCompleteInfo.getResult();
			if(reportCompleteStatus == 0){
				Log.d(TAG, "DeletePromotionCommand success");
				
			} else {
				Log.e(TAG, "DeletePromotionCommand error - Status : " + reportCompleteStatus);
			}			
		} catch(Exception e) {
			Log.e(TAG, "Fail to request the messsage notifying reward completion. " + e.getMessage(), e);
		}
	}	
	
	/**
	 * 프로모션 삭제 Mashup 전문 발송
	 * @param promotionRequest
	 * @return
	 */
	private PromotionResultInfo requestMeshupDelPmt(HttpRequest promotionRequest) {
		final PromotionResultInfo delInfo = new PromotionResultInfo();
		// A one-element array, so the anonymous handler, which may only capture effectively final
		// locals, can still record that a reply arrived.
		final boolean[] received = { false };

		HSPResHandler resHandler = new HSPUiResHandler() {

			public void onReceive(Object userObj,HSPResult result, byte[] data) {
	    		synchronized(lock){
					AnsDeletePromotionRecord ansMsg = new AnsDeletePromotionRecord();
	    			MashupMessageUtil.load(ansMsg, data);
					
		    		delInfo.setResult(ansMsg.result);
		    		received[0] = true;
		    		Log.d(TAG, "requestMeshupDelPmt: " +String.valueOf(delInfo));
	                lock.notify();
	    		}
			}
		};
		
		ReqDeletePromotionRecord reqMsg = new ReqDeletePromotionRecord();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.memberNo = Long.valueOf(promotionRequest.parameterMap.get("memberNo"));
		// Only memberNo comes from the request parameters; promotionId is always sent as 0.
		reqMsg.promotionId = 0;
		Log.d(TAG, "reqMsg : requestMeshupDelPmt : memberNo " + reqMsg.memberNo );
		Log.d(TAG, "reqMsg : requestMeshupDelPmt :  promotionId " + reqMsg.promotionId);
		
		synchronized(lock){
			// Sending while holding lock means a reply on another thread cannot notify before wait
			// has released the monitor, so a fast answer is not lost.
			MashupMessageUtil.request(reqMsg, resHandler);

	    	try {
	    		lock.wait(CGPConstant.TIMEOUT_MILLISEC);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestMeshupDelPmt exception : ", e);
			}		
			if (!received[0]) {
				return null;
			}
		}
		
		return delInfo;
	}	

}
