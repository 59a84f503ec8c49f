/*
 * Reads the notice last-read time that SetNoticeLastReadTimeHandler stored in the game-scoped
 * preferences. It returns the value to the page's "callback" function as a quoted string with code
 * 0, and delivers a success result on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GetNoticeLastReadTimeHandler: gives the web page the time the notice was last read
 * (stored by {@link SetNoticeLastReadTimeHandler}).
 */
public final class GetNoticeLastReadTimeHandler implements HSPWebClientHandler {

    /**
     * Package-visible so that the setter writes the same key. Renaming it loses the values already
     * stored.
     */
    static final String PREF_KEY_NOTICE_LAST_READ_TIME = "notice.lastReadTime";

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(Uri.parse(urlStr));
        // Null when nothing has been stored. The page then receives a JavaScript null, e.g.
        // "javascript:cb(0, null);".
        String lastReadTime = PreferenceUtil.getPreferencesWithGameNo().getString(PREF_KEY_NOTICE_LAST_READ_TIME, null);
        final String javascript = webClientHandlerUtil.getJavascriptResult(0,
                WebClientHandlerUtil.getJavaScriptParameter(lastReadTime));
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(javascript, result);
            }
        });
    }
}
