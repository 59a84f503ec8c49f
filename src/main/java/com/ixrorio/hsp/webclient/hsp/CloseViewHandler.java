/*
 * Handles the web client URI that closes the current HSP view. It closes that view on the calling
 * thread, then reports success with null data on the UI thread, and it never reads the URI.
 */
package com.ixrorio.hsp.webclient.hsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class CloseViewHandler: closes the current HSP view.
 */
public final class CloseViewHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        HSPUiLauncher.getInstance().closeCurrentView();
        // The result is success whatever closeCurrentView did.
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });
    }
}
