/*
 * Hosts a WebView inside a UI container, sets it up, and forwards each WebView and WebChromeClient
 * callback to a protected hook that subclasses can override. The constructor builds the view. The
 * first onResume loads the "weburl" parameter, or hands it off to another app when it uses a
 * custom scheme. Every later navigation goes through WebViewClientImpl.shouldOverrideUrlLoading.
 * That method first tries an HSPWebClient action, then a custom scheme, and otherwise loads the
 * URL in the same view. mPageHost and mTrustedHost are written by onResume and onPageStarted and
 * read by handleWebClient. mUploadMessage carries a file-chooser request from openFileChooser to
 * onActivityResult.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

/**
 * Subclasses get a ready WebView through setView and override only the hooks they need; most hooks
 * here do nothing and return false, so the WebView keeps its default behaviour.
 */
public abstract class WebViewBaseContainer extends ContentViewContainer {
    /**
     * Request code passed to startActivityForResult by openFileChooser; onActivityResult only acts
     * on results that carry it.
     */
    private static final int FILECHOOSER_REQ_CODE = 1;
    public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
    public static final String INTENT_PROTOCOL_END = ";end;";
    /**
     * Together with INTENT_PROTOCOL_START, marks where the target URL ends inside an "intent:"
     * URL; handleCustomScheme keeps the text between the two.
     */
    public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
    public static final String INTENT_PROTOCOL_START = "intent:";
    private static final String MARKET_SCHEME = "market";
    private static final String SCHEME_DELEMETER = "://";
    private static final String TAG = "WebViewBaseContainer";
    /**
     * True from construction and from onCreate until the next onResume, which uses it to load the
     * start URL only once.
     */
    private boolean misFirstLoad;
    /**
     * File-chooser callback waiting for the activity result; it is cleared after a value is
     * delivered, so each request is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    protected final boolean mUseUserTitle;
    protected final boolean mUseWebClient;
    protected final WebView mWebView;
    private final WebChromeClientImpl mWebChromeClient;
    protected final WebSettings mWebSettings;
    private final WebViewClientImpl mWebViewClient;
    /**
     * Set after a bare kakaolink URL is opened so that the next URL starting with "market" is
     * swallowed once instead of being opened.
     */
    private boolean mIsOpenKakaoLink = false;
    private String mTrustedHost; // the host of the page this view opened: only its pages run client actions
    /**
     * Updated in onPageStarted on every navigation; handleWebClient compares it with mTrustedHost.
     */
    private String mPageHost; // the host of the page shown now

    protected WebViewBaseContainer(final HSPUiUri uri) {
        super(uri);
        this.misFirstLoad = true;
        this.mUploadMessage = null;
        // Client actions are on unless the parameter is "false" in any case. A missing parameter
        // gives false from equalsIgnoreCase, so the value here is true; "FALSE" turns it off.
        this.mUseWebClient = (false == "false".equalsIgnoreCase(uri.getParameter("_usewebclient")));
        // When a caller supplies a title, it is fixed here and onReceivedTitle will not replace it
        // with the page's title.
        this.mUseUserTitle = uri.containsParameter("_title");
        if (this.mUseUserTitle) {
            final String title = uri.getParameter("_title");
            this.setTitle(title);
        }
        this.mWebView = new WebView(ResourceUtil.getActivity());
        this.mWebSettings = this.mWebView.getSettings();
        this.mWebSettings.setJavaScriptEnabled(true);
        this.mWebSettings.setBuiltInZoomControls(false);
        this.mWebSettings.setLoadWithOverviewMode(true);
        this.mWebSettings.setUseWideViewPort(true);
        this.mWebSettings.setLoadsImagesAutomatically(true);
        this.mWebSettings.setCacheMode(0);
        this.mWebSettings.setSavePassword(false);
        this.mWebSettings.setDomStorageEnabled(true);
        this.mWebSettings.setAllowFileAccess(true);
        this.mWebSettings.setPluginsEnabled(true);
        this.mWebViewClient = new WebViewClientImpl(this);
        this.mWebChromeClient = new WebChromeClientImpl(this);
        this.mWebView.setWebViewClient((WebViewClient)this.mWebViewClient);
        this.mWebView.setWebChromeClient((WebChromeClient)this.mWebChromeClient);
        // On API 11 and above, the layer type is changed only when the configuration turns off
        // hardware acceleration for web views; below API 11 nothing is set.
        if (Build.VERSION.SDK_INT >= 11 && !HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()) {
            this.mWebView.setLayerType(1, null);
        }
        this.mWebView.setVerticalScrollbarOverlay(true);
        final ViewGroup mainView = new FrameLayout(ResourceUtil.getContext());
        mainView.setBackgroundColor(ResourceUtil.getColor("hsp.common.background"));
        mainView.addView((View)this.mWebView);
        // Focus is requested on the WebView so that page inputs and keys reach it once the
        // container is shown.
        this.mWebView.requestFocus();
        this.setView((View)mainView);
    }

    protected void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
    }

    /**
     * Back steps through the WebView's own history first; only when there is no earlier page does
     * the container's default back handling run.
     */
    protected void onBackButtonPressed() {
        Log.d(TAG, "onBackButtonPressed");
        if (this.mWebView.canGoBack()) {
            // Loading is stopped before going back so that a page still loading does not finish
            // after the history step.
            this.mWebView.stopLoading();
            this.mWebView.goBack();
            return;
        }
        super.onBackButtonPressed();
    }

    protected void onCloseWindow(final WebView window) {
    }

    protected void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
    }

    /**
     * Resetting the flag makes the next onResume load the URL again, which by then may be the one
     * onPause saved.
     */
    protected void onCreate() {
        this.misFirstLoad = true;
    }

    protected boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        return false;
    }

    protected void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
    }

    protected void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
    }

    protected void onGeolocationPermissionsHidePrompt() {
    }

    protected void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
    }

    protected void onHideCustomView() {
    }

    protected boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        return false;
    }

    protected boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result) {
        return false;
    }

    protected boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        return false;
    }

    protected boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
        return false;
    }

    protected boolean onJsTimeout() {
        return false;
    }

    protected void onLoadResource(final WebView view, final String url) {
    }

    protected void onPageFinished(final WebView view, final String url) {
    }

    protected void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    }

    protected void onPause() {
        // Saves the current page into the "weburl" parameter, so a recreated container reopens
        // where the user was rather than at the start URL.
        this.getUiUri().setParameter("weburl", this.mWebView.getUrl());
    }

    protected void onProgressChanged(final WebView view, final int newProgress) {
    }

    protected void onReachedMaxAppCacheSize(final long spaceNeeded, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
    }

    protected void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
    }

    protected void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
    }

    protected void onReceivedIcon(final WebView view, final Bitmap icon) {
    }

    protected void onReceivedTitle(final WebView view, final String title) {
        Log.d(TAG, "onReceivedTitle: " + title);
        if (!this.mUseUserTitle) {
            this.setTitle(title);
        }
    }

    protected void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
    }

    protected void onRequestFocus(final WebView view) {
    }

    protected void onResume() {
        // Runs only on the first resume after creation; later resumes keep the page that is
        // already loaded.
        if (this.misFirstLoad) {
            final String url = this.getWebUrl();
            Log.d(TAG, "Web URL: " + url);
            if (url != null) {
                // If the start URL is a custom scheme handled by another app, this container has
                // nothing to show and closes.
                if (this.handleCustomScheme(url)) {
                    this.closeView();
                }
                else {
                    // Both hosts are set before loading. Because mTrustedHost is then non-null,
                    // onPageStarted never replaces it, and only pages on this host can run client
                    // actions.
                    this.mTrustedHost = this.mPageHost = Uri.parse(url).getHost();
                    this.mWebView.loadUrl(url);
                }
            }
            this.misFirstLoad = false;
        }
    }

    protected void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
    }

    protected void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
    }

    protected void onTopBarPressed() {
        this.mWebView.pageUp(true);
    }

    protected void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
    }

    /**
     * Stores the callback and launches a chooser for any openable content. A second request before
     * a result arrives replaces the stored callback.
     */
    protected void openFileChooser(final ValueCallback<Uri> uploadMsg) {
        Log.d(TAG, "openFileChooser");
        mUploadMessage = uploadMsg;

        final Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQ_CODE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);

        if (requestCode == FILECHOOSER_REQ_CODE) {
            // No pending callback means there is nothing to answer, so the result is dropped.
            if (mUploadMessage == null) {
                return;
            }
            Uri result = null;
            // A cancelled or empty result delivers null, which tells the page that no file was
            // chosen.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    protected boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        return false;
    }

    /**
     * Always returns true, so the WebView never navigates by itself. A normal URL is loaded again
     * through loadUrl, and a custom-scheme URL is left to the other app. A null view or URL is
     * consumed with no action.
     */
    protected boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if ((view != null) && (url != null) && (!this.handleCustomScheme(url))) {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * Returns null when the parameter is absent; onResume then loads nothing.
     */
    protected String getWebUrl() {
        return this.getUiUri().getParameter("weburl");
    }

    private boolean handleCustomScheme(String url) {
        Log.d(TAG, "handleCustomScheme : " + url);

        boolean result = false;
        // Mail, phone and map links go to whatever default app the platform picks for them.
        if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("geo:0,0?q=")) {
            final Uri uriFromUrl = Uri.parse(url);
            AppUtil.launchDefaultViewer(uriFromUrl);
            result = true;
        }
        else if (url.startsWith(INTENT_PROTOCOL_START)) {
            int customUrlStartIndex = INTENT_PROTOCOL_START.length();
            int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
            if (customUrlEndIndex >= 0) {
                String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
                Log.d(TAG, "customUrl :: " + customUrl);
                // Only kakaolink intents are opened; other intent URLs are consumed without action
                if (!customUrl.contains("kakaolink")) {
                    result = true;
                } else {
                    openKakaolink(customUrl);
                    result = true;
                }
            }
        } else if (url.startsWith("kakaolink")) {
            // The flag is set only on this bare-scheme path, not on the "intent:" path above.
            mIsOpenKakaoLink = true;
            openKakaolink(url);
            result = true;
        } else if (url.startsWith(MARKET_SCHEME)) {
            if (mIsOpenKakaoLink) {
                mIsOpenKakaoLink = false;
                result = true;
            } else {
                Uri uri = Uri.parse(url);
                AppUtil.launchDefaultViewer(uri);
                result = true;
            }
        }

        return result;
    }

    /**
     * Opens the URL in a new task from the application context. If no app handles it, the same
     * kind of view intent is sent for the store listing in the catch block, and a second failure
     * is only logged.
     */
    private void openKakaolink(String customUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException :: " + e.getMessage());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ResourceUtil.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Log.d(TAG, "ActivityNotFoundException :: " + e2.getMessage());
            }
        }
    }

    private boolean handleWebClient(final WebView view, final String url) {
        boolean result = false;
        Log.d(TAG, "handleWebClient: " + url);
        if (this.mUseWebClient) {
            final UriData webUri = UriData.createUriData(url);
            if (webUri == null) {
                Log.e(TAG, "Illegal URL: " + url);
            }
            else if (HSPWebClient.isSupportedURI(webUri.getScheme() + "://" + webUri.getAction())
                    && this.mPageHost != null && this.mPageHost.equals(this.mTrustedHost)) {
                HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
                    public void onResult(final String javascript, final HSPResult result) {
                        // A null script runs nothing, and handleWebClientHandlerResult is not
                        // called for that result either.
                        if (javascript != null) {
                            // loadUrl and the result hook are posted to the UI thread, which is
                            // where WebView calls belong, so the hook runs after the script has
                            // been submitted.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.v(TAG, "call javascript: " + javascript);
                                    view.loadUrl(javascript);
                                    handleWebClientHandlerResult(webUri, result);
                                }
                            });
                        }
                    }
                });
                // True is returned as soon as processing has started, before any callback, so the
                // WebView does not also try to load the action URL.
                result = true;
            }
        }
        return result;
    }

    /**
     * Called on the UI thread after a client action's JavaScript has been loaded; subclasses
     * override it to react to the HSPResult.
     */
    protected void handleWebClientHandlerResult(final UriData uri, final HSPResult result) {
    }

    protected final Bitmap getDefaultVideoPoster() {
        return this.mWebChromeClient.getDefaultVideoPoster();
    }

    protected final View getVideoLoadingProgressView() {
        return this.mWebChromeClient.getVideoLoadingProgressView();
    }

    protected final void getVisitedHistory(final ValueCallback<String[]> callback) {
        this.mWebChromeClient.getVisitedHistory(callback);
    }

    protected final void removeAllCookies() {
        // createInstance is called before CookieManager is used, which older platform versions
        // need; then every cookie the WebView stores is removed.
        CookieSyncManager.createInstance(ResourceUtil.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Holds the container it was built with and forwards each chrome event to the hook of the same
     * name. Return values come back unchanged, so a hook's result decides whether the WebView's
     * default handling runs.
     */
    private static class WebChromeClientImpl extends WebChromeClient {
        private final WebViewBaseContainer mInstance;

        private WebChromeClientImpl(final WebViewBaseContainer instance) {
            this.mInstance = instance;
        }

        public void onCloseWindow(final WebView window) {
            this.mInstance.onCloseWindow(window);
        }

        public void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
            this.mInstance.onConsoleMessage(message, lineNumber, sourceID);
        }

        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            return this.mInstance.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            this.mInstance.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        }

        public void onGeolocationPermissionsHidePrompt() {
            this.mInstance.onGeolocationPermissionsHidePrompt();
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            this.mInstance.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void onHideCustomView() {
            this.mInstance.onHideCustomView();
        }

        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
            return this.mInstance.onJsAlert(view, url, message, result);
        }

        public boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result) {
            return this.mInstance.onJsBeforeUnload(view, url, message, result);
        }

        public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
            return this.mInstance.onJsConfirm(view, url, message, result);
        }

        public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
            return this.mInstance.onJsPrompt(view, url, message, defaultValue, result);
        }

        public boolean onJsTimeout() {
            return this.mInstance.onJsTimeout();
        }

        public void onProgressChanged(final WebView view, final int newProgress) {
            this.mInstance.onProgressChanged(view, newProgress);
        }

        public void onReachedMaxAppCacheSize(final long spaceNeeded, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            this.mInstance.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
        }

        public void onReceivedIcon(final WebView view, final Bitmap icon) {
            this.mInstance.onReceivedIcon(view, icon);
        }

        public void onReceivedTitle(final WebView view, final String title) {
            this.mInstance.onReceivedTitle(view, title);
        }

        public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
            this.mInstance.onReceivedTouchIconUrl(view, url, precomposed);
        }

        public void onRequestFocus(final WebView view) {
            this.mInstance.onRequestFocus(view);
        }

        public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
            this.mInstance.onShowCustomView(view, callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            this.mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.mInstance.openFileChooser(uploadMsg);
        }

        /**
         * The accept type and capture arguments are both dropped, so this request opens the same
         * plain content chooser as the other overloads.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.mInstance.openFileChooser(uploadMsg);
        }
    }

    /**
     * Forwards WebViewClient events to the container, and also keeps the host fields current and
     * sends every navigation through the container's URL routing.
     */
    private static class WebViewClientImpl extends WebViewClient {
        private final WebViewBaseContainer mInstance;

    private WebViewClientImpl(final WebViewBaseContainer instance) {
        this.mInstance = instance;
    }

    public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        this.mInstance.doUpdateVisitedHistory(view, url, isReload);
    }

    public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        this.mInstance.onFormResubmission(view, dontResend, resend);
    }

    public void onLoadResource(final WebView view, final String url) {
        this.mInstance.onLoadResource(view, url);
    }

    public void onPageFinished(final WebView view, final String url) {
        this.mInstance.onPageFinished(view, url);
    }

    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // mPageHost follows every page that starts loading. The trusted host is set only if
        // onResume has not already set it, so the first host seen is the one kept.
        this.mInstance.mPageHost = Uri.parse(url).getHost();
        if (this.mInstance.mTrustedHost == null) {
            this.mInstance.mTrustedHost = this.mInstance.mPageHost;
        }
        this.mInstance.onPageStarted(view, url, favicon);
    }

    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        this.mInstance.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        this.mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        this.mInstance.onScaleChanged(view, oldScale, newScale);
    }

    public void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
        this.mInstance.onUnhandledKeyEvent(view, event);
    }

    public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        return this.mInstance.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Client actions are tried first, so an action URL on the trusted host is not handed to
     * another app or loaded as a page. Every other URL goes to the container's
     * shouldOverrideUrlLoading, which also returns true.
     */
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Log.d(TAG, "url :: " + url);

        final boolean isWebClient = this.mInstance.handleWebClient(view, url);
        return isWebClient ? true : this.mInstance.shouldOverrideUrlLoading(view, url);
    }
}
}
