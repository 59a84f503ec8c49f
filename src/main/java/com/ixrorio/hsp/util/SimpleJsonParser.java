package com.ixrorio.hsp.util;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.Map;

public final class SimpleJsonParser {

    private static final String TAG = "SimpleJsonParser";

    private SimpleJsonParser() {
    }

    /** the JSON object in json as a map (nested objects as maps, arrays as lists, numbers as Long/Double); null if it is none */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2Map(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object obj = new JSONParser().parse(json);
            return obj instanceof JSONObject ? (Map<String, Object>) obj : null;
        } catch (ParseException e) {
            Log.w(TAG, "json2Map: " + e);
            return null;
        }
    }
}
