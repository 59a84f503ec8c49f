/*
 * Runs an OAuth login page in a web view and bridges its result back into native login. The
 * constructor registers a JavaScript object named after the URI's "oAuthProviderName" parameter.
 * When a page titled "Login Result" or "Mobile Certification Result" finishes loading, injected
 * script passes the inner HTML of the element with id "result" to that object's getOAuthToken.
 * That method parses the JSON, builds OAuthData and hands it to the subclass's loginByOAuth;
 * subclasses report the outcome through handleResult. Pause and resume unlock and relock the
 * shared HSPInternalState flag.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toast Web View
 */
public abstract class ToastWebView extends HSPWebView{
    protected final static String TAG = "ToastWebView";

    /**
     * Serves both as the name of the JavaScript interface and as the window property in the
     * injected script, so the two always agree.
     */
    protected String mOAuthProvider;
    protected String mOverwriteYN;
    protected String mChannelId;

    public ToastWebView(HSPUiUri uri) {
        super(uri);

        // Toast일 경우 추가로 Js 호출 인터페이스 추가
        mOAuthProvider = uri.getParameter("oAuthProviderName");
        String extra = uri.getParameter("mappingOverwriteYN");
        // An empty or absent "mappingOverwriteYN" parameter falls back to "N".
        if (StringUtil.isEmpty(extra)){
            mOverwriteYN = "N";
        }else{
            mOverwriteYN = extra;
        }
        mWebView.addJavascriptInterface(new GetJsonJavaScriptInterface(), mOAuthProvider);
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted view.getTitle() : " + view.getTitle() +" || url = " + url);
        // Both substrings must appear after position 0, so a URL carrying "error=access_denied"
        // and "facebook" closes every view instead of continuing the normal page-start handling.
        if (!StringUtil.isEmpty(url) && url.indexOf("error=access_denied") > 0 && url.indexOf("facebook") > 0){
            closeAllView();
        }else{
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "view.getTitle() : " + view.getTitle() +" || url = " + url);

        if ("Login Result".equals(view.getTitle()) || "Mobile Certification Result".equals(view.getTitle())){
            // The page's script calls back into GetJsonJavaScriptInterface.getOAuthToken with the
            // raw contents of the result element.
            view.loadUrl( "javascript:window." + mOAuthProvider + ".getOAuthToken(document.getElementById('result').innerHTML);" );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause => " + HSPInternalState.isLock());
        // Pairs with the relock in onResume, so the lock is released while this screen is in the
        // background.
        HSPInternalState.unlock();
        DialogManager.closeAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume => " + HSPInternalState.isLock());

        // Brings the progress dialog back if a login started before the pause is still running.
        if (LoginService.getLoginService().isLoginProcessing()) {
            DialogManager.showProgressDialog(false);
        }

        // Locks only when not already locked, so repeated resumes do not lock twice.
        if (!HSPInternalState.isLock()) HSPInternalState.lock();
    }

    /**
     * Success marks a welcome login and closes every view. Other failures show an error dialog
     * whose button closes only this view.
     */
    protected void handleResult(HSPResult result){
        if (result.isSuccess() ){
            HSPLoginService.setWelcomeLogin(true);
            closeAllView();
        }else if (result.getCode() == -2130706321
                || result.getCode() == 1310831){
            // canceled by the user: close without an error dialog
            closeAllView();
        }else{
            HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeView();
                }
            });
        }
    }

    protected abstract void loginByOAuth(OAuthData oAuthData);

    public class GetJsonJavaScriptInterface {

        /**
         * Invoked from page JavaScript through the bridge rather than from Java code.
         */
        @JavascriptInterface
        public void getOAuthToken(String jsonString){
            Log.d(TAG, "getOAuthToken");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A missing key makes getString throw JSONException, which falls through to the
                // same error dialog as a non-success errorType.
                String errorType = jsonObject.getString("errorType");
                if (!errorType.equalsIgnoreCase("success")){
                    HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("LOGINSERVICE", 16385), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeView();
                        }
                    });
                    return;
                }
                String oAuthToken = jsonObject.getString("access_token");
                String oAuthTokenSecret = jsonObject.getString("access_token_secret");
                String oAuthTokenExpired = jsonObject.getString("expires_in");
                // Stays 0 when "expires_in" is empty or unparsable; for example, "3600" gives
                // 3600, while "abc" is logged and leaves 0.
                long oAuthTokenExpiredTime = 0;
                if (!TextUtils.isEmpty(oAuthTokenExpired)){
                    try { oAuthTokenExpiredTime = Long.parseLong(oAuthTokenExpired); } catch (Exception e){ Log.d(TAG, "expiresIn : " + oAuthTokenExpired + "::" +  e.toString());  }
                }

                Log.d(TAG, "LoginResult OAuthToken received, expiresIn : " + oAuthTokenExpired );
                OAuthData oAuthData = OAuthData.createGlobalGameGSquareOAuthData(mChannelId, null, oAuthToken, oAuthTokenSecret, oAuthTokenExpiredTime, null);

                // Delegates the actual login to the subclass using the token data.
                ToastWebView.this.loginByOAuth(oAuthData);
            } catch (JSONException e) {
                e.printStackTrace();
                HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("LOGINSERVICE", 16385), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeView();
                    }
                });
            }
        }
    }
}
