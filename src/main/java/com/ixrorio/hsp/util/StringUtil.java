/*
 * Static helpers for strings used around network and stream code: UTF-8 byte counting, URL
 * encoding, blank checks, building query strings from maps, and reading an InputStream into a
 * String. Both query builders encode values through getUrlEncodedString. Encoding failures are
 * logged and never thrown.
 */
package com.ixrorio.hsp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class StringUtil {

    private static final String TAG = "StringUtil";

    public static final String DEFAULT_CHARSET = "UTF-8";

    private StringUtil() {
    }

    /**
     * Counts UTF-8 bytes rather than chars, so "aé" is 2 chars but 3 bytes. Null or an encoding
     * failure gives 0.
     */
    public static int getTextByteLength(String str) {
        int length = 0;
        if (str != null) {
            try {
                length = str.getBytes(DEFAULT_CHARSET).length;
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
        return length;
    }

    /**
     * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". If encoding fails, the input is
     * returned unchanged.
     */
    public static String getUrlEncodedString(String s) {
        String ret = s;
        try {
            ret = URLEncoder.encode(s, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
        }
        return ret;
    }
    
    public static boolean isEmpty(String str)
    {
        return (str == null) || (str.length() == 0);
    }
    
    /**
     * String.trim only strips chars up to U+0020, so the full-width ideographic space U+3000 is
     * first turned into an ASCII space. A null argument throws NullPointerException.
     */
    public static boolean isSpace(String str)
    {
        String tmpStr = str.replaceAll("\u3000", " ");
        return tmpStr.trim().length() == 0;
    }
    
    public static String makeRequestURLString(String url, Map<String,String> paramMap) {
        if (url == null) {
            return null;
        }
        if (paramMap == null) {
            return url;
        }
        StringBuilder sbRequest = new StringBuilder();
        sbRequest.append(url);
        
        String key;
        boolean isFirstParam = true;
        Set<Entry<String, String>> entrySet = paramMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            key = entry.getKey();
            if ( (url.contains("?") == true) && ((url.matches(".*\\?"+key+"\\=.*") || url
                    .matches(".*\\&"+key+"\\=.*"))) ) {
                // the url already carries this parameter
                continue;
            }
            if (isFirstParam == true) {
                // The first added pair opens the query with ? unless the URL already contains one,
                // in which case it is joined with &.
                sbRequest.append( (url.contains("?")==true?"&":"?") );
                isFirstParam = false;
            } else {
                sbRequest.append('&');
            }
            sbRequest.append(key);
            sbRequest.append('=');
            if (entry.getValue() == null) {
                sbRequest.append(getUrlEncodedString(""));
            } else {
                sbRequest.append(getUrlEncodedString(entry.getValue()));
            }
        }
        return sbRequest.toString();
    }
    /**
     * Joins pairs like makeRequestURLString but with no base URL and no duplicate check, so {a=1,
     * b=null} gives "a=1&b=". A null or empty map gives "".
     */
    public static String makeParamString(Map<String,String> paramMap) {
        StringBuilder paramString = new StringBuilder();
        
        if (paramMap == null) {
            return "";
        }
        
        boolean isFirstParam = true;
        Set<Entry<String, String>> entrySet = paramMap.entrySet();
        for (Entry<String, String> entry : entrySet) {
            if (isFirstParam == true) {
                isFirstParam = false;
            } else {
                paramString.append('&');
            }
            paramString.append(entry.getKey());
            paramString.append('=');
            if (entry.getValue() == null) {
                paramString.append(getUrlEncodedString(""));
            } else {
                paramString.append(getUrlEncodedString(entry.getValue()));
            }
        }
        return paramString.toString();
    }
    /**
     * Reads 4096-char chunks with the platform default charset and keeps text exactly as read. The
     * stream is left open and read errors propagate.
     */
    public static String toString(InputStream input) throws IOException {
        StringBuilder sbWriter = new StringBuilder();
        InputStreamReader in = new InputStreamReader(input);
        
        char[] buffer = new char[4096];
        
        while (true) {
            int n = in.read(buffer);
            if (-1 == n) {
                break;
            }
            sbWriter.append(buffer, 0, n);
        }
        return sbWriter.toString();
    }
    
    /**
     * Appends \n after every line, so "a\r\nb" becomes "a\nb\n". It always closes the stream and
     * logs IOExceptions, returning whatever was read before a failure.
     */
    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
        return sb.toString();
    }
    
}
