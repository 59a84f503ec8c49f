package com.ixrorio.hsp.webclient.hsp;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPSmsReceiver;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class GetPaycoSmsAuthInfoHandler.
 */
public final class GetPaycoSmsAuthInfoHandler implements HSPWebClientHandler {
	/** The Constant TAG for Log. */
	private static final String TAG = "GetPaycoSmsAuthInfoHandler";
	/** The url. */
	private static String mUrl;
	/** An callback invoked on the completion of an asynchronous operation. */
	private static HSPWebClient.HSPWebClientCB mCallback;
	/** The activity. */
	private static Activity mActivity;
	
	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
	 */
	@Override
	public void process(final String urlStr, final HSPWebClient.HSPWebClientCB callback) {
		mUrl = urlStr;
		mActivity = ResourceUtil.getActivity();
		mCallback = callback;
		
    	HSPSmsReceiver smsreceiver = new HSPSmsReceiver(mActivity, this);
    	Log.i(TAG, "register HSPSmsReceiver.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mActivity.registerReceiver(smsreceiver, filter);

	}	
	
	/**
	 * Sends the SMS's Authcode qs to the web view by javascript.
	 *
	 * @param authcode the SMS's Authcode qs
	 */
	public void sendResultToWeb(String authcode) {

		Uri uri = Uri.parse(mUrl);
		WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
		final String javascript = webClientHandlerUtil.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(authcode));
        final HSPResult result =  HSPResult.getSuccessResult("WEBCLIENTSERVICE");
        
        mCallback.onResult(javascript, result);
	}
}
