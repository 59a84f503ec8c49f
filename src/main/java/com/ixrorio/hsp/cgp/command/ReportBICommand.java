/*
 * Reports a promotion BI event to the server and waits, up to a timeout, for the result code.
 * reqMeshupReportPmt builds the request from the caller's parameter map plus the SDK version and
 * the game number held by HSPCore. It sends the request and parks on the class-wide lock until the
 * reply handler stores the result and notifies. run treats a null return as no reply, logs 0 as
 * success and any other code as an error.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.response.AnsReportPromotionScalableBI;

import java.util.Map;

/**
 * BI 수집
 *
 */
public class ReportBICommand extends CGPCommand{

	/**
	 * 생성자
	 * @param req
	 * @param userObj
	 * @param callbackAddress
	 */
	public ReportBICommand(Object req, Object userObj, long callbackAddress) {
		super(req, userObj, callbackAddress);
	}

	private final String TAG = "ReportBICommand";
	/**
	 * Shared by every instance of the class; the sender waits on it and the handler notifies on
	 * it.
	 */
	private static final Object lock = new Object();

	@Override
	public void run() {
		try {
			if(!checkRequestInstance()){
				return;
			}
			PromotionResultInfo promotionReportInfo = reqMeshupReportPmt(mHttpRequest);
			if(promotionReportInfo == null){
				Log.e(TAG, "No response from the CGP Server.");
				return;
			}
			int reportCompleteStatus = promotionReportInfo.getResult();
			if(reportCompleteStatus == 0){
				Log.d(TAG, "reportBI success");
			}else{
				Log.e(TAG, "reportBI error - Status : " + reportCompleteStatus);
			}

		} catch(Exception e) {
			// Also catches the NumberFormatException from Long.valueOf or Integer.valueOf when
			// memberNo or promotionId is absent or not a number.
			Log.e(TAG, "Fail to request the messsage notifying reportBI.", e);
		}
	}

	/**
	 * BI Mashup 전문 발송
	 * @param promotionRequest
	 * @return
	 */
	private PromotionResultInfo reqMeshupReportPmt(HttpRequest promotionRequest) {
		final PromotionResultInfo reportInfo = new PromotionResultInfo();
		// Written by the handler thread and read by the sender; both accesses happen under lock.
		final boolean[] received = { false };

		HSPResHandler res = new HSPUiResHandler() {
			public void onReceive(Object userObj, HSPResult result, byte[] data) {
	    		synchronized(lock){
					AnsReportPromotionScalableBI ansMsg = new AnsReportPromotionScalableBI();
	    			MashupMessageUtil.load(ansMsg, data);
	    			reportInfo.setResult(ansMsg.result);
	    			received[0] = true;
		    		Log.d(TAG, "PromotionReportInfo: " +  String.valueOf(reportInfo));
	                lock.notify();
	    		}
			}
		};

		ReqReportPromotionScalableBI reqMsg = new ReqReportPromotionScalableBI();
		MashupMessageUtil.makeHeader(reqMsg.header);
		Map<String, String> paramMap = promotionRequest.parameterMap;
		reqMsg.version = HSPVersion.getHSPVersion();
		reqMsg.memberNo = Long.valueOf(paramMap.get("memberNo"));
		reqMsg.promotionId = Integer.valueOf(paramMap.get("promotionId"));
		reqMsg.deviceId = paramMap.get("deviceId");
		// Unlike the other fields, gameNo is taken from HSPCore, not from the request parameters.
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.param.put("optionType",paramMap.get("optionType"));
		reqMsg.param.put("alreadyInstalled",paramMap.get("alreadyInstalled"));

		synchronized(lock){
			MashupMessageUtil.request(reqMsg, res);

	    	try {
	    		lock.wait(CGPConstant.TIMEOUT_MILLISEC);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : ", e);
			}
			// wait returns the same way on notify, timeout or interrupt, so this flag alone
			// decides whether a reply arrived; without one the method returns null.
			if (!received[0]) {
				return null;
			}
		}

		return reportInfo;
	}
}
