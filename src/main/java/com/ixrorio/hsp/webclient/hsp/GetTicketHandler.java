/*
 * Returns either the session ticket or the member number to the page's "callback" function,
 * depending on the URL. HSPLSP requests named GetUserNo or GetSNOLoggedIn get the member number,
 * and every other request gets the ticket. The script (code 0) and a success result reach the
 * callback on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GetTicketHandler: gives the web page the session ticket
 * (HSPLSP GetUserNo and GetSNOLoggedIn: the member number).
 */
public final class GetTicketHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(urlStr);
        WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
        String action = uri.getHost();
        String parameter;
        // The scheme and the action both compare case-insensitively. The member number goes out
        // unquoted as a number; the ticket goes out as a quoted, escaped string.
        if (webClientHandlerUtil.isHSPLSP()
                && ("GetUserNo".equalsIgnoreCase(action) || "GetSNOLoggedIn".equalsIgnoreCase(action))) {
            parameter = String.valueOf(HSPCore.getInstance().getMemberNo());
        } else {
            parameter = WebClientHandlerUtil.getJavaScriptParameter(HSPCore.getInstance().getTicket());
        }
        final String javascript = webClientHandlerUtil.getJavascriptResult(0, parameter);
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(javascript, result);
            }
        });
    }
}
