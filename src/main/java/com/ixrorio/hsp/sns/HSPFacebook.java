/*
 * Works with Facebook in two ways: login and app requests go through Facebook dialogs shown in an
 * HSP web view, while feed posts and photo uploads are Graph API POSTs sent through ServerRequest.
 * login keeps the access token it gets in preferences, and feed and uploadImage use either that
 * token or HSPCore's OAuth token, depending on doAuthentication. The web views report back through
 * the HSPUiUri's parameters or through AppBundle entries, which are read when SnsUtil.launchView
 * runs its close callback.
 */
package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.ServerRequest;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Facebook feeds, photos and app requests through Facebook's web pages and Graph API.
 */
public final class HSPFacebook {
	private static final String TAG = "HSPFacebook";

	private static final String DOMAIN = "FACEBOOKSERVICE";
	private static final String SNS_NAME = "facebook";
	private static final String PREF_ACCESS_TOKEN = "sns.facebook.accesstoken";
	private static final String GRAPH_URL = "https://graph.facebook.com";
	private static final String DIALOG_URL = "https://www.facebook.com/dialog";
	/**
	 * The app request dialog redirects here when it finishes, and the popup view closes once its
	 * URL matches this value.
	 */
	private static final String APP_REQUEST_REDIRECT_URL = "fbconnect://success";

	public interface HSPFacebookLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPFacebookFeedCB {
		void onFeed(HSPResult result);
	}

	public interface HSPFacebookUploadImageCB {
		void onImageUpload(HSPResult result);
	}

	private HSPFacebook() {
	}

	/**
	 * Gets the access token for feeds on Facebook's login page (in the SNS OAuth web view),
	 * unless one is kept already and forceLogin is false.
	 */
	public static void login(boolean forceLogin, final HSPFacebookLoginCB callback) {
		Log.i(TAG, "login(forceLogin=" + forceLogin + ")");
		// Any kept token is reused without asking Facebook whether it is still valid.
		if (!forceLogin && getAccessToken(true) != null) {
			deliver(callback, HSPResult.getSuccessResult(DOMAIN));
			return;
		}
		String redirectUrl = LncInfoManager.getSnsRedirectionUrl(SNS_NAME);
		// Without a redirect URL from the launching info the dialog can't be built, so login fails
		// before any view is shown.
		if (StringUtil.isEmpty(redirectUrl)) {
			deliver(callback, HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_INVALID_LAUNCHING_INFO));
			return;
		}
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("client_id", LncInfoManager.getSnsConsumerKey(SNS_NAME));
		param.put("redirect_uri", redirectUrl);
		param.put("response_type", "token");
		param.put("scope", "publish_actions");
		param.put("display", "touch");

		final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
		uri.setParameter("idpCode", HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName());
		uri.setParameter("redirectUrl", redirectUrl);
		uri.setParameter("weburl", StringUtil.makeRequestURLString(DIALOG_URL + "/oauth", param));
		SnsUtil.launchView(uri, new Runnable() {
			public void run() {
				String accessToken = uri.getParameter("accessToken");
				// An empty or missing token counts as a cancel; this includes a view that failed
				// to launch, because launchView still runs this callback.
				if (StringUtil.isEmpty(accessToken)) {
					callback.onLogin(HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_USER_CANCELED));
				} else {
					// Overwrites any earlier token, so a later login(false) succeeds at once.
					PreferenceUtil.savePreference(PREF_ACCESS_TOKEN, accessToken);
					callback.onLogin(HSPResult.getSuccessResult(DOMAIN));
				}
			}
		});
	}

	/**
	 * Posts to the member's feed.
	 * @param doAuthentication true: with the token of {@link #login}; false: with the token of the Facebook login
	 */
	public static void feed(boolean doAuthentication, String message, String picture, String name, String link,
			String caption, String description, final HSPFacebookFeedCB callback) {
		Log.i(TAG, "feed(doAuthentication=" + doAuthentication + ")");
		Map<String, String> param = new LinkedHashMap<String, String>();
		// Which token is used depends on doAuthentication, as getAccessToken shows.
		param.put("access_token", getAccessToken(doAuthentication));
		param.put("message", message);
		// Optional fields are left out of the form when null; message is always put.
		putIfNotNull(param, "picture", picture);
		putIfNotNull(param, "name", name);
		putIfNotNull(param, "link", link);
		putIfNotNull(param, "caption", caption);
		putIfNotNull(param, "description", description);

		HttpPost post = null;
		try {
			post = new HttpPost(GRAPH_URL + "/me/feed");
			post.setEntity(SnsUtil.formEntity(StringUtil.makeParamString(param)));
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			// With post null, ServerRequest answers the callback with an invalid-parameter result
			// instead of sending anything.
			post = null;
		}
		// The callback gets only the result; the status and response body are only logged.
		ServerRequest.request(post, HttpUtil.ResponseType.STRING, DOMAIN, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				Log.d(TAG, "feed: " + result + " " + param);
				callback.onFeed(result);
			}
		});
	}

	/**
	 * Uploads a photo with its message to the member's album.
	 * @param doAuthentication as in {@link #feed}
	 */
	public static void uploadImage(boolean doAuthentication, String message, Bitmap image,
			final HSPFacebookUploadImageCB callback) {
		Log.i(TAG, "uploadImage(doAuthentication=" + doAuthentication + ")");
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("access_token", getAccessToken(doAuthentication));
		param.put("message", message);
		HttpPost post = null;
		try {
			post = new HttpPost(GRAPH_URL + "/me/photos");
			// Builds a multipart body with access_token and message as text fields and the image
			// as JPEG under "source"; a null image throws during compression and is caught below.
			SnsUtil.setMultipartEntity(post, param, "source", image);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			post = null;
		}
		ServerRequest.request(post, HttpUtil.ResponseType.STRING, DOMAIN, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				Log.d(TAG, "uploadImage: " + result + " " + param);
				callback.onImageUpload(result);
			}
		});
	}

	/**
	 * Invites friends to the game with Facebook's app request page (in the SNS popup web view).
	 * @param friendIds Facebook ids of the friends to invite; empty to let the member choose
	 */
	public static void sendAppRequest(List<String> friendIds, String message, final HSPFacebookFeedCB callback) {
		Log.i(TAG, "sendAppRequest(friendIds=" + friendIds + ")");
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("app_id", LncInfoManager.getSnsConsumerKey(SNS_NAME));
		param.put("message", message);
		// A null or empty list leaves out "to", so the dialog lets the member pick friends.
		if (friendIds != null && !friendIds.isEmpty()) {
			param.put("to", TextUtils.join(",", friendIds));
		}
		param.put("redirect_uri", APP_REQUEST_REDIRECT_URL);
		param.put("display", "touch");

		HSPUiUri uri = HSPUiFactory.getUiUri("sns.popup.webview");
		uri.setParameter("idpCode", HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName());
		uri.setParameter("urlmatchConditionClose", APP_REQUEST_REDIRECT_URL);
		uri.setParameter("weburl", StringUtil.makeRequestURLString(DIALOG_URL + "/apprequests", param));
		// These are the AppBundle keys the popup web view's outcome is read from; they are cleared
		// before launch so that values left from an earlier request can't pass for this one's
		// result.
		final String[] keys = { "feedSuccess", "userCancel", "error_code", "error_msg" };
		for (String key : keys) {
			AppBundle.removeBundle(key);
		}
		SnsUtil.launchView(uri, new Runnable() {
			public void run() {
				HSPResult result;
				// Checked in order: the success flag first, then an error code (reported as
				// "code:msg"), and otherwise a cancel, which also covers a view that set nothing
				// or failed to launch.
				if (Boolean.TRUE.equals(AppBundle.getBundle("feedSuccess"))) {
					result = HSPResult.getSuccessResult(DOMAIN);
				} else if (AppBundle.getBundle("error_code") != null) {
					result = HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_ERROR,
							AppBundle.getBundle("error_code") + ":" + AppBundle.getBundle("error_msg"));
				} else {
					result = HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_USER_CANCELED);
				}
				// Cleared again after reading, so the next request starts empty.
				for (String key : keys) {
					AppBundle.removeBundle(key);
				}
				callback.onFeed(result);
			}
		});
	}

	/**
	 * true gives the token kept by login, or null if none was saved; false gives HSPCore's OAuth
	 * token.
	 */
	private static String getAccessToken(boolean doAuthentication) {
		if (doAuthentication) {
			return PreferenceUtil.getPreferences().getString(PREF_ACCESS_TOKEN, null);
		}
		return HSPCore.getInstance().getOAuthAccessToken();
	}

	private static void putIfNotNull(Map<String, String> param, String key, String value) {
		if (value != null) {
			param.put(key, value);
		}
	}

	/**
	 * Posts to the UI thread, so the early answers in login reach the callback there and not
	 * inside the caller's call to login.
	 */
	private static void deliver(final HSPFacebookLoginCB callback, final HSPResult result) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				callback.onLogin(result);
			}
		});
	}
}
