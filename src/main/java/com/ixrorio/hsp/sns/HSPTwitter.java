/*
 * Talks to Twitter using OAuth 1.0a. login fetches a request token, shows the authorize page in an
 * HSP web view, then exchanges the verifier for an access token and secret, which it keeps in
 * preferences. feed posts a tweet, with or without an image, signed with those kept values. Every
 * request is built by sign, which adds the OAuth protocol fields, computes an HMAC-SHA1 signature
 * over the sorted encoded parameters and returns an HttpPost with the Authorization header. Each
 * network step runs through ServerRequest and continues in its handler, so login moves forward as
 * a chain of callbacks.
 */
package com.ixrorio.hsp.sns;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.ServerRequest;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpPost;

/**
 * Twitter tweets through Twitter's OAuth 1.0a pages and REST API.
 */
public final class HSPTwitter {
	private static final String TAG = "HSPTwitter";

	private static final String DOMAIN = "SNS";
	private static final String SNS_NAME = "twitter";
	private static final String PREF_ACCESS_TOKEN = "sns.twitter.accesstoken";
	/**
	 * This secret is paired with the kept token and becomes the second half of the HMAC key in
	 * sign.
	 */
	private static final String PREF_ACCESS_TOKEN_SECRET = "sns.twitter.accesstokensecret";
	private static final String OAUTH_URL = "https://api.twitter.com/oauth";
	private static final String API_URL = "https://api.twitter.com/1.1";

	public interface HSPTwitterLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPTwitterFeedCB {
		void onFeed(HSPResult result);
	}

	private HSPTwitter() {
	}

	/**
	 * Gets the access token on Twitter's authorize page (in the SNS OAuth web view),
	 * unless one is kept already and forceLogin is false.
	 */
	public static void login(boolean forceLogin, final HSPTwitterLoginCB callback) {
		Log.i(TAG, "login(forceLogin=" + forceLogin + ")");
		// Only checks that a token is present; the kept secret and the token's validity are not
		// checked.
		if (!forceLogin && PreferenceUtil.getPreferences().getString(PREF_ACCESS_TOKEN, null) != null) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					callback.onLogin(HSPResult.getSuccessResult(DOMAIN));
				}
			});
			return;
		}
		String redirectUrl = LncInfoManager.getSnsRedirectionUrl(SNS_NAME);
		// With no redirect URL the callback is "oob": the view gets no redirectUrl, and the
		// verifier may then come back as pinCode.
		final String callbackUrl = StringUtil.isEmpty(redirectUrl) ? "oob" : redirectUrl;
		Map<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_callback", callbackUrl);
		// No token secret exists yet, so encode(null) yields an empty string and the key is just
		// the encoded consumer secret followed by "&".
		HttpPost post = sign(OAUTH_URL + "/request_token", oauth, new TreeMap<String, String>(), null);
		ServerRequest.request(post, HttpUtil.ResponseType.STRING, DOMAIN, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				// parse returns null for a failed result or content that is not a String.
				final Map<String, String> requestToken = parse(result, param);
				if (requestToken == null || requestToken.get("oauth_token") == null) {
					// An HTTP success that lacks oauth_token is turned into LOGIN_FAIL, while a
					// failed result is passed on unchanged.
					callback.onLogin(result.isSuccess() ? HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_LOGIN_FAIL) : result);
					return;
				}
				final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
				uri.setParameter("idpCode", HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName());
				if (!"oob".equals(callbackUrl)) {
					uri.setParameter("redirectUrl", callbackUrl);
				}
				uri.setParameter("weburl", OAUTH_URL + "/authorize?oauth_token=" + requestToken.get("oauth_token"));
				SnsUtil.launchView(uri, new Runnable() {
					public void run() {
						String verifier = uri.getParameter("accessVerifier");
						// accessVerifier is tried first and pinCode second; if both are null, the
						// member cancelled or the view never launched.
						if (verifier == null) {
							verifier = uri.getParameter("pinCode");
						}
						if (verifier == null) {
							callback.onLogin(HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_USER_CANCELED));
						} else {
							// The whole request-token map is passed on because its
							// oauth_token_secret signs the exchange.
							requestAccessToken(requestToken, verifier, callback);
						}
					}
				});
			}
		});
	}

	/**
	 * Tweets the message, with the image if not null, with the token of {@link #login}.
	 */
	public static void feed(boolean doAuthentication, String message, Bitmap image, final HSPTwitterFeedCB callback) {
		Log.i(TAG, "feed(doAuthentication=" + doAuthentication + ")");
		Map<String, String> param = new TreeMap<String, String>();
		// For a plain tweet the status is both signed and sent as the form; with an image the
		// signed params are empty and the status goes only into the multipart body.
		param.put("status", message);
		HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				Log.d(TAG, "feed: " + result + " " + param);
				callback.onFeed(result);
			}
		};
		SharedPreferences pref = PreferenceUtil.getPreferences();
		String token = pref.getString(PREF_ACCESS_TOKEN, null);
		// Without a token, NOT_LOGIN is delivered at once on the caller's thread and nothing is
		// sent.
		if (token == null) {
			callback.onFeed(HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_NOT_LOGIN));
			return;
		}
		Map<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_token", token);
		// May be null; encode turns it into an empty string in the HMAC key.
		String tokenSecret = pref.getString(PREF_ACCESS_TOKEN_SECRET, null);
		HttpPost post;
		if (image == null) {
			post = sign(API_URL + "/statuses/update.json", oauth, param, tokenSecret);
		} else {
			post = sign(API_URL + "/statuses/update_with_media.json", oauth, new TreeMap<String, String>(), tokenSecret);
			try {
				SnsUtil.setMultipartEntity(post, param, "media[]", image);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// A null post makes ServerRequest answer with an invalid-parameter result.
				post = null;
			}
		}
		ServerRequest.request(post, HttpUtil.ResponseType.STRING, DOMAIN, handler);
	}

	private static void requestAccessToken(Map<String, String> requestToken, String verifier, final HSPTwitterLoginCB callback) {
		Map<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_token", requestToken.get("oauth_token"));
		oauth.put("oauth_verifier", verifier);
		HttpPost post = sign(OAUTH_URL + "/access_token", oauth, new TreeMap<String, String>(), requestToken.get("oauth_token_secret"));
		ServerRequest.request(post, HttpUtil.ResponseType.STRING, DOMAIN, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
				Map<String, String> accessToken = parse(result, param);
				if (accessToken == null || accessToken.get("oauth_token") == null) {
					callback.onLogin(result.isSuccess() ? HSPResult.getResult(DOMAIN, HSPResult.HSPResultCode.HSP_RESULT_CODE_LOGIN_FAIL) : result);
					return;
				}
				// Both values are saved, so a later login(false) finds the token and feed can sign
				// with the matching secret.
				PreferenceUtil.savePreference(PREF_ACCESS_TOKEN, accessToken.get("oauth_token"));
				PreferenceUtil.savePreference(PREF_ACCESS_TOKEN_SECRET, accessToken.get("oauth_token_secret"));
				// On success the callback gets the access_token request's own result.
				callback.onLogin(result);
			}
		});
	}

	/**
	 * @return a POST with the OAuth 1.0a HMAC-SHA1 Authorization header and the params as its form, or null on failure
	 */
	private static HttpPost sign(String url, Map<String, String> oauth, Map<String, String> params, String tokenSecret) {
		try {
			// Mutates the caller's oauth map; oauth_signature is added to it further down, and the
			// header loop reads it back from there.
			oauth.put("oauth_consumer_key", LncInfoManager.getSnsConsumerKey(SNS_NAME));
			// A random 32-character hex nonce and a timestamp in whole seconds, so each signed
			// request differs.
			oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
			oauth.put("oauth_signature_method", "HMAC-SHA1");
			oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			oauth.put("oauth_version", "1.0");

			// The TreeMap keeps the encoded keys sorted for the base string, e.g. oauth_callback,
			// oauth_consumer_key, ..., status; a param key equal to an oauth key would overwrite
			// the oauth one.
			Map<String, String> signed = new TreeMap<String, String>();
			for (Map.Entry<String, String> entry : oauth.entrySet()) {
				signed.put(encode(entry.getKey()), encode(entry.getValue()));
			}
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				signed.put(encode(entry.getKey()), encode(entry.getValue()));
				// The form body holds only params, as the same encoded pairs, in the key order of
				// params.
				form.append(form.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
			StringBuilder paramString = new StringBuilder();
			for (Map.Entry<String, String> entry : signed.entrySet()) {
				paramString.append(paramString.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
			// The base string is the method, the encoded URL and the encoded param string joined
			// by "&". Since the param string is encoded again, a space already written as %20 in a
			// value ends up as %2520.
			String base = "POST&" + encode(url) + "&" + encode(paramString.toString());
			// Consumer secret and token secret, each encoded and joined by "&"; a missing secret
			// leaves its side empty.
			String key = encode(LncInfoManager.getSnsConsumerSecret(SNS_NAME)) + "&" + encode(tokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the signature on one line so the header stays valid.
			oauth.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));

			StringBuilder header = new StringBuilder();
			// The signature is part of oauth by now and is written encoded, so Base64 '+', '/' and
			// '=' become %2B, %2F and %3D; the header follows oauth's own iteration order.
			for (Map.Entry<String, String> entry : oauth.entrySet()) {
				header.append(header.length() == 0 ? "OAuth " : ", ").append(encode(entry.getKey())).append("=\"")
						.append(encode(entry.getValue())).append('"');
			}
			HttpPost post = new HttpPost(url);
			post.setHeader("Authorization", header.toString());
			post.setEntity(SnsUtil.formEntity(form.toString()));
			return post;
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
	}

	/** Percent-encoding of RFC 3986, as OAuth signs. */
	private static String encode(String value) {
		// Null becomes an empty string, which sign relies on for a missing token secret.
		if (value == null) {
			return "";
		}
		// The replacements turn form-style output into RFC 3986 style: '+' becomes %20, '*'
		// becomes %2A and %7E goes back to '~'; for example "a+b*%7E" becomes "a%20b%2A~".
		return StringUtil.getUrlEncodedString(value).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * @return the form-encoded answer of Twitter's OAuth pages as a map, or null on failure
	 */
	private static Map<String, String> parse(HSPResult result, Object param) {
		if (!result.isSuccess() || !(param instanceof String)) {
			return null;
		}
		Map<String, String> map = new TreeMap<String, String>();
		// Pairs with no '=' or an empty key are skipped, and values are decoded;
		// "oauth_token=ab&oauth_token_secret=cd" gives two entries.
		for (String pair : ((String) param).trim().split("&")) {
			int idx = pair.indexOf('=');
			if (idx > 0) {
				map.put(pair.substring(0, idx), Uri.decode(pair.substring(idx + 1)));
			}
		}
		return map;
	}
}
