/*
 * Sets up a login service that adds Google sign-in to the Facebook and OAuth flow of its parent,
 * then installs a new instance as the active login service. A single static GameHelper is built
 * lazily and shared by the static and instance methods. logout tears it down and clears it so that
 * the next access builds a fresh one.
 */
package com.cynebex.hsp.auth.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.example.games.basegameutils.GameHelper;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;

public final class OneBuildLoginService extends ToastLoginService {

	private static final String TAG = "OneBuildLoginService";
	
	/**
	 * Shared helper. It stays null until getGameHelper first runs, and again after logout clears
	 * it.
	 */
	private static GameHelper mHelper = null;
	private static boolean isGoogleSupport = false;
	
	public static void initialize(Context context) {
		initialize_core(context);
		Log.d(TAG, "initialize");
		
		//google login용 web view 등록
		HSPUiFactory.registerUiUri("auth.login.google", GoogleLoginView.class.getName(), "_gnbShow=false&_history=false");
		HSPUiFactory.registerUiUri("auth.mapping.google", GoogleLoginView.class.getName(), "_gnbShow=false&_history=false");
			
		// The probe throws when the Google games library is not on the classpath, which leaves
		// Google support off.
		try {
			Class.forName("com.google.android.gms.games.Games");
			isGoogleSupport = true;
		} catch(Exception e) {
			isGoogleSupport = false;
		}
		
		//gameHelper를 태운다!!
		if (isGoogleSupport) {
			// Posting with zero delay defers building the helper until the main looper handles the
			// message, after initialize has returned.
			final Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getGameHelper();
				}
			}, 0);
		}
		
		setLoginService(new OneBuildLoginService());
	}
	
	public static GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(HSPCore.getInstance().getGameActivity(), 7);
			String logLevel = HSPConfiguration.getInstance(HSPCore.getInstance().getGameActivity()).getDebugLevel();
			if ("HIGH".equals(logLevel)) {
				mHelper.enableDebugLog(true);
			}
		}
	    return mHelper;
	}
	
	@Override
	public HSPResult logout() {
		Log.d(TAG, "logout");
		HSPResult result = super.logout();
		// The null check keeps googleLogout from building a new helper just to sign it out.
		// Clearing the field afterward forces a fresh helper on the next use.
		if (isGoogleSupport && mHelper != null) {
			googleLogout();
	    	mHelper = null;
		}
		HSPLoginService.setWelcomeLogin(false);
		return result;
	}
	
	public static void googleLogout() {
	 	// onStop and signOut are tried separately, so a failure in the first still lets signOut
	 	// run.
	 	try {
            getGameHelper().onStop();
        } catch(Exception e) {
        	Log.e(TAG, "logout error", e);
        }
	 	
	 	try {
            getGameHelper().signOut();
        } catch(Exception e) {
        	Log.e(TAG, "logout error", e);
        }
	}
	
	public static boolean isGoogleSupport() {
		return isGoogleSupport;
	}
	
}
