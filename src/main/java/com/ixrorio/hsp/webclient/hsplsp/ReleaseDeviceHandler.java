package com.ixrorio.hsp.webclient.hsplsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class ReleaseDeviceHandler: the page released this device from its account
 * (on success the login service opens the welcome view).
 */
public final class ReleaseDeviceHandler implements HSPWebClientHandler {

    /** The Constant TAG for Log. */
    private static final String TAG = "ReleaseDeviceHandler";

    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        DialogManager.showProgressDialog(false);
        final HSPResult result = HSPLoginService.releaseDevice();
        DialogManager.closeProgressDialog();

        Log.d(TAG, "releaseDevice() " + result.getCode());
        if (!result.isSuccess()) {
            HSPResultUtil.showErrorAlertDialog(result);
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });
    }
}
