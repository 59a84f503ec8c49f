/*
 * Sets up the SDK in two stages. initialize(Context) prepares resources, version data, web client
 * handlers and internal state, and outside the real launching zone checks the manifest first,
 * throwing RuntimeException at the first gap. lncInitialize then picks view and login initializer
 * classes from the service domain and configuration, and runs the addon modules after them. It
 * reads its context from ResourceUtil, which initialize fills through ResourceUtil.initialize.
 * Each module is reached by class name through invokeInitMethod, which calls a public static
 * initialize(Context) by reflection and skips any class the build does not contain.
 */
package com.ixrorio.hsp.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ViewInitializer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * HSP 초기화
 */
public final class HSPInitializer {
    private static final String TAG = "HSPInitializer";

    /**
     * Only static members are used, so no instance is ever created.
     */
    private HSPInitializer() {
    }

    /**
     * Every class named in invokeInitMethod must declare a public static method with this name and
     * a single Context parameter, because getMethod finds public members only.
     */
    private static final String INIT_METHOD_NAME = "initialize";

    /**
     * Checks run in a fixed order: SDK level, then permissions, then activities. The first failure
     * throws RuntimeException, which also stops initialize before HSPInternalState.initialize
     * runs.
     */
    private static void checkAndroidManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Log.d(TAG, "Check SDK Version");
        if (Build.VERSION.SDK_INT < 8) {
            throw new RuntimeException("Need to use higher than SDK version 8");
        }

        {
            List<String> permissions = new ArrayList<String>();
            permissions.add("android.permission.INTERNET");
            permissions.add("android.permission.READ_PHONE_STATE");
            permissions.add("android.permission.ACCESS_NETWORK_STATE");
            permissions.add("android.permission.ACCESS_WIFI_STATE");
            permissions.add("android.permission.CHANGE_NETWORK_STATE");
            permissions.add("android.permission.CHANGE_WIFI_STATE");

            // checkPermissions stops at the first permission that is undefined on the device or
            // not granted to this package.
            checkPermissions(permissions);
        }


        Log.d(TAG, "Check Activities");
        List<String> activities = new ArrayList<String>();
        activities.add(HSPUiActivity.class.getName());
        for (String activityName : activities) {
            Log.d(TAG, "Check activity : " + activityName);
            try {
                // The returned info is discarded. The call only proves that the activity is
                // declared, since a missing declaration raises NameNotFoundException.
                packageManager.getActivityInfo(new ComponentName(context, activityName), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Not found Activity : " + activityName);
            }
        }


        List<String> services = new ArrayList<String>();
        List<String> receivers = new ArrayList<String>();

        Log.d(TAG, "Check Services");
        for (String serviceName : services) {
            Log.d(TAG, "Check Service : " + serviceName);
            try {
                packageManager.getServiceInfo(new ComponentName(context, serviceName), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Not found service : " + serviceName);
            }
        }
        Log.d(TAG, "Check Receivers");
        for (String receiverName : receivers) {
            Log.d(TAG, "Check Receiver : " + receiverName);
            try {
                packageManager.getReceiverInfo(new ComponentName(context, receiverName), PackageManager.GET_META_DATA);
            }
            catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Not found Receiver : " + receiverName);
            }
        }
    }

    /**
     * 퍼미션 체크
     */
    public static void checkPermissions(List<String> permissions) {
        Log.d(TAG, "Check permissions");
        // The package manager comes from ResourceUtil's context rather than a parameter. Inside
        // initialize this works because ResourceUtil.initialize has already run. An empty list
        // returns without any effect.
        PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
        for (String permission : permissions) {
            Log.d(TAG, "Check permission: " + permission);
            PermissionInfo permissionInfo = null;
            try {
                // Each permission passes two checks. This lookup fails with "Invalid permission"
                // when the name is not defined on the device; the grant check below then runs
                // against this app's package.
                permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Invalid permission : " + permission);
            }
            // The protection level is only logged and has no effect on the outcome.
            Log.d(TAG, "Check permission : " + permission + " protection level : " + permissionInfo.protectionLevel);

            int checkResult = packageManager.checkPermission(permission, ResourceUtil.getContext().getPackageName());
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Not granted permission : " + permission);
            }
        }
    }

    /**
     * ResourceUtil must come first, because checkPermissions reads its context. HSPInternalState
     * is initialized last, so a failed manifest check leaves it untouched.
     */
    public static void initialize(Context context) {
        Log.d(TAG, "initialize()");
        // strings resource 초기화
        ResourceUtil.initialize(context);
        HSPVersion.initialize(context);
        HSPWebClientHandlerManager.initialize(context);
        // 개발시 AndroidManifest.xml 검사를 위해. retail 버전에서는 false
        if (!HSPConfiguration.getInstance(context).isRealLaunchingZone()) {
            checkAndroidManifest(context);
        }
        HSPInternalState.initialize();
    }

    public static void lncInitialize() {
        Context context = ResourceUtil.getContext();
        // 최초 한번만 하면 되는 초기화
        viewInitialize(context);
        // The first matching branch wins, so the order matters. For the domain "GLOBALGAME_CN",
        // isGlobalGame is also true because it matches by prefix, so the CN branches must come
        // before the global one.
        if (HSPServiceDomain.isLineGame()) {
            // 라인 버전
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.line.LineLoginService");

        } else if (HSPServiceDomain.isKakaoGame()) {
            // 카카오 버전
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.kakao.KakaoLoginService");

        } else if (HSPServiceDomain.isGlobalGameCN()
                && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp()
                .equals("facebook")) {
            // The login IdP is compared with equals, so the match is exact and case-sensitive.
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalcngame.GlobalCnGameLoginService");

        } else if (HSPServiceDomain.isGlobalGameCN()
                && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp()
                .equals("91")) {
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.jiuhao.JiuhaoLoginService");

        } else if (HSPServiceDomain.isGlobalGameCN()
                && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp()
                .equals("360")) {
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");

        } else if (HSPServiceDomain.isGlobalGameCN()) {
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");

        } else if (HSPServiceDomain.isGlobalGame()) {
            // 글로벌 게임
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalgame.GlobalGameLoginService");

        } else if (HSPServiceDomain.isGreeGame()) {
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.gree.GreeLoginService");

        } else if (HSPServiceDomain.isNeGame()) {
            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp()
                    .equals("band")) {
                invokeInitMethod(context, "com.ixrorio.hsp.auth.login.band.BandLoginService");
            } else {
                invokeInitMethod(context, "com.ixrorio.hsp.auth.login.negame.NegameLoginService");
            }

        } else if (HSPServiceDomain.isToastGame()) {
            // TOAST 버전
            if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isOneBuildType()) {	// 원빌드일 경우
                // isOneBuildType is tested before isToastType, so if both are true, the one-build
                // class is used.
                invokeInitMethod(context, "com.cynebex.hsp.auth.login.OneBuildLoginService");
            } else if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) { // 기존 토스트업데이트
                invokeInitMethod(context, "com.cynebex.hsp.auth.login.CyneBexLoginService");
            } else { //매니페스트 설정이 없을경우
                try { //원빌드 클래스가 있을경우
                    // This probe throws ClassNotFoundException when the one-build class is absent,
                    // which sends control to the catch block.
                    Class.forName("com.cynebex.hsp.auth.login.OneBuildLoginService");
                    invokeInitMethod(context, "com.cynebex.hsp.auth.login.OneBuildLoginService");
                    // The package type is recorded only after the one-build initialize has
                    // returned without error.
                    HSPConfiguration.getInstance(ResourceUtil.getContext()).setPackageType("ONEBUILD");
                } catch(Exception e) { //원빌드 클래스가 없을경우
                    invokeInitMethod(context, "com.cynebex.hsp.auth.login.CyneBexLoginService");
                    HSPConfiguration.getInstance(ResourceUtil.getContext()).setPackageType("TOAST");
                }
            }

        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
            // MEMO : TOASTGAME에서 전환한 게임. 구 버전 라이브러리를 로딩한다.
            invokeInitMethod(context, "com.toastgame.hsp.auth.login.ToastgameLoginService");

        } else {
            // 기본 버전 - IXRORIO
            invokeInitMethod(context, "com.ixrorio.hsp.auth.login.ixrorio.IxrorioLoginService");
        }

        // Addons run after the login initializer, whichever branch was taken.
        addonInitialize(context);


    }

    /**
     * 기본 UI 클래스를 초기화한다.
     */
    private static void viewInitialize(Context context) {
        // The base ViewInitializer always runs first. Exactly one domain-specific initializer
        // follows it, plus the JP one where it applies.
        ViewInitializer.initialize(context);
        // isToastGame is also true for the exact domain "GLOBALGAME_ROYAL", so that domain gets
        // this view initializer.
        if (HSPServiceDomain.isToastGame()) {
            // TOAST 버전
            invokeInitMethod(context, "com.toastnew.hsp.ui.view.ToastNewViewInitializer");
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
            // Ixrorio 게임의 Toast 버전
            invokeInitMethod(context, "com.toastgame.hsp.ui.view.ToastViewInitializer");
        } else {
            // 기본 버전 - IXRORIO
            invokeInitMethod(context, "com.ixrorio.hsp.ui.view.GlobalViewInitializer");
            // The locale comparison ignores case. The JP initializer runs after the global one,
            // never in its place.
            if (HSPConfiguration.HSP_LOCALE_JP.equalsIgnoreCase(HSPConfiguration.getInstance(context).getLocale())) {
                invokeInitMethod(context, "com.ixrorio.hsp.ui.view.jp.JpViewInitializer");
            }
        }

        // The contacts implementation is installed in every branch.
        ContactsWrapper.setImpl(new ContactsWrapperImpl());
    }

    /**
     * Each addon is optional. A class or initialize method the build lacks is logged and skipped,
     * so the remaining addons still run.
     */
    private static void addonInitialize(Context context) {
        // 결제
        invokeInitMethod(context, "com.ixrorio.hsp.payment.core.PaymentService");
        // 아이템 전송
        invokeInitMethod(context, "com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService");
        // SNS
        invokeInitMethod(context, "com.ixrorio.hsp.sns.core.SnsService");
        // install referrer
        invokeInitMethod(context, "com.ixrorio.hsp.referrer.InstallReceiver");
    }

    /**
     * 지정한 클래스의 static initialize(Context) 메소드를 리플렉션으로 호출한다.
     */
    private static void invokeInitMethod(Context context, String className) {
        Log.d(TAG, "invokeInitMethod: " + className);
        try {
            Class<?> klass = Class.forName(className);
            Method method = klass.getMethod(INIT_METHOD_NAME, new Class<?>[]{Context.class});
            // The null receiver works because the target method is static. The Context is passed
            // as its only argument.
            method.invoke(null, new Object[]{context});
        } catch (ClassNotFoundException e) {
            // A missing class or method is logged at debug level only, and initialization
            // continues.
            Log.d(TAG, e.toString());
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.toString());
        } catch (SecurityException e) {
            // Security, access and argument errors are logged at error level but not rethrown, so
            // the caller carries on.
            Log.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.toString(), e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.toString(), e);
            // An exception thrown inside the target initialize arrives wrapped. Its cause is
            // rethrown unchecked, which aborts the calling initialization sequence.
            throw new IllegalStateException(e.getCause());
        }
    }
}
