/*
 * Keeps process-wide payment state in static fields: the selected store id, flags for the confirm
 * popup and gambling setting, a billing page URL, cookies keyed by hid, and two maps keyed by
 * client transaction number that hold registered API callbacks and client status records. Only
 * getPaymentConfiguration is synchronized; the plain HashMaps are read and written without
 * locking. getPaymentConfiguration reads the maintenance list from LncInfoManager's payment info
 * map and matches it against the store id, so setStoreId has to run first. Its first successful
 * result is cached for the rest of the process.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static final String TAG = "CacheManager";

    private static String storeId = null;
    private static String chinaTelecomName = null;
    private static boolean isGambling = false;

    private static boolean useConfirmPopup = false;

    private static PaymentConfiguration paymentConfiguration = null;

    /**
     * Each value is the three-entry map built by CallbackManager.addCallback. An entry lives until
     * removeCallback or removeAllCallback runs, and a transaction number that is registered again
     * overwrites the earlier entry.
     */
    private static Map<Long, Map<Integer, Object> > callbackMap = new HashMap<Long, Map<Integer, Object> >();
    /**
     * Status records are keyed by the client transaction number in each record's header, and
     * addClientStatusData overwrites a record that has the same number.
     */
    private static Map<Long, ClientStatusData> clientStatusDataMap = new HashMap<Long, ClientStatusData>();

    private static Map<String, String> hspCookieMap = new HashMap<String, String>(); // hsp cookie map <hid, hspCookie>

    private static String billingPageUrl = null;

    public static boolean isUseConfirmPopup() {
        return useConfirmPopup;
    }
    public static void setUseConfirmPopup(boolean useConfirmPopup) {
        CacheManager.useConfirmPopup = useConfirmPopup;
    }
    public static String getBillingPageUrl() {
        return billingPageUrl;
    }
    public static void setBillingPageUrl(String billingPageUrl) {
        CacheManager.billingPageUrl = billingPageUrl;
    }
    public static void addHspCookie(String hid, String hspCookie) {
        hspCookieMap.put(hid, hspCookie);
    }

    public static String getHspCookie(String hid) {
        return hspCookieMap.get(hid);
    }

    public static boolean isGambling() {
        return isGambling;
    }
    public static void setGambling(boolean isGambling) {
        Log.w("============", "isPurchaseLimit: "+isGambling);

        CacheManager.isGambling = isGambling;
    }

    /** get Store ID */
    public static String getStoreId() {
        return storeId;
    }

    /** set Store ID */
    public static void setStoreId(String storeId) {
        // Module의 StoreID를 Server가 요구 하는 값으로 변환
        if (storeId.equalsIgnoreCase("TS")) {
            // Matching ignores case, so "ts" also maps to the T_STORE value. Any other id is
            // stored unchanged, and a null argument throws NullPointerException at the comparison.
            CacheManager.storeId = StoreId.T_STORE.getValue();
        } else {
            CacheManager.storeId = storeId;
        }
    }

    /** get china telecom name */
    public static String getChinaTelecomName() {
        return chinaTelecomName;
    }

    /** set china telecom name */
    public static void setChinaTelecomName(String telecomName) {
        CacheManager.chinaTelecomName = telecomName;
    }

    /**
     * Returns null when nothing is registered for the number, and CallbackManager.processCallback
     * treats that as a failed delivery.
     */
    public static Map<Integer, Object> getCallback(Long clientTxNo) {
        Map<Integer, Object> callback = callbackMap.get(clientTxNo);
        return callback;
    }

    public static void removeCallback(Long clientTxNo) {
        callbackMap.remove(clientTxNo);
    }

    public static void addCallback(Long clientTxNo, Map<Integer, Object> callback) {
        callbackMap.put(clientTxNo, callback);
    }

    public static void removeAllCallback() {
        callbackMap.clear();
    }

    /** get Client status data map */
    public static Map<Long, ClientStatusData> getClientStatusDataMap() {
        // Returns the live map, so changes made by the caller change the cache.
        return clientStatusDataMap;
    }

    /** get Client status data by client transaction number */
    public static ClientStatusData getClientStatusData(long clientTxNo) {
        return clientStatusDataMap.get(clientTxNo);
    }

    /** add Client status data */
    public static void addClientStatusData(ClientStatusData clientStatusData) {
        // The key comes from the record's header, so a record without a header throws
        // NullPointerException here.
        long clientTxNo = clientStatusData.getHeader().getClientTxNo();
        clientStatusDataMap.put(clientTxNo, clientStatusData);
    }

    /** remove Client status data by client transaction number */
    public static void removeClientStatusData(long clientTxNo) {
        clientStatusDataMap.remove(clientTxNo);
    }

	/** Get PaymentConfiguration data as PaymentInfo Data */
    public static synchronized PaymentConfiguration getPaymentConfiguration() {

        // Once built, the configuration is returned for every later call, even if the store id or
        // maintenance data change afterwards. Because the method is synchronized, concurrent first
        // calls build it only once.
        if (paymentConfiguration != null) {
            return paymentConfiguration;
        }

        boolean ibs = false;
        String ibsDetailMessage = "";

        Map<String, Object> paymentInfoMap = LncInfoManager.getPaymentInfoMap();
        // Returning here leaves the field unset, so a later call tries again once payment info is
        // available.
        if (paymentInfoMap == null) {
            Log.d(TAG, "paymentInfoMap is null.");
            return null;
        }

        /** Parsing maintenances */
        List<Map<String, Object>> maintenanceDataList = null;
        try {
            // A missing maintenanceInfo key leaves the list null, and the code below treats that
            // as no maintenance.
            Map<String, Object> maintenanceInfo = (Map<String, Object>) paymentInfoMap.get("maintenanceInfo");
            if (maintenanceInfo != null) {
                maintenanceDataList = (List<Map<String, Object>>) maintenanceInfo.get("maintenances");
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "Not exists maintenances info", e);
        }
        /** Condition: has maintenance information */
        try
        {
            if (maintenanceDataList != null && maintenanceDataList.size() != 0) {
                Log.d(TAG, "Maintenance information size : " + maintenanceDataList.size());

                // Upper-casing lets a maintenance type written in capitals match. With no store id
                // set, this throws NullPointerException, which the catch below turns into a null
                // result.
                String type = getStoreId().toUpperCase();

                for (Map<String, Object> maintenanceData : maintenanceDataList) {
                    Log.d(TAG, "maintenanceData (type) : " + (String)maintenanceData.get("type"));

                    // This is a substring test: for example, a type "A,B" matches store id "B".
                    // Every entry is checked, so when several match, the reason from the last one
                    // is kept. An entry without a type throws NullPointerException and the method
                    // returns null.
                    if (((String)maintenanceData.get("type")).contains(type)) {
                        ibs = true;
                        ibsDetailMessage = (String)maintenanceData.get("reason");
                    }
                }
            } else {
                /** Condition: does not have maintenance information */
                ibs = false;
            }
        } catch (NullPointerException e) {
            /** Error: PaymentInfo parsing error */
            Log.e(TAG, "Billing Server Info parsing error");
            // No configuration is cached on this path, so the next call parses everything again.
            return null;
        }

        /** Convert PaymentConfiguration from PaymentInfo */
        paymentConfiguration = new PaymentConfiguration(ibs, ibsDetailMessage);

        Log.d(TAG, paymentConfiguration.toString());

        return paymentConfiguration;
    }
}
