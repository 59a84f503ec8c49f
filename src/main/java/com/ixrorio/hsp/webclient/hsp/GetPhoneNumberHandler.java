/*
 * Reads the device's phone number and, when there is one, hands it to the web page as a JavaScript
 * result with a success code.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GetPhoneNumberHandler.
 */
public final class GetPhoneNumberHandler implements HSPWebClientHandler {
    /** The Constant TAG for Log. */
    private static final String TAG = "GetPhoneNumberHandler";

    /* (non-Javadoc)
     * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
     */
    @Override
    public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
        final Uri uri = Uri.parse(urlStr);
        final WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
        
         // Get PhoneNumber from Device.
        final String myPhoneNumber = DeviceInfoUtil.getPhoneNumber(ResourceUtil.getActivity().getApplicationContext());
        
        // Send the PhoneNumber qs to the web view by javascript
        if(myPhoneNumber!=null) {
            Log.i(TAG, "myPhoneNumber: " + myPhoneNumber);
            // When the number is null, no callback is made and the page gets no reply. Unlike the
            // other handlers, this callback runs on the calling thread rather than being posted to
            // the UI thread.
            final String javascript = webClientHandlerUtil.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(myPhoneNumber));
            final HSPResult result =  HSPResult.getSuccessResult("WEBCLIENTSERVICE");
            callback.onResult(javascript, result);
        }

        
    }
}
