package com.RalveRix.Ad;

import android.content.Context;

/**
 * Stand-in for the ad-config client's ad manager; it fetches nothing.
 */
public class AdManager {
    public static void setMogoID(String id) {
    }

    public static void initialize(Context context) {
    }
}
