/*
 * Splits a web client URI into its scheme, its action and its decoded query parameters. It gives
 * null for a URI without a scheme or an action, or with a query that cannot be decoded. The parts
 * are kept in final fields, and getParameter returns the map itself rather than a copy.
 */
package com.ixrorio.hsp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A web client URI: SCHEME://action?key=value&... */
public final class UriData {

    private static final String TAG = "UriData";

    private final String mScheme;
    private final String mAction;
    private final Map<String, String> mParameter;

    private UriData(String scheme, String action, Map<String, String> parameter) {
        mScheme = scheme;
        mAction = action;
        mParameter = parameter;
    }

    /** null if uri has no scheme or no action */
    public static UriData createUriData(String uri) {
        if (uri == null) {
            return null;
        }
        int schemeEnd = uri.indexOf("://");
        // An index of 0 or -1 means the scheme is empty or the separator is absent, so "://x" and
        // "x" both give null.
        if (schemeEnd <= 0) {
            return null;
        }
        String rest = uri.substring(schemeEnd + 3);
        int queryStart = rest.indexOf('?');
        String action = queryStart < 0 ? rest : rest.substring(0, queryStart);
        if (action.endsWith("/")) {
            action = action.substring(0, action.length() - 1);
        }
        if (action.length() == 0) {
            return null;
        }
        Map<String, String> parameter = new HashMap<String, String>();
        if (queryStart >= 0) {
            try {
                // Empty pairs from && are skipped, a key without = gets an empty value, and a
                // repeated key keeps its last value; ?a=1&b&a=x%20y gives a as "x y" and b as
                // empty.
                for (String pair : rest.substring(queryStart + 1).split("&")) {
                    if (pair.length() == 0) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    // URLDecoder also turns + into a space, and a malformed % escape throws
                    // IllegalArgumentException, which rejects the whole URI.
                    parameter.put(URLDecoder.decode(key, StringUtil.DEFAULT_CHARSET),
                            URLDecoder.decode(value, StringUtil.DEFAULT_CHARSET));
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.w(TAG, "invalid query: " + uri);
                return null;
            }
        }
        return new UriData(uri.substring(0, schemeEnd), action, parameter);
    }

    public String getScheme() {
        return mScheme;
    }

    public String getAction() {
        return mAction;
    }

    public Map<String, String> getParameter() {
        return mParameter;
    }
}
