/*
 * Writes the page's "message" query parameter to the debug log under the tag "WebLog". It then
 * answers with a success result and no script, on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class LogHandler: writes the web page's "message" to the log.
 */
public final class LogHandler implements HSPWebClientHandler {
    /** The Constant TAG for Log. */
    private static final String TAG = "WebLog";

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(urlStr);
        // getQueryParameter returns the decoded value, or null when the page sent no message.
        Log.d(TAG, uri.getQueryParameter("message"));
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });
    }
}
