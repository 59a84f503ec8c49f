/*
 * Shows a social-network popup page and closes it once a loaded URL contains the substring passed
 * as urlmatchConditionClose. Each finished page is checked, and on a match the URL's content
 * decides which flags go into AppBundle (feedSuccess, userCancel, or error_code and error_msg)
 * before closeView runs. Pressing back records userCancel and closes the view.
 */
package com.ixrorio.hsp.sns.view;

import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sns Popup WebView. <br>
 * 
 */
public class HSPSnsPopupWebView extends HSPWebView {

	private static final String TAG = "HSP SnsPopupWebView";

	private String mIdpCode = null;

	// url pattern for close view
	private String mCloseConditionVal = null;

	/**
	 * 생성자.
	 * @param uri {@link HSPUiUri} WebView 에서 사용될 Uri
	 */
	public HSPSnsPopupWebView(HSPUiUri uri) {
		super(uri);

		mIdpCode = uri.getParameter("idpCode");
		mCloseConditionVal = uri.getParameter("urlmatchConditionClose");

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		Log.d(TAG, "HSPSnsPopupWebView 생성자 호출!!!");
	}

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onPageFinished(WebView view, String url) {

		Log.d(TAG, "onPageFinished : " + url);
		super.onPageFinished(view, url);

		if (checkCloseView(view, url)) {

			// The checks run in order, so a URL containing success?request= sets feedSuccess even
			// if it also holds error_code.
			if (url.contains("success?request=")) {
				AppBundle.setBundle("feedSuccess", true);

			} else if (url.contains("fbconnect://success")) {
				AppBundle.setBundle("userCancel", new Boolean(true));
			}
			// error 가 포함된 url 이면 error_code, error_msg 를 저장한다.
			else if (url.contains("error_code")) {
				// \w+ accepts only letters, digits and underscore, so for
				// error_code=4201&error_msg=Invalid%20token the groups are 4201 and Invalid. A URL
				// with error_code that does not fit the pattern closes the view without setting
				// any flag.
				Pattern boPattern = Pattern.compile("error_code=(\\w+)&error_msg=(\\w+)");
				Matcher boMatcher = boPattern.matcher(url);
				boolean find = boPattern.matcher(url).find();

				if (find) {
					String error_code = null;
					String error_msg = null;
					// Uses its own matcher, separate from the one used for the find check above,
					// so the loop sees every match and keeps the last pair.
					while (boMatcher.find()) {
						error_code = boMatcher.group(1);
						error_msg = boMatcher.group(2);
					}
					AppBundle.setBundle("error_code", error_code);
					AppBundle.setBundle("error_msg", error_msg);

					AppBundle.setBundle("feedSuccess", false);
				}
			}
			closeView();

		}
	}

	/**
	 * check whether close windows or not
	 * @param url window url
	 * @return true close
	 */
	private boolean checkCloseView(WebView view, String url) {
		Log.d(TAG, "checkCloseView : " + mCloseConditionVal);
		// A missing condition never closes the view. Otherwise any URL that contains the condition
		// anywhere closes it.
		return ((mCloseConditionVal != null) && url.contains(mCloseConditionVal));
	}

	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();

		AppBundle.setBundle("userCancel", new Boolean(true));
		closeView();
	}

}
