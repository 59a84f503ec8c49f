/*
 * Hosts a social-login OAuth page in a web view and pulls the result out of the provider's URLs or
 * page. The constructor reads idpCode and redirectUrl from the HSPUiUri, clears cookies and
 * registers a JavaScript bridge named sns. onPageStarted watches for the redirect URL: for
 * Facebook it copies the access token, and for Twitter the oauth_verifier, into the same uri's
 * parameters and then closes the view. On the Twitter authorize page, onPageFinished injects
 * script that passes the first code element's text to getPinCode, which stores it as pinCode and
 * closes the view. setPreviousViewShow marks the previous view with _history=true on these
 * redirect and pin paths.
 */
package com.ixrorio.hsp.sns.view;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

/**
 * HSP OAuth WebView.
 * 
 */
public class HSPSnsOAuthWebview extends HSPWebView {

	private static final String TAG = "HSPSnsOAuthWebview";

	private static final String JS_INTERFACE_NAME_SNS = "sns";

	private String mIdpCode = null;
	private String mRedirectUrl = null;

	/**
	 * Written on page events and read by getPinCode, which the WebView's JavaScript bridge calls
	 * off the UI thread, so the field is volatile.
	 */
	private volatile String mCurrentUrl = null;

	/**
	 * 생성자.
	 * @param uri {@link HSPUiUri} WebView 에서 사용될 Uri
	 */
	public HSPSnsOAuthWebview(HSPUiUri uri) {
		super(uri);

		Log.v(TAG, "WebPageView: title=" + mWebView.getTitle());

		mIdpCode = uri.getParameter("idpCode");
		mRedirectUrl = uri.getParameter("redirectUrl");
		// An empty redirect prefix makes url.startsWith match every URL, so any Facebook or
		// Twitter page load is then treated as the redirect.
		if (mRedirectUrl == null) {
			mRedirectUrl = "";
		}

		// Cookie 삭제
		CookieSyncManager.createInstance(ResourceUtil.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears every stored WebView cookie, not only this provider's, so the login page opens
		// without an earlier session.
		cookieManager.removeAllCookie();

		// JavaScript interface
		mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(), JS_INTERFACE_NAME_SNS);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mCurrentUrl = url;

		Log.d(TAG, "onPageStarted : " + url);

		if (mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName()) && url.startsWith(mRedirectUrl)) {
			// Facebook
			setPreviousViewShow();

			String SUB_STRING_ACCESS_TOKEN = "access_token=";
			String SUB_STRING_EXPIRES_IN = "expires_in=";
			String accessToken = null;
			String temp = url;

			int idx = temp.indexOf(SUB_STRING_ACCESS_TOKEN);
			if (idx >= 0) {
				temp = temp.substring(idx + SUB_STRING_ACCESS_TOKEN.length());
				idx = temp.lastIndexOf(SUB_STRING_EXPIRES_IN);
				// Example: for ...#access_token=ABC&expires_in=3600 the remainder is
				// ABC&expires_in=3600, expires_in starts at index 4, and substring(0, 3) gives
				// ABC, leaving out the separator before it.
				accessToken = temp.substring(0, idx - 1);

				getUiUri().setParameter("accessToken", accessToken);
				closeView();
			} else {
				closeView();
			}

		} else if (mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName()) && url.startsWith(mRedirectUrl)) {
			// Twitter

			String SUB_STRING_VERIFIER = "oauth_verifier=";
			String temp = url;

			int idx = temp.indexOf(SUB_STRING_VERIFIER);
			if (idx >= 0) {
				idx = temp.indexOf(SUB_STRING_VERIFIER);
				// Everything after oauth_verifier= is kept, so any later query parameters stay in
				// the stored verifier.
				temp = temp.substring(idx + SUB_STRING_VERIFIER.length());

				getUiUri().setParameter("accessVerifier", temp);
				setPreviousViewShow();
				closeView();
			}
		}
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mCurrentUrl = url;
		Log.d(TAG, "onPageFinished : " + url);
		if (isPinCodePage(url)) {
			// Runs inside the page so that the first code element's inner HTML reaches getPinCode
			// through the sns bridge.
			view.loadUrl("javascript:window.sns.getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
		}
	}

	private boolean isPinCodePage(String url) {
		return mIdpCode.equals(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName()) && "https://api.twitter.com/oauth/authorize".equals(url);
	}

	private void setPreviousViewShow() {
		if (getPreviousView() != null) {
			getPreviousView().setParameter("_history", "true");
		}
	}

	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();
		closeView();
	}

	/**
	 * Javascript Interface.
	 * 
	 */
	public class GetPincodeJavaScriptInterface {

		@JavascriptInterface
		public void getPinCode(String pin) {
			// Ignores the call unless the last started or finished page is the Twitter authorize
			// URL, so script on other pages cannot set pinCode.
			if (!isPinCodePage(mCurrentUrl)) {
				Log.i(TAG, "AccessToken :: get Pin Failed....");
				return;
			}

			setPreviousViewShow();

			if (pin.length() > 0) {
				Log.i(TAG, "PIN :: received");
				getUiUri().setParameter("pinCode", pin);
				closeView();
			} else {
				Log.i(TAG, "AccessToken :: get Pin Failed....");
			}
		}
	}
}
