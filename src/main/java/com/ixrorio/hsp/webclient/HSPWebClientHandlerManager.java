package com.ixrorio.hsp.webclient;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CheckGameInstalledHandler;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;
import com.ixrorio.hsp.webclient.hsp.CloseViewHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberIdHandler;
import com.ixrorio.hsp.webclient.hsp.GetMemberNoHandler;
import com.ixrorio.hsp.webclient.hsp.GetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;
import com.ixrorio.hsp.webclient.hsp.GetPhoneNumberHandler;
import com.ixrorio.hsp.webclient.hsp.GetTicketHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchGameHandler;
import com.ixrorio.hsp.webclient.hsp.LaunchStoreHandler;
import com.ixrorio.hsp.webclient.hsp.LogHandler;
import com.ixrorio.hsp.webclient.hsp.OpenBrowserHandler;
import com.ixrorio.hsp.webclient.hsp.SetNoticeLastReadTimeHandler;
import com.ixrorio.hsp.webclient.hsp.SetOrientationHandler;
import com.ixrorio.hsp.webclient.hsplsp.DeviceLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.GuestLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.IDPLoginHandler;
import com.ixrorio.hsp.webclient.hsplsp.LaunchWelcomeViewHandler;
import com.ixrorio.hsp.webclient.hsplsp.MappingDeviceToIDPIDHandler;
import com.ixrorio.hsp.webclient.hsplsp.ReleaseDeviceHandler;
import com.ixrorio.hsp.webclient.hsplsp.ShowUserProfileHandler;

import java.util.HashMap;
import java.util.Map;

public final class HSPWebClientHandlerManager {

    private static final String TAG = "HSPWebClientHandlerManager";

    private static final String SCHEME_DELEMETER = "://";
    private static final String SCHEME_HSP = "HSP";
    private static final String SCHEME_HSPUI = "HSPUI";
    private static final String SCHEME_HSPLSP = "HSPLSP";

    private static final Map<String, HSPWebClientHandler> sHandlerList = new HashMap<String, HSPWebClientHandler>();

    /**
     * Registers the built-in HSP and HSPLSP actions. Calling it again creates new handler objects
     * and overwrites the same keys, leaving other registrations in place.
     */
    public static void initialize(Context context) {
    	
        // for HSPLSP scheme
        setWebClientHandler(SCHEME_HSPLSP, "ShowUserProfile", new ShowUserProfileHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForIDPLogin", new IDPLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForMappingDeviceToIDPID", new MappingDeviceToIDPIDHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForDeviceLogin", new DeviceLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForGuestLogin", new GuestLoginHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForAgree", new LaunchWelcomeViewHandler());
        setWebClientHandler(SCHEME_HSPLSP, "ProcessCompletionForReleaseDevice", new ReleaseDeviceHandler());
        
        // Where one instance is stored under several keys, an HSP action and its HSPLSP
        // counterpart share it, so a page using either name reaches the same object.
        HSPWebClientHandler getMemberNoHandler = new GetMemberNoHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberNo", getMemberNoHandler);
        HSPWebClientHandler getMemeberIdHandler = new GetMemberIdHandler();
        setWebClientHandler(SCHEME_HSP, "getMemeberId", getMemeberIdHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetUserHID", getMemeberIdHandler);

        HSPWebClientHandler getNoticeLastReadTimeHandler = new GetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "getNoticeLastReadTime", getNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetNoticeLastReadTime", getNoticeLastReadTimeHandler);
        HSPWebClientHandler setNoticeLastReadTimeHandler = new SetNoticeLastReadTimeHandler();
        setWebClientHandler(SCHEME_HSP, "setNoticeLastReadTime", setNoticeLastReadTimeHandler);
        setWebClientHandler(SCHEME_HSPLSP, "SetNoticeLastReadTime", setNoticeLastReadTimeHandler);
        HSPWebClientHandler launchGameHander = new LaunchGameHandler();
        setWebClientHandler(SCHEME_HSP, "launchGame", launchGameHander);
        setWebClientHandler(SCHEME_HSPLSP, "OpenGame", launchGameHander);
        HSPWebClientHandler launchStoreHander = new LaunchStoreHandler();
        setWebClientHandler(SCHEME_HSP, "launchStore", launchStoreHander);
        setWebClientHandler(SCHEME_HSPLSP, "DownloadGame", launchStoreHander);
        HSPWebClientHandler checkGameInstalledHander = new CheckGameInstalledHandler();
        setWebClientHandler(SCHEME_HSP, "checkGameInstalled", checkGameInstalledHander);
        setWebClientHandler(SCHEME_HSPLSP, "CanOpenURLScheme", checkGameInstalledHander);
        setWebClientHandler(SCHEME_HSPLSP, "URLScheme", checkGameInstalledHander);

        setWebClientHandler(SCHEME_HSP, "setOrientation", new SetOrientationHandler());
        setWebClientHandler(SCHEME_HSP, "openBrowser", new OpenBrowserHandler());
        HSPWebClientHandler closeViewHandler = new CloseViewHandler();
        setWebClientHandler(SCHEME_HSP, "closeView", closeViewHandler);
        setWebClientHandler(SCHEME_HSPLSP, "close", closeViewHandler);
        setWebClientHandler(SCHEME_HSP, "closeAllView", new CloseAllViewHandler());

        // Four keys, one under HSP and three under HSPLSP, all resolve to this single handler.
        HSPWebClientHandler getTicketHandler = new GetTicketHandler();
        setWebClientHandler(SCHEME_HSP, "getTicket", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetSessionAuthData", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetSNOLoggedIn", getTicketHandler);
        setWebClientHandler(SCHEME_HSPLSP, "GetUserNo", getTicketHandler);
        
        setWebClientHandler(SCHEME_HSP, "log", new LogHandler());
        setWebClientHandler(SCHEME_HSP, "getPhoneNumber", new GetPhoneNumberHandler());
        setWebClientHandler(SCHEME_HSP, "getPaycoSmsAuthInfo", new GetPaycoSmsAuthInfoHandler());
    }
    
    /**
     * Returns true when the URI parses and either has the HSPUI scheme or maps to a registered
     * handler. HSPUI is accepted by scheme alone, so process can still answer such a URI with an
     * unregistered-UI error.
     */
    public static boolean isSupportedURI(String uri) {
        boolean isSupportedScheme = false;
        
        UriData urlData = UriData.createUriData(uri);
        if (urlData == null) {
            Log.w(TAG, "uri parsing is failed: " + uri);
            isSupportedScheme = false;
        } else if (SCHEME_HSPUI.equalsIgnoreCase(urlData.getScheme()) == true) {
            isSupportedScheme = true;
        } else {
            final String webClientUri = urlData.getScheme().toUpperCase() + SCHEME_DELEMETER +
            urlData.getAction().toUpperCase();
            isSupportedScheme = sHandlerList.containsKey(webClientUri);
        }
        return isSupportedScheme;
    }

    /**
     * Reports the outcome only through the callback, never by return value. Parse errors, unknown
     * actions and HSPUI launches call it on the UI thread. A mapped handler receives the callback
     * and decides when to call it.
     */
    public static void process(final String uri, final HSPWebClient.HSPWebClientCB callback) {
        UriData urlData = UriData.createUriData(uri);
        if (urlData == null) {
            Log.w(TAG, "uri parsing is failed: " + uri);
            // A parse failure gets the same WEBCLIENTSERVICE error code as unregistered URIs, with
            // null as the first callback argument.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", 
                            -2130657280, "Invalid Uri: " + uri);
                    callback.onResult(null, result);
                }
            });
        } else if (SCHEME_HSPUI.equalsIgnoreCase(urlData.getScheme()) == true) {
            // HSPUI actions name a screen known to HSPUiFactory instead of a map entry. The URI's
            // parameters are passed to it before launch.
            final HSPUiUri uiUri = HSPUiFactory.getUiUri(urlData.getAction());
            Runnable runnable = null;
            if (uiUri != null) {
                uiUri.setParameter(urlData.getParameter());
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        HSPResult result = HSPUiLauncher.getInstance().launch(uiUri);
                        callback.onResult(null, result);
                    }
                };
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", 
                                -2130657280, "Unregisted UI Uri: " + uri);
                        callback.onResult(null, result);
                    }
                };
            }
            // Both branches go through the UI thread, so the HSPUiLauncher call and the callback
            // run there rather than on the caller's thread.
            UiThreadUtil.runOnUiThread(runnable);
        } else {
            final String webClientUri = urlData.getScheme().toUpperCase() + SCHEME_DELEMETER +
                urlData.getAction().toUpperCase();
            final HSPWebClientHandler handler = sHandlerList.get(webClientUri);
            if (handler != null) {
                // The handler is submitted to HSPThreadPoolManager rather than called directly,
                // and it gets the original unparsed URI string.
                HSPThreadPoolManager.execute(new Runnable(){

                    @Override
                    public void run() {
                        handler.process(uri, callback);
                    }
                    
                });
            } else {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HSPResult result = HSPResult.getResult("WEBCLIENTSERVICE", 
                                -2130657280, "Unregisted Web Client Uri: " + uri);
                        callback.onResult(null, result);
                    }
                });
            }
        }
    }

    public static void setWebClientHandler(String scheme, String action, HSPWebClientHandler handler) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }
        String webClientUri = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
        Log.v(TAG, "setHandler(" + webClientUri + ")");
        sHandlerList.put(webClientUri, handler);
    }

    /**
     * Matches case-insensitively like registration, and removing an absent pair does nothing.
     * Other keys sharing the instance stay registered, so removing HSP closeView leaves HSPLSP
     * close working.
     */
    public static void removeWebClientHandler(String scheme, String action) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }
        String webClientUri = scheme.toUpperCase() + SCHEME_DELEMETER + action.toUpperCase();
        Log.v(TAG, "removeHandler(" + webClientUri + ")");
        sHandlerList.remove(webClientUri);
    }
    
}
