package com.ixrorio.hsp.cgp;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;

public class HSPCGP {
    static final String TAG = "HSPCGP";

    /**
     * the constructor is private because this class only has static members.
     */
    private HSPCGP() {
    }

    /* *****************************  Callback START ***********************************************/
    /**
     * callback to use when invoke checkPromotion.
     */
    public interface CheckPromotionCB {
        /**
         * checking promo result callback.
         * @param result related to check promotion
         * @param context the parameter used in checkPromotion
         * @param promoStatus promotion status current state
         */
        void onCheckPromotion(HSPResult result, Object context, PromotionState promoStatus);
    }

    /**
     * callback to use when invoke checkPromotion.
     */
    public interface CheckPromotionMapCB {
        /**
         * checking promo result callback.
         * @param result related to check promotion
         * @param context the parameter used in checkPromotion
         * @param promoStatus
         *            [key : CGPType.ShapeType] / [value : PromotionState]
         *            promotion status current state of each shape
         */
        void onCheckPromotion(HSPResult result, Object context, HashMap<CGPType.ShapeType, PromotionState> promoStatus);
    }

    /**
     * callback to use when invoke "sendCustomData".
     */
    public interface HSPSendCustomDataCB {
        /**
         * user data callback.
         * @param result related to sending custom data
         */
        void onSendCustomData(HSPResult result);
    }
    /* *****************************  Callback END ***********************************************/

    /**
     * check if promotions are exist for current player.
     * @param context the context passed back to the callback
     * @param callback to get the promotion state
     * @return boolean whether successful operation completion.
     */
    public static boolean checkPromotion(Context context, CheckPromotionCB callback) {
        return CGPService.getInstance().checkPromotion(context, callback);
    }

    public static boolean checkPromotion(Context context, CheckPromotionMapCB callback) {
        return CGPService.getInstance().checkPromotion(context, callback);
    }

    /**
     * Send Custom Data.
     * @param customKey a custom key for user defined data.
     * @param customVal a custom value for user defined data.
     * @param callback to get operation results.
     * @return boolean whether successful operation completion.
     */
    public static boolean sendCustomData(
            String customKey, long customVal, HSPSendCustomDataCB callback) {
        return CGPService.getInstance().sendCustomData(customKey, customVal, callback);
    }

    /**
     * get promotion information.
     * @return PromotionInfo
     */
    public static PromotionInfo getPromotionInfo() {
        return CGPService.getInstance().getPromotionInfo();
    }

    /**
     * @param shapeType CGPType.ShapeType
     * @return list of PromotionItem
     */
    public static List<PromotionItem> getPromotionInfo(CGPType.ShapeType shapeType) {
        return CGPService.getInstance().getPromotionInfo(shapeType);
    }


    /**
     * run the promotion job.
     * @param activity to call activity
     * @return boolean whether successful operation completion
     */
    public static boolean launchPromotion(Activity activity) {
        List<PromotionItem> promoInfo = CGPService.getInstance().getPromotionInfo(CGPType.ShapeType.NORMAL);
        if (promoInfo != null && promoInfo.size() > 0) {
            return launchPromotion(activity, promoInfo.get(0));
        } else {
            Log.e(TAG, "there is no promotion.");
            return false;
        }
    }
    /**
     * initialize and run the promotion job.
     * @param activity to call activity
     * @param promoInfo promotion info to perform
     * @return boolean whether successful operation completion.
     */
    public static boolean launchPromotion(Activity activity, PromotionItem promoInfo) {
        return CGPService.getInstance().launchPromotion(activity, promoInfo);
    }
    /**
     * Show a list of available promotion in web.
     * @param activity to call activity
     * @return boolean whether successful operation completion.
     */
    public static boolean launchPromotionListInWeb(Activity activity) {
        return CGPService.getInstance().launchFreeCharge(activity);
    }

    /**
     * complete the promotion job.
     * @param context to use resources
     * @return boolean whether successful operation completion.
     */
    public static boolean completePromotion(Context context) {
        boolean isSuccess = false;
        List<PromotionItem> promoInfoList
            = CGPService.getInstance().getPromotionMap().get(CGPType.ShapeType.NORMAL);

        if (promoInfoList == null || promoInfoList.size() == 0) {
            Log.d(TAG, "there is no reward");
            return isSuccess;
        } else {
            for (int j = 0; j < promoInfoList.size(); j++) {
                PromotionItem promoInfo = promoInfoList.get(j);

                if (promoInfo.getPromotionType() == CGPType.PromotionType.REWARD.getValue()) {
                    return completePromotion(context, promoInfo);
                }
            }
            Log.d(TAG, "there is no reward");
            return isSuccess;
        }
    }
    /**
     * complete the promotion job.
     * @param context to use resources
     * @param promoInfo promotion info to get result
     * @return boolean whether successful operation completion.
     */
    public static boolean completePromotion(Context context, PromotionItem promoInfo) {
        return CGPService.getInstance().completePromotion(context, promoInfo);
    }

    /**
     * Complete the promotion about install.
     * @param context to use resources
     * @return boolean whether successful operation completion.
     */
    public static boolean completeInstallPromotion(Context context) {
        boolean isSuccess = false;
        List<PromotionItem> promoInfoList
            = CGPService.getInstance().getPromotionMap().get(CGPType.ShapeType.NORMAL);

        if (promoInfoList == null || promoInfoList.size() == 0) {
            Log.d(TAG, "there is no install reward");
            return isSuccess;
        } else {
            for (int j = 0; j < promoInfoList.size(); j++) {
                PromotionItem promoInfo = promoInfoList.get(j);

                if (promoInfo.getPromotionType() == CGPType.PromotionType.REWARD_INSTALL.getValue()) {
                    return completeInstallPromotion(context, promoInfo);
                }
            }
            Log.d(TAG, "there is no install reward");
            return isSuccess;
        }
    }

    /**
     * Complete the promotion about install.
     * @param context to use resources
     * @param promoInfo promotion info to get result
     * @return boolean whether successful operation completion.
     */
    public static boolean completeInstallPromotion(Context context, PromotionItem promoInfo) {
        return CGPService.getInstance().completeInstallPromotion(context, promoInfo);
    }

    /**
     * delete promotion info.
     * @param context to call sqlite DB
     * @return boolean whether successful operation completion.
     */
    public static boolean deletePromotion(Context context) {
        return CGPService.getInstance().deletePromotion(context);
    }
}
