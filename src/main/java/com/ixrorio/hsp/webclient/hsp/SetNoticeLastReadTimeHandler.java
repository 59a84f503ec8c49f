/*
 * Stores the page's "lastReadTime" parameter under the key that GetNoticeLastReadTimeHandler
 * reads. It then calls the page's "callback" function with code 0 and no argument, with a success
 * result on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class SetNoticeLastReadTimeHandler: stores the "lastReadTime" parameter of the notice page.
 */
public final class SetNoticeLastReadTimeHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        Uri uri = Uri.parse(urlStr);
        String lastReadTime = uri.getQueryParameter("lastReadTime");
        // commit() writes synchronously, so a later read sees the new value. A missing parameter
        // stores null, which removes the key.
        PreferenceUtil.getPreferencesWithGameNo().edit()
                .putString(GetNoticeLastReadTimeHandler.PREF_KEY_NOTICE_LAST_READ_TIME, lastReadTime).commit();
        // With callback=cb this yields "javascript:cb(0);".
        final String javascript = new WebClientHandlerUtil(uri).getJavascriptResult(0, null);
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(javascript, result);
            }
        });
    }
}
