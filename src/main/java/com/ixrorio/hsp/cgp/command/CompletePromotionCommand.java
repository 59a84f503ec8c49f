/*
 * Reports completion of a regular reward for one promotion to the server and tracks it in the
 * local CGP database, keyed by promotion id and member number. run first records the pending
 * reward locally, then sends the completion message through requestMeshupCpltPmt, which blocks
 * until a reply or a timeout, and on a result of 0 clears or downgrades the local row. This path
 * writes status 1, the install path writes 2, and 3 is written when a row from the other path
 * already exists.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.db.CGPDBManager;
import com.ixrorio.hsp.cgp.db.CGPDBObject;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompleted;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameRewardCompleted;

import java.util.Map;

public class CompletePromotionCommand extends CGPCommand {
    private final String TAG = "CompletePromotionCommand";
    /**
     * Static, so every instance of this class shares one monitor, and the request thread and the
     * reply handler meet on it.
     */
    private static final Object lock = new Object();

    /** alter constructor to show task id to ensure that requested task is processed.
     * @param obj the task object for promotion
     * @param context to use callback job
     * @param taskId request taskid to identified
     */
    public CompletePromotionCommand(Object obj, Object context, long taskId) {
        super(obj, context, taskId);
    }

    @Override
    public void run() {
        try {
            if (!checkRequestInstance()) {
                return;
            }
            
            // The local row is keyed by the promotionId parameter, parsed here; a missing or
            // non-numeric value throws NumberFormatException, which the catch below logs.
            int gameNo = Integer.parseInt(mHttpRequest.parameterMap.get("promotionId"));
            String[] params = {String.valueOf(gameNo),String.valueOf(HSPCore.getInstance().getMemberNo())};
            CGPDBObject curPromoInfo = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), params);
            // No matching row: insert status 1. A row at status 2, left by the install path: mark
            // it 3 and re-read it so the success branch sees 3. A row already at 1 or 3 is left
            // unchanged.
            if(curPromoInfo == null || curPromoInfo.getPromoId()!=gameNo){
                CGPDBManager.getInstance().insert(ResourceUtil.getContext(), new CGPDBObject(gameNo, String.valueOf(HSPCore.getInstance().getMemberNo()), 1));
            }else if(curPromoInfo != null && curPromoInfo.getPromoId()==gameNo && curPromoInfo.getStatus() == 2){
                CGPDBManager.getInstance().update(ResourceUtil.getContext(), new CGPDBObject(gameNo, String.valueOf(HSPCore.getInstance().getMemberNo()), 3));
                curPromoInfo = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), params);
            }
            // Blocks for up to CGPConstant.TIMEOUT_MILLISEC; null means no reply arrived in that
            // time, and the local row then stays as written above.
            PromotionResultInfo cpltInfo = requestMeshupCpltPmt(mHttpRequest);

            if (cpltInfo == null) {
                Log.e(TAG, "No response from the CGP Server.");
            } else {
                int isSuccess = cpltInfo.getResult();

                // Only result 0 changes the local row: a row at 3 drops back to 2, keeping the
                // install reward entry, and any other row is deleted. Example: no prior row gives
                // insert 1, then success, then delete; a prior row at 2 gives update to 3, then
                // success, then update to 2.
                if (isSuccess == 0) {
                    Log.d(TAG, "completeReward success");
                    if(curPromoInfo != null && curPromoInfo.getPromoId()==gameNo && curPromoInfo.getStatus() == 3){
                        CGPDBManager.getInstance().update(ResourceUtil.getContext(), new CGPDBObject(gameNo, String.valueOf(HSPCore.getInstance().getMemberNo()), 2));
                    }else{
                        CGPDBManager.getInstance().delete(ResourceUtil.getContext(), gameNo);
                    }
                } else if (isSuccess == 1) {
                    Log.e(TAG, "completeReward error or one reward completed - Status : " + isSuccess);
                } else {
                    Log.d(TAG, "completeReward error or one reward completed - Status : " + isSuccess);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to request the messsage notifying reward completion. " + e.getMessage(), e);
        }

    }

    private PromotionResultInfo requestMeshupCpltPmt(HttpRequest httpRequest) {
        final PromotionResultInfo cpltInfo = new PromotionResultInfo(); 
        // A one-element array lets the anonymous handler set a flag that the method can read after
        // the wait.
        final boolean[] received = { false };

        HSPResHandler ansHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object context, HSPResult msg, byte[] ansData) {
                // The request is sent while the monitor is held, so a handler on another thread
                // can only enter once lock.wait releases it, and its notify is not lost.
                synchronized (lock) {
                    AnsSingleGameRewardCompleted ans = new AnsSingleGameRewardCompleted();
                    MashupMessageUtil.load(ans, ansData);

                    cpltInfo.setResult(ans.result);
                    received[0] = true;

                    Log.d(TAG, "PromotionCompleteInfo: " + cpltInfo);

                    lock.notify();
                }
            }
        };

        ReqSingleGameRewardCompleted req = new ReqSingleGameRewardCompleted();
        MashupMessageUtil.makeHeader(req.header);

        Map<String, String> parameters = httpRequest.parameterMap;

        // Read from the request parameters as strings; a missing key makes valueOf throw, which
        // propagates to run's catch.
        req.memberNo = Long.valueOf(parameters.get("memberNo"));
        req.gameNo = Integer.valueOf(parameters.get("gameNo"));
        req.promotionId = Integer.valueOf(parameters.get("promotionId"));

        synchronized (lock) {
            MashupMessageUtil.request(req, ansHandler);

            try {
                // Returns on notify, on timeout or on interruption; received tells a real reply
                // apart from the other two.
                lock.wait(CGPConstant.TIMEOUT_MILLISEC);
            } catch (InterruptedException e) {
                Log.e(TAG, "requestCGPServer exception : ", e);
            }
            if (!received[0]) {
                return null;
            }
        }

        return cpltInfo;
    }

}
