/*
 * Confirms that the host app's manifest and runtime provide what a chosen payment store needs
 * before that store is used. check maps a store id string to one private builder, which fills a
 * fresh ManifestInfo with a minimum SDK level, required permissions and required activity and
 * service class names, then hands it to checkAndroidManifest. That method walks the requirements
 * in a fixed order (SDK, permissions, activities, receivers, services) and stops at the first
 * miss, logging what was absent. No state is kept between calls, and only checkChuKong reads
 * outside state, through CacheManager.
 */
package com.ixrorio.hsp.payment.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.model.ManifestInfo;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use the class directly without creating an instance.
 */
public class PaymentAndroidManifestValidator {

    private static final String TAG = "PaymentAndroidManifestValidator";

    /**
     * Returns true only when every requirement of the named store is met, and matching of the id
     * ignores case. An id that matches none of the branches leaves success false, so an unknown
     * store fails the check rather than passing it.
     */
    public static boolean check(Context context, String storeId) {

        Log.d(TAG, "Started check : " + storeId);

        // Starts false so that an unrecognised store id, which falls through every branch, is
        // reported as failing.
        boolean success = false;
        try {
            // Accepts the literal "TS" as a second spelling for T_STORE besides its enum value. A
            // null storeId throws on this first equalsIgnoreCase call, and the catch below turns
            // that into false.
            if(storeId.equalsIgnoreCase(StoreId.T_STORE.getValue()) || storeId.equalsIgnoreCase("TS") ) {
                success = checkTStore(context);
            } else if(storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue())) {
                success = checkGoogle(context);
            } else if(storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue())) {
                success = checkNaverApps(context);
            } else if(storeId.equalsIgnoreCase(StoreId.SAMSUNG_APPS.getValue())) {
                success = checkSamsungApps(context);
            } else if(storeId.equalsIgnoreCase(StoreId.OLLEH_MARKET.getValue())) {
                success = checkOllehMarket(context);
            } else if(storeId.equalsIgnoreCase(StoreId.OZ_STORE.getValue())) {
                success = checkLGU(context);
            } else if(storeId.equalsIgnoreCase(StoreId.TOAST_STORE.getValue())) {
                success = checkToastStore(context);
            } else if(storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
                // TEST_STORE skips every manifest check and always passes.
                success = true;
            } else if(storeId.equalsIgnoreCase(StoreId.CHU_KONG.getValue())) {
                success = checkChuKong(context);
            } else if(storeId.equalsIgnoreCase(StoreId.QIHOO.getValue())) {
                success = check360(context);
            } else if(storeId.equalsIgnoreCase(StoreId.JIUHAO.getValue())) {
                success = check91(context);
            } else if(storeId.equalsIgnoreCase(StoreId.GREE.getValue())) {
                success = checkGree(context);
            }  else if(storeId.equalsIgnoreCase(StoreId.MYCARD.getValue())) {
                success = checkMycard(context);
            }

        } catch(Exception e) {
            // Any exception from the dispatch or from a builder, including the one a null storeId
            // causes, is logged and reported as a failed check instead of reaching the caller.
            Log.e(TAG,"Exception : " + e.getLocalizedMessage());
            success = false;
        }

        return success;
    }

    /**
     * Requires eight permissions, one of them store-specific rather than an android.permission,
     * plus one activity; no services or receivers are listed.
     */
    private static boolean checkTStore(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.RECEIVE_SMS");
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.CHANGE_NETWORK_STATE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("com.tmoney.vending.INBILLING");
        permissions.add("android.permission.ACCESS_WIFI_STATE");

        List<String> activities = new ArrayList<String>();
        activities.add("com.skplanet.dodo.IapWeb");

        // The store id only labels the log lines; checkAndroidManifest never uses it to decide the
        // result.
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.T_STORE);
        // Every builder in this class sets 8, so on any device with SDK_INT of 8 or more the SDK
        // step passes and only the permission and component lists decide the outcome.
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        // Logs the requirement set before checking, so a later failure line can be matched to what
        // was asked for.
        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Sets only the SDK level, so for this store the result depends on the version test and on
     * whatever lists ManifestInfo holds when none are set.
     */
    private static boolean checkGoogle(Context context) {
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.GOOGLE_CHECKOUT);
        manifestInfo.setMinSdkVersion(8);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Requires only the app's own activity to be declared; no permissions are demanded.
     */
    private static boolean checkNaverApps(Context context) {
        List<String> activities = new ArrayList<String>();
        activities.add("com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.NAVER_APPS);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Same shape as checkNaverApps: one app-side activity and no permissions.
     */
    private static boolean checkToastStore(Context context) {
        List<String> activities = new ArrayList<String>();
        activities.add("com.ixrorio.hsp.payment.toaststore.activity.ToastStoreActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.TOAST_STORE);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Checks four permissions and no components.
     */
    private static boolean checkSamsungApps(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.GET_ACCOUNTS");
        permissions.add("android.permission.SEND_SMS");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.SAMSUNG_APPS);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * The only builder that sets a services list, so it is the only one whose result depends on
     * step 5 finding a named service.
     */
    private static boolean checkOllehMarket(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.GET_TASKS");

        // The service must be declared under this app's package, because the lookup builds its
        // ComponentName from the context.
        List<String> services = new ArrayList<String>();
        services.add("com.kt.olleh.inapp.TimerService");

        List<String> activities = new ArrayList<String>();
        activities.add("com.ixrorio.hsp.payment.olleh.activity.OllehIAPActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.OLLEH_MARKET);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);
        manifestInfo.setServices(services);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Requires two activities, the app's own wrapper and one from a library package, both declared
     * in this app's manifest, plus six permissions.
     */
    private static boolean checkLGU(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");

        List<String> activities = new ArrayList<String>();
        activities.add("com.ixrorio.hsp.payment.lgu.activity.OZStoreIAPActivity");
        activities.add("com.feelingk.lguiab.manager.gui.InAppLockActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.OZ_STORE);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Builds its activity list from the name cached in CacheManager, and each name test ignores
     * case. The three permissions are required whatever that name is.
     */
    private static boolean checkChuKong(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");

        List<String> activities = new ArrayList<String>();
        // "chuKong" satisfies every block. Example: "chuKong" gives 1 + 1 + 4 = 6 activities,
        // "chinaMobile" or "chinaTelecom" gives 1, and any other value, null included, gives an
        // empty list, so the activity step passes with nothing to check.
        if("chinaMobile".equalsIgnoreCase(CacheManager.getChinaTelecomName()) || "chuKong".equalsIgnoreCase(CacheManager.getChinaTelecomName()))
            activities.add("cn.cmgame.billing.ui.GameOpenActivity");
        if("chinaTelecom".equalsIgnoreCase(CacheManager.getChinaTelecomName()) || "chuKong".equalsIgnoreCase(CacheManager.getChinaTelecomName()))
            activities.add("cn.game189.sms.SMS");
        if("chinaUnicom".equalsIgnoreCase(CacheManager.getChinaTelecomName()) || "chuKong".equalsIgnoreCase(CacheManager.getChinaTelecomName()))
        {
        }
        // These four extra activities are required only when the cached name is chuKong.
        if("chuKong".equalsIgnoreCase(CacheManager.getChinaTelecomName()))
        {
            activities.add("com.qihoopay.insdk.activity.ContainerActivity");
            activities.add("com.yeepay.android.biz.plugin.activity.GuiderActivity");
            activities.add("com.yeepay.android.plugin.template.SDKSingleActivity");
            activities.add("com.yeepay.android.common.safe.SafeKeyboardActivity");
        }


        // Built after the list is complete, so the activity step sees exactly the entries the name
        // selected.
        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.CHU_KONG);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Seven permissions, among them SMS and location ones, plus two activities.
     */
    private static boolean check360(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.RECEIVE_SMS");
        permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        permissions.add("android.permission.READ_SMS");
        permissions.add("android.permission.WAKE_LOCK");


        List<String> activities = new ArrayList<String>();
        activities.add("com.qihoopay.insdk.activity.ContainerActivity");
        activities.add("com.qihoopp.qcoinpay.QcoinActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.QIHOO);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Eight permissions, including CALL_PHONE and GET_TASKS, plus two activities.
     */
    private static boolean check91(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.CALL_PHONE");
        permissions.add("android.permission.GET_TASKS");

        List<String> activities = new ArrayList<String>();
        activities.add("com.nd.commplatform.activity.SNSLoginActivity");
        activities.add("com.nd.commplatform.activity.SNSControlCenterActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.JIUHAO);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Four permissions and no components.
     */
    private static boolean checkGree(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.GET_TASKS");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.GREE);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Requires only INTERNET plus three app-side activities.
     */
    private static boolean checkMycard(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.INTERNET");

        List<String> activities = new ArrayList<String>();
        activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity");
        activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity");
        activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgWebViewActivity");

        ManifestInfo manifestInfo = new ManifestInfo();
        manifestInfo.setStoreId(StoreId.MYCARD);
        manifestInfo.setMinSdkVersion(8);
        manifestInfo.setPermissions(permissions);
        manifestInfo.setActivities(activities);

        Log.d(TAG, manifestInfo.toString());
        return checkAndroidManifest(context, manifestInfo);
    }

    /**
     * Runs the checks in order and returns false at the first one that fails, so later steps are
     * neither run nor logged after a miss. A null list for any category skips that category, and
     * an empty list passes the same way. Returns true only after all five steps pass.
     */
    private static boolean checkAndroidManifest(Context context, ManifestInfo manifestInfo) {

        Log.d(TAG, "Started checkAndroidManifest. StoreId : " + manifestInfo.getStoreId());


        try {
            Log.d(TAG, "1. Check SDK Version");
            // Example: with a minimum of 8, a device reporting SDK_INT 7 fails here and no
            // permission is examined.
            if (Build.VERSION.SDK_INT < manifestInfo.getMinSdkVersion()) {
                Log.e(TAG, "Need to use higher than SDK version " + manifestInfo.getMinSdkVersion());
                return false;
            }
            Log.d(TAG, "   ** Check SDK Version : OK");

            Log.d(TAG, "2. Check Permissions");
            if (null != manifestInfo.getPermissions()) {
                for (String permission : manifestInfo.getPermissions()) {

                    Log.d(TAG, "   * Check Permissions : " + permission);
                    // checkCallingOrSelfPermission reports granted if either the calling process
                    // during IPC or this app holds the permission; outside IPC that is simply this
                    // app. Any result other than PERMISSION_GRANTED fails the whole check.
                    int granted = context.checkCallingOrSelfPermission(permission);
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "Not granted permission : " + permission);
                        return false;
                    }
                }
            }
            Log.d(TAG, "   ** Check Permissions : OK");


            Log.d(TAG, "3. Check Activities");
            // Fetched once and reused by the activity, receiver and service steps.
            PackageManager pm = context.getPackageManager();
            if (null != manifestInfo.getActivities()) {
                for (String activity : manifestInfo.getActivities()) {

                    Log.d(TAG, "   * Check Activities : " + activity);

                    try {
                        // The ComponentName takes the context's own package, so the class must be
                        // declared in this app's manifest. The returned info is discarded; only
                        // the absence of NameNotFoundException matters, and nothing here reads the
                        // metadata that GET_META_DATA requests.
                        pm.getActivityInfo(new ComponentName(context, activity), PackageManager.GET_META_DATA);
                    } catch (final PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "Not found Activity : " + activity);
                        return false;
                    }
                }
            }
            Log.d(TAG, "   ** Check Activities : OK");


            Log.d(TAG, "4. Check Receivers");
            // None of the builders above set receivers, so this step has work to do only if
            // ManifestInfo supplies a receivers list on its own.
            if (null != manifestInfo.getReceivers()) {
                for (String receiver : manifestInfo.getReceivers()) {

                    Log.d(TAG, "   * Check Receivers : " + receiver);

                    try {
                        pm.getReceiverInfo(new ComponentName(context, receiver), PackageManager.GET_META_DATA);
                    } catch (final PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "Not found Receiver : " + receiver);
                        return false;
                    }
                }
            }
            Log.d(TAG, "   ** Check Receivers : OK");


            Log.d(TAG, "5. Check Services");
            // Same lookup pattern as the activities, through getServiceInfo.
            if (null != manifestInfo.getServices()) {
                for (String service : manifestInfo.getServices()) {

                    Log.d(TAG, "   * Check Services : " + service);

                    try {
                        pm.getServiceInfo(new ComponentName(context, service), PackageManager.GET_META_DATA);
                    } catch (final PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "Not found Service : " + service);
                        return false;
                    }
                }
            }
            Log.d(TAG, "   ** Check Services : OK");

        } catch (Exception e) {
            // Catches anything else thrown along the way, such as a runtime failure from the
            // PackageManager, and reports it as a failed check with the stack trace logged.
            Log.e(TAG, "checkAndroidManifest exception", e);
            return false;
        }
        Log.d(TAG, "Finished checkAndroidManifest. StoreId : " + manifestInfo.getStoreId());

        // Reached only when no step returned early.
        return true;
    }

}
