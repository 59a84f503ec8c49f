/*
 * Turns an HSPResult into a message for the user and shows it in an alert dialog with a single OK
 * button.
 */
package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPResultUtil {

    private HSPResultUtil() {
    }

    /** the result's detail, else its domain and code */
    public static String getErrorMessage(HSPResult result) {
        if (!StringUtil.isEmpty(result.getDetail())) {
            return result.getDetail();
        }
        // Without a detail the message falls back to the domain and the code in hex, so code 255
        // gives "DOMAIN (0xff)".
        return result.getDomain() + " (0x" + Integer.toHexString(result.getCode()) + ")";
    }

    public static void showErrorAlertDialog(HSPResult result) {
        showErrorAlertDialog(result, null);
    }

    public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
        DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.common.alert.title"),
                getErrorMessage(result), listener);
    }
}
