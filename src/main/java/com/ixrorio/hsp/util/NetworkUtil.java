/*
 * Reports connectivity, operator details, the subscriber id and a local IP address. Each value is
 * looked up through the system services of ResourceUtil's context at the time of the call, so that
 * context must already be set.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ResourceUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, and that case counts as
        // not connected.
        return info != null && info.isConnected();
    }

    public static String getNetworkOperatorName() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    public static String getSimOperator() {
        // The SIM operator is the MCC and MNC digits of the SIM's provider.
        return getTelephonyManager().getSimOperator();
    }

    /** the subscriber id; null where the app may not read it */
    public static String getIMSI() {
        try {
            // Reading the subscriber id needs the phone-state permission; without it the
            // SecurityException is logged and null is returned.
            return getTelephonyManager().getSubscriberId();
        } catch (SecurityException e) {
            Log.w(TAG, "getIMSI: " + e);
            return null;
        }
    }

    /** the first non-loopback address of this device; null if none */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Link-local addresses are skipped as well as loopback ones, so the first
                    // other address in enumeration order is returned, whether it is IPv4 or IPv6.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
}
