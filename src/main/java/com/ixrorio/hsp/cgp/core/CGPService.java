/*
 * Handles the client side of cross-game promotions: it checks for promotions, reports promotion
 * progress to a server, and opens promotion pages in a web view, a browser or the app store.
 * checkPromotion must run first, because it stores the member number, the server addresses and the
 * device ID that every later request and launch reads. Server requests are built as HttpRequest
 * objects, wrapped in command runnables and queued on HSPThreadPoolManager. Launch calls look up
 * the promotion data in the stored CGPResponse and pick a page by shape type and service type. All
 * of this state lives in one lazily created shared instance.
 */
package com.ixrorio.hsp.cgp.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.command.CheckPromotionCommand;
import com.ixrorio.hsp.cgp.command.CompleteInstallPromotionCommand;
import com.ixrorio.hsp.cgp.command.CompletePromotionCommand;
import com.ixrorio.hsp.cgp.command.DeletePromotionCommand;
import com.ixrorio.hsp.cgp.command.ReportBICommand;
import com.ixrorio.hsp.cgp.command.RequestPromotionStartCommand;
import com.ixrorio.hsp.cgp.command.SendCustomDataCommand;
import com.ixrorio.hsp.cgp.constant.CGPConstant;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.processor.ScreenUtil;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.cgp.response.CGPData;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.cgp.response.CGPServerInfo;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CGP API Internal Processing Service
 */
public class CGPService {

    /**
     * The single shared instance: getInstance creates it on the first call and returns the same
     * object after that.
     */
    private static CGPService instance;

    private final String TAG = "CGPService";

    /**
     * The server's promotion response, stored by setCgpResponse. launchPromotion and launchCGP
     * read it to find promotion data, and launchStore reads it to choose a requestor URI; while it
     * is null, launchPromotion stops with false for non-free-charge items.
     */
    private CGPResponse      mCgpResponse;

    /**
     * Promotion info held for callers. Only setPromotionInfo writes it and only getPromotionInfo()
     * reads it.
     */
    private PromotionInfo mPromotionInfo;
    /**
     * Server and web page base URLs. checkPromotion fills this in, and isCgpInitialized requires
     * it to be non-null before any request or page launch.
     */
    private CGPServerInfo 	mCgpServerInfo;
    /**
     * Promotion items keyed by shape type. It is replaced whole by setPromotionMap, or created
     * empty on first read by either getPromotionInfo overload.
     */
    private HashMap<CGPType.ShapeType, List<PromotionItem>> mPromotionMap;

    /**
     * Image info arrays per shape type, appended by setImageInfo; a shape with no list yet reads
     * as empty through getImageInfo(shape).
     */
    private HashMap<CGPType.ShapeType, List<String[]>> mImageInfo = new HashMap<CGPType.ShapeType, List<String[]>>();
    /**
     * Title passed to the web view. Each launcher sets it from the promotion name right before
     * launchWebViewActivity reads it, so it carries over from the last launch.
     */
    private String           mWebViewTitle        = "Ixrorio Event";
    /**
     * Member number copied from HSPCore by checkPromotion; 0 means checkPromotion has not run, and
     * any value <= 0 fails isCgpInitialized.
     */
    private long             mMemberNo            = 0;
    /**
     * Device ID sent by requestPromotionStart and reportBI. checkPromotion sets it to an encrypted
     * MAC address or to the advertising ID; in the advertising ID case it is set on a background
     * thread after checkPromotion has already returned.
     */
    private String           mDeviceId            = null;

    /**
     * Default constructor
     */
    private CGPService() {
    	// Registers the promotion web view UI URI once, when the single instance is created, so
    	// launchWebViewActivity and launchFreeCharge can fetch it later with
    	// HSPUiFactory.getUiUri.
    	HSPUiFactory.registerUiUri(CGPConstant.PROMOTION_WEBVIEW_UI_ACTION_NAME,
    			CGPConstant.PROMOTION_WEBVIEW_CLASS_NAME,
    			"_gnbShow=false");
    }

    /**
     * Check for promotion check<br>
     * Check promotion section
     *
     * @param context
     * @param checkPromoCB call back object
     */
    public boolean checkPromotion(final Context context, final HSPCGP.CheckPromotionCB checkPromoCB) {
        try {
            // The caller must be online in HSPCore. Otherwise the callback gets a login failure
            // right away and nothing is stored.
            if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
                checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
                return false;
            }
            // Copy the member number into shared state; isCgpInitialized and every later request
            // rely on it.
            mMemberNo = HSPCore.getInstance().getMemberNo();
            Log.d(TAG, "memberNo : " + mMemberNo);

            // Being online is not enough; a non-positive member number is also treated as not
            // logged in.
            if(mMemberNo <= 0) {
                Log.e(TAG, "Not login yet.");
                checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
                return false;
            }

            // Server URLs come from LncInfoManager through getCGPServerInfo. A null result means
            // missing or unreadable config and is reported to the caller as a network failure.
            mCgpServerInfo = getCGPServerInfo();
            if(mCgpServerInfo == null) {
            	checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589827, "there is something wrong with Network"), context, null);
            	return false;
            }

            // The Play Services status decides where the device ID comes from. Missing services
            // fall back to a MAC-based ID, any other non-success status fails, and success uses
            // the advertising ID.
            final int isAvailableState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HSPCore.getInstance().getGameActivity());

            // With no Play Services installed, the encrypted MAC address serves as the device ID.
            // The request is queued on the pool at once, so this is the only branch that returns
            // true.
            if(isAvailableState == ConnectionResult.SERVICE_MISSING) {	// SERVICE_MISSING
            	Log.d(TAG, "Google Play Service is unstable or not install");
            	// use device ID
            	Map<String, String> paramMap = new HashMap<String, String>();
            	mDeviceId = DeviceInfoUtil.getEncryptMacAddress(context, true);
            	paramMap.put("deviceId", mDeviceId);
            	paramMap.put("memberNo", String.valueOf(mMemberNo));
            	paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            	paramMap.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
            	paramMap.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));

            	String cgpRequest = "/CGPServer/CheckPromotion";
            	// The endpoint is the CGP server URL plus the CheckPromotion path, with member,
            	// game, version, device and OS values as parameters.
            	HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            	Log.d(TAG, "checkPromotion " + request.toString());
            	// The callback goes to CheckPromotionCommand, which runs on the thread pool, so
            	// the caller learns the result through the callback and not through this return
            	// value.
            	Runnable command = new CheckPromotionCommand( request, context, 0, checkPromoCB);
        	    HSPThreadPoolManager.execute(command);
        	    return true;

            } else if (isAvailableState != ConnectionResult.SUCCESS) {	// check something wrong

            	// Play Services exists but cannot be used (for example it is disabled or out of
            	// date), so the user is shown the standard Play Services error dialog.
            	Log.d(TAG, "there is something wrong with Google Play Service");

            	// Dialogs must be created and shown on the UI thread. Progress dialogs are closed
            	// first so the error dialog is not hidden behind them.
            	UiThreadUtil.runOnUiThread(new Runnable() {
            		@Override
    				public void run() {
            			DialogManager.closeAllProgressDialog();

            			// getErrorDialog may return null for a status it has no dialog for, which
            			// is why the show call is guarded. Cancelling only logs and does not
            			// retry.
            			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailableState, HSPCore.getInstance().getGameActivity(), 100, new DialogInterface.OnCancelListener() {
            				@Override
            				public void onCancel(DialogInterface dialog) {
            					Log.d(TAG, "Fail to run the requestPromotion. : because user don't accept Google Play Service");
            				}
            			});
            			if (dialog != null) {
            				dialog.show();
            			}
    				}
            	});

            	// The failure callback fires right away on the calling thread and does not wait
            	// for the user to act on the dialog.
            	checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "we should let User update Google Play Service"), context, null);
            	return false;
            } else {	// Connect
            	Log.i(TAG, "Succes to check Google Play Service SDK");

            	// Google Play service를 사용하여 ID를 알아내야 한다.
            	// async 비동기 모드로 사용해야 한다(UI 사용등의 이유)
            	UiThreadUtil.runOnUiThread(new Runnable() {
            		// The advertising ID lookup blocks, so it runs in an AsyncTask's background
            		// thread. The task is created and started from inside a UI-thread runnable.
            		public void run() {
            			AsyncTask<Void, Void, Boolean>  task = new AsyncTask<Void, Void, Boolean>() {
                    		@Override
                    		protected Boolean doInBackground(Void... params) {
                    			try{
                    				// getAdvertisingIdInfo does blocking IO and can throw. Any
                    				// exception it raises ends in the catch below, which reports a
                    				// failure through the callback.
                    				AdvertisingIdClient.Info advIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(HSPCore.getInstance().getGameActivity());

                        			// user가 AD ID 사용을 거부한 경우 (사용자가 Google service에서 Opt out of interest-based ads 선택한 경우)
                        			if(advIdInfo.isLimitAdTrackingEnabled() == true) {
                        				// The user has turned on limit ad tracking, so the ad ID
                        				// is not used. The callback gets a failure from this
                        				// background thread.
                        				Log.d(TAG, "Google Play Service is limited by User : <Opt out of interest-based ads>");

                        				DialogManager.closeAllProgressDialog();
                        				checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "user don't let us use AD_ID"), context, null);

                        				return false;
                        			} else { // AD ID 정상사용
                        				Log.d(TAG, "Success to get ad id");

                        				Map<String, String> paramMap = new HashMap<String, String>();
                        				// mDeviceId is written here on the background thread,
                        				// after checkPromotion has already returned false to its
                        				// caller.
                        				mDeviceId = advIdInfo.getId();
                        				paramMap.put("deviceId", mDeviceId);
                        				paramMap.put("memberNo", String.valueOf(mMemberNo));
                        				paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
                        				paramMap.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
                        				paramMap.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));

                        				String cgpRequest = "/CGPServer/CheckPromotion";
                        				HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                        				Log.d(TAG, "checkPromotion " + request.toString());
                        				// Same request and command as the MAC-address branch,
                        				// differing only in where deviceId came from.
                        				Runnable command = new CheckPromotionCommand( request, context, 0, checkPromoCB);
                        				HSPThreadPoolManager.execute(command);

                        				return true;
                        			}
                        			// blocking IO여서 실패할 경우 Exception 발생한다
                    			} catch (Exception e) {
                    				// Failure to get the ad ID closes progress dialogs and reports
                    				// an error to the callback; no request is queued.
                    				Log.e(TAG, "Fail to run the requestPromotion. : get ad id", e);

                        			DialogManager.closeAllProgressDialog();
                                	checkPromoCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "there is something error when we get AD_ID from Google Lib"), context, null);

                                	return false;
                    			}
                    		}
                    	};
                    	// Starting the task returns at once, so the ad ID lookup and the request
                    	// run after checkPromotion has returned.
                    	task.execute((Void)null);
            		}
            	});

            	// Returns false even though a request may still be queued later by the background
            	// task, so callers must rely on the callback, not this value, in this branch.
            	return false;	// anyway not finish
            }

        } catch(Exception exp) {
            // An unexpected exception here is only logged; the callback is not called, and the
            // method falls through to return false.
            Log.e(TAG, "Fail to run the requestPromotion.", exp);
        }

        return false;
    }

    /**
     * Check for promotion check<br>
     * Check promotion section
     *
     * @param context
     * @param checkPromoMapCB map call back object
     */
    public boolean checkPromotion(final Context context, final HSPCGP.CheckPromotionMapCB checkPromoMapCB) {
        // Same flow as the other overload, step for step; only the callback type differs, and it
        // is handed to CheckPromotionCommand the same way.
        try {
            if(HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
            	checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
                return false;
            }
            mMemberNo = HSPCore.getInstance().getMemberNo();
            Log.d(TAG, "memberNo : " + mMemberNo);

            if(mMemberNo <= 0) {
                Log.e(TAG, "Not login yet.");
                checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589826, "user should login with HSP"), context, null);
                return false;
            }

            mCgpServerInfo = getCGPServerInfo();
            if(mCgpServerInfo == null) {
            	checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589827, "there is something wrong with Network"), context, null);
            	return false;
            }

            final int isAvailableState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(HSPCore.getInstance().getGameActivity());

            // As in the other overload, only this branch queues the request before returning, so
            // only it returns true.
            if(isAvailableState == ConnectionResult.SERVICE_MISSING) {	// SERVICE_MISSING
            	Log.d(TAG, "Google Play Service is unstable or not install");
            	// use device ID
            	Map<String, String> paramMap = new HashMap<String, String>();
            	mDeviceId = DeviceInfoUtil.getEncryptMacAddress(context, true);
            	paramMap.put("deviceId", mDeviceId);
            	paramMap.put("memberNo", String.valueOf(mMemberNo));
            	paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            	paramMap.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
            	paramMap.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));

            	String cgpRequest = "/CGPServer/CheckPromotion";
            	HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            	Log.d(TAG, "checkPromotion " + request.toString());
            	Runnable command = new CheckPromotionCommand( request, context, 0, checkPromoMapCB);
        	    HSPThreadPoolManager.execute(command);
        	    return true;

            } else if (isAvailableState != ConnectionResult.SUCCESS) {	// check something wrong

            	Log.d(TAG, "there is something wrong with Google Play Service");

            	UiThreadUtil.runOnUiThread(new Runnable() {
            		@Override
    				public void run() {
            			DialogManager.closeAllProgressDialog();

            			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailableState, HSPCore.getInstance().getGameActivity(), 100, new DialogInterface.OnCancelListener() {
            				@Override
            				public void onCancel(DialogInterface dialog) {
            					Log.d(TAG, "Fail to run the requestPromotion. : because user don't accept Google Play Service");
            				}
            			});
            			if (dialog != null) {
            				dialog.show();
            			}
    				}
            	});

            	// Reported at once without waiting for the Play Services dialog shown on the UI
            	// thread.
            	checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "we should let User update Google Play Service"), context, null);
            	return false;
            } else {	// Connect
            	Log.i(TAG, "Succes to check Google Play Service SDK");

            	// Google Play service를 사용하여 ID를 알아내야 한다.
            	// async 비동기 모드로 사용해야 한다(UI 사용등의 이유)
            	UiThreadUtil.runOnUiThread(new Runnable() {
            		public void run() {
            			AsyncTask<Void, Void, Boolean>  task = new AsyncTask<Void, Void, Boolean>() {
                    		@Override
                    		protected Boolean doInBackground(Void... params) {
                    			try{
                    				AdvertisingIdClient.Info advIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(HSPCore.getInstance().getGameActivity());

                        			// user가 AD ID 사용을 거부한 경우 (사용자가 Google service에서 Opt out of interest-based ads 선택한 경우)
                        			if(advIdInfo.isLimitAdTrackingEnabled() == true) {
                        				Log.d(TAG, "Google Play Service is limited by User : <Opt out of interest-based ads>");

                        				DialogManager.closeAllProgressDialog();
                        				// Ad tracking is limited; the map callback gets a failure
                        				// from the background thread and no request is sent.
                        				checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "User don't let us use AD ID"), context, null);

                        				return false;
                        			} else { // AD ID 정상사용
                        				Log.d(TAG, "Success to get ad id");

                        				Map<String, String> paramMap = new HashMap<String, String>();
                        				mDeviceId = advIdInfo.getId();
                        				paramMap.put("deviceId", mDeviceId);
                        				paramMap.put("memberNo", String.valueOf(mMemberNo));
                        				paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
                        				paramMap.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
                        				paramMap.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));

                        				String cgpRequest = "/CGPServer/CheckPromotion";
                        				HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
                        				Log.d(TAG, "checkPromotion" + request.toString());
                        				// The map callback goes to the same command class as the
                        				// list callback.
                        				Runnable command = new CheckPromotionCommand( request, context, 0, checkPromoMapCB);
                        				HSPThreadPoolManager.execute(command);

                        				return true;
                        			}
                        			// blocking IO여서 실패할 경우 Exception 발생한다
                    			} catch (Exception e) {
                    				Log.e(TAG, "Fail to run the requestPromotion. : get ad id", e);

                        			DialogManager.closeAllProgressDialog();
                        			checkPromoMapCB.onCheckPromotion(HSPResult.getResult("CGPSERVICE", 589828, "there is something error when we get AD_ID from Google Lib"), context, null);

                                	return false;
                    			}
                    		}
                    	};
                    	task.execute((Void)null);
            		}
            	});

            	// As in the other overload, false here does not mean failure; the outcome arrives
            	// through checkPromoMapCB.
            	return false;	// anyway not finish
            }

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the requestPromotion.", exp);
        }

        return false;
    }

    /**
     * Check for the promotion event information
     *
     * @return
     */
    public List<PromotionItem> getPromotionInfo(CGPType.ShapeType shapeType) {
    	// On first use, creates the map with empty lists for NORMAL, ENDING and FREECHARGE, so
    	// those three shapes never return null. Any other shape key returns null from get.
    	if (mPromotionMap == null) {
    		mPromotionMap = new HashMap<CGPType.ShapeType, List<PromotionItem>>();
    		mPromotionMap.put(CGPType.ShapeType.NORMAL, new ArrayList<PromotionItem>());
    		mPromotionMap.put(CGPType.ShapeType.ENDING, new ArrayList<PromotionItem>());
    		mPromotionMap.put(CGPType.ShapeType.FREECHARGE, new ArrayList<PromotionItem>());
    	}
    	// Returns the stored list itself, so callers that change it change the shared map.
    	return mPromotionMap.get(shapeType);
    }

    /**
     * Check the promotion game already installed
     *
     * Game checking for applications that are installed on the device.<br>
     * Using application ID
     *
     * @param pkgName application id or package name
     * @return
     *        True : application already installed. / False : Application not installed
     */
    public boolean checkGameInstallation(String pkgName) {

        boolean result = false;
        if (pkgName.contains("://")) { // if bundle url
            result = AppUtil.isExistApp(pkgName, "");
        } else {
            result = AppUtil.isExistApp("", pkgName);
        }

        return result;
    }


    /**
     * send completed message Promotion and Reward(free charge)
     *
     * @param context
     * @param promotionItem
     * @return
     *        True : call to request successfully completed . / False : call to request failure completed
     */
    public boolean completePromotion(Context context, PromotionItem promotionItem) {

        boolean  result = false;

        try {
        	// Needs a positive member number and server info, which checkPromotion sets up;
        	// otherwise it returns false without sending anything.
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            // Accepts only items whose promotion type equals the REWARD value; other types are
            // logged and rejected.
            if(promotionItem.getPromotionType() != CGPType.PromotionType.REWARD.getValue()) {
            	Log.e(TAG, "Not install reward. you should use only install reward");
        		return result;
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("memberNo", String.valueOf(mMemberNo));
            paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            paramMap.put("promotionId", String.valueOf(promotionItem.getPromotionId()));

            // Tells the server the single-game reward is complete for this member, game and
            // promotion ID.
            String cgpRequest = "/CGPServer/ReqSingleGameRewardCompleted";
            HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            Log.d(TAG, "requestSingleGameRewardCompleted " + request.toString());
            // The request runs asynchronously, so true only means it was queued, not that the
            // server accepted it.
            Runnable command = new CompletePromotionCommand(request, context, 0);
        	HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the requestSingleGameRewardCompleted.", exp);
        }

        return result;
    }

    /**
     * send completed message Promotion and Install Reward(free charge)
     *
     * @param context
     * @param promotionItem
     * @return
     *        True : call to request successfully completed . / False : call to request failure completed
     */
    public boolean completeInstallPromotion(Context context, PromotionItem promotionItem) {

        boolean  result = false;

        try {
        	// Same precondition as completePromotion: checkPromotion must have stored a member
        	// number and server info.
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            // Accepts only REWARD_INSTALL items, the counterpart of completePromotion, which
            // accepts only REWARD.
            if(promotionItem.getPromotionType() != CGPType.PromotionType.REWARD_INSTALL.getValue()) {
            	Log.e(TAG, "Not install reward. you should use only install reward");
        		return result;
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("memberNo", String.valueOf(mMemberNo));
            paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            paramMap.put("promotionId", String.valueOf(promotionItem.getPromotionId()));

            // Uses the same server path as completePromotion; the two differ in the type check and
            // in which command handles the reply.
            String cgpRequest = "/CGPServer/ReqSingleGameRewardCompleted";
            HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            Log.d(TAG, "requestSingleGameInstallRewardCompleted " + request.toString());
            // Queued on the pool; true means only that the command was submitted.
            Runnable command = new CompleteInstallPromotionCommand(request, context, 0);
        	HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the requestSingleGameRewardCompleted.", exp);
        }

        return result;
    }

    /**
     * <p>
     * Do not use this APIs. this API is used by SDK Android. 
     * </p>
     * 
     * call to request Promotion start send
     *
     * @return
     *        True : call to send Start message successfully. / False : call to send Start message fail.
     */
    public boolean requestPromotionStart(int promotionId, int rewardGameId) {

        boolean  result = false;

        try {
        	// Returns false before checkPromotion has set up member and server info. The launch
        	// helpers turn that false into a RuntimeException through checkSuccess.
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("promotionId", String.valueOf(promotionId));
            paramMap.put("memberNo", String.valueOf(mMemberNo));
            // gameNo here is the reward game number passed in, not HSPCore's current game number.
            paramMap.put("gameNo", String.valueOf(rewardGameId));
            // mDeviceId may still be null if checkPromotion's background ad ID lookup has not
            // finished.
            paramMap.put("deviceId", mDeviceId);

            String cgpRequest = "/CGPServer/ReqPromotionStart";
            HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            Log.d(TAG, "requestPromotionStart " + request.toString());
            // No context is passed, since nothing here needs one.
            Runnable command = new RequestPromotionStartCommand(request, null, 0);
        	HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the requestPromotionStart.", exp);
        }

        return result;
    }

    /**
     * <p>
     * Do not use this APIs. this API is used by SDK Android. 
     * </p>
     * 
     * call to request Promotion Report BI
     *
     * @return
     *        True : call to send Report BI message successfully. / False : call to send Report BI message fail.
     */
    public boolean reportBI(int typeCode, CGPData promoData) {

        boolean  result = false;

        try {
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            Map<String, String> paramMap = new HashMap<String, String>();
            // promoData must be non-null; a null value throws here, and the catch below turns that
            // into false.
            paramMap.put("promotionId", String.valueOf(promoData.getId()));
            paramMap.put("memberNo", String.valueOf(mMemberNo));
            paramMap.put("optionType", String.valueOf(typeCode));
            paramMap.put("deviceId", mDeviceId);

            // Reports whether the promoted game is already on the device, using
            // checkGameInstallation on its package name or bundle URL.
            if(true == CGPService.getInstance().checkGameInstallation(promoData.getPackageName())) {
            	paramMap.put("alreadyInstalled", "true");
            } else {
            	paramMap.put("alreadyInstalled", "false");
            }

            String cgpRequest = "/CGPServer/ReportBI";
            HttpRequest request = new HttpRequest(mCgpServerInfo.getCgpServerUrl() + cgpRequest, paramMap);
            Log.d(TAG, "reportBI " + request.toString());
            // Queued with a null context, like requestPromotionStart.
            Runnable command = new ReportBICommand(request, null, 0);
        	HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to report BI", exp);
        }

        return result;
    }

    /**
     * delete promotion result
     *
     * @param context
     * @return
     *        True : call to delete successfully. / False : call to delete fail.
     */
    public boolean deletePromotion(Context context) {

        boolean  result = false;

        try {
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            Map<String, String> paramMap = new HashMap<String, String>();
            // Do not need any additional parameters.
            paramMap.put("memberNo", String.valueOf(mMemberNo));

            // The request is built with a null URL and only memberNo as its parameter, and is
            // handed to DeletePromotionCommand as is.
            HttpRequest request = new HttpRequest(null, paramMap);
            Log.d(TAG, "DeletePromotionCommand" + request.toString());
            // Runs on the pool; true only means the delete was queued.
            Runnable command = new DeletePromotionCommand(request, context, 0);
        	HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the deletePromotion.", exp);
        }

        return result;
    }

    /**
     * Promotion or Reward event page run in game
     *
     * In the promotional event or reward event page to open the game by the event type with various types map for action processing.
     *
     * @param promo
     * @return
     *        True : Function run successful / False : function to run fail
     */
    public boolean launchPromotion(Activity activity, PromotionItem promo) {

        boolean  result = false;

        try {
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            // Checks that the activity is non-null and not finishing; the failure is logged inside
            // that method.
            checkValidActivity(activity);

            // With no network, shows an OK-only alert and returns false without touching the
            // server.
            if(!NetworkUtil.isNetworkConnected()) {
                Log.e(TAG, "Network is unavailable.");
                DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.common.error.msg.senddata"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int flag) {
                                dialog.dismiss();
                            }
                        });
                return result;
            }

            int promoId = promo.getPromotionId();

            // A promotion ID of 0 is taken to mean there is nothing to launch.
            if(promoId == 0) {
                Log.e(TAG, "there is no promotion.");
                return result;
            }

            // map the promotion type code to a shape type
            CGPType.ShapeType shpeTp = CGPType.ShapeType.NORMAL;
            // Maps the type code to a shape: 4 gives ENDING, 5 gives FREECHARGE, and any other
            // code stays NORMAL. For example, code 4 then looks up ENDING data below, and code 5
            // goes straight to launchFreeCharge.
            int promoTpcd = promo.getTypeCode();

            if(promoTpcd == 4) {
            	 shpeTp = CGPType.ShapeType.ENDING;
            } else if(promoTpcd == 5) {
            	 shpeTp = CGPType.ShapeType.FREECHARGE;
            }

            // Free charge items skip the response lookup and open the free charge page instead,
            // returning its result.
            if(shpeTp.getValue() == CGPType.ShapeType.FREECHARGE.getValue()) {
            	Log.e(TAG, "freecharge reward is not for this API.");
            	return launchFreeCharge(activity);
            }

			// Without a stored server response there is no data to match the item against, so the
			// launch fails.
			if (mCgpResponse == null) {
				Log.e(TAG, "PromotionResult is null.");
				return result;
			}

            // Finds the server data for this item under the shape worked out above; null means the
            // item is not in the response.
            CGPData frontRawData = mCgpResponse.getCGPDataFromIdAndShape(promo, shpeTp);

            if (frontRawData == null) {
                Log.d(TAG, "this Promotion is invalid data");
                return result;
            }

            int eventTypeVal = frontRawData.getServiceType();

            // Service type 0 opens a cross-game promotion, 1 opens the event page in the in-app
            // web view, and 2 opens it in an external browser.
            switch (eventTypeVal) {
                case 0:// Cross game Promotion event
                    Log.d( TAG, "Launch CROSS_GAME_PROMOTION");
                    result = launchCGP(activity, frontRawData, shpeTp);
                    break;
                case 1:// In game event page (Open WebView method)
                    Log.d( TAG, "Launch IN_GAME_EVENT_WEB_VIEW");
                    result = launchIGPbyWebKit(frontRawData);
                    break;
                case 2:// In game event page (Open a Browser App method)
                    Log.d( TAG, "Launch IN_GAME_EVENT_BROWSER");
                    result = launchIGPbyBrowser(activity, frontRawData);
                    break;
                // Unknown service types launch nothing, and result stays false.
                default:
                    break;
            }
            return result;
        } catch (Exception exp) {
            Log.e(TAG, "Launching promotion event page fail.", exp);
        }

        return result;
    }

    /**
     * send custom data to the CGP server
     *
     * @param customKey
     * @param customVal
     * @param callback
     * @return
     *        True : call to send custom data successfully. / False : call to send custom data fail.
     */
    public boolean sendCustomData(String customKey, long customVal, HSPCGP.HSPSendCustomDataCB callback) {

        boolean  result = false;

        try {
            // Only checks that checkPromotion has stored a member number; unlike the other
            // requests it does not check server info, and it reports the failure through the
            // callback.
            if(mMemberNo == 0) {
                callback.onSendCustomData(HSPResult.getResult("CGPSERVICE", 1, "you should run checkpromotion!"));
                return result;
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("memberNo", String.valueOf(mMemberNo));
            paramMap.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            paramMap.put("customKey", customKey);
            paramMap.put("customValue", String.valueOf(customVal));

            // Built with an empty URL string, and member, game and custom key and value as
            // parameters.
            HttpRequest request = new HttpRequest("", paramMap);
            Log.d(TAG, "requestPromotionStart" + request.toString());
            // The callback goes to SendCustomDataCommand, which runs on the pool, so the send
            // result comes back through it.
            Runnable command = new SendCustomDataCommand(request, null, 0, callback);
            HSPThreadPoolManager.execute(command);
            result = true;

        } catch(Exception exp) {
            Log.e(TAG, "Fail to run the requestPromotionStart.", exp);
            result = false;
        }

        return result;
    }


    /**
     * event page run type is "In game event page (Open a Browser App method)"
     *
     * this method open the browser and send status message.
     *
     * @param activity
     * @param rawData
     * @return
     *        True : Function run successful / False : function to run fail
     */
    private boolean launchIGPbyBrowser(Activity activity, CGPData rawData) {

        // The start request is sent first. If it cannot be queued, checkSuccess throws and the
        // browser is not opened; launchPromotion then catches the exception and returns false.
        checkSuccess(requestPromotionStart(rawData.getId(), rawData.getRewardGameNo()), "send promotion status message " +
				CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());
        String requestUrl = rawData.getPromotionUrl();

        // Appends member number and ticket so the event page can identify the user.
        requestUrl = getEventPageUri(requestUrl);

        // FLAG_ACTIVITY_NEW_TASK opens the browser as its own task, apart from the game's task.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(requestUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        return true;
    }

    /**
     * event page run type is "In game event page (Open a WebView method)"
     *
     * this method open the Event page and send status message.
     *
     * @param rawData
     * @return
     *        True : Function run successful / False : function to run fail
     */
    private boolean launchIGPbyWebKit(CGPData rawData) {

        // As in the browser path, a failed start request throws before the web view opens.
        checkSuccess(requestPromotionStart(rawData.getId(), rawData.getRewardGameNo()), "send promotion status message " +
				CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

        String requestUrl = rawData.getPromotionUrl();

        requestUrl = getEventPageUri(requestUrl);

        // Set before launchWebViewActivity, which reads mWebViewTitle as the page title.
        mWebViewTitle = rawData.getName();

        return launchWebViewActivity(requestUrl, 0);
    }

    /**
     * Add parameter from event page
     *
     * @param requestUrl
     * @return
     */
    private String getEventPageUri(String requestUrl) {
        // Picks "?" or "&" by whether the URL already has a query. For example "page" becomes
        // "page?memberNo=42&ticket=T", and "page?a=1" becomes "page?a=1&memberNo=42&ticket=T".
        StringBuilder sb = new StringBuilder();
        sb.append(requestUrl).append(requestUrl.contains("?") ? "&" : "?");
        sb.append("memberNo").append("=").append(HSPCore.getInstance().getMemberNo());
        sb.append("&").append("ticket").append("=").append(HSPCore.getInstance().getTicket());
        return sb.toString();
    }


    /**
     * load update app page in google play store.
     *
     * @param promotionItem api object
     * @return
     *        True : Function run successful / False : function to run fail
     */
    public boolean launchStore(CGPData promotionItem) throws Exception{

        boolean  result = false;

        // A null item returns false before AppUtil is reached.
        if(promotionItem == null) {
        	Log.e(TAG, "Promotion Data is null.");
        	return result;
        }

        // Button-type data opens the store with the button requestor URI, but only while a server
        // response is stored; every other case uses the banner requestor URI.
        if((mCgpResponse != null) &&
           (promotionItem != null) &&
           (promotionItem.getTypeCode() == CGPType.ImageType.BUTTON.getValue())) {
        	// AppUtil.launchStore gets the promoted game number, "." and the Android store URL
        	// along with the requestor URI.
        	AppUtil.launchStore(promotionItem.getPromotionGameNo(), ".", promotionItem.getAndroidStoreUrl(), CGPConstant.REDIRECTION_BUTTON_REQUESTOR_URI);
        } else {
        	AppUtil.launchStore(promotionItem.getPromotionGameNo(), ".", promotionItem.getAndroidStoreUrl(), CGPConstant.REDIRECTION_BANNER_REQUESTOR_URI);
        }
        result = true;

        return result;
    }

    /**
     * CGP promotion or CGP Reward event page run
     *
     * @param activity
     * @param rawData
     * @return
     *        True : Function is running properly / False : function to run fail
     */
    private boolean launchCGP(Activity activity, CGPData rawData, CGPType.ShapeType shapeType) throws Exception {
        boolean  result = false;

        // When the server reports no current promotion status for this shape, nothing is launched.
        if(mCgpResponse.getCurPromotionStatus(shapeType) == PromotionState.CGP_NONE) {
        	Log.d(TAG, "Not expected to call this API.");
            return result;
        }

        // Data that is not the PROMOTION type opens the completed page instead. This path returns
        // false whatever that page's result is.
        if(rawData.getPromotionType() != CGPType.PromotionType.PROMOTION.getValue()) {
            // not a promotion type: show the completed page
            launchCompletePage(activity, rawData);
            return result;
        }

        // The start request is sent before the page or store opens; checkSuccess throws if it
        // cannot be queued, and launchPromotion's catch turns that into false.
        checkSuccess(requestPromotionStart(rawData.getId(), rawData.getRewardGameNo()), "send promotion status message " +
				CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue());

        // Button promotions open a server-hosted promotion page in the web view.
        if (rawData.getTypeCode() == CGPType.ImageType.BUTTON.getValue()) {

            String webUrl = mCgpServerInfo.getCgpWasUrl() + "/getPromotionPage.nhn";
            Log.d(TAG, "webUrl : " + webUrl);

            int promoId = rawData.getId();
            // Reported as "y" or "n" so the page can tell whether the promoted game is already
            // installed.
            String installedCheck = checkGameInstallation(rawData.getPackageName()) ? "y" : "n";
            // The page is given the current orientation, and the same value is passed to the web
            // view.
            int screenOrientation = ScreenUtil.getScreenOrientation(activity).getValue();

            Map<String, String> params = new HashMap<String, String>();
            params.put("promoId", String.valueOf(promoId));
            params.put("memberNo", String.valueOf(mMemberNo));

            params.put("installedCheck", installedCheck);
            params.put("screenOrientation", String.valueOf(screenOrientation));
            params.put("sendTitle", "n");

            // StringUtil.makeRequestURLString joins the page URL and the parameter map into one
            // request URL.
            String requestUrl = StringUtil.makeRequestURLString(webUrl, params);
            Log.d(TAG, "Promotion URL : " + requestUrl);

            mWebViewTitle = rawData.getName();
            result = launchWebViewActivity(requestUrl, screenOrientation);

        } else if ((rawData.getTypeCode() == CGPType.ImageType.BANNER.getValue()) ||
                   (rawData.getTypeCode() == CGPType.ImageType.POPUP.getValue()) ||
                   (rawData.getTypeCode() == CGPType.ImageType.ENDING.getValue())) {
        	// Banner, popup and ending images go directly to the app store instead of a web page.
        	result = launchStore(rawData);
        } else {
            // Any other image type launches nothing, and result stays false.
            Log.e(TAG, "Launching promotion event page fail.");
        }

        return result;
    }

    /**
     * Promotion or Reward completed page Launch
     *
     * Opens the completed page for button-type promotions.
     *
     * @param activity
     * @param rawData
     * @return
     *        True : Function run successful / False : function to run fail
     */
    private boolean launchCompletePage(Activity activity, CGPData rawData) {

        boolean result = false;
        try {
            // Logs if the activity is null or finishing; the exception thrown inside that check is
            // caught there, so this method goes on.
            checkValidActivity(activity);
            // A null rawData or a non-button image type only logs, and result stays false.
            if(rawData == null) {
                Log.e(TAG, "Launching promotion completed page fail.");
            } else if ((rawData.getTypeCode() == CGPType.ImageType.BANNER.getValue()) ||
                       (rawData.getTypeCode() == CGPType.ImageType.POPUP.getValue()) ||
                       (rawData.getTypeCode() == CGPType.ImageType.ENDING.getValue()) ||
                       (rawData.getTypeCode() == CGPType.ImageType.FREECHARGE.getValue())) {
                Log.i(TAG, "This API is only for the button type promotion.");
            } else {

                // The completed page comes from the CGP web page base URL and is sent only
                // promotion ID, orientation and sendTitle.
                String webUrl = mCgpServerInfo.getCgpWasUrl() + "/getCompletePage.nhn";

                int promoId = rawData.getId();
                int screenOrientation = ScreenUtil.getScreenOrientation(activity).getValue();

                Map<String, String> params = new HashMap<String, String>();
                params.put("promoId", String.valueOf(promoId));
                params.put("screenOrientation", String.valueOf(screenOrientation));
                params.put("sendTitle", "n");

                String requestUrl = StringUtil.makeRequestURLString(webUrl, params);
                Log.d(TAG, "Promotion Complete URL : " + requestUrl);

                // Title set before the web view launch reads it.
                mWebViewTitle = rawData.getName();
                result = launchWebViewActivity(requestUrl, screenOrientation);
            }
        } catch(Exception exp) {
            Log.e(TAG, "Fail to launch Complete Page", exp);
        }

        return result;
    }

    /**
     * CGP API Web view activity run
     *
     * @param url
     * @param screenOrientation
     * @return
     *        True : Function run successful / False : function to run fail
     */
    private boolean launchWebViewActivity(String url, int screenOrientation) {

        try {

        	// Fetches the UI URI registered in the constructor and fills in URL, title and
        	// orientation.
        	HSPUiUri hspUri = HSPUiFactory.getUiUri(CGPConstant.PROMOTION_WEBVIEW_UI_ACTION_NAME);
        	hspUri.setParameter("webUrl", url);
        	hspUri.setParameter("_title", mWebViewTitle);
        	hspUri.setParameter("_orientation", String.valueOf(screenOrientation));

            // Any IllegalStateException or other exception from the launch is caught below and
            // turned into false.
            HSPUiLauncher.getInstance().launch(hspUri);
            return true;

        } catch(IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, "Failure to start the Promotion Web Viewer Activity.", e);
        }
        return false;

    }

    /**
     * launch freecharge page for the game
     * 
     * @param activity
     * @return
     *        True : Function run successful / False : function to run fail
     */
    public boolean launchFreeCharge(Activity activity) {
        boolean result = false;
        try {
        	// Needs member and server info from checkPromotion, like the other public launchers.
        	if(false == isCgpInitialized()) {
                Log.e(TAG, "Not cgp initialized.");
            	return result;
        	}

            // Same activity check as launchPromotion; the failure is logged there.
            checkValidActivity(activity);

            // With no network, shows an OK-only alert and returns false.
            if(!NetworkUtil.isNetworkConnected()) {
                Log.e(TAG, "Network is unavailable.");
                DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.common.error.msg.senddata"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int flag) {
                            dialog.dismiss();
                        }
                    });
                return result;
            }

            // Orientation goes both to the page as a parameter and to the web view.
            int screenOrientation = ScreenUtil.getScreenOrientation(activity).getValue();

            String webUrl = mCgpServerInfo.getCgpWasUrl() + "/getFreeChargePage.nhn";

            Map<String, String> params = new HashMap<String, String>();
            params.put("memberNo", String.valueOf(mMemberNo));
            params.put("gameNo", String.valueOf(HSPCore.getInstance().getGameNo()));
            params.put("deviceInfo", String.valueOf(CGPType.OSType.ANDROID.getValue()));
            // Device ID comes from HSPUtil.getUniqueDeviceID, not from mDeviceId, which
            // checkPromotion sets.
            params.put("deviceId", HSPUtil.getUniqueDeviceID());
            params.put("countryCode", LocaleUtil.getCountry());
            params.put("gameVersion", String.valueOf(HSPCore.getInstance().getGameVersion()));
            params.put("screenOrientation", String.valueOf(screenOrientation));

            String requestUrl = StringUtil.makeRequestURLString(webUrl, params);
            Log.d(TAG, "Promotion URL : " + requestUrl);

        	// Launched without a "_title" parameter, unlike launchWebViewActivity, so
        	// mWebViewTitle is not passed here.
        	HSPUiUri hspUri = HSPUiFactory.getUiUri(CGPConstant.PROMOTION_WEBVIEW_UI_ACTION_NAME);
        	hspUri.setParameter("webUrl", requestUrl);
        	hspUri.setParameter("_orientation", String.valueOf(screenOrientation));
            HSPUiLauncher.getInstance().launch(hspUri);

            result = true;

        } catch(IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, "Failure to start the Promotion Web Viewer Activity.", e);
        }
        return result;
    }

    /**
     * Check activity validity 
     * 
     * @param activity
     */
    private void checkValidActivity(Activity activity) {
        try {
            // null or finishing activities are logged, and the RuntimeException thrown here is
            // caught and logged by the catch below in this same method.
            if (activity == null || activity.isFinishing()) {
                Log.e(TAG, "Activity is closing.");
                throw new RuntimeException("Activity is closing.");
            }
        }catch(Exception e) {
            Log.e(TAG, "Failure to check Valid Activity.", e);
        }
    }

    /**
     * send message result check
     * 
     * @param isSend
     * @param action
     */
    private void checkSuccess(boolean isSend, String action) {
        // Turns a false send result into a RuntimeException with the action text. The launch
        // helpers rely on this to stop before opening a page.
        if (!isSend) {
            Log.e(TAG, "Failure to "+action);
            throw new RuntimeException("Failure to "+action);
        } else {
            Log.d(TAG, "Success to "+action);
        }
    }

    /**
     * get CGP Server Info from system data
     * 
     * @return CGPServerInfo
     */
    private CGPServerInfo getCGPServerInfo() {
        CGPServerInfo result = null;
        try {
        	// Server config comes from LncInfoManager's CGP map; a null map means no config, and
        	// the method returns null.
        	Map<String, Object> cgpServerInfoMap = LncInfoManager.getCGPInfoMap();
            if(cgpServerInfoMap == null) {
				return null;
            }

            // Both "serverUrl" and "was" must be present. If either is missing the result is null,
            // and a value that is not a String makes the cast throw; that exception is caught
            // below and also gives null.
            String cgpServerUrl = (String) cgpServerInfoMap.get("serverUrl");
            String cgpWasUrl = (String) cgpServerInfoMap.get("was");
            if (cgpServerUrl == null || cgpWasUrl == null) {
				return null;
			}

            // Holds the request server URL and the web page base URL, read through getCgpServerUrl
            // and getCgpWasUrl.
            result = new CGPServerInfo(cgpServerUrl, cgpWasUrl);
            Log.d(TAG, "CGP Server Info : " + result);
        } catch(Exception exp) {
            Log.e(TAG, "CGP Server Info parsing error", exp);
        }
        return result;
    }

    /**
     * Check CGP initialised 
     * 
     * @return
     *        True : Initialization process complete / False : Initialization process not complete
     */
    private boolean isCgpInitialized() {
        boolean result = false;

        // Both values come from checkPromotion: a positive member number and non-null server info.
        // Until both exist, every request method returns false.
        if (mMemberNo <= 0) {
            Log.e(TAG, "Not login yet.");
        } else if (mCgpServerInfo == null) {
            Log.e(TAG, "CGPServerInfo has not initialized.");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * CGP service instance process function
     * 
     * @return CGP service
     */
    public static CGPService getInstance() {
        // Creates the instance on the first call, which also runs the constructor's UI URI
        // registration, and returns the same instance after that.
        if (instance == null) {
            instance = new CGPService();
        }
        return instance;
    }

    /**
     * return server's response
     *
     * this response contains promotion data.
     *
     * @return
     */
    public CGPResponse getCgpResponse() {
        return mCgpResponse;
    }

    /**
     * set servers response
     *
     * this response contains promotion data.
     *
     * @param cgpResponse
     */
    public void setCgpResponse(CGPResponse cgpResponse) {
        // Replaces the stored response that launchPromotion and launchCGP read.
        this.mCgpResponse = cgpResponse;
    }

    /**
     * get image information
     * 
     * @return String[] imageinfo
     */
    public String[] getImageInfo() {
        // Returns the first NORMAL image info array, or a six-element placeholder array when the
        // list is empty.
        List<String[]> resultList = getImageInfo(CGPType.ShapeType.NORMAL);
        // If NORMAL already has a stored empty list, the placeholder is added to that stored list.
        // If there is no stored list, it goes into a new list that is not kept.
        if(resultList.size() == 0) {
            resultList.add(new String[]{"", "", "", "", "", ""});
        }
        return resultList.get(0);
    }

    /**
     * get image information
     *
     * @return List<String[]> imageinfo list
     */
    public List<String[]> getImageInfo(CGPType.ShapeType shpeTp) {
        // A missing shape gives a new empty list that is not stored, so adding to it does not
        // change mImageInfo.
        List<String[]> result = mImageInfo.get(shpeTp);
        if(result == null) {
            result = new ArrayList<String []>();
        }
        return result;
    }

    /**
     * save image information
     * 
     * @param imageInfo imageinfo
     */
    public void setImageInfo(CGPType.ShapeType shpeTp, String[] imageInfo) {
        // Creates and stores the list for a shape on first use, then appends; the same array can
        // be added more than once.
        List<String[]> resultList = mImageInfo.get(shpeTp);
        if(resultList == null) {
            resultList = new ArrayList<String []>();
            mImageInfo.put(shpeTp, resultList);
        }
        mImageInfo.get(shpeTp).add(imageInfo);
    }

    /**
     * get CGP server information
     * 
     * @return CGPServerInfo cgp server info
     */
    public CGPServerInfo getCgpServerInfo() {
        return mCgpServerInfo;
    }

    /**
     * get PromotionList
     *
     * @return
     */
    public HashMap<CGPType.ShapeType, List<PromotionItem>> getPromotionMap() {
        return mPromotionMap;
    }

    /**
     * set PromotionList
     *
     * @param promotionMap
     */
    public void setPromotionMap(HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap) {
        // Replaces the whole map; a null argument makes the next getPromotionInfo call rebuild the
        // three empty lists.
        this.mPromotionMap = promotionMap;
    }

	/**
	 * Stores the promotion info read by getPromotionInfo(); the parameter shadows the field, hence
	 * the explicit this.
	 */
	public void setPromotionInfo(PromotionInfo mPromotionInfo) {
		this.mPromotionInfo = mPromotionInfo;
	}

	public PromotionInfo getPromotionInfo() {
    	// Creates the shape map with three empty lists if it is still null, just as
    	// getPromotionInfo(shape) does, then returns the stored info, which may be null.
    	if (mPromotionMap == null) {
    		mPromotionMap = new HashMap<CGPType.ShapeType, List<PromotionItem>>();
    		mPromotionMap.put(CGPType.ShapeType.NORMAL, new ArrayList<PromotionItem>());
    		mPromotionMap.put(CGPType.ShapeType.ENDING, new ArrayList<PromotionItem>());
    		mPromotionMap.put(CGPType.ShapeType.FREECHARGE, new ArrayList<PromotionItem>());
    	}
    	return mPromotionInfo;
    }
}
