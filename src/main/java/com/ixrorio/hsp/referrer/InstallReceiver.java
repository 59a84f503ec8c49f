/*
 * Captures the install referrer string broadcast to the app, stores it with a timestamp in
 * package-named shared preferences, and passes the same intent on to every receiver class named in
 * this receiver's manifest meta-data. initialize registers an after-login listener so that, after
 * a login, sendData reads the stored referrer on a background thread. It starts the marketing SDK
 * on the game activity's UI thread and reports the referrer with member, device and game numbers
 * to a tracking URL. The referrer is cleared only after a 200 reply, so initialize must run before
 * login for any report to be made.
 */
package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.milevo.marketing.sdk.MarketingSDK;

import java.util.Iterator;
import java.util.Set;

public class InstallReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallReceiver";

	private static final String PREF_KEY = "referrer";
	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.d(TAG, "InstallReceiver : referrer => " + referrer);
		
		// Adds the "referrer=" prefix when missing so the stored value is a ready query parameter,
		// e.g. "abc" becomes "referrer=abc&ts=123".
		if(referrer.startsWith("referrer=") == false)
			referrer = "referrer=" + referrer;

		// Referrer에 타임스트램프를 붙인다.
		referrer +=  "&ts=" + String.valueOf(System.currentTimeMillis());
		
		saveReferrer(context, referrer);

		Log.d(TAG, "InstallReceiver:" + referrer);
		
		//forwarding 정보가 있는지 조사하여 forwarding 한다.
		ActivityInfo receverInfo = null;
		try{
			// Reads this receiver's own manifest entry with its meta-data; any exception leaves
			// receverInfo null, which skips forwarding.
			receverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, InstallReceiver.class), PackageManager.GET_META_DATA);
		}catch (Exception e) {
		}
		if(receverInfo != null){
			Log.d(TAG, "Forward INSTALL_REFERRER start!");
			Bundle metaData = receverInfo.metaData;
			if(metaData != null){
				Set<String> setMetaKey = metaData.keySet();
				if(setMetaKey != null){
					Iterator<String> itMetaKey = setMetaKey.iterator();
					if(itMetaKey != null){
						while(itMetaKey.hasNext()){
							String key = itMetaKey.next();
							// Each meta-data value is taken as a fully qualified BroadcastReceiver
							// class name; the key is used only in the log.
							String className = metaData.getString(key);
							Log.d(TAG, "Forward INSTALL_REFERRER key=" + key + ", value=" + className);

							try {
								Class<?> targetClass = Class.forName(className);
								// The target is built with its no-argument constructor and given
								// the original intent, so forwarded receivers see the raw referrer
								// without the ts suffix.
								BroadcastReceiver receiver = (BroadcastReceiver)targetClass.newInstance();
								receiver.onReceive(context, intent);
							} catch (InstantiationException e) {
								Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
							} catch (IllegalAccessException e) {
								Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
							} catch (ClassNotFoundException e) {
								Log.w(TAG, "Forward INSTALL_REFERRER error : " + e.toString());
							}
						}
					}
				}
			}
			Log.d(TAG, "Forward INSTALL_REFERRER end!");
		}
	}

	 /**
	  * Only registers the listener; nothing is read or sent until HSPCore reports a login.
	  */
	 public static void initialize(final Context context) {
		    // ReferrerInfo 데이터를 게임서버로 전송처리한다.

			 HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
				
				@Override
				public void onAfterLogin() {
					Log.d(TAG, "ReferrerInfo onAfterLogin called.");
					sendData(context);	
				}
			});
		Log.d(TAG, "ReferrerInfo initialize ended.");
	}

	private static void saveReferrer(Context context, String referrer) {
        SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
        
        PreferenceUtil.savePreference(pref, PREF_KEY, referrer);
    }
	
	private static void clearReferrer(Context context) {
        SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
        PreferenceUtil.clearPrefereces(pref);
	}
	
	private static void sendData(final Context context) {
		// Work runs on a new thread because the HTTP GET below blocks; only the SDK init is posted
		// back to the UI thread.
		Thread th = new Thread() {
			public void run(){
				SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
				final String referrer = pref.getString(PREF_KEY, null);
				Log.d(TAG, "sendData referrer => " + referrer);
				if(referrer != null) {
					//마켓에서 referrer를 전송받게 되면 마케팅SDK 를 초기화한다.
					try{
						Log.d(TAG, "Marketing SDK referrer => " + referrer);
						if(referrer != null){
							// Removes every "referrer=" occurrence, so the SDK gets the raw
							// referrer still carrying the ts suffix, e.g. "abc&ts=123".
							final String marketingReferrer = referrer.replace("referrer=", "");
							Log.d(TAG, "Marketing SDK Send referrer => " + marketingReferrer);
							HSPCore.getInstance().getGameActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									// The SDK debug flag is true only when the configured debug
									// level is "HIGH", in any letter case.
									if("HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(context).getDebugLevel())){
										MarketingSDK.getInstance().init(context, marketingReferrer, String.valueOf(HSPCore.getInstance().getMemberNo()), true);
									}else{
										MarketingSDK.getInstance().init(context, marketingReferrer, String.valueOf(HSPCore.getInstance().getMemberNo()), false);
									}
								}});
						}
					}catch(Exception e){
						// A failure here is logged and does not stop the tracking report below.
						Log.e(TAG, "marketing SDK init error", e);
					}
					
					// Appends member number, device id and game number to the stored query string,
					// e.g. "referrer=abc&ts=123&sno=…&deviceId=…&gameNo=…".
					String params = referrer + "&sno=" + HSPCore.getInstance().getMemberNo() + "&deviceId=" + DeviceInfoUtil.getUdid(context, true) + "&gameNo=" + HSPCore.getInstance().getGameNo();
				
					// kakaoNo is added only for that service domain, using the logged-in user id.
					if(HSPServiceDomain.isKakaoGame()){
						params = params + "&kakaoNo=" + LoginService.getLoginService().getUserId();
					}
					
					String sendUrl = "http://tracking.example/hm?topic=_track.install&" + params;
					
					Log.d(TAG, "sendData sendUrl => " + sendUrl);;
					
					HttpUtil.HttpResult result = HttpUtil.queryRESTUrlWithGET(sendUrl, null, HttpUtil.ResponseType.STRING);
					// Only status 200 clears the stored referrer; any other status leaves it for a
					// later sendData to send again.
					if (result.getStatusCode() == 200)
						clearReferrer(context);
				}
				else{
					Log.d(TAG, "referrer is empty!!!!");
				}
			}
		};
		th.start();
	}
}
