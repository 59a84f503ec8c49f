package com.pridalio.android.analytics.promotion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.promotion.interfaces.IPromotionManager;
import com.pridalio.android.analytics.promotion.job.PromotionPollingThread;
import com.pridalio.android.analytics.promotion.model.enums.NEAFlatPromotionViewAnimationType;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

/**
 * @hidden
 * campaign component facade and manager
 *
 */
public class PromotionManager implements IPromotionManager, IScheduledJobListener {
    final static String TAG = "PromotionManager";

    static Context _sContext = null;

    static PromotionManager _sInstance = new PromotionManager();

    PromotionPollingThread mPromotionPollingThread;
    boolean mPollingEnabled = false;

    int mThreadCreationCount = 0;

    /**
     * obtains the singleton instance of the PromotionManager classs
     *
     * @return promotionManager instance
     */
    public static PromotionManager getInstance() {
        return _sInstance;
    }

    /**
     * set context during promotion initialization
     *
     * @param context context
     */
    public static void initialize(Context context) {
        _sContext = context;
        PromotionUIBuilder.initialize(context);
    }


    /**
     * checks whether the campaign network is stable or not
     *
     * @return true network is STABLE, otherwise false
     */
    public boolean isNetworkStable() {
        return mPromotionPollingThread.isNetworkStable();
    }

    /**
     * called when device id collected.
     * if there is a previously stored campaign user id, it runs promotion polling thread
     */
    public void onDeviceIdCollect() {
        Tracer.debug(TAG, "@onDeviceIdCollect()");

        synchronized (this) {
            String userId = Settings.getInstance()
                    .getObjectForKey("campaign_userId");

            // if we have stored user id, run polling thread
            if (!StringUtil.isEmpty(userId)) {
                run();
            }
        }
    }

    /**
     * called when campaign user id set by client
     * stores user id to setting
     * and runs promotion polling thread after device id collected
     *
     * @param userId campaign user id
     */
    public void setUserId(final String userId) {
        Tracer.debug(TAG, "@setUserId()");

        synchronized (this) {
            Settings.getInstance().setValueForKey("campaign_userId", userId);

            if (InformationUtil.isDeviceIdCollectionComplete()) {
                run();
            }
        }
    }

    /**
     * @hidden
     * starts promotion polling thread
     */
    @Override
    public void start() {
        // create the polling thread if there is none yet
        if (mPromotionPollingThread == null) {
            mPromotionPollingThread = new PromotionPollingThread();
            mPromotionPollingThread.setScheduledJobListener(this);
            mThreadCreationCount++;

            // a re-created thread is run right away
            if (mThreadCreationCount > 1)
                run();
        } else {
            if (mPromotionPollingThread.isTerminationReserved()) {
                mPromotionPollingThread.cancelStop();
            }
        }
    }

    public void run() {
        if (mPromotionPollingThread != null && !mPromotionPollingThread.isRunning()) {
            mPromotionPollingThread.start();

            Tracer.debug(TAG, "Promotion Polling thread actually stated @run() call  ...");
        }
    }

    /**
     * @hidden
     * reserve to stop promotion polling thread
     */
    @Override
    public void stop() {
        if (mPromotionPollingThread != null)
            mPromotionPollingThread.stop();
    }

    /**
     * wakeup polling thread from sleep
     */
    public void wakeupPollingThread() {
        Log.w(TAG, "wakeup promotion polling thread..");
        mPromotionPollingThread.wakeup();
    }

    /**
     * @hidden
     * sets the GameAnalytics.CampaignListener used for callback campaign events
     *
     * @param listener an event listener
     */
    @Override
    public void setOnCampaignListener(GameAnalytics.CampaignListener listener) {
        PromotionUIBuilder.getInstance().setOnCampaignListener(listener);
        PromotionUICache.getInstance().setOnCampaignListener(listener);
    }

    /**
     * @hidden
     * displays the promotion contents with no animation
     */

    @Override
    public int showPromotion(final String adSpaceName, final Activity a) {
        return showPromotion(adSpaceName, a, NEAFlatPromotionViewAnimationType.ANIMATION_NONE.getType(), 0);
    }

    /**
     * @param adSpaceName     ad space name
     * @param a               target activity for showing promotion layout
     * @param animationType   animation type in type code
     * @param durationSeconds lifetime for showing promotion
     * @return result of the visibility change, or 28678 when campaign is disabled by user
     * @hidden
     */
    @Override
    public int showPromotion(final String adSpaceName, final Activity a, int animationType, int durationSeconds) {
        int result;

        if (!InformationUtil.getCanExecutePromotion()) {
            Tracer.debug(TAG, "[Warning] campaign is disabled by user");
            result = 28678;
        } else {
            PromotionUICache uiBuilder = PromotionUICache.getInstance();
            result = uiBuilder.setVisibility(adSpaceName, true, animationType, a, durationSeconds, false);
        }

        return result;
    }

    /**
     * @hidden
     * hides the promotion contents
     */
    @Override
    public int hidePromotion(final String adSpaceName) {
        return hidePromotion(adSpaceName, 0);
    }

    /**
     * @param adSpaceName   ad space name
     * @param animationType animation type in type code
     * @hidden
     */
    @Override
    public int hidePromotion(final String adSpaceName, int animationType) {
        PromotionUICache cache = PromotionUICache.getInstance();
        int result = cache.setVisibility(adSpaceName, false, animationType, null, 0, false);
        return result;
    }

    @Override
    public void completeScheduledJob(String jobName) {
        synchronized (this) {
            // release the finished polling thread
            if (mPromotionPollingThread != null) {
                Tracer.debug(TAG, "completeScheduledJob: " + jobName);
                mPromotionPollingThread.setScheduledJobListener(null);
                mPromotionPollingThread = null;
            }
        }
    }
}
