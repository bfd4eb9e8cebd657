package com.rallalix.detectivemaster.util;

import android.content.Context;

public class DisplayUtil {
    /**
     * Converts pixels to scaled pixels, the unit TextView.setTextSize(float) takes.
     */
    public static float px2sp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
