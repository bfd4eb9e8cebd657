/*
 * Reads optional fields from an org.json JSONObject and returns a fallback instead of throwing
 * when the key is absent. Each getter checks has() first; when the key exists, the normal org.json
 * getter runs, so a present value of an unusable type still throws JSONException.
 */
package com.rallalix.detectivemaster.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Returned by the two-argument getString when the field is missing, so callers get the text
     * "Null" rather than a null reference.
     */
    private static final String NULL_LABEL = "Null";

    private static final int DEFAULT_INT = 0;

    private static final boolean DEFAULT_BOOLEAN = false;

    public static String getString(JSONObject jsonObj, String field) throws JSONException {
        if (jsonObj.has(field)) {
            return jsonObj.getString(field);
        } else {
            return NULL_LABEL;
        }
    }

    public static String getString(JSONObject jsonObj, String field, String defaultvalue)
            throws JSONException {
        if (jsonObj.has(field)) {
            return jsonObj.getString(field);
        } else {
            return defaultvalue;
        }
    }

    /**
     * A missing field gives 0; a present string such as "12" is coerced by getInt, while "abc"
     * throws.
     */
    public static int getInt(JSONObject jasonObj, String field) throws JSONException {
        if (jasonObj.has(field)) {
            return jasonObj.getInt(field);
        } else {
            return DEFAULT_INT;
        }
    }

    public static int getInt(JSONObject jsonObject, String field, int defaultValue)
            throws JSONException {
        if (jsonObject.has(field)) {
            return jsonObject.getInt(field);
        } else {
            return defaultValue;
        }
    }
    
    /**
     * A missing field gives false; a present value that is not a boolean throws.
     */
    public static boolean getBoolean(JSONObject jsonObject,String field) throws JSONException{
        if(jsonObject.has(field)){
            return jsonObject.getBoolean(field);
        } else{
            return DEFAULT_BOOLEAN;
        }
    }
    
    public static boolean getBoolean(JSONObject jsonObject,String field,boolean initValue) throws JSONException{
        if(jsonObject.has(field)){
            return jsonObject.getBoolean(field);
        } else{
            return initValue;
        }
    }
}
