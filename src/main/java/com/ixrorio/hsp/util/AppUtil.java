/*
 * Helpers around other apps: opening URIs, checking for and launching installed apps, opening a
 * store page, and reading install facts about this app, all through the application context held
 * by ResourceUtil. Every launch goes through startActivity, which adds a new-task flag and logs
 * instead of throwing when nothing can handle the intent.
 */
package com.ixrorio.hsp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class AppUtil {

    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    private static void startActivity(Intent intent) {
        // Required because the application context, not an Activity, starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ResourceUtil.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Callers get no signal that nothing was opened; the failure is only logged.
            Log.e(TAG, "no activity for " + intent, e);
        }
    }

    public static void launchDefaultViewer(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            ResourceUtil.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** whether the app of packageName is installed, or an app answers urlScheme */
    public static boolean isExistApp(String urlScheme, String packageName) {
        // An installed package wins first; otherwise the scheme counts when at least one activity
        // resolves a VIEW intent for it.
        if (!TextUtils.isEmpty(packageName) && isPackageInstalled(packageName)) {
            return true;
        }
        if (TextUtils.isEmpty(urlScheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
        return !ResourceUtil.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** opens urlScheme if given, else the app of packageName */
    public static void launchApp(String urlScheme, String packageName) {
        Intent intent;
        if (!TextUtils.isEmpty(urlScheme)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
        } else {
            // Used only with an empty urlScheme; a package without a launcher entry gives null and
            // nothing is started.
            intent = ResourceUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                Log.e(TAG, "launchApp: not installed: " + packageName);
                return;
            }
        }
        startActivity(intent);
    }

    /** opens storeUrl, or redirectionUrl where no store url is given (empty or ".") */
    public static void launchStore(int gameNo, String storeUrl, String redirectionUrl, String requesterUri) {
        Log.d(TAG, "launchStore(gameNo=" + gameNo + ", requester=" + requesterUri + ")");
        // Example: storeUrl "." or "" falls back to redirectionUrl; gameNo and requesterUri are
        // only logged.
        String url = (TextUtils.isEmpty(storeUrl) || ".".equals(storeUrl)) ? redirectionUrl : storeUrl;
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "launchStore: no store url");
            return;
        }
        launchDefaultViewer(Uri.parse(url));
    }

    public static String getDefaultAppName(Context context) {
        // Returns the label from the manifest's application entry, resolved for the current
        // locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** whether the app was never updated since its install */
    public static boolean isNewInstall() {
        Context context = ResourceUtil.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An update changes lastUpdateTime, so equality means the installed build is the first
            // one installed.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }
    }
}
