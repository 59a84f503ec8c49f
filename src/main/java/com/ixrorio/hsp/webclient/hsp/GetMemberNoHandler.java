/*
 * Answers the web page's request for the member number. The number is passed unquoted, so the page
 * receives it as a number in a call to its "callback" function with code 0. The script and a
 * success result reach the callback on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GetMemberNoHandler: gives the web page the member number.
 */
public final class GetMemberNoHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(Uri.parse(urlStr));
        // Example: member number 12345 with callback=cb gives "javascript:cb(0, 12345);".
        final String javascript = webClientHandlerUtil.getJavascriptResult(0,
                String.valueOf(HSPCore.getInstance().getMemberNo()));
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(javascript, result);
            }
        });
    }
}
