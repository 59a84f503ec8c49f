/*
 * Locks or unlocks the screen orientation at the page's request. The "orientation" value is first
 * recorded on the current HSP view as "_orientation". Then, on the UI thread, "landscape" or
 * "portrait" (in any case) locks that orientation, and any other value, including none, unlocks
 * it. The callback gets a success result and no script only after the orientation change.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.content.res.Configuration;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class SetOrientationHandler: locks the HSP view to the "orientation" parameter
 * (landscape, portrait; anything else unlocks it).
 */
public final class SetOrientationHandler implements HSPWebClientHandler {

    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        final String orientation = Uri.parse(urlStr).getQueryParameter("orientation");
        HSPUiUri currentView = HSPUiLauncher.getInstance().getCurrentView();
        // With no view open, the value is not recorded, but the orientation is still applied.
        if (currentView != null) {
            currentView.setParameter("_orientation", orientation);
        }
        final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Done inside the posted runnable so that the lock is applied before the callback
                // runs.
                if ("landscape".equalsIgnoreCase(orientation)) {
                    DeviceController.lockOrientation(Configuration.ORIENTATION_LANDSCAPE);
                } else if ("portrait".equalsIgnoreCase(orientation)) {
                    DeviceController.lockOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    DeviceController.unlockOrientation();
                }
                callback.onResult(null, result);
            }
        });
    }
}
