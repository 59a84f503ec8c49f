/*
 * Logs the user in from a web-client URL: NID and IDPAuthData are read from the query, wrapped
 * into OAuth data and passed to HSPSilosService.loginByOAuth, which runs on the calling thread
 * while a progress dialog is shown. The result goes to the callback, with null javascript, through
 * UiThreadUtil.runOnUiThread. After that, some result codes close all HSP views, and a success
 * closes the current view and sets the welcome-login flag.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class IDPLoginHandler.
 */
public final class IDPLoginHandler implements HSPWebClientHandler {

    /** The Constant TAG for Log. */
    private static final String TAG = "IDPLoginHandler";
    
    /* (non-Javadoc)
     * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
     */
    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        final Uri uri = Uri.parse(webUrl);
        
        // The query is cleared before logging so the NID and auth data values are not written to
        // the log.
        Log.w(TAG, "uri: " + uri.buildUpon().clearQuery().build());
        // Either parameter is null when it is absent from the query, and no check is made before
        // the OAuth data is built.
        final String nid = uri.getQueryParameter("NID");
        final String authData = uri.getQueryParameter("IDPAuthData");
        
        final OAuthData oauthData = OAuthData.createIxrorioExOAuthData(authData, nid); 
        
        DialogManager.showProgressDialog(false);
        HSPResult result = HSPSilosService.loginByOAuth("ixrorioEx", oauthData);
        DialogManager.closeProgressDialog();
        
        Log.d(TAG, "loginByOAuth() " + result.getCode());
        
        // A final copy is needed because the anonymous Runnable can only capture a final local,
        // and result itself is not declared final.
        final HSPResult tempresult = result;
        
        UiThreadUtil.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                callback.onResult(null, tempresult);
            }
        });
        
        // These result codes close every HSP view.
        if( (result.getCode() == -2130706321 || 
                result.getCode() == 1310831 ||
                result.getCode() == -2130706320 ||
                result.getCode() == 1310832 )
        ) {
            com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().closeAllView();
        }
        
        if(result.isSuccess()) {
            com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().closeCurrentView();
            
            HSPLoginService.setWelcomeLogin(true);
        }
        
    }

}
