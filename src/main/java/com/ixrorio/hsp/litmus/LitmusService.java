/*
 * Runs device checks through a single, lazily created Litmus instance and turns their outcome into
 * login results. detect walks the rooting, cheating, BlueStacks and integrity checks in that
 * order, each gated by an LncInfoManager switch. The first detection that its playable flag does
 * not allow shows a blocking alert and returns an error result. Each check synchronizes on a
 * shared monitor, calls initLitmus first, and records an initialization or runtime failure in a
 * static flag that detect reads and clears. Cheating detection depends on a per-game log agreement
 * stored in shared preferences.
 */
package com.ixrorio.hsp.litmus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.nhncorp.mobilesec.litmus.Litmus;

public final class LitmusService {
	
    private static final String TAG = "LitmusService";
    /**
     * Monitor for every check and for initLitmus; synchronized is reentrant, so checkHackingTool
     * can call the check methods while already holding it.
     */
    private static final Object lock = new Object[0];
    
    /**
     * Created once by initLitmus and kept after that; set back to null when initialization fails,
     * so the next call retries.
     */
    private static Litmus litmus = null;
    /**
     * Set by any check whose initialization or Litmus call failed; detect clears it at entry and
     * again right after reading it, so one check's failure does not carry into the next.
     */
    private static boolean initLitmusFail = false;
    
    /**
     * Returns success only if every enabled check finds nothing or is allowed by its playable
     * flag. An initialization failure in any step gives one shared error code, and each kind of
     * detection gives its own.
     */
    public static HSPResult detect(Activity activity) {
    	
    	initLitmusFail = false;
    	// Starts true so that, when rooting detection is off, the cheating block below still runs.
    	boolean isHackingDected = true;
    	
		// rooting check
		if(LncInfoManager.useRootingDetection()) {
			isHackingDected =checkRooting();
			// Tested before the result because a failed check also returns true, which would
			// otherwise be read as rooting.
			if(initLitmusFail) {
				initLitmusFail = false;
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			}
			
			if(isHackingDected) {
				if(!LncInfoManager.isPlayableOnRootedPhone()) {
					showRootingAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24578);
				} 
			}
		} 

		// hacking check, only when rooting detection is off or the device is rooted
		if(isHackingDected) {
			if(LncInfoManager.useHackingDetection()) {
				// Cheating detection needs the user's consent; a refusal, or a null activity that
				// cannot show the prompt, stops login here.
				if(!checkLogAgreement(activity)) {
					return HSPResult.getResult("LOGINSERVICE", 4107, 24582);
				}
				
				isHackingDected = checkCheating();
				if(initLitmusFail) {
					initLitmusFail = false;
					return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
				}
				
				if(isHackingDected) {
					if(!LncInfoManager.isPlayableOnHackedPhone()) {
						showCheatingAlert(activity);
						return HSPResult.getResult("LOGINSERVICE", 4107, 24579);
					} 
				}
			} 
		}
		
		// bluestack check
		if(LncInfoManager.useBluestackDetection()) {
			// The variable is reused per check, so the BlueStacks and integrity checks run
			// whatever the earlier checks found, as long as those did not return.
			isHackingDected = checkBluestack();
			if(initLitmusFail) {
				initLitmusFail = false;
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			} 
			
			if(isHackingDected) {
				if(!LncInfoManager.isPlayableOnBluestackPhone()) {
					showBluestackAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24580);
				} 
			}
		}
		
		// integrity check
		if(LncInfoManager.useIntegrityDetection()) {
			isHackingDected = checkIntegrity();
			if(initLitmusFail) {
				initLitmusFail = false;
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			} 
			
			if(isHackingDected) {
				if(!LncInfoManager.isPlayableOnIntegrityPhone()) {
					showIntegrityAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24581);
				} 
			}
		}
    	
		return HSPResult.getSuccessResult("LOGINSERVICE");
    }
    
    /**
     * Returns true on rooting and also on any failure, setting initLitmusFail in the failure cases
     * so callers can tell the two apart.
     */
    public static boolean checkRooting() {
    	synchronized (lock) {
    		boolean result = true;
    		try {
    			if(!initLitmus()) {
    				initLitmusFail = true;
    			} else {
    				ProfilingManager.startTimeMeasure("Litmus #20001 R Time");
    				result = litmus.CheckRoot();
    				ProfilingManager.endTimeMeasure("Litmus #20001 R Time");
    				
    				Log.i(TAG, "Litmus #20001 : " + result);
    			}
    		} catch (Exception e) {
    			result = true;
    			initLitmusFail = true;
    			Log.e(TAG, "Litmus #20001 : " + e.toString(), e);
    		}
    		
    		return result;
    	}
    }
    
    /**
     * Reports cheating when Litmus returns a non-null Bundle. Without log agreement it returns
     * true without calling Litmus, so callers establish agreement first, as detect and
     * checkHackingTool do.
     */
    public static boolean checkCheating() {
    	synchronized (lock) {
    		boolean result = true;
    		try {
    			if(!initLitmus()) {
    				initLitmusFail = true;
    				return result;
    			}
    			
    			// skip detection without log agreement
    			if(!isLogAgreementChecked()) {
    				return result;
    			}

    			ProfilingManager.startTimeMeasure("Litmus #30001 C Time");
    	        Bundle resultCheckCheating = litmus.CheckGameCheat();
    			ProfilingManager.endTimeMeasure("Litmus #30001 C Time");
    	        
    			result = resultCheckCheating == null ? false : true;
    			Log.i(TAG, "Litmus #30001 : " + resultCheckCheating);
    		} catch (Exception e) {
    			result = true;
    			initLitmusFail = true;
    			Log.e(TAG, "Litmus #30001 : " + e.toString(), e);
    		}
    		
    		return result;
    	}
    }
    
    /**
     * Same pattern as checkRooting: true on detection or on failure, with initLitmusFail marking
     * failures.
     */
    public static boolean checkBluestack() {
    	synchronized (lock) {
    		boolean result = true;
    		try {
    			if (!initLitmus()) {
    				initLitmusFail = true;
    			} else {
    				ProfilingManager.startTimeMeasure("Litmus #40001 B Time");
    				result = litmus.CheckBlueStacks();
    				ProfilingManager.endTimeMeasure("Litmus #40001 B Time");
    				Log.i(TAG, "Litmus #40001 : " + result);
    			}
    		} catch (Exception e) {
    			result = true;
    			initLitmusFail = true;
    			Log.e(TAG, "Litmus #40001 : " + e.toString(), e);
    		}
    		return result;
    	}
    }
    
    /**
     * Same pattern as checkRooting, using the integrity check of Litmus.
     */
    public static boolean checkIntegrity() {
    	synchronized (lock) {
    		boolean result = true;
    		try {
    			if (!initLitmus()) {
    				initLitmusFail = true;
    			} else {
    				ProfilingManager.startTimeMeasure("Litmus #50001 I Time");
    				result = litmus.CheckIntegrity();
    				ProfilingManager.endTimeMeasure("Litmus #50001 I Time");
    				Log.i(TAG, "Litmus #50001 : " + result);
    			}
    		} catch (Exception e) {
    			result = true;
    			initLitmusFail = true;
    			Log.e(TAG, "Litmus #50001 : " + e.toString(), e);
    		}
    		return result;
    	}
    }
    
    /**
     * Tests the bits of hackingToolTypes in a fixed order (1, 2, 4, 8, 64, 16, 32) and returns the
     * first bit whose check fires, 0 if none fires, or -1 if Litmus cannot be initialized. For
     * example, a mask of 72 (8 | 64) on a device where both the BlueStacks and integrity checks
     * fire returns 8.
     */
    public static int checkHackingTool(int hackingToolTypes) {
    	Log.d(TAG, "Litmus #60001 : " + hackingToolTypes);

    	synchronized (lock) {
    		int result = -1;
			if (!initLitmus()) {
				return result;
			}
			
    		if((hackingToolTypes & 1) > 0 && checkRooting()) {
    			Log.i(TAG, "Litmus #60010");
    			result =  1;
    		} else if((hackingToolTypes & 2) > 0 && isLogAgreementChecked() && checkCheating()) {
    			Log.i(TAG, "Litmus #60020");
    			result =  2;
    		} else if((hackingToolTypes & 4) > 0 && litmus.CheckMobizen() != -1) {
    			Log.i(TAG, "Litmus #60030");
    			result =  4;    			
    		} else if((hackingToolTypes & 8) > 0 && checkBluestack()) {
    			Log.i(TAG, "Litmus #60040");
    			result =  8;
    		} else if((hackingToolTypes & 64) > 0 && checkIntegrity()) {
    			Log.i(TAG, "Litmus #60050");
    			result =  64;
    		} else if ((hackingToolTypes & 16) > 0 && litmus.CheckAvd()) {
    			Log.i(TAG, "Litmus #60060");
    			result =  16;
    		} else if ((hackingToolTypes & 32) > 0 && litmus.CheckAdb()) {
    			Log.i(TAG, "Litmus #60070");
    		    result =  32;
    		} else {
    			Log.i(TAG, "Litmus #60099");
    			result =  0;
    		}
    		
    		return result;
    	}
    }
    
	/**
	 * Builds the Litmus instance on first use and returns whether it now exists; once built, later
	 * calls just return true.
	 */
	private static boolean initLitmus(){
    	synchronized (lock) {
    		boolean result = true;
    		
    		if (litmus == null) {
    			Log.d(TAG, "Litmus version " + Litmus.getVersion());

    			// NELO reporting
    			if(!HSPServiceDomain.isLineGame())
    				HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LITMUS_START", "0");
    			
    			ProfilingManager.startTimeMeasure("Litmus Init");
    			
    			Boolean initSuccess = false;
    			
    			litmus = new Litmus();
    			
    			// The value passed to LitmusUpdate depends only on whether the service domain is a
    			// line game.
    			int litmusCDN = 9999;
    			if(HSPServiceDomain.isLineGame())
    				litmusCDN = 9998;
    					
    			if (LncInfoManager.isLitmusAutoUpdate()) {
    				Log.d(TAG, "Litmus - update ");
    				int initResult = litmus.LitmusUpdate(ResourceUtil.getContext(), litmusCDN);
    				// With auto update, both 2 and 1 count as success; 0, -1 and any other value
    				// are failures.
    				if(initResult == 2) {
    	    			Log.d(TAG, "Litmus #70001");
    					initSuccess = true;
    				} else if(initResult == 1) {
    					Log.i(TAG, "Litmus #70002");
    					initSuccess = true;
    				} else if(initResult == 0) {
    					Log.e(TAG, "Litmus #70003");
    					initSuccess = false;
    				} else if(initResult == -1){
    					Log.e(TAG, "Litmus #70004");
    					initSuccess = false;						
    				} else {
    					Log.e(TAG, "Litmus #70005" + initResult);
    					initSuccess = false;
    				}
    			} else {
    				Log.d(TAG, "Litmus - init ");
					int initResult = litmus.LitmusInit(ResourceUtil.getContext());
    				// Without auto update only 2 counts as success; a value other than 2, 1 or 0
    				// is not logged and stays a failure because initSuccess starts false.
    				if(initResult == 2) {
    	    			Log.d(TAG, "Litmus #70011");
    					initSuccess = true;
    				} else if(initResult == 1) {
    	    			Log.e(TAG, "Litmus #70012");
    					initSuccess = false;	
    				} else if(initResult == 0) {
    	    			Log.e(TAG, "Litmus #70013");
    					initSuccess = false;
    				}
    			} 
    			
    			ProfilingManager.endTimeMeasure("Litmus Init");
    			
    			// This setup runs only when a new instance was just built, so the after-login
    			// listener is registered once per successful initialization.
    			if (initSuccess) {
    				int logOpt = 244; 
					Litmus.setLogOpt(logOpt);
					
					int funcLogOpt = 83; 
					Litmus.setFuncLogOpt(funcLogOpt);
    				
    				Litmus.setGameVersion(HSPCore.getInstance().getGameVersion());
    			
    				Litmus.setGameUDID(HSPUtil.getUniqueDeviceID());
    				HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
						@Override
						public void onAfterLogin() {
							// The member number is only known after login, so it is pushed to
							// Litmus from the listener rather than during init.
							Litmus.setGameSno(HSPCore.getInstance().getMemberNo());
						}});
					
    				// NELO reporting
    				if(!HSPServiceDomain.isLineGame())
    					HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LITMUS_COMPLETE", String.valueOf(0));
    			} else {
    				// Dropping the instance makes the next initLitmus call retry from scratch.
    				litmus = null; 
    				result = false;
    				
    				// NELO BI reporting
    				if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
    					HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "LINEGAME_STABILITY_LITMUS_INIT_FAILED", String.valueOf(4101));
    				}
    				
    				// NELO reporting
    				if (!HSPServiceDomain.isLineGame())
    					HSPBip.reportNeloStabilityIndex(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "HSP_STAIND_LITMUS_FAILED", String.valueOf(4101));
    			}
    		}
    		
    		return result;
    	}
    }
	
	private static void showRootingAlert(Activity activity) {
		showWarningAlert(activity, ResourceUtil.getString("hsp.litmus.find.rooting"));
	}
	
	private static void showCheatingAlert(Activity activity) {
		showWarningAlert(activity, ResourceUtil.getString("hsp.litmus.find.cheating"));
	}
	
	private static void showBluestackAlert(Activity activity) {
		showWarningAlert(activity, ResourceUtil.getString("hsp.litmus.find.bluestack"));
	}
	
	private static void showIntegrityAlert(Activity activity) {
		showWarningAlert(activity, ResourceUtil.getString("hsp.litmus.find.integrity"));
	}
	
	/**
	 * Posts a non-cancelable dialog to the UI thread and holds the calling thread in lock() until
	 * the close button calls unlock(); the local lock is a MutexLock that shadows the static
	 * monitor.
	 */
	private static void showWarningAlert(Activity activity, String message) {
		String title = ResourceUtil.getString("hsp.common.alert.title");
	    String buttonName = ResourceUtil.getString("hsp.common.close");
	    
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        
        final MutexLock lock = MutexLock.createLock();
        builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
            	lock.unlock();
                dialog.dismiss();
            }
        });
        // Without this, dismissing the dialog with back would skip the click handler and never
        // call unlock.
        builder.setCancelable(false);
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
        
        lock.lock();
	}
	
	/**
	 * True when no agreement is required; otherwise reads the per-game preference, which defaults
	 * to false.
	 */
	private static boolean isLogAgreementChecked() {
		boolean result = true;
		if(isLogAgreementNeeded()) {
			SharedPreferences pref = PreferenceUtil.getPreferences();
			result = pref.getBoolean(getLogAgreementPrefereceKey(), false);
			Log.d(TAG, "Litmus #80000 : " + result);
		}
		
		return result;
	}
	
	/**
	 * Agreement is always required when isLineGame or isGBGame holds; other games require it only
	 * when the configuration item equals "true" ignoring case, so a missing item means not
	 * required.
	 */
	private static boolean isLogAgreementNeeded() {
		if(HSPServiceDomain.isLineGame() || HSPServiceDomain.isGBGame())
			return true;
		
		String logAgreementCheck = HSPCore.getInstance()
				.getConfiguration().getConfigurationItem("HSP_LITMUS_LOG_AGREEMENT_CHECK");
		return "true".equalsIgnoreCase(logAgreementCheck);
	}
	
	/**
	 * Returns true if agreement already exists or the user accepts now. Acceptance is saved, but a
	 * refusal is not stored, so the prompt appears again on the next detect.
	 */
	private static boolean checkLogAgreement(Activity activity) {
		boolean result = true;
		boolean isLogAgreementChecked = isLogAgreementChecked();
		
		if(!isLogAgreementChecked) {
			if(activity != null) {
				String title =  ResourceUtil.getString("hsp.litmus.log.agreement.title");
				String message =  ResourceUtil.getString("hsp.litmus.log.agreement.message");
				String yesButton =  ResourceUtil.getString("hsp.litmus.log.agreement.permit");
				String noButton =  ResourceUtil.getString("hsp.litmus.log.agreement.refuse");
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setTitle(title);
		        builder.setMessage(message);
		        
		        final MutexLock lock = MutexLock.createLock();
		        builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener(){
		            @Override
		            public void onClick(DialogInterface dialog, int which){
		            	lock.setData("log_agreement", Boolean.TRUE);
		            	lock.unlock();
		                dialog.dismiss();
		            }
		        });

		        builder.setNegativeButton(noButton, new DialogInterface.OnClickListener(){
		            @Override
		            public void onClick(DialogInterface dialog, int which){
		            	lock.setData("log_agreement", Boolean.FALSE);
		            	lock.unlock();
		                dialog.dismiss();
		            }
		        });
		        builder.setCancelable(false);
		        
		        activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.show();
					}
				});
		        
		        // Waits here until one of the buttons stores its choice in the lock and unlocks
		        // it; the choice is read back just below.
		        lock.lock();
	            
	            if(Boolean.TRUE.equals(lock.getData("log_agreement"))) {
	            	SharedPreferences pref = PreferenceUtil.getPreferences();
	        		SharedPreferences.Editor editor = pref.edit();
	        		if(editor != null) {
	        			editor.putBoolean(getLogAgreementPrefereceKey(), true);
	        			editor.commit();
	        		}
	        		
	            } else {
	            	result = false;
	            }
			} else {
				// cannot show alert
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * The key includes the game number, so agreement is tracked separately for each game.
	 */
	private static String getLogAgreementPrefereceKey() {
		return "log_agreement_" + HSPCore.getInstance().getGameNo();
	}
}
