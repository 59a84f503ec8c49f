/*
 * Runs a guest login when the login page asks for one. HSPLoginService.guestLogin blocks between
 * opening and closing a progress dialog, and its code is logged. The result goes to the callback
 * on the UI thread with no script. On success the current view is closed and the welcome-login
 * flag is set.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GuestLoginHandler: the login page chose to play as a guest.
 */
public final class GuestLoginHandler implements HSPWebClientHandler {

    /** The Constant TAG for Log. */
    private static final String TAG = "GuestLoginHandler";

    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        DialogManager.showProgressDialog(false);
        final HSPResult result = HSPLoginService.guestLogin();
        DialogManager.closeProgressDialog();

        Log.d(TAG, "guestLogin() " + result.getCode());

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, result);
            }
        });

        // These steps run on the calling thread right after the post, so the callback may run
        // after the view has already been closed.
        if (result.isSuccess()) {
            HSPUiLauncher.getInstance().closeCurrentView();
            HSPLoginService.setWelcomeLogin(true);
        }
    }
}
