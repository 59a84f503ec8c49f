/*
 * Shows promotion pages in an embedded web view and turns custom-scheme links from those pages
 * into native actions. onCreate reads the title and target URL from the UI URI, wipes the web
 * view's stored state, turns off zoom for pages under the promotion server's base URL, then loads
 * the page. shouldOverrideUrlLoading passes http(s) links to the parent class, sends hsplsp links
 * to processHsplsp keyed by host name, and hands every other scheme to an external ACTION_VIEW
 * intent. The launchPromotion command reports a promotion start to CGPService, then asks through
 * an OK/Cancel dialog whether to go back to the game, open the installed target app, or open the
 * store.
 */
package com.ixrorio.hsp.ui.view.cgp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.response.CGPData;
import com.ixrorio.hsp.cgp.response.CGPServerInfo;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;

public class PromotionWebView extends HSPWebView {

    private final String TAG = "PromotionWebView";

    public PromotionWebView(HSPUiUri uri) {
        super(uri);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Any exception during setup is caught and ignored, for example a missing webUrl failing
        // in startsWith, so the view simply shows no page.
        try {
            HSPUiUri uri = getUiUri();

            String title = uri.getParameter("_title");
            String orientation = uri.getParameter("_orientation");

            setTitle(title);
            setWebView();
            String webUrl = uri.getParameter("webUrl");
            CGPServerInfo cgpServerInfo = CGPService.getInstance().getCgpServerInfo();
            if (cgpServerInfo != null) {
                // Zoom is turned off only when server info exists and the URL begins with its base
                // URL; other pages keep the parent's zoom setting.
                if (webUrl.startsWith(cgpServerInfo.getCgpWasUrl())) {
                    mWebView.getSettings().setSupportZoom(false);
                }
            }
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
        }
    }

    private void setWebView() {
        // Passing true to clearCache also removes disk-cached files, so each promotion opens
        // without history, form data or cached content from earlier pages.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
    }

    @Override
    protected void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String command = uri.getHost();
                // A URL without a scheme makes getScheme return null, and toLowerCase then throws;
                // the catch below turns that into a false return, so the WebView loads it itself.
                String scheme = uri.getScheme().toLowerCase();
                Log.d(TAG, "Scheme : " + scheme + ", Command : " + command + ", Query : " + uri.getQuery() + ", EncodedQuery : " + uri.getEncodedQuery());

                // The contains check matches both "http" and "https", and it runs before the
                // hsplsp check.
                if (scheme.contains("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (scheme.contains("hsplsp")) {
                    return processHsplsp(view, url, command, uri);
                } else {
                    // Schemes other than http(s) and hsplsp go to the system, and true stops the
                    // WebView from loading them.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ResourceUtil.getActivity().startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "shouldOverrideUrlLoading exception.", e);
        }
        return false;
    }

    public boolean processHsplsp(WebView view, String url, String command, Uri uri) throws Exception {
        if (command.equals("launchStore")) {
            //Launch Store
            PromotionItem promotion = CGPService.getInstance().getPromotionMap().get(CGPType.ShapeType.NORMAL).get(0);
            // launchStore and launchApp ignore the query and act on the first NORMAL-shape
            // promotion held by CGPService.
            CGPData frontRawData = CGPService.getInstance().getCgpResponse().getCGPDataFromIdAndShape(promotion, CGPType.ShapeType.NORMAL);
            CGPService.getInstance().launchStore(frontRawData);
            HSPUiLauncher.getInstance().closeAllView();
        } else if (command.equals("launchApp")) {
            //Launch App
            PromotionItem promotion = CGPService.getInstance().getPromotionMap().get(CGPType.ShapeType.NORMAL).get(0);
            CGPData frontRawData = CGPService.getInstance().getCgpResponse().getCGPDataFromIdAndShape(promotion, CGPType.ShapeType.NORMAL);
            String luanchUrl = "";
            AppUtil.launchApp(luanchUrl, frontRawData.getPackageName());
            HSPUiLauncher.getInstance().closeAllView();
        } else if (command.equals("launchPromotion")) {
            //Launch Promotion
            launchPromotionInWeb(uri);
        } else if (command.equals("closeWindow")) {
            HSPUiLauncher.getInstance().closeAllView();
        } else if (command.equals("sendTitle")) {
            // handled, nothing to do
        } else {
            // An unknown command falls back to the parent's handling, and every known command
            // returns true.
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    private void launchPromotionInWeb(Uri uri) {

        removeAllCookies();

        // These stay 0 for any value that fails to parse. Parsing stops at the first bad value, so
        // promotionId=5 with no targetGameNo gives 5, 0, 0.
        int promotionId = 0;
        int gameNo = 0;
        int deployId = 0;
        String urlScheme = uri.getQueryParameter("urlScheme");
        String bundleId = uri.getQueryParameter("bundleId");
        final String storeUrl = uri.getQueryParameter("storeUrl");
        final String requesterUri = uri.getQueryParameter("requesterUri");
        try {
            promotionId = Integer.parseInt(uri.getQueryParameter("promotionId"));
            gameNo = Integer.parseInt(uri.getQueryParameter("targetGameNo"));
            deployId = Integer.parseInt(uri.getQueryParameter("rewardGameNo"));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // The deploy id sent here comes from the rewardGameNo parameter.
        boolean result = CGPService.getInstance().requestPromotionStart(promotionId, deployId);
        String msg = "send promotion status message " + CGPType.CGPStatus.PROMOTION_REQEUSTED.getValue();
        // A false result throws here, before any dialog appears. The exception leaves
        // processHsplsp and is caught in shouldOverrideUrlLoading, which then returns false.
        checkSuccess(result, msg);

        final int targetGameNo = gameNo;
        // When the target is the running game, the dialog only offers to close the views and go
        // back to it.
        if (HSPCore.getInstance().getGameNo() == targetGameNo) {
            DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.backtogame"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HSPUiLauncher.getInstance().closeAllView();
                }
            }, null);
        } else {
            // Each dialog has no Cancel listener, so only OK acts.
            if (AppUtil.isExistApp(urlScheme, bundleId)) {
                // Launch App
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gameinstalled"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.launchApp(urlScheme, bundleId);
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                }, null);
            } else {
                // Launch Store
                DialogManager.showAlertDialogWithOkCancelButton(ResourceUtil.getString("hsp.common.gamenotinstalled"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The store launch uses the target game number, the page's store URL and
                        // requester URI, and the redirection URL from LncInfoManager.
                        AppUtil.launchStore(targetGameNo, storeUrl, LncInfoManager.getGameRedirectionUrl(), requesterUri);
                        HSPUiLauncher.getInstance().closeAllView();
                    }
                }, null);
            }
        }
    }

    /**
     * Logs success, or logs and throws a RuntimeException, so the caller stops at the first failed
     * server request.
     */
    private void checkSuccess(boolean result, String msg) {
        if (!result) {
            Log.e(TAG, "Failure to " + msg);
            throw new RuntimeException("Failure to " + msg);
        }
        Log.d(TAG, "Success to " + msg);
    }
}
