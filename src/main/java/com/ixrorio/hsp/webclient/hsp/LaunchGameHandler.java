/*
 * Handles a web request to open a game. It reads the URL scheme, bundle id, store URL, requester
 * URI and game number from the query string. It then shows one of three confirmation dialogs,
 * depending on whether the game is the one already running, installed, or absent. Confirming
 * closes all views, launches the installed app, or opens the store. The web callback gets a
 * success result with no JavaScript as soon as the dialog is shown, whatever the user later picks.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class LaunchGameHandler.
 */
public final class LaunchGameHandler implements HSPWebClientHandler {
    /** The Constant TAG for Log. */
    private static final String TAG = "LaunchGameHandler";

    /* (non-Javadoc)
     * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
     */
    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(urlStr);
        WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
        String urlSchemeArg, appPkgName, storeUrlArg, requesterUri; 
        int gameNo = 0;

        if(webClientHandlerUtil.isHSPLSP()) {
            // WebHSP용과 HSPLSP용의 예약어가 달라 예약어 처리를 다르게 함.
            urlSchemeArg =  uri.getQueryParameter("URLScheme");
            appPkgName = null;
            storeUrlArg = uri.getQueryParameter("StoreURL");
            requesterUri = "HSPLSP://OpenGame";
            try {
                // A missing or non-numeric gameNo is only logged, and gameNo stays 0 for the
                // comparison below.
                gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        } else {
            urlSchemeArg =  uri.getQueryParameter("urlScheme");
            appPkgName = uri.getQueryParameter("bundleId");
            storeUrlArg = uri.getQueryParameter("storeUrl");
            requesterUri = uri.getQueryParameter("requesterUri");
            
            try {
                gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        final String javascript = null;
        // These final copies exist because the anonymous click listeners can only capture final
        // locals.
        final int currentGameNo = gameNo;
        final String urlScheme = urlSchemeArg;
        final String bundleId = appPkgName;
        final String storeUrl = storeUrlArg;

        // This test runs first, so a request whose game number matches the running game gets the
        // back-to-game prompt even when the app is also installed.
        if(HSPCore.getInstance().getGameNo() == gameNo) {
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"), 
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HSPUiLauncher.getInstance().closeAllView();
                        }
                    }, null);

        }else if(AppUtil.isExistApp(urlScheme, bundleId)) {
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gameinstalled"), 
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.launchApp(urlScheme, bundleId);
                        }
                    }, null);

        } else {
            // requesterUri is not final, so it is copied as well before the listener captures it.
            final String tempUri = requesterUri;
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gamenotinstalled"), 
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The redirection URL from LncInfoManager is read when the user
                            // confirms, not when the dialog is built.
                            AppUtil.launchStore(currentGameNo, storeUrl
                                    , LncInfoManager.getGameRedirectionUrl(), tempUri);
                        }
                    }, null);
        }

        final HSPResult result =  HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        // This is posted without waiting for the dialog, and javascript is always null at this
        // point.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(javascript, result);
            }});
    }
}
