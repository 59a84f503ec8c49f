/*
 * Opens the profile view for the page's "memberNo" parameter. The profile UI URI is looked up from
 * HSPUiFactory. On the UI thread it is given the member number and launched through HSPUiLauncher,
 * and the launch result goes to the callback with no script.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class ShowUserProfileHandler: opens the profile view of the member "memberNo".
 */
public final class ShowUserProfileHandler implements HSPWebClientHandler {

    @Override
    public void process(final String webUrl, final HSPWebClient.HSPWebClientCB callback) {
        final Uri uri = Uri.parse(webUrl);
        final HSPUiUri profileUri = HSPUiFactory.getUiUri(HSPUiUri.HSPUiUriAction.PROFILE_USERPROFILE);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HSPResult result;
                // When no URI is registered for the profile action, the page gets an error result
                // naming the request URL and nothing is launched.
                if (profileUri == null) {
                    result = HSPResult.getResult("WEBCLIENTSERVICE", -2130657280, "Unregisted UI Uri: " + webUrl);
                } else {
                    // The number is passed as the raw string, which is null when the parameter is
                    // missing.
                    profileUri.setParameter(HSPUiUri.HSPUiUriParameterKey.MEMBER_NO, uri.getQueryParameter("memberNo"));
                    result = HSPUiLauncher.getInstance().launch(profileUri);
                }
                callback.onResult(null, result);
            }
        });
    }
}
