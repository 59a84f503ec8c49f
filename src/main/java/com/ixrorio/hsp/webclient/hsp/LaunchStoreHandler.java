/*
 * Opens a game's store page from a web request. HSPLSP URLs give the store address in "StoreURL"
 * and get a fixed requester URI, while other URLs give "storeUrl" and "requesterUri". The game
 * number, store address, requester and the redirection URL from LncInfoManager all go to
 * AppUtil.launchStore. The page then gets a success result with no script, on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class LaunchStoreHandler: opens the store page of a game.
 */
public final class LaunchStoreHandler implements HSPWebClientHandler {
    /** The Constant TAG for Log. */
    private static final String TAG = "LaunchStoreHandler";

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(urlStr);
        WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
        String storeUrl;
        String requesterUri;
        if (webClientHandlerUtil.isHSPLSP()) {
            storeUrl = uri.getQueryParameter("StoreURL");
            requesterUri = "HSPLSP://DownloadGame";
        } else {
            storeUrl = uri.getQueryParameter("storeUrl");
            requesterUri = uri.getQueryParameter("requesterUri");
        }
        // Stays 0 when "gameNo" is missing or is not a decimal int. Integer.parseInt throws for
        // null or for text such as "abc", and the exception is only logged.
        int gameNo = 0;
        try {
            gameNo = Integer.parseInt(uri.getQueryParameter("gameNo"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        AppUtil.launchStore(gameNo, storeUrl, LncInfoManager.getGameRedirectionUrl(), requesterUri);

        // Success is reported whatever launchStore did.
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });
    }
}
