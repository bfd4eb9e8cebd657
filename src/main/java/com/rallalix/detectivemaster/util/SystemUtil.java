/*
 * Static getters for the values the app reports about itself. The name comes from the English
 * app-name resource, and the OS is a fixed string. The version and flavor come from BuildConfig,
 * and the time is in milliseconds. Only getUUID keeps state, in the "system" preferences file.
 */
package com.rallalix.detectivemaster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallalix.detectivemaster.BuildConfig;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;

import java.util.UUID;

/**
 * Facts about the app and this device that the server requests carry.
 */
public class SystemUtil {

    private static final String PREFERENCES_NAME = "system";
    private static final String FIELD_UUID = "uuid";

    public static String getApplicationName() {
        return DetectiveMasterApplication.getInstance().getString(R.string.app_name_en);
    }

    public static String getOS() {
        return "android";
    }

    public static String getApplicationVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * Made on the first call and stored, so it stays the same on every launch.
     */
    public static synchronized String getUUID() {
        SharedPreferences sp = DetectiveMasterApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(FIELD_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned. Because the
            // method is synchronized, two first calls cannot make different ids.
            sp.edit().putString(FIELD_UUID, uuid).commit();
        }
        return uuid;
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
