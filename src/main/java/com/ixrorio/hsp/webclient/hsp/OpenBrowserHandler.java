/*
 * Opens the page's "url" query parameter in the device's default viewer. If the parameter is
 * missing, it reports an invalid-parameter result instead. Either way the callback gets no script
 * and runs on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class OpenBrowserHandler: opens the "url" parameter in the browser.
 */
public final class OpenBrowserHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        // The value comes back percent-decoded. A target URL with its own query must therefore be
        // encoded by the page, or its parameters become parameters of this URL.
        String url = Uri.parse(urlStr).getQueryParameter("url");
        final HSPResult result;
        if (url == null) {
            result = HSPResult.getResult("WEBCLIENTSERVICE", HSPResult.HSPResultCode.HSP_RESULT_CODE_INVALID_PARAMETER, "url is null");
        } else {
            AppUtil.launchDefaultViewer(Uri.parse(url));
            result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });
    }
}
