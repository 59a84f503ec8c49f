/*
 * Links the device to an IDP account from a web-client URL: NID and IDPAuthData are read from the
 * query, wrapped into OAuth data and passed to HSPSilosService.mapByOAuth on the calling thread
 * behind a progress dialog. A success closes the current view and a failure shows an error alert.
 * Only after that is the result passed, with null javascript, to the callback through
 * UiThreadUtil.runOnUiThread.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class MappingDeviceToIDPIDHandler.
 */
public final class MappingDeviceToIDPIDHandler implements HSPWebClientHandler {

    /** The Constant TAG for Log. */
    private static final String TAG = "MappingDeviceToIDPIDHandler";
    
    /* (non-Javadoc)
     * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
     */
    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        final Uri uri = Uri.parse(webUrl);
        
        // The query is stripped from the logged URI so the NID and auth data stay out of the log.
        Log.w(TAG, "uri: " + uri.buildUpon().clearQuery().build());
        final String nid = uri.getQueryParameter("NID");
        final String authData = uri.getQueryParameter("IDPAuthData");
        
        final OAuthData oauthData = OAuthData.createIxrorioExOAuthData(authData, nid); 
        
        DialogManager.showProgressDialog(false);
        HSPResult result = HSPSilosService.mapByOAuth("ixrorioEx", oauthData);
        DialogManager.closeProgressDialog();

        // The whole result object is logged here, not only its code as in the login handler.
        Log.d(TAG, "mapByOAuth() = " + result);
        
        if (result.isSuccess()) {
            com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().closeCurrentView();
        }
        else {
              // 오류 메시지 출력
            if (HSPServiceDomain.isIxrorio() && LncInfoManager.isToastGame()) {
                HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.ixrorio.hsp.ui.HSPUiLauncher.getInstance().closeCurrentView();
                    }
                });
            }
            else {
                HSPResultUtil.showErrorAlertDialog(result);
            }
        }
        
        // A final copy is kept for capture by the anonymous Runnable; the callback is reached on
        // success and on failure alike.
        final HSPResult tempresult = result;
        
        UiThreadUtil.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                callback.onResult(null, tempresult);
            }
        });
    }
}
