/*
 * Polls the promotion server on a worker loop: each pass builds a request from stored settings and
 * device information, sends it, and then sleeps for the polling interval unless a wakeup was
 * requested. The response callback feeds the returned data into the promotion UI builder and
 * cache. The loop thread, the response callbacks and wakeup() coordinate through the inherited
 * mLock and the volatile mWakeup flag. A reserved stop only ends the loop after the first pass has
 * finished.
 */
package com.pridalio.android.analytics.promotion.job;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.results.exceptions.NEAFlatException;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;
import java.util.Map;

public class PromotionPollingThread extends WorkerThread {
    private static final String TAG = "PromotionPollingThread";

    /**
     * Milliseconds passed to Thread.sleep, so 30 * 1000 = 30000 ms between passes.
     */
    private static final int INTERVAL_PROMOTION_POLLING = 30 * 1000; //30s

    public static final String NAME = "PromotionPollingThread";
    // invoke polling quickly without wait
    volatile boolean mWakeup = false;
    /**
     * Set only by a successful response; a failed request leaves it false.
     */
    volatile boolean mNetowkrStable = false;
    volatile int mPollingCount = 0;
    int pollingInterval;

    public PromotionPollingThread() {
        mName = NAME;
        pollingInterval = INTERVAL_PROMOTION_POLLING;
    }

    public boolean isNetworkStable() {
        return mNetowkrStable;
    }

    private void setNetworkStable() {
        mNetowkrStable = true;
    }

    private void addPollingCount() {
        mPollingCount++;
    }

    private int getPollingCount() {
        return mPollingCount;
    }

    /**
     * True once the UI cache holds at least one view property, e.g. a count of 2 gives true and 0
     * gives false.
     */
    public boolean isPromotionCreated() {
        int count = PromotionUICache.getInstance().getViewPropertyCount();
        return count > 0 ? true : false;
    }

    @Override
    public void stop() {
        Tracer.debug(TAG, "Promotion Thread Termination Reserved...");
        // A thread that is not running gets no reservation, so a later start is not cut short by
        // an earlier stop.
        if (mRunning) {
            mTerminationReserved = true;
        }
    }

    /**
     * Clears the reservation so the loop keeps polling, provided it has not already checked the
     * flag and exited.
     */
    public void cancelStop() {
        Tracer.debug(TAG, "Promotion Thread Termination Canceled...");
        mTerminationReserved = false;
    }

    @Override
    public void execute() {
        Tracer.debug(TAG, "PromotionPollingThread start");

        PromotionUIBuilder builder = PromotionUIBuilder.getInstance();

        builder.cleanupExpiredResource();
        try {
            while (mRunning) {
                // The reservation is ignored until one pass has completed. For example, a stop
                // reserved right after start still lets one request and one sleep run, then the
                // count becomes 1 and the next iteration breaks.
                if (getPollingCount() > 0) {
                    if (mTerminationReserved == true) {
                        break;
                    }
                }

                polling();
            }
        } finally {
            Tracer.debug(TAG, "PromotionPollingThread execute post process");

            // Runs even if a pass throws, so the superclass cleanup happens on every exit path.
            close();

        }
        Tracer.debug(TAG, "PromotionPollingThread end");
    }

    private void polling() {

        // The response and failure callbacks lock the same object, so they cannot update mWakeup
        // or the UI data while this block holds it.
        synchronized (mLock) {
            try {
                request();

                // A pending wakeup skips the sleep, and the next pass starts at once.
                if (mWakeup == false) {
                    Thread.sleep(pollingInterval);
                }
            } catch (InterruptedException e) {
                // An interrupt from wakeup() ends the sleep early. It is only logged, so the loop
                // goes on to the next pass instead of stopping.
                Tracer.debug(TAG, "====polling interrupted" + e.getMessage());
            }
        }

        // Counted even when the sleep was interrupted, which is what lets a reserved stop take
        // effect.
        addPollingCount();
    }

    private RequestData makePromotionPollingData() {

        Settings setting = Settings.getInstance();

        RequestData data = null;
        try {
            HashMap<String, Object> mapParams = new HashMap<String, Object>();

            Map<String, Integer> headerParam = new HashMap<String, Integer>();
            // The counter value is narrowed to int before it goes into the header map.
            headerParam.put("transactionId", (int) TransactionIdCounter.getInstance().getTransactionId());

            mapParams.put("header", headerParam);
            mapParams.put("userId", InformationUtil.getCampaignUserId());
            mapParams.put("appId", setting.getObjectForKey("appId"));
            mapParams.put("appVersion", setting.getObjectForKey("appVersion"));
            mapParams.put("operatingSystem", "aos");
            mapParams.put("countryCode", InformationUtil.getCountryCode());
            mapParams.put("deviceId", InformationUtil.getDeviceId());            
            PromotionUIBuilder uiBuilder = PromotionUIBuilder.getInstance();
            mapParams.put("lastModifiedTime", uiBuilder.getModifiedTime());
            mapParams.put("loggingUserId", InformationUtil.getCampaignDeviceId());
            data = RequestData.createWithMapData(mapParams);
        } catch (Exception e) {
            Tracer.error(TAG, "====makePromotionPollingData" + e.getMessage());
            Tracer.error(TAG, e.getMessage());
            data = null;
        }
        return data;
    }

    private void request() {

        Settings setting = Settings.getInstance();
        RequestData requestData = makePromotionPollingData();
        Tracer.debug(TAG, "=> request promotion : " + requestData);

        // With no data, this pass sends no request and only sleeps.
        if (null != requestData) {
            String promotionServerHost = (String) setting.getObjectForKey("promotionHost");
            RequestLoggingAnalyticsDataOperation requestLoggingAnalyticsDataOperation =
                    new RequestLoggingAnalyticsDataOperation();

            requestLoggingAnalyticsDataOperation.setOnCompleteListener(
                    new RequestOperation.IOnCompleteListener<String>() {

                        @Override
                        public void onComplete(String o) {
                            Tracer.debug(TAG, "=> response promotion : " + o);
                            setNetworkStable();
                            synchronized (mLock) {
                                try {
                                    PromotionUIBuilder uiBuilder = PromotionUIBuilder.getInstance();
                                    uiBuilder.addPromotionData(o);

                                    PromotionUICache uiCache = PromotionUICache.getInstance();
                                    uiCache.cleanUpPendingShowOperation();

                                } catch (NEAFlatException e) {
                                    e.printStackTrace();
                                } finally {
                                    // A zero interval would make the loop poll with no delay, so a
                                    // successful response restores the 30 s default.
                                    if(pollingInterval == 0){
                                        pollingInterval = INTERVAL_PROMOTION_POLLING;
                                    }
                                    // Consumes the wakeup so that later passes sleep normally
                                    // again; notifyAll releases any thread waiting on the lock.
                                    mWakeup = false;
                                    mLock.notifyAll();
                                }
                            }

                            Tracer.debug(TAG, String.format("promotion fetch success.. length:%d polling:%d",
                                    o.length(), pollingInterval));
                        }

                    });

            requestLoggingAnalyticsDataOperation.setOnFailListener(new RequestOperation.IOnFailListener() {

                @Override
                public void onFail(Exception e) {
                    // Failure also clears the wakeup and notifies waiters, so a failed fetch does
                    // not keep the loop skipping its sleep.
                    synchronized (mLock) {
                        mWakeup = false;
                        mLock.notifyAll();
                    }
                    Tracer.debug(TAG, String.format("promotion data fetch fail, polling:%d", pollingInterval));
                }
            });

            PromotionRequest promotionRequest =
                    new PromotionRequest(requestData, promotionServerHost);
            requestLoggingAnalyticsDataOperation.setRequest(promotionRequest);
            requestLoggingAnalyticsDataOperation.execute();
        }
    }


    @Override
    protected void close() {
        super.close();
    }

    public void wakeup() {
        // Chooses how to wake the thread from its state. A WAITING thread is notified, a sleeping
        // (TIMED_WAITING) thread is interrupted, and in any other state mWakeup is set so the next
        // pass skips its sleep.
        if (mThread.getState() == Thread.State.WAITING) {
            // wake up from sleep
            synchronized (mLock) {
                mLock.notifyAll();
            }
        } else if (mThread.getState() == Thread.State.TIMED_WAITING) {
            mThread.interrupt();
        } else {
            mWakeup = true;
        }
    }
}
