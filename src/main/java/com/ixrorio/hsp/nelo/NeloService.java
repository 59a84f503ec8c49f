/*
 * Sets up a process-wide NeloLog reporter once and forwards leveled reports to it. getInstance
 * keeps one instance built from the application context. initialize takes the collector address
 * from configuration, then from LncInfoManager, then from a fixed default picked by service
 * domain. It splits that address into host and port, builds an app id, calls NeloLog.init and
 * registers account listeners that keep the reported user ID current. reportNeloLog calls
 * initialize itself, then attaches custom fields and dispatches by level.
 */
package com.ixrorio.hsp.nelo;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.util.Log;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.UUID;

public class NeloService {
    private static final String NELO_SERVER_CONFIGURATION_KEY = "HSP_NELO_SERVER_ADDRESS";
    private static final String DEFAULT_NELO_SERVER = "collector.example:10006";
    private static final String JP_LINEGAME_NELO_SERVER = "collector-jp.example:10006";
    private static final String TAG = "NeloService";

    /*
     * Custom message keys
     */
    private static final String HSPVersion_KEY = "HSPVersion";
    private static final String STABILITY_CODE_KEY = "StabilityCode";
    private static final String UUID_KEY = "UUID";
    
    private static NeloService sInstance;
    
    /**
     * Set only from NeloLog.init's result; while it stays false, every initialize() call,
     * including the one inside reportNeloLog, runs the whole setup again.
     */
    private static boolean initialized = false;
    private static Context mContext;
    /**
     * Created on the first getUUID call and reused afterwards, so every report from one process
     * run carries the same value.
     */
    private static String bipUuid = null;
    /**
     * Guards both setup and the putCustomMessage-then-log sequence, so another thread cannot
     * overwrite one report's custom fields before that report is sent.
     */
    private static final Object lock = new Object[0];

    private NeloService(Context context) throws Exception {
    	mContext = context;
    }
    
    public static synchronized NeloService getInstance(Context context) {
    	if (sInstance == null) {
    		try {
				// The application context is kept in a static field, so the stored context does
				// not depend on the Activity or component that called first.
				sInstance = new NeloService(context.getApplicationContext());
			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
			}
    	}
    	
    	Log.d(TAG, sInstance.toString());
    	
		return sInstance;
    }
    
    public void initialize() {
    	synchronized (lock) {
	    	if (!initialized) {
				Log.d(TAG, "initialize()");
	    	
		    	HSPConfiguration conf = HSPConfiguration.getInstance(mContext);
		    	String neloServer = conf.getConfigurationItem(NELO_SERVER_CONFIGURATION_KEY);
		    	if (TextUtils.isEmpty(neloServer)) {
		    		neloServer = LncInfoManager.getNeloServerUrl();
		    		if (TextUtils.isEmpty(neloServer)) {
		    			// Gracefully fall back...
		    			// 라인 게임은 neloServer 서버가 다르다.
		    			if(HSPServiceDomain.isLineGame())
		    				neloServer = JP_LINEGAME_NELO_SERVER;
		    			else
		    				neloServer = DEFAULT_NELO_SERVER;
		    		}
		    	}
		    	Log.d(TAG, "Nelo Server: " + neloServer);
		    	
				// Exactly one colon yields two parts, e.g. host:10006 gives port 10006; any other
				// part count skips NeloLog.init, and a non-numeric port makes parseInt throw out
				// of initialize.
				String[] array = neloServer.split(":");
				if (array.length == 2) {
					String reportServerIp =  array[0];
					int reportServerPort = Integer.parseInt(array[1]);
					
					final StringBuilder sb = new StringBuilder();
					sb.append(HSPCore.getInstance().getGameID());
			        sb.append("_").append(HSPCore.getInstance().getGameNo());
			        // For game ID 12, game number 3 and a real launching zone, appId becomes
			        // "12_3_Real"; a non-real zone gives "12_3_Alpha".
			        sb.append("_").append(conf.isRealLaunchingZone() ? "Real" : "Alpha");
					String appId =  sb.toString();
					String appVersion = HSPCore.getInstance().getGameVersion();
					String debugLevel = "";
					
					Log.d(TAG, "reportServerIp: "+reportServerIp);
					Log.d(TAG, "reportServerPort: "+reportServerPort);
					Log.d(TAG, "appId: "+appId);
					Log.d(TAG, "appVersion: "+appVersion);

					boolean result = NeloLog.init(mContext, 
							reportServerIp, 
							reportServerPort, 
							appId, 
							appVersion,
							debugLevel);
					
					// A false result leaves initialized unset, so the next call tries again.
					initialized = result;
				} else {
	    			Log.e(TAG, "Invalid Nelo Server Info: " + array);					
				}
				
				// Runs after either branch, so the listeners are added even when the address was
				// invalid or init returned false.
				setUserIdMonitoring();
	    	}
    	}
    }

	/**
	 * Every account change that can alter the member number ends in setUerId, keeping NeloLog's
	 * user ID in step with HSPCore.
	 */
	private static void setUserIdMonitoring() {
		// login listener
		HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
			@Override
			public void onAfterLogin() {
				setUerId();
			}
		});
		
		// mappingToAccount listener
		HSPCore.getInstance().addAfterMappingToAccountListener(new HSPCore.HSPAfterMappingToAccountListener() {
			@Override
			public void onAfterMappingToAccount() {
				setUerId();
			}
		});
		
		// logout listener
		HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
			@Override
			public void onAfterLogout() {
				setUerId();
			}
		});
		
		// resetAccount listener
		HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
			@Override
			public void onAfterResetAccount() {
				setUerId();
			}
		});
		
		// withdrawAccount listener
		HSPCore.getInstance().addAfterWithdrawAccountListener(new HSPCore.HSPAfterWithdrawAccountListener() {
			@Override
			public void onAfterWithdrawAccount() {
				setUerId();
			}
		});
	}
	
	private static void setUerId() {
		// The member number is sent as a decimal string, using whatever value HSPCore holds after
		// the event, including after logout.
		String memberNoString = Long.toString(HSPCore.getInstance().getMemberNo());
		Log.d(TAG, "setUerId: " + memberNoString);
		NeloLog.setUserID(memberNoString);
	}

	public void reportNeloLog(HSPBip.HSPNeloLogLevel neloLogLevel, String stabilityCode, String message, String exceptionName, String packageName) {
		Log.d(TAG, "reportNeloLog uuid:"+getUUID()+", stabilityCode:"+stabilityCode+", message:"+message+", errorCode:"+exceptionName+", location:"+packageName);
		// Lazily performs setup, so the initialized check below reflects the outcome of this
		// attempt.
		initialize();
		if (initialized) {
			synchronized (lock) {
				Log.v(TAG, "reportNeloLog: " + neloLogLevel + " : " + stabilityCode + " : " + message + " : " + exceptionName + " : " + packageName );
				NeloLog.putCustomMessage(STABILITY_CODE_KEY, stabilityCode);
				NeloLog.putCustomMessage(HSPVersion_KEY, HSPUtil.getHSPVersion());
				NeloLog.putCustomMessage(UUID_KEY, getUUID());

				// An unlisted level sends nothing, but the custom messages set above have already
				// been stored in NeloLog.
				switch (neloLogLevel) {
					case HSP_NELOLOGLEVEL_DEBUG:
						Log.d(TAG, "debug");
						NeloLog.debug(exceptionName, message, packageName);
						break;
					case HSP_NELOLOGLEVEL_INFO:
						Log.d(TAG, "info");
						NeloLog.info(exceptionName, message, packageName);
						break;
					case HSP_NELOLOGLEVEL_WARN:
						Log.d(TAG, "warm");
						NeloLog.warn(exceptionName, message, packageName);
						break;
					case HSP_NELOLOGLEVEL_ERROR:
						Log.d(TAG, "error");
						NeloLog.error(exceptionName, message, packageName);
						break;
					case HSP_NELOLOGLEVEL_FATAL:
						Log.d(TAG, "fatal");
						NeloLog.fatal(exceptionName, message, packageName);
						break;
					default:
						break;
				}
			}
		} else {
			Log.e(TAG, "reportNeloLog: Nelo is not intialized");
		}
	}

	private static String getUUID() {
		if (bipUuid == null) {
			bipUuid = UUID.randomUUID().toString();
		}
		return bipUuid;
	}
}
