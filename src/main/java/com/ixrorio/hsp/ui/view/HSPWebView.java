/*
 * Builds the address that a web screen loads and handles that screen's page, error and JavaScript
 * dialog callbacks. The constructor reads the URI parameter "useHSPWebUiBase". When it is true,
 * getWebUrl picks the address by the URI action from the core's service properties. Otherwise it
 * uses the base container's URL. In both cases a query parameter map describing the device,
 * locale, member and login domain is appended through StringUtil.makeRequestURLString. While a
 * "message.list" screen is resumed, a receive listener makes the page refresh its messages, and
 * onPause removes that listener again.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;

import java.util.HashMap;
import java.util.Map;

/** [UI Impl]
 * WebView Class for load HSP Web UI and other web UI.
 *
 */
public class HSPWebView extends WebViewBaseContainer {

    private static final String TAG = "HSPWebView";

    /**
     * Set only in onResume for the "message.list" action and kept so that onPause can remove the
     * same instance. It stays non-null after removal.
     */
    private HSPMessage.HSPReceiveMessageListener mReceiveMessageListener;
    /**
     * Fixed at construction; getWebUrl uses it to choose between the action-based address and the
     * base container's URL.
     */
    private final boolean mUseHSPWebUiBase;

    public HSPWebView(HSPUiUri uri) {
        super(uri);

        // Compares the parameter against "true" ignoring case, so "TRUE" enables it, while any
        // other value, including null, gives false.
        mUseHSPWebUiBase = Boolean.TRUE.toString().equalsIgnoreCase(uri.getParameter("useHSPWebUiBase"));

    }

    @Override
    protected void onResume() {
        // The base container resumes first; the listener is registered afterwards, and a new
        // instance is created on each resume.
        super.onResume();

        String action = getUiUri().getAction();

        // set receive message listener
        if ("message.list".equalsIgnoreCase(action)) {
            // On each received message the page's own script function is run instead of reloading
            // the URL, so the current page state is kept.
            mReceiveMessageListener = new HSPMessage.HSPReceiveMessageListener() {
                public void onMessageReceive(HSPMessage hspMessage) {
                    Log.d(TAG, "Received Message and load: javascript:HspMessage.updateMessages();");
                    mWebView.loadUrl("javascript:HspMessage.updateMessages();");
                }
            };

            HSPMessage.addMessageReceiveListener(mReceiveMessageListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


        // unset receive message listener
        if (mReceiveMessageListener != null)
            HSPMessage.removeMessageReceiveListener(mReceiveMessageListener);
    }

    @Override
    protected String getWebUrl() {
        String url;
        // For example, with the flag set and action "supports.faq", the result is the FAQ web URL
        // plus the full parameter map; with the flag unset, it is the container's URL plus the
        // same map.
        if (mUseHSPWebUiBase) {
            url = getHSPWebUrl();
        } else {
            url = super.getWebUrl();
            url = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
        }

        return url;
    }

    /**
     * Matches the action case-insensitively against a fixed set of names. An unrecognised action
     * leaves url null. So does a null base or source address in the "message.list" branch, or in
     * the branches that use the Japan parameter map. A null url shows an error dialog, and null is
     * returned to getWebUrl.
     */
    private String getHSPWebUrl() {
        String url = null;
        String action = getUiUri().getAction();
        if ("message.list".equalsIgnoreCase(action)) {
            if (HSPLocaleUtil.isJapan()) {
                // Cookies are cleared before the message list loads, but only under the Japan
                // locale.
                removeAllCookies();
            }
            // The action string itself becomes the path suffix of the web UI base URL.
            url = getHSPWebUiUrl(action);
        } else if ("gameplus".equalsIgnoreCase(action)) {
            if (HSPLocaleUtil.isJapan()) {
                // 게임플러스 jp
                url = getHSPJPWebUrl(HSPCore.getInstance().getServiceProperties()
                        .getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_PLUS));
            } else {
                // 게임플러스 global
                url = LncInfoManager.getGamePlusUrl();
                // Outside Japan the address comes from launch info and gets the full parameter map
                // instead of the shorter Japan map.
                url = StringUtil.makeRequestURLString(url , getHSPWebUiParamMap());
            }
        } else if ("supports.cscenter".equalsIgnoreCase(action)) {
            // The first and last branches build the same URL. Only Japan without the extra
            // service-domain check switches to the short Japan parameter map.
            String csCenterURL = LncInfoManager.getCustomerCenterUrl();
            if (HSPLocaleUtil.isJapan() && HSPServiceDomain.isGreeGame()) {
                // gree 일본 고객센터 global
                url = StringUtil.makeRequestURLString(csCenterURL, getHSPWebUiParamMap());
            } else if (HSPLocaleUtil.isJapan()) {
                // 일본 고객센터
                url = getHSPJPWebUrl(csCenterURL);
            } else {
                // global 고객센터
                url = StringUtil.makeRequestURLString(csCenterURL, getHSPWebUiParamMap());
            }
        } else if ("supports.notice".equalsIgnoreCase(action)) {
            // Built by concatenation, for example server address + "/notice.nhn?gameNo=" + game
            // number + "&osType=ANDROID"; the full parameter map is then appended to this string.
            url = HSPCore.getInstance().getServiceProperties()
                    .getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE)
                    + "/notice.nhn?gameNo=" + HSPCore.getInstance().getGameNo() + "&osType=ANDROID";
            url = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
        } else if ("supports.faq".equalsIgnoreCase(action)) {
            // 한국 및 해외 FAQ
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_FAQ_URL),
                    getHSPWebUiParamMap());
        } else if ("supports.terms.privacy".equalsIgnoreCase(action)) {
            // 개인정보보호 방침
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL),
                    getHSPWebUiParamMap());
        } else if ("supports.terms.personal.collection".equalsIgnoreCase(action)) {
            // 개인정보 수집 및 이용에 대한 동의
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION),
                    getHSPWebUiParamMap());
        } else if ("supports.terms.use".equalsIgnoreCase(action)) {
            // 해외 이용약관
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TERMS_URL),
                    getHSPWebUiParamMap());
        } else if ("supports.terms.ixrorio".equalsIgnoreCase(action)) {
            // 한국 및 해외 약관
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMART_TERMS_URL),
                    getHSPWebUiParamMap());
        } else if ("supports.terms.punish".equalsIgnoreCase(action)) {
            // 제재조치 사유안내
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL),
                    getHSPWebUiParamMap());
        } else if ("supports.toast.event".equalsIgnoreCase(action)) {
            // 토스트 가입 이벤트 페이지
            url = StringUtil.makeRequestURLString(HSPCore.getInstance().getServiceProperties()
                    .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL),
                    getHSPWebUiParamMap());
        }

        Log.d(TAG, "getHSPWebUrl(): action=" + action + ", url=" + url);

        if (url == null) {
            // The error result is looked up by the "UILAUNCHER" domain and a numeric code, and
            // shown before returning null.
            HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("UILAUNCHER", 61441));
        }

        return url;
    }

    /**
     * Appends the action directly to the web UI base address. Returns null without building
     * parameters when no base address is configured.
     */
    private String getHSPWebUiUrl(String action) {
        String webUiBaseUrl = HSPCore.getInstance().getServiceProperties()
                .getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);
        return (webUiBaseUrl != null) ? StringUtil.makeRequestURLString(webUiBaseUrl + action, getHSPWebUiParamMap()) : null;
    }

    /**
     * Passes null through instead of appending parameters, which lets getHSPWebUrl detect a
     * missing Japan address.
     */
    private String getHSPJPWebUrl(String url) {
        return (url != null) ? StringUtil.makeRequestURLString(url, getHSPWebUiJPParamMap()) : null;
    }

    /**
     * Returns a new map on each call. Device, OS, time zone, version and locale keys are always
     * set. Member, game, configuration, domain and login keys are added only when the core
     * instance is non-null.
     */
    private static Map<String, String> getHSPWebUiParamMap() {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("_device", Build.MODEL);
        paramMap.put("_osVer", android.os.Build.VERSION.RELEASE);
        paramMap.put("_timezoneparam", TimeZoneUtil.getUTCTimeZoneString());      // ex) +0900
        paramMap.put("_osNo", Integer.toString(2)); // Constant: 2
        paramMap.put("_hspVer", HSPUtil.getHSPVersion());
        paramMap.put("_countrycode", LocaleUtil.getCountry());      // ex) KR
        paramMap.put("_language", LocaleUtil.getLanguage());      // ex) ko
        String adminLocale = LocaleUtil.getLanguage();    // ex) ko or ja or en
        // For Chinese the lower-cased country replaces the language, so language "zh" with country
        // "TW" gives "tw"; "ko" stays "ko".
        if ("zh".equalsIgnoreCase(adminLocale)) {
            adminLocale = LocaleUtil.getCountry().toLowerCase();
        }
        paramMap.put("_adminLocale", adminLocale);

        HSPCore core = HSPCore.getInstance();

        // Everything below depends on the core instance, so a null core yields only the device and
        // locale keys.
        if (core != null) {
            paramMap.put("_memberNo", Long.toString(core.getMemberNo()));
            paramMap.put("_gameNo", Integer.toString(core.getGameNo()));
            paramMap.put("_gameVer", core.getGameVersion());

            // HSPConfiguration
            HSPConfiguration conf = HSPCore.getInstance().getConfiguration();
            // Market and locale are skipped entirely when no configuration exists.
            if (conf != null) {
                paramMap.put("_market", conf.getMarketCode());
                paramMap.put("_locale", conf.getLocale());
            }

            String serviceDomain = HSPServiceDomain.getServiceDomain();
            if (serviceDomain != null) {
                paramMap.put("_serviceDomain", serviceDomain);
            }

            // The inner braces only form a block; the null check inside is what guards the user
            // id.
            LoginService loginService = LoginService.getLoginService();
            {
                if (loginService != null) {
                    paramMap.put("_serviceUserId", loginService.getUserId());
                }
            }

            // Only the first matching domain branch adds its keys, so a game matching several
            // checks gets the keys of the earliest one.
            if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")){
                paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(core.getTicket()));
                paramMap.put("_clientId", LncInfoManager.getIdpClientId());
                paramMap.put("LANG_TYPE", "zh_TW");
                // An empty extra-data value selects the fixed literal ticket; otherwise the
                // URL-encoded core ticket is sent.
                if(StringUtil.isEmpty(HSPSilosService.getExtraData())){
                    paramMap.put("_authTicket", "1234567890");
                }else{
                    paramMap.put("_authTicket", StringUtil.getUrlEncodedString(core.getTicket()));
                }
                paramMap.put("_exMemberNo", LoginService.getLoginService().getUserId());
            }else if (HSPServiceDomain.isGreeGame()) {
                paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(core.getTicket()));
                paramMap.put("_clientId", LncInfoManager.getIdpClientId());
                paramMap.put("LANG_TYPE", "ja");
                if(StringUtil.isEmpty(HSPSilosService.getExtraData())){
                    paramMap.put("_authTicket", "1234567890");
                }else{
                    paramMap.put("_authTicket", StringUtil.getUrlEncodedString(core.getTicket()));
                }

                String greeUserId = "";
                // Any exception in this lookup chain, such as a null along it, is swallowed and
                // leaves an empty string for _exMemberNo.
                try {
                    greeUserId = (String) LoginService.getLoginService().getIdpData().getIdpDataMap().get("user_id");
                } catch (Exception e) {
                }
                paramMap.put("_exMemberNo", greeUserId);
            } else if (HSPServiceDomain.isGlobalGame()) {
                // In this branch the token comes from the extra data instead of the core ticket,
                // and no _authTicket is added.
                paramMap.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPSilosService.getExtraData()));
                paramMap.put("_clientId", LncInfoManager.getIdpClientId());
            } else if (HSPServiceDomain.isKakaoGame()) {
                // Unlike the other branches, an empty string or the raw, unencoded ticket is used.
                if (StringUtil.isEmpty(HSPSilosService.getExtraData())) {
                    paramMap.put("_authTicket", "");
                } else {
                    paramMap.put("_authTicket", core.getTicket());
                }

                // The launching zone is read from the configuration obtained through the UI
                // resource context.
                paramMap.put("_launchingzone", HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone());
            }

        }

        return paramMap;
    }

    /**
     * A shorter map with different key names, used only for the Japan addresses. Here "_locale"
     * carries the country code, whereas the full map puts the configuration locale under that key.
     */
    private static Map<String, String> getHSPWebUiJPParamMap() {
        HSPCore core = HSPCore.getInstance();
        Map<String, String> paramMap = new HashMap<String, String>();

        // 기본정보
        paramMap.put("gid", HSPCore.getInstance().getGameID());
        paramMap.put("hver", HSPUtil.getHSPVersion());
        paramMap.put("gver", core.getGameVersion());
        paramMap.put("dname", Build.MODEL);
        paramMap.put("os", android.os.Build.VERSION.RELEASE);
        paramMap.put("_locale", LocaleUtil.getCountry());

        return paramMap;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted: " + url);
        // A progress dialog opens on each page start; onPageFinished or onReceivedError closes all
        // of them.
        DialogManager.showProgressDialog();
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(TAG, "onReceivedError[" + errorCode + "]:[" + description + "]:" + failingUrl);
        // The path is relative to the app's assets and is used both for the existence check and
        // for the file URL.
        String defaultPost = "network_error/network_error.htm";
        try {
            // throws if the asset is missing, so the fallback page is only loaded when present
            ResourceUtil.openAsset(defaultPost);
            view.loadUrl("file:///android_asset/" + defaultPost);
        } catch (Exception e) {
            Log.d(TAG, "default page not found:" + defaultPost);
            e.printStackTrace();
        }
        // Progress dialogs are closed whether or not the fallback page could be loaded.
        DialogManager.closeAllProgressDialog();
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        Log.d(TAG, "onPageFinished: " + url);
        // mUseUserTitle comes from the base container; the page's own title is used only when no
        // user title is set.
        if (!mUseUserTitle) setTitle(view.getTitle());
        DialogManager.closeAllProgressDialog();
    }

    @Override
    protected boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.d(TAG, "onJsAlert: " + url);
        // Returning true tells the WebView that the app shows the alert itself, and the script
        // stays blocked until the OK handler confirms the result.
        DialogManager.showAlertDialogWithOkButton(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, result);
        return true;
    }

    @Override
    protected boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Log.d(TAG, "onJsConfirm: " + url);

        // OK confirms and Cancel cancels, so the script's confirm() returns true or false; the
        // result is also passed to the dialog manager.
        DialogManager.showAlertDialogWithOkCancelButton(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }, result);
        return true;
    }

}
