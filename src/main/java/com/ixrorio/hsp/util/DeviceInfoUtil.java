/*
 * Derives device identifiers: a MAC address cached in an AES-encrypted private file, a
 * 20-character hex UDID hashed from that MAC plus the telephony device ID, and random or
 * hash-based UUIDs. getMacAddress reads the cache first, then falls back to a generated address on
 * emulators or to a Wi-Fi query with timed retries on devices, and writes any valid result back so
 * later calls skip the device query. MAC case matters because the UDID hash is taken over its
 * exact characters, so loadIxrorioToastMacAddress asks the server which of three case variants is
 * registered and rewrites the cache with it. Network type and phone number lookups are independent
 * helpers.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetValidDeviceKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetValidDeviceKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * 디바이스 정보(mac address, udid)를 얻기 위한 클래스 입니다.
 */
public class DeviceInfoUtil {
    private static final String TAG = "DeviceInfoUtil";
    private static final String DEVICE_INFO_FILE = "device_info.hsp";
    /**
     * Accepts six two-digit hex octets joined by any single non-hex character, so
     * "00:1a:2B:3c:4d:5e" and "00-1A-2B-3C-4D-5E" both match, while a five-octet string or a
     * three-digit group fails.
     */
    private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";
    /**
     * Key material for both writing and reading the cache file; if it changes, existing files no
     * longer decrypt, getStringFromFile returns null and the MAC is fetched again.
     */
    private static final String ENCRYPTION_SEED = "ENCRYPTION_SEED_PLACEHOLDER";
    /**
     * Base delay for getMacAddressFromDevice; each sleep is the current retry count times this
     * value.
     */
    private static final int RETRY_INIT_MILLI_SEC = 100;

    //Do not modify toupper/tolower operation
    public static String getUdid(Context context, boolean toUpperCase) {
        String deviceId = null;
        String macAddress = null;
        try {
            // If getDeviceId throws, the MAC lookup is skipped too and both values stay null.
            deviceId = getDeviceId(context);
            macAddress = getMacAddress(context, toUpperCase);
        } catch (Exception e) {
            Log.e(TAG, "Fail to get Device ID.", e);
        }
        Log.i(TAG, "getUdid> Device ID = " + deviceId);
        Log.i(TAG, "getUdid> Mac Address = " + macAddress);

        String result = "FAIL";
        if (!TextUtils.isEmpty(macAddress) && deviceId != null) {
            result = encryptByteArrayTo20Chars((macAddress + deviceId).getBytes());
            Log.d(TAG, "Encrypted String : " + result);
        }
        return result;
    }

    public static String getUdid(Context context) {
        return getUdid(context, false);
    }

    /**
     * A random UUID that differs on every call and is not tied to the device.
     */
    public static String getGuestUUID() {
        String guestUUID = java.util.UUID.randomUUID().toString();
        return guestUUID;
    }

    public static String getGameUUID() {
        final TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null result into the text "null" so hashCode cannot throw; the
        // three hashes fill the UUID's two 64-bit halves, so the value stays the same while the
        // underlying IDs do.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * A null from TelephonyManager becomes "", so callers can concatenate without a null check;
     * exceptions from the lookup reach the caller.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telManager.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * A null MAC is hashed as empty input instead of being rejected, so this never returns "FAIL".
     */
    public static String getEncryptMacAddress(Context context, boolean toUpperCase) {
        String macAddress = getMacAddress(context, toUpperCase);
        return encryptByteArrayTo20Chars((macAddress != null ? macAddress : "").getBytes());
    }

    public static String getMacAddress(Context context) {
        return getMacAddress(context, false);
    }

    public static String getMacAddress(Context context, boolean toUpperCase) {

        try {
            String strMac = null;

            if (existFile(context)) {
                Log.d(TAG, "Device info file exists.");
                strMac = getStringFromFile(context);
            }
            // A cached value is revalidated here; a string that decrypted but is not a MAC becomes
            // null and forces a fresh lookup below.
            strMac = changeMacAddressByServiceDomainRule(strMac, toUpperCase);
            if (strMac == null) {
                Log.d(TAG, "Correct device info does not exists.");

                // Emulator 인 경우 FF:FF:FF:XX:XX:XX 패턴으로 mac address 를 생성한다.
                if (isRunningOnEmulator()) {
                    // Saving the generated address keeps an emulator on the same MAC, and so the
                    // same UDID, across calls.
                    strMac = generateMacAddress();
                    saveMacAddressToFile(context, strMac);
                } else {
                    // getMacAddressFromDevice saves a valid address itself; a null result passes
                    // through the case rule unchanged and is returned as null.
                    strMac = getMacAddressFromDevice(context);
                }
                // 서비스 도메인 규칙에 따라 대소문자를 맞춘다.
                strMac = changeMacAddressByServiceDomainRule(strMac, toUpperCase);
            }
            return strMac;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        // Any exception yields "" rather than null, which getUdid treats as empty and turns into
        // "FAIL".
        return "";
    }

    /**
     * Returns null for null input and for any string that fails the regex. A valid address is
     * upper-cased when the caller asks or the domain is not Ixrorio, otherwise its stored case is
     * kept, e.g. "0a:1b:2c:3d:4e:5f" stays lower-case in the Ixrorio domain with toUpperCase
     * false.
     */
    private static String changeMacAddressByServiceDomainRule(String macAddress, boolean toUpperCase) {
        Log.d(TAG, "MACADDRESS : " + macAddress + " toUpperCase : " + toUpperCase);
        String tmp = macAddress;
        if (macAddress != null) {
            Log.d(TAG, "get String = " + macAddress);

            if (macAddress.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                if (toUpperCase == true || !HSPServiceDomain.isIxrorio()) tmp = macAddress.toUpperCase();
                Log.d(TAG, "RESULT MACADDRESS : " + tmp + " toUpperCase : " + toUpperCase);
            } else {
                Log.e(TAG, "MacAddress Format Error.");
                tmp = null;
            }
        } else {
            tmp = macAddress;
        }

        return tmp;
    }

    /**
     * Discards the lookup result; the lasting effect is that a valid address is written to the
     * cache file for later getMacAddress calls.
     */
    public static void loadMacAddressFromDevice(final Context context) {
        new Thread() {
            @Override
            public void run() {
                getMacAddressFromDevice(context);
            }
        }.start();
    }

    public static String getNetworkType(Context context) {
        // ConnectivityManager 를 얻어옵니다.
        String networkType = "unknown";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the call on a null info throws inside the try and the result
            // is "unknown"; mobile maps to "3g", Wi-Fi to "wifi", anything else to the platform
            // type name.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "3g";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else {
                networkType = info.getTypeName().toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetworkType Error ", e);
            networkType = "unknown";
        }
        return networkType;
    }

    private static boolean isRunningOnEmulator() {
        String fingerprint = fingerprinting();

        // Needs "generic" plus either "sdk" or "x86", so "generic/sdk/generic" counts as an
        // emulator while a fingerprint lacking "generic" never does.
        if (fingerprint.contains("generic")
                && (fingerprint.contains("sdk") || fingerprint.contains("x86"))) {
            return true;
        }
        return false;
    }

    private static String fingerprinting() {
        // Falls back to DEVICE:MODEL:PRODUCT when the build reports no fingerprint.
        return android.text.TextUtils.isEmpty(Build.FINGERPRINT) ? buildFingerprint() : Build.FINGERPRINT;
    }

    private static String buildFingerprint() {
        final StringBuilder builder = new StringBuilder();
        builder.append(Build.DEVICE).append(":");
        builder.append(Build.MODEL).append(":");
        builder.append(Build.PRODUCT);
        return builder.toString();
    }

    private static String generateMacAddress() {
        // The first three octets have a one-value range and always come out as ff; only the last
        // three are random, and the output is lower-case.
        return generateMacAddress("ff:ff:ff:00:00:00", "ff:ff:ff:ff:ff:ff");
    }


    /**
     * @param min - from value
     * @param max - to value
     * @return a mac address between two values.
     */
    private static String generateMacAddress(String min, String max) {
        String[] start = min.split(":");
        String[] end = max.split(":");
        StringBuilder sb = new StringBuilder();

        Random rand = new Random();
        for (int i = 0; i < 6; i++) {
            int intStart = Integer.valueOf(start[i], 16);
            int intEnd = Integer.valueOf(end[i], 16);

            // The bound includes both ends: for 00..ff it is 256, giving 0 to 255; for ff..ff it
            // is 1, always giving 255.
            int temp = rand.nextInt(intEnd - intStart + 1) + intStart;

            sb.append(String.format("%02x", temp));
            if (i != 5) {
                sb.append(":");
            }
        }

        return sb.toString();
    }

    /**
     * Reads the MAC through WifiManager and caches it once it matches the regex. Returns the last
     * value read, which may be null or malformed when every attempt fails.
     */
    static String getMacAddressFromDevice(Context context) {
        String strMac = null;
        boolean isRetry = false;
        int retryCnt = 1;
        int maxRetry = 32;

        while (retryCnt <= maxRetry) {
            try {
                strMac = getMacAddrByWifiManager(context);

                if (strMac != null && strMac.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                    saveMacAddressToFile(context, strMac);

                    if (isRetry == true) {
                        setWifiMode(context, false);
                    }
                    break;
                } else {
                    try {
                        // Only the first failure decides the path: if Wi-Fi was off it is switched
                        // on and isRetry records that it must be switched off after a success; if
                        // Wi-Fi was already on, a missing MAC is treated as final.
                        if (retryCnt == 1 && isWifiOn(context) == false) {
                            isRetry = true;
                            setWifiMode(context, true);
                        } else if (retryCnt == 1 && isWifiOn(context) == true) {
                            Log.e(TAG, "Fail to get MAC Address cause of unknown error.");
                            break;
                        }
                        // Delays run 100, 200, 400, 800, 1600 and 3200 ms as retryCnt doubles from
                        // 1 to 32; the next doubling to 64 ends the loop, so there are at most six
                        // reads and 6300 ms of sleep.
                        Thread.sleep(retryCnt * RETRY_INIT_MILLI_SEC);
                        retryCnt = retryCnt * 2;
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Fail to retry to get MAC Address.");
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "Fail to set enable wifi.");
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to get MAC Address.");
                break;
            }
        }
        return strMac;
    }

    /**
     * SHA-1 yields 20 bytes; byte i is XORed with byte i+10 and written as two lower-case hex
     * digits, giving 20 chars. Example: 0xAB xor 0x0F is 0xA4, appended as "a4", and a result of
     * 0x05 is written "05" because each nibble is printed separately.
     */
    private static String encryptByteArrayTo20Chars(byte[] preEncrypted) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] encrypted = md.digest(preEncrypted);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                int b1 = encrypted[i + 0];
                int b2 = encrypted[i + 10];
                // Java bytes are signed; adding 256 maps -85 back to 171 (0xAB) so the nibble
                // split sees a value from 0 to 255.
                if (b1 < 0) b1 += 256;
                if (b2 < 0) b2 += 256;
                int b3 = b1 ^ b2;
                sb.append(Integer.toHexString(b3 >> 4)).append(Integer.toHexString(b3 & 0x0f));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new InternalError("SHA-1 not supported");
        }
    }

    /**
     * Checks the app-private cache file; an exception during the check counts as absent.
     */
    static boolean existFile(Context context) {
        boolean isFileExists = false;
        File f = context.getFileStreamPath(DEVICE_INFO_FILE);

        try {
            if (f.exists() == true) {
                isFileExists = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to check existFile.");
        }

        return isFileExists;
    }

    static String getStringFromFile(Context context) {
        String strBuffer = null;
        FileInputStream fin = null;
        BufferedReader reader = null;
        try {
            fin = context.openFileInput(DEVICE_INFO_FILE);
            reader = new BufferedReader(new InputStreamReader(fin));
            // Only the first line is decrypted; any read or decrypt failure returns null so
            // getMacAddress falls back to a fresh lookup.
            strBuffer = AES128.decrypt(ENCRYPTION_SEED, reader.readLine());
        } catch (Exception e) {
            Log.w(TAG, "Fail to read file.");
            return null;
        } finally {
            try {
                if (fin != null)
                    fin.close();

                if (reader != null)
                    reader.close();
            } catch (IOException ioe) {
                Log.e(TAG, "Fail to close file stream.");
            }
        }
        Log.d(TAG, "Finished file reading.");
        return strBuffer;
    }

    static void saveMacAddressToFile(Context context, String strMac) {
        if (writeToFile(context, strMac) == true) {
            Log.d(TAG, "Success to save device info file");
        } else {
            Log.e(TAG, "Fail to save device info file");
        }
    }

    /**
     * Overwrites the cache with one encrypted line; any failure returns false, which callers only
     * log.
     */
    private static boolean writeToFile(Context context, String data) {
        boolean isWritten = true;
        File f = context.getFileStreamPath(DEVICE_INFO_FILE);
        FileWriter w = null;
        try {
            w = new FileWriter(f);
            w.append(AES128.encrypt(ENCRYPTION_SEED, data));
            w.flush();
            w.close();
        } catch (Exception e) {
            Log.e(TAG, "Fail to write file.");
            isWritten = false;
        }

        return isWritten;
    }

    /**
     * getMacAddressFromDevice turns the radio on to read the MAC and turns it off again after a
     * successful read.
     */
    private static void setWifiMode(Context ctx, boolean flag) throws Exception {
        WifiManager wManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wManager.setWifiEnabled(flag);
        Log.d(TAG, "Enable WifiMode : " + flag);
    }

    private static boolean isWifiOn(Context ctx) throws Exception {
        WifiManager wManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wManager.isWifiEnabled();
    }

    private static String getMacAddrByWifiManager(Context ctx) throws Exception {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String strMac = null;
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            strMac = wifiInfo.getMacAddress();
        }
        Log.d(TAG, "MAC Address : " + strMac);

        if (strMac != null) {
            // Turns every character that is neither hex nor a colon into ':', e.g.
            // "00-1a-2b-3c-4d-5e" becomes "00:1a:2b:3c:4d:5e"; letters beyond f are replaced too,
            // so the regex check later can still fail.
            strMac = strMac.replaceAll("[^0-9a-fA-F:]", ":");
        }

        Log.d(TAG, "MAC Address2 : " + strMac);
        return strMac;
    }

    /**
     * Builds UDIDs for the stored, upper-case and lower-case MAC, sends all three, and maps the
     * key the server names back to its MAC text, which is then cached. Returns null when no MAC is
     * found, the request throws or the status is non-zero.
     */
    public static String loadIxrorioToastMacAddress(Context context) {
        String result = null;

        String macAddress = getMacAddress(context);
        if (macAddress == null) {
            return result;
        }
        String uppperMACAddr = macAddress.toUpperCase();
        String lowerMACAddr = macAddress.toLowerCase();

        String udid = getUdidByMacAddress(context, macAddress);
        String upperUDID = getUdidByMacAddress(context, uppperMACAddr);
        String lowerUDID = getUdidByMacAddress(context, lowerMACAddr);

        HashMap<String, String> macMap = new HashMap<String, String>();
        // If the stored MAC is already lower-case, udid equals lowerUDID and the map holds two
        // entries; both keys map to the same text, so the lookup is unaffected.
        macMap.put(udid, macAddress);
        macMap.put(upperUDID, uppperMACAddr);
        macMap.put(lowerUDID, lowerMACAddr);

        try {
            ReqToastGetValidDeviceKey req = new ReqToastGetValidDeviceKey();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = HSPServiceDomain.getServiceDomain();
            req.deviceKey = udid;
            req.upperKey = upperUDID;
            req.lowerKey = lowerUDID;

            byte[] reqData = req.Save();

            byte[] ansData = HSPMashupService.requestSync(reqData);
            AnsToastGetValidDeviceKey ans = new AnsToastGetValidDeviceKey();
            ans.Load(ansData, 0);

            // Status 0 means success; the returned key picks which spelling is cached, so later
            // getMacAddress calls start from that exact case before the case rule applies.
            if (ans.header.status == 0) {
                String validUdid = ans.validDeviceKey;
                Log.d("DeviceInfoUtil", "Valid UDID : " + validUdid);

                result = macMap.get(validUdid);
                saveMacAddressToFile(context, result);
            } else {
                Log.d("DeviceInfoUtil", "Valid UDID not exists");
            }
        } catch (Exception e) {
            Log.e("DeviceInfoUtil", e.getMessage(), e);
        }

        return result;
    }

    /**
     * Same hash as getUdid but over a given MAC, so callers can try case variants; "FAIL" when the
     * MAC is empty.
     */
    private static String getUdidByMacAddress(Context context, String macAddress) {
        String deviceId = null;
        try {
            deviceId = getDeviceId(context);
        } catch (Exception e) {
            Log.e(TAG, "Fail to get Device ID.", e);
        }

        String result = "FAIL";
        if (!TextUtils.isEmpty(macAddress) && deviceId != null) {
            result = encryptByteArrayTo20Chars((macAddress + deviceId).getBytes());
            Log.d(TAG, "MAC[" + macAddress + "] UDID[" + result + "]");
        }
        return result;
    }

    /**
     * 디바이스 전화번호 가져오기
     * <p>
     * <pre>
     * SKT : "+8210xxxxxxxx"
     * KT : "010xxxxxxxx"
     * LGT : "010xxxxxxxx"
     * </pre>
     *
     * @param context
     * @return 디바이스 전화번호(ex:010xxxxxxxx)
     */
    public static String getPhoneNumber(Context context) {
        // getLine1Number can return null or empty when the SIM does not expose a number; an
        // exception is logged and also leaves null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhoneNumber = null;

        try {
            myPhoneNumber = telephonyManager.getLine1Number();
            Log.d(TAG, "myPhoneNumber=" + myPhoneNumber);
        } catch (Exception e) {
            Log.d(TAG, "" + e);
        }

        return myPhoneNumber;
    }

}
