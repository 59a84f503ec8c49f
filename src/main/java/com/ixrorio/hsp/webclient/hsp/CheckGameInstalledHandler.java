/*
 * Tells the calling web page which apps from a list are on the device, where each app is given by
 * a numbered URL scheme and, in one request form, a bundle id in the query string. The answers go
 * in order into a boolean array, which WebClientHandlerUtil turns into a JavaScript result. That
 * result is sent with a success code on the UI thread, and then all progress dialogs are closed.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * The Class CheckGameInstalledHandler.
 */
public final class CheckGameInstalledHandler implements HSPWebClientHandler{

	/* (non-Javadoc)
	 * @see com.ixrorio.hsp.webclient.HSPWebClientHandler#process(java.lang.String, com.ixrorio.hsp.HSPWebClient.HSPWebClientCB)
	 */
	@Override
	public void process(final String urlScheme, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(urlScheme);
		WebClientHandlerUtil webClientHandlerUtil = new WebClientHandlerUtil(uri);
		boolean []isExist = null;

		if(webClientHandlerUtil.isHSPLSP()){
			// Entries are numbered from 1, so a count of 3 reads URLScheme1 to URLScheme3 into
			// slots 0 to 2. If the count is missing or not a number, parseInt throws before any
			// callback is sent.
			int numOfScheme = Integer.parseInt(uri.getQueryParameter("numOfSchemeURLScheme"));
			isExist = new boolean[numOfScheme];
			for(int i=1; i <= numOfScheme; i++) {
				String schemeUri =  uri.getQueryParameter("URLScheme" + i);
				isExist[i-1] = AppUtil.isExistApp(schemeUri, null);
			}
		}else{
			// The other request form uses lower-case parameter names and adds a bundle id for each
			// entry.
			int numOfScheme = Integer.parseInt(uri.getQueryParameter("numOfScheme"));
			isExist = new boolean[numOfScheme];
			for(int i=1; i <= numOfScheme; i++) {
				String schemeUri =  uri.getQueryParameter("urlScheme" + i);
				String bundleId = uri.getQueryParameter("bundleId" + i);
				isExist[i-1] = AppUtil.isExistApp(schemeUri, bundleId);
			}
		}
		final String javascript = webClientHandlerUtil.getJavascriptResult(0, WebClientHandlerUtil.getJavascriptParameter(isExist));
        final HSPResult result =  HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascript, result);
				DialogManager.closeAllProgressDialog();
			}});
	}
}
