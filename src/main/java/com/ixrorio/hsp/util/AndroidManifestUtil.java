/*
 * Reads one application meta-data value from the package manifest through the context held by
 * ResourceUtil, returning it as text.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class AndroidManifestUtil {

    private static final String TAG = "AndroidManifestUtil";

    private AndroidManifestUtil() {
    }

    /** the application's meta-data value of name, as a string; null if absent */
    public static String getMetaData(String name) {
        try {
            Context context = ResourceUtil.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // Non-string values are converted, e.g. an integer meta-data 5 comes back as "5"; an
            // absent name or no meta-data block gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }
}
