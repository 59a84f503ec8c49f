package com.ixrorio.hsp.gmessenger;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;

/**
 * gMessenger Addon(HSPGMCore)이 제공하는 메서드를 리플렉션으로 호출하기 위한 Broker 클래스
 */
public final class HSPGMBroker {

    private static final String TAG = "HSPGMBroker";

    private static HSPGMBroker instance;

    /** HSPGMCore class (gMessenger Addon) */
    private Class<?> gmCoreClass;

    public static synchronized HSPGMBroker getInstance() {
        if (instance == null) {
            instance = new HSPGMBroker();
        }
        return instance;
    }

    /**
     * gm register와 gm login 수행
     * 
     * @return 성공 시 true
     */
    public boolean onRegisterAndGMsgLogin() {
        boolean result = false;

        if (initHSPGMCore()) {
            try {
                // HSPGMCore onRegisterAndGMsgLogin 호출
                Method method = gmCoreClass.getDeclaredMethod("onRegisterAndGMsgLogin");
                method.invoke(null);
                result = true;
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }

        return result;
    }

    /**
     * gm unregister와 gm data delete 수행
     * 
     * @return 성공 시 true
     */
    public boolean onUnRegisterAndDeleteData() {
        boolean result = false;

        if (initHSPGMCore()) {
            try {
                // HSPGMCore onUnRegisterAndDeleteData 호출
                Method method = gmCoreClass.getDeclaredMethod("onUnRegisterAndDeleteData");
                method.invoke(null);
                result = true;
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }

        return result;
    }

    /**
     * gm disconnect 수행
     * 
     * @return 성공 시 true
     */
    public boolean onDisconnect() {
        boolean result = false;

        if (initHSPGMCore()) {
            try {
                // HSPGMCore onDisconnect 호출하여 disconnect 수행
                Method method = gmCoreClass.getDeclaredMethod("onDisconnect");
                method.invoke(null);
                result = true;
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }

        return result;
    }

    /**
     * HSPGMCore(gMessenger Addon) 클래스 로드
     * 
     * @return 로드 성공 시 true
     */
    private boolean initHSPGMCore() {
        boolean result = false;
        try {
            gmCoreClass = Class.forName("com.ixrorio.hsp.gmessenger.HSPGMCore");
            result = true;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        return result;
    }
}
