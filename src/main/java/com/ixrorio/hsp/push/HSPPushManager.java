/*
 * Keeps one lazily created push manager that records the subscription (app name, service ID,
 * launcher action) in a private preferences file on a pool thread and passes subscribe and
 * unsubscribe requests to NPushBroker. registerPushClient stores the results of a register request
 * made while the core is online; when the core is not online it brings up the mashup connection
 * from saved settings and sends a token update if the token changed. unregisterPushClient clears
 * the saved device ID and token after a successful reply. Received pushes are passed to registered
 * listeners under a lock on the listener set.
 */
package com.ixrorio.hsp.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRegisterPushClientByCountry;
import com.ixrorio.hsp.xdr.hsp13.request.ReqUnregisterPushClient;
import com.ixrorio.hsp.xdr.hsp13.request.ReqUpdatePushDeviceToken;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRegisterPushClientByCountry;
import com.ixrorio.hsp.xdr.hsp13.response.AnsUnregisterPushClient;
import com.ixrorio.hsp.xdr.hsp13.response.AnsUpdatePushDeviceToken;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HSP PUSH 메시지를 관리하는 {@link HSPPushManager}  클래스 이다.
 * PUSH 메시지의 구독 등록 및 해지를 관리한다.
 *
 */
public final class HSPPushManager {
	private static final String TAG = "HSPPushManager";

	/**
	 * Created by the first getInstance call and never reset in this class.
	 */
	private static HSPPushManager sInstance;

	/**
	 * Insertion-ordered, so listeners are notified in the order they were added, and adding the
	 * same listener twice keeps one entry; every access synchronizes on the set itself.
	 */
	private final Set<HSPMessage.HSPReceivePushNotificationListener> mReceivePushNotificationListenerSet;

	/**
	 * Set by requestSubscribe and read by requestUnsubscribe and unregisterPushClient; it stays
	 * null until requestSubscribe runs in this process, which is why unregisterPushClient falls
	 * back to the saved value.
	 */
	private String mServiceId;
	private String mAppName;
	/**
	 * When null, getLaunchIntentForPush uses the package's own launch intent instead of an action.
	 */
	private String mLauncherAction;

	public enum NPushType {
		IXRORIO, LINE, GLOBAL
	}

    static final String SHARED_PREFERENCES_NAME ="PushService";

	static final String KEY_DEVICE_ID = "DeviceId";
	static final String KEY_ORG_TOKEN = "OrgToken";
	static final String KEY_NEW_TOKEN = "NewToken";
	/**
	 * Serves as the preference key, not a value: registerPushClient stores the TCP timeout as a
	 * long under it and reads it back with a default of 20.
	 */
	static final String KEY_TCP_TIMEOUT = "20";
	static final String KEY_LIGHTHOUSE_URL = "lightHouseUrl";
	static final String KEY_SERVICE_ID = "ServiceId";
	static final String KEY_APP_NAME = "AppName";
	static final String KEY_LAUNCHER_ACTION = "LauncherAction";

	// push keys
	static final String KEY_PUSH_ID = "id";
	static final String KEY_PUSH_CONTENT = "content";
	static final String KEY_PUSH_BADGE = "badge";
	static final String KEY_PUSH_SOUND = "sound";

	static final String KEY_NOTIFICATION_ID = "notificationId";
	static final String KEY_TITLE = "title";
	static final String KEY_MESSAGE = "message";
	static final String KEY_FOREGROUND = "foreground";

	private HSPPushManager() {
		mReceivePushNotificationListenerSet = new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();
	}

	/**
	 * Synchronized so two threads making the first call concurrently still end up sharing one
	 * instance.
	 */
	public synchronized static HSPPushManager getInstance() {
		if (sInstance == null) {
			sInstance = new HSPPushManager();
		}
		return sInstance;
	}

	void setAppName(String appName) {
		this.mAppName = appName;
	}

	String getAppName() {
		return mAppName;
	}

	void registerLauncher(final Context context, final String action, boolean save) {
		// The field is set before returning, so getLaunchIntentForPush sees the new action at
		// once, while the save happens later on a pool thread. The runnable reads the field when
		// it runs, so a second call made before it runs causes the later action to be stored.
		this.mLauncherAction = action;
		if (save) {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					final SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					if (editor != null) {
						editor.putString(KEY_LAUNCHER_ACTION, mLauncherAction);
						editor.commit();
					}
				}
			});
		}
	}

	Intent getLaunchIntentForPush(Context context) {
		Log.d(TAG, "getLaunchIntentForPush mLauncherAction : "+mLauncherAction +" package : " + context.getPackageName());
		Intent intent;
		// A saved action becomes an implicit intent limited to this package; otherwise the
		// package's launch intent is copied into a new Intent so callers can change it freely.
		if (mLauncherAction != null) {
			intent = new Intent(mLauncherAction);
			intent.setPackage(context.getPackageName());
		} else { 
			intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())); 
		}
		return intent;
	}

	/**
	 * PUSH의 기본으로 등록된 intent 정보(다이얼로그)를 반환한다.
	 * @return 기본 등록된 intent 정보(다이얼로그)
	 */
	Intent getDefaultAlertIntent(Context context) {
		Log.d(TAG, "getDefaultAlertIntent");

		Intent intent = new Intent("com.ixrorio.hsp.action.PUSH");
		// Limiting the intent to this package keeps the push action from resolving to other apps'
		// components.
		intent.setPackage(context.getPackageName());

		return intent;
	}

	/**
	 * PUSH 구독을 등록한다.
	 *
	 * @param serviceID PUSH 서비스 ID
	 * @return true : 서비스를 성공적으로 요청 / false : 서비스 요청 실패
	 */
	public boolean requestSubscribe(final Context context, final String appName, String serviceID) {
		Log.d(TAG, "requestSubscribe("+appName +", " + serviceID +")");

		// The fields are set before the runnable is queued because it reads mAppName and
		// mServiceId when it runs rather than capturing them here.
		mServiceId = serviceID;
		// A null or empty name falls back to AppUtil's default app name.
		if (StringUtil.isEmpty(appName)) {
			mAppName = AppUtil.getDefaultAppName(context);
		} else { 
			mAppName = appName;
		}

		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				if (editor != null) {
					editor.putString(KEY_APP_NAME, mAppName);
					editor.putString(KEY_SERVICE_ID, mServiceId);
					editor.commit();
				}
			}
		});

		// The return value reflects only the broker request; the preference write above may still
		// be pending.
		return  NPushBroker.getInstance().requestSubscribe(context, serviceID);
	}

    /**
     * PUSH 구독을 해지한다.
     *
     * @return true : 서비스를 성공적으로 요청 / false : 서비스 요청 실패
     */
    public boolean requestUnsubscribe(final Context context) {
        Log.d(TAG, "requestUnsubscribe");

        // Keys are overwritten with empty strings rather than removed, so readers using "" as
        // their default see the same result; unregisterPushClient's fallback then finds an empty
        // service ID.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (editor != null) {
                    editor.putString(KEY_APP_NAME, "");
                    editor.putString(KEY_SERVICE_ID, "");
                    editor.putString(KEY_LAUNCHER_ACTION, "");
                    editor.commit();
                }
            }
        });

		// Uses the in-memory service ID, which is not cleared here and is null if requestSubscribe
		// was not called in this process.
		return NPushBroker.getInstance().requestUnsubscribe(context, mServiceId);
    }

    /**
     * PUSH 클라이언트 등록 요청한다.
     * 성공시 NNI로 부터 받은 deviceToken, 디바이스 ID, TCP 타임아웃 시간, LightHouse URL을 로컬에 저장한다.
     * 온라인 상태가 아니면 저장된 토큰과 다를 경우 토큰 변경을 요청한다.
     */
	void registerPushClient(final Context context, final String deviceToken) {
	    Log.i(TAG, "registerPushClient : " +deviceToken);
        Log.d(TAG, "HSPCore.getInstance()  : " +HSPCore.getInstance());

		// Online: register the client with the server. Offline or no core: only a token change can
		// be sent, and only if a token was saved by an earlier registration.
		if (HSPCore.getInstance() != null && HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {

			final String deviceId = HSPUtil.getUniqueDeviceID();
            HSPResHandler resHandler = new HSPResHandler() {
                public void onReceive(Object context, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) {
                        AnsRegisterPushClientByCountry ansMsg = new AnsRegisterPushClientByCountry();
                        MashupMessageUtil.load(ansMsg, resData);

                        // Only header status 0 counts as success; any other status is only logged,
                        // and nothing is saved.
                        if (ansMsg.header.status == 0) {
                            Log.i(TAG, "register push client success.");

                            // The preferences file is chosen by the token's service part (token
                            // "a.svc.b" gives "svc"), the same lookup the offline branch uses, so
                            // it finds the token saved here.
                            SharedPreferences pref = PreferenceUtil.getPreferencesWithServiceId(ResourceUtil.getContext(), getServiceIdFromToken(deviceToken));
                            SharedPreferences.Editor editor = pref.edit();

                            if (editor != null) {
                                editor.putString(KEY_DEVICE_ID, deviceId);
                                editor.putString(KEY_ORG_TOKEN, deviceToken);
                                editor.putLong(KEY_TCP_TIMEOUT, HSPCore.getInstance().getConfiguration().getTimeoutTCP());
                                editor.putString(KEY_LIGHTHOUSE_URL, LncInfoManager.getLightHouseUrl());
                                editor.commit();
                            }
                        } else {
                            Log.i(TAG, "register push client fail. status from mashup call : "+ansMsg.header.status);
                        }
                    } else {
                        Log.i(TAG, "register push client fail. result : " + result.getCode());
                    }
                }
            };

			ReqRegisterPushClientByCountry reqMsg = new ReqRegisterPushClientByCountry();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
            reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			reqMsg.osNo = 2;
			reqMsg.deviceToken = deviceToken;
			reqMsg.deviceId = HSPUtil.getUniqueDeviceID();
			reqMsg.countryCode = LocaleUtil.getCountry();
			reqMsg.languageCode = LocaleUtil.getLanguage();
			MashupMessageUtil.request(reqMsg, resHandler);

		} else {
	        SharedPreferences pref = PreferenceUtil.getPreferencesWithServiceId(context, getServiceIdFromToken(deviceToken));
	        String orgToken = pref.getString(KEY_ORG_TOKEN, "");
	        // Sends an update only when a token was saved before and differs from the new one
	        // ignoring case, e.g. saved "ABC" and new "abc" sends nothing; with no saved token the
	        // offline path does nothing.
	        if (!deviceToken.equalsIgnoreCase(orgToken) && !orgToken.isEmpty()) {

				// NPUSH 토큰 변경

	            Long tcpTimeout = pref.getLong(KEY_TCP_TIMEOUT, 20);
	            String lightHouseUrl = pref.getString(KEY_LIGHTHOUSE_URL, "wss://push-gateway.example:10012/lh");
	            // The core is not online, so the mashup connection must be initialized before the
	            // request. If that fails nothing is sent and the old token stays saved, so the
	            // next call with the new token tries again.
	            HSPResult result = initializeMashup(context, lightHouseUrl, tcpTimeout);

	            if (result.isSuccess()) {
	                HSPResHandler resHandler = new HSPResHandler() {
	                    public void onReceive(Object context, HSPResult result, byte[] resData) {
	                        if (result.isSuccess()) {
	                            AnsUpdatePushDeviceToken ansMsg = new AnsUpdatePushDeviceToken();
	                            MashupMessageUtil.load(ansMsg, resData);

	                            if (ansMsg.header.status == 0) {
	                                // Updates only the saved token in the same service-scoped
	                                // preferences; the saved device ID is kept.
	                                SharedPreferences.Editor editor = pref.edit();
	                                if (editor != null) {
	                                    editor.putString(KEY_ORG_TOKEN, deviceToken);
			                            editor.commit();
	                                }
	                            }
	                        }
	                    }
	                };

	                ReqUpdatePushDeviceToken reqMsg = new ReqUpdatePushDeviceToken();
	                MashupMessageUtil.makeHeader(reqMsg.header, false);

	                reqMsg.oldDeviceToken = orgToken;
	                reqMsg.newDeviceToken = deviceToken;
	                // Sends the device ID saved at registration, not the current unique ID.
	                reqMsg.deviceId = pref.getString(KEY_DEVICE_ID,"");

	                MashupMessageUtil.request(reqMsg, resHandler, false);
	            }
			}
		}
	}

	/**
	 * On success, moves the internal state to mashup-online and unlocks it; on failure the state
	 * is left unchanged and the caller must check the returned result.
	 */
	private HSPResult initializeMashup(Context context, String lightHouseUrl, long tcpTimeout) {
		HSPResult mashupResult = HSPMashupService.initialize(context, false, lightHouseUrl, tcpTimeout);
        if (mashupResult.isSuccess()) {
            HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
        }
		return mashupResult;
	}

	/**
	 * Takes the second dot-separated part, e.g. "x.abc.y" gives "abc"; a token with no dot gives
	 * "". The dot is escaped because split takes a regular expression.
	 */
	private String getServiceIdFromToken(String token) {
		String[] tokenSplit = token.split("\\.");
		String serviceId = "";
		if (tokenSplit.length > 1) {
			serviceId = tokenSplit[1];
		}

		return serviceId;
	}

    /**
     * PUSH 클라이언트 해지를 요청한다.
     * 성공시 로컬에 저장된 deviceToken, 디바이스 ID를 제거한다.
     */
	public void unregisterPushClient() {
	    Log.i(TAG, "unregisterPushClient");

		// The reply is handled asynchronously; only a successful result with header status 0
		// clears the saved device ID and token.
		HSPResHandler resHandler = new HSPResHandler() {
			public void onReceive(Object context, HSPResult result, byte[] resData) {
				if (result.isSuccess()) {
					AnsUnregisterPushClient ansMsg = new AnsUnregisterPushClient();
					MashupMessageUtil.load(ansMsg, resData);

					if (ansMsg.header.status == 0) {
						Log.i(TAG, "unregister push client success.");

                        // Prefers the in-memory ID and falls back to the one requestSubscribe
                        // saved, which requestUnsubscribe may already have cleared.
                        String serviceId = mServiceId;
                        if (StringUtil.isEmpty(serviceId)) {
                            serviceId = ResourceUtil.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_SERVICE_ID, "");
                        }
                        SharedPreferences pref = PreferenceUtil.getPreferencesWithServiceId(ResourceUtil.getContext(), serviceId);
                        SharedPreferences.Editor editor = pref.edit();
                        if (editor != null) {
                            editor.putString(KEY_DEVICE_ID, "");
                            editor.putString(KEY_ORG_TOKEN, "");
                            editor.commit();
                        }
					} else {
						Log.i(TAG, "unregister push client fail.");
					}
				} else {
					Log.i(TAG, "unregister push client fail.");
				}
			}
		};

		ReqUnregisterPushClient reqMsg = new ReqUnregisterPushClient();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.deviceId= HSPUtil.getUniqueDeviceID();

		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * Listeners run on the caller's thread while the set is locked, so adds and removes from other
	 * threads wait until every listener has returned.
	 */
	void notifyPushNotificationEvent(Map<String, Object> pushData) {
		synchronized (mReceivePushNotificationListenerSet) {
			for (HSPMessage.HSPReceivePushNotificationListener listenner : mReceivePushNotificationListenerSet) {
				listenner.onPushNotificationReceive(pushData);
			}
		}
	}
	/**
	 * 수신된 PUSH 메시지를 처리하기 위해 리스너를 등록한다.
	 *
	 * @param listener PUSH 메시지를 처리할 리스너
	 */
	public void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
	    Log.i(TAG, "addPushNotificationReceiveListener");
		synchronized (mReceivePushNotificationListenerSet) {
			mReceivePushNotificationListenerSet.add(listener);
		}
	}
	/**
	 * 등록했던 PUSH 메시지 처리 리스너를 삭제한다.
	 * @param listener 삭제할 PUSH 메시지 처리 리스너
	 */
	public void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener){
	    Log.i(TAG, "removePushNotificationReceiveListener");
		synchronized (mReceivePushNotificationListenerSet) {
			mReceivePushNotificationListenerSet.remove(listener);
		}
	}



	/**
	 * Returns true when any running process with this app's process name reports foreground
	 * importance; later matches in the loop do not change the result.
	 */
	static boolean isForeground(Context context){
		ActivityManager mgr = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
		List<ActivityManager.RunningAppProcessInfo> processes = mgr.getRunningAppProcesses();

		boolean bForeground = false;
		ApplicationInfo appInfo = context.getApplicationInfo();

		for( ActivityManager.RunningAppProcessInfo info : processes ) {
			if( info.processName.equals( appInfo.processName ) &&
					info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ){
				bForeground = true;
			}
		}

		return bForeground;
	}


	/**
	 * Returns the PowerManager's screen-on state as reported, with no further checks.
	 */
	static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		return pm.isScreenOn();
	}

}
