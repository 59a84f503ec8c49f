/*
 * Records that the user accepted the agreement by storing the "auth.agreement" flag in the
 * package's shared preferences, and then leaves the current screen. When the configuration enables
 * Joga, it passes the "auth.welcome" UI URI to HSPSilosService, launches it, and reports success
 * to the web callback on the UI thread. Otherwise it only closes the current view and never calls
 * the callback.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class LaunchWelcomeViewHandler.
 */
public final class LaunchWelcomeViewHandler implements HSPWebClientHandler {

    /** The Constant TAG for Log. */
    private static final String TAG = "LaunchWelcomeViewHandler";

    /* (non-Javadoc)
     * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
     */
    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        Log.d(TAG, "process");
        SharedPreferences prefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        if(editor != null){
            editor.putBoolean("auth.agreement", true);
            // commit writes synchronously, so the value read back on the next line reflects what
            // was stored.
            editor.commit(); 
            Log.d(TAG, "agreement accept!!" + prefs.getBoolean("auth.agreement", false));
        }
        // With Joga the welcome view is launched, otherwise the current view is closed.
        if(HSPCore.getInstance().getConfiguration().isUseJoga()){
        
            HSPUiUri hspUiUri = HSPUiFactory.getUiUri("auth.welcome");
            // The URI object goes to HSPSilosService before the launch, so the launch uses the
            // object as that call leaves it.
            HSPSilosService.getIxrorioJapanWelcomeURI(hspUiUri);
            HSPUiLauncher.getInstance().launch(hspUiUri);
        
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success is reported under the LOGINSERVICE code, not the WEBCLIENTSERVICE
                    // code the other handlers send.
                    callback.onResult(null, HSPResult.getSuccessResult("LOGINSERVICE"));
                }});
        } else {
            HSPUiLauncher.getInstance().closeCurrentView();
        }
    }
}
