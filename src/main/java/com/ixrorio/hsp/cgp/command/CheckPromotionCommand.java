/*
 * Runs one promotion check against the CGP server as a command: it arms a timeout timer, fetches
 * and parses the server's promotion data, checks it against the client reward DB and impression
 * reporting, then reports a state to whichever callback the constructor received. The timer thread
 * and the command thread share the isTimeout flag, which is tested after each server or parsing
 * step so that a late result becomes a failure. Results reach the caller through
 * respondCheckPromotionSuccess or respondCheckPromotionFail, and the empty-promotion path also
 * stores an empty response and map in the CGPService singleton.
 */
package com.ixrorio.hsp.cgp.command;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionCheckInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.processor.PromotionProcessor;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckPromotionCommand extends CGPCommand {
    private final String TAG = "CheckPromotionCommand";
    /**
     * Exactly one of the two callbacks is set, depending on which constructor was used; the
     * respond methods use mCallback when it is non-null and otherwise use mMapCallback.
     */
    private HSPCGP.CheckPromotionCB    mCallback;
    private HSPCGP.CheckPromotionMapCB mMapCallback;
    /**
     * Set by the timer thread once CGPConstant.TIMEOUT_MILLISEC elapses and read by run between
     * steps; once it is true, every later step check fails even if data has arrived.
     */
    private boolean isTimeout = false;
    /**
     * Created per command and cancelled at step 4 or step 7, so the timeout flag is not raised
     * after the data has been accepted.
     */
    private Timer mTimer = new Timer();

    public CheckPromotionCommand(Object request, Object context, long taskId, HSPCGP.CheckPromotionCB callback) {
        super(request, context, taskId);
        mCallback = callback;
    }

    public CheckPromotionCommand(Object request, Object context, long taskId, HSPCGP.CheckPromotionMapCB callback) {
        super(request, context, taskId);
        mMapCallback = callback;
    }

    @Override
    public void run() {
        try {
            // Returns without any callback when the base class reports no usable request.
            if (!checkRequestInstance()) {
                return;
            }

            HashMap<CGPType.ShapeType, List<PromotionItem>> resultMap = new HashMap<CGPType.ShapeType, List<PromotionItem>>();

            // STEP  1 : Promotion Timer Start
            Log.d(TAG, "********  check promotion step 1 : Timer Start ********");
            // The timer starts before the server request so that the request time counts toward
            // the timeout.
            startPromotionTimer();

            // STEP  2 : Request the CGP Server for check promotion
            Log.d(TAG, "********  check promotion step 2 : Request CGP Server - check promotion  ********");
            PromotionCheckInfo checkInfo = PromotionProcessor.requestCGPServer(mHttpRequest);

            // STEP  3 : CGP Server Timeout Check
            Log.d(TAG, "********  check promotion step 3 : CGP Server Timeout Check ********");
            // Error code 1001 covers both a null check result and a timeout raised while the
            // request was running.
            if (isTimeout || checkInfo == null) {
                respondCheckPromotionFail(mContext, 1001, "ResultMap is null. Timeout : " + isTimeout);
                return;
            }

            // STEP  4 : CGP data Check
            Log.d(TAG, "********  check promotion step 4 : CGP data Check ********");
            // A null promotion list is treated as a success with nothing to show, not as an error.
            if(checkInfo.getPromoInfoList() == null) {
                Log.d(TAG, "Not exists any promotion.");
                mTimer.cancel();

                CGPResponse cgpResponse = new CGPResponse(0);
                CGPService.getInstance().setCgpResponse(cgpResponse);

                // With an empty map, later lookups such as getPromotionMap().get(NORMAL) in HSPCGP
                // return null, which those callers log as there being no reward.
                CGPService.getInstance().setPromotionMap(new HashMap<CGPType.ShapeType, List<PromotionItem>>());

                respondCheckPromotionSuccess(mContext, cgpResponse);
                return;
            }

            // STEP  5 : Get CGPResponse Object
            Log.d(TAG, "********  check promotion step 5 : Get CGPResponse Object ********");           
            CGPResponse cgpResponse = PromotionProcessor.getCGPResponse(checkInfo);
            // The timeout is tested again after parsing, so a slow parse can also fail with 1003
            // even when the server answered in time.
            if (isTimeout || cgpResponse == null) {
            	respondCheckPromotionFail(mContext, 1003, "Getting promotion info error. Timeout : " + isTimeout);
            	return;
            }

            // STEP  6 : Get PromotionInfo Object
            Log.d(TAG, "********  check promotion step 6 : Get PromotionInfo Object ********");           
            resultMap = PromotionProcessor.getPromotionInfo(cgpResponse);
            if (isTimeout || resultMap == null) {
            	respondCheckPromotionFail(mContext, 1004, "Getting promotion info error. Timeout : " + isTimeout);
            	return;
            }

            // STEP  7 : Timer cancel
            Log.d(TAG, "********  check promotion step 7 : Timer cancel ********");           
            // Cancelled only after parsing succeeds; steps 8 and 9 are local checks and are not
            // bounded by the timeout.
            mTimer.cancel();

            // STEP  8 : Check Client DB for Reward Validation
            Log.d(TAG, "********  check promotion step 8 : Check Client DB for Reward Validation ********");
            // Each remaining check has its own error code (1006, 1007) so callers can tell which
            // stage failed.
            if (!PromotionProcessor.checkRewardDB(mContext, resultMap)) {
                respondCheckPromotionFail(mContext, 1006, "Client DB Error.");
                return;
            }

            // STEP  9 : Check Report Impression
            Log.d(TAG, "********  check promotion step 9 : Check Report Impression ********");
            if (!PromotionProcessor.checkReportImpression((Context) mContext, cgpResponse, resultMap)) {
                respondCheckPromotionFail(mContext, 1007, "Promotion & Reward info parsing error.");
                return;
            }

            // STEP  11 : Response Success
            Log.d(TAG, "********  check promotion step 11 : Response Success ********");
            respondCheckPromotionSuccess(mContext, cgpResponse);
        } catch (Exception e) {
            // An exception from any step is only logged here, so no callback is invoked on that
            // path.
            Log.e(TAG, "CheckPromotionCommand run exception : ", e);
        }
    }

    /**
     * start internal promotion timer.
     */
    private void startPromotionTimer() {
        try {
            // The task only sets the flag and does not interrupt a request in progress; run
            // notices the timeout at its next check.
            TimerTask tTask = new TimerTask() {
                public void run() { //초단위(1/1000)	1000|1초 | 10000|10초 | 100000|100초
                    Log.e(TAG, "Promotion Timeout : True");
                    isTimeout = true;
                }
            }; 

            // One-shot schedule, so the task fires at most once per arming.
            mTimer.schedule(tTask, CGPConstant.TIMEOUT_MILLISEC);

        } catch (Exception e) {
            Log.e(TAG, "checkPromotionTimer exception : ", e);
        }
    }

    /**
     * respond promotion check fail.
     * @param context result related check promotion
     * @param errCode fail error code
     * @param errMsg fail error msg
     */
    private void respondCheckPromotionFail(final Object context, final int errCode, final String errMsg) {
        try {
            Log.e(TAG, errMsg);

            // The callback is handed to UiThreadUtil.runOnUiThread instead of being called on the
            // command thread.
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    HSPResult result = HSPResult.getResult(CGPConstant.DOMAIN, errCode, errMsg);

                    if (mCallback != null) {
                        mCallback.onCheckPromotion(result, context, PromotionState.CGP_NONE);
                    } else {
                        // The map callback always receives all three shape types, each set to
                        // CGP_NONE, so callers can look up any shape without a null check.
                        HashMap<CGPType.ShapeType, PromotionState> resultStatus = new HashMap<CGPType.ShapeType, PromotionState>();
                        resultStatus.put(CGPType.ShapeType.NORMAL, PromotionState.CGP_NONE);
                        resultStatus.put(CGPType.ShapeType.ENDING, PromotionState.CGP_NONE);
                        resultStatus.put(CGPType.ShapeType.FREECHARGE, PromotionState.CGP_NONE);
                        mMapCallback.onCheckPromotion(result, context, resultStatus);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "respondCheckPromotionFail exception : ", e);
        }
    }

    /**
     * respond promotion check success.
     * @param context result related check
     * @param cgpResponse cgp response for promo all information
     */
    private void respondCheckPromotionSuccess(final Object context, final CGPResponse cgpResponse) {
        try {
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {

                    PromotionState promotionState = PromotionState.CGP_NONE;
                    HSPResult result = HSPResult.getResult(CGPConstant.DOMAIN, 0);

                    // The single-state callback sees only the NORMAL shape status, while the map
                    // callback receives the full status map from cgpResponse.
                    if (mCallback != null) {
                        mCallback.onCheckPromotion(result, context, 
                                cgpResponse.getCurPromotionStatus(CGPType.ShapeType.NORMAL));
                    } else {
                        mMapCallback.onCheckPromotion(result, context, 
                                cgpResponse.getPromotionStatusMap());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "respondCheckPromotionSuccess exception : ", e);
        }
    }
}
