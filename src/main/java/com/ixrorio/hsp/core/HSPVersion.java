/*
 * Reads module versions from the app's "hspsdk_version" XML resource into static state, once
 * initialize is called. Every module element is stored by name in an ordered map. The one named
 * HSPSDK sets the SDK version and its major.minor platform version. When that resource or that
 * module is missing, initialize falls back to a built-in version string. Until initialize runs,
 * the getters return null and the map is empty.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HSPVersion {
    private static final String TAG = "HSPVersion";
    
    /**
     * hspsdk_version 리소스를 읽지 못했을 때 사용하는 기본 버전
     */
    private static final String HSP_SDK_VERSION="2.32.0";
    

    /**
     * The map keeps insertion order, so getVersions lists modules in document order. A repeated
     * name overwrites the value but keeps its first position.
     */
    private static Map<String, String> sVersionMap = new LinkedHashMap<String, String>();

    private static String sHSPVersion;
    private static String sHSPPlatformVersion;

    /**
     * Version fields set by loadVersion are kept when it returns true. Otherwise both are
     * overwritten with the fallback, including a null value from an HSPSDK tag that had no version
     * attribute.
     */
    public static void initialize(Context context) {
        if (!loadVersion(context)) {
            sHSPVersion = HSP_SDK_VERSION;
            sHSPPlatformVersion = getPlatformVersion(HSP_SDK_VERSION);
        }
        Log.d(TAG, "HSP Version: " + sHSPVersion);
        Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);

    }


    /**
     * HSP 버전 정보
     *
     * @return HSP 버전. 예) 2.8.00
     */
    public static String getHSPVersion() {
        return sHSPVersion;
    }

    /**
     * HSP 플랫폼 버전 정보
     * 버전 형식은 <major>.<minor> 형태를 따른다.
     * @see #getHSPVersion()
     *
     * @return HSP 플랫폼 버전. 예)  2.8
     */
    public static String getHSPPlatformVersion() {
        return sHSPPlatformVersion;
    }

    /**
     * 전체 버전 정보.
     * 키는 전체 모듈 정보. 키가 HSPSDK 인 경우에는 HSP 전체의 버전 정보.
     *
     * @return 키 - 버전 정보
     */
    public static Map<String, String> getVersions() {
        // The static map itself is returned, so callers see later loads and can modify it.
        return sVersionMap;
    }

    /*
     * for internal use
     */
    static String getVersion(String key) {
        return sVersionMap.get(key);
    }

    private static boolean loadVersion(final Context context) {
        
        boolean loaded = false;
        
        Resources resources = context.getResources();        
        // getIdentifier returns 0 when no such resource exists. In that case parsing is skipped
        // and the method returns false.
        int hspSdkVersionID = resources.getIdentifier("hspsdk_version", "xml", context.getPackageName());
        
        
        if (hspSdkVersionID != 0) {
            
            XmlResourceParser parser = resources.getXml(hspSdkVersionID);

            try {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            // Only "module" elements count, matched without regard to case. Each
                            // contributes its name and version attributes.
                            if (parser.getName().equalsIgnoreCase("module")) {
                                String key = parser.getAttributeValue(null, "name");
                                String value = parser.getAttributeValue(null, "version");
                                sVersionMap.put(key, value);
                                Log.d(TAG, "Version name=" + key + ", version=" + value);
                                if ("HSPSDK".equalsIgnoreCase(key)) {
                                    sHSPVersion = value;
                                    sHSPPlatformVersion = getPlatformVersion(value);
                                    // loaded becomes true only once an HSPSDK module is found.
                                    // Other modules fill the map without affecting the result.
                                    loaded = true;
                                }
                            }
                        }
                    }
                    // This advances through all events until END_DOCUMENT, so a later HSPSDK
                    // module overrides an earlier one.
                    eventType = parser.next();
                }
            }
            catch (XmlPullParserException e) {
                Log.e(TAG, e.toString(), e);
            }
            catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            } catch (Exception e) {
                // Any parse or runtime error ends the loop, but the entries stored before it
                // remain. loaded keeps whatever value it had reached.
                Log.e(TAG, e.toString(), e);
            }
            finally {
                if (parser != null) parser.close();
            }
        }
        
        return loaded;
    }

    private static String getPlatformVersion(String version) {
        // The version is cut before its second dot, e.g. "2.32.0" becomes "2.32". Strings with
        // fewer than two dots, such as "2" or "2.32", come back unchanged.
        int inx = version.indexOf('.');
        if (inx != -1) {
            int inx2 = version.indexOf('.', inx + 1);
            if (inx2 != -1) {
                version = version.substring(0, inx2);
            }
        }
        return version;
    }


}
