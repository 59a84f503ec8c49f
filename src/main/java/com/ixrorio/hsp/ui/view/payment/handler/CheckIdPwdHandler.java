/*
 * Web client handler that closes the current HSP UI view and then reports success to the callback.
 */
package com.ixrorio.hsp.ui.view.payment.handler;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class CheckIdPwdHandler: the IDP password check page is done; closes it.
 */
public final class CheckIdPwdHandler implements HSPWebClientHandler {

    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        HSPUiLauncher.getInstance().closeCurrentView();
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback always gets a null first argument and runs on the UI thread, inline
                // when process was itself called there.
                callback.onResult(null, result);
            }
        });
    }
}
