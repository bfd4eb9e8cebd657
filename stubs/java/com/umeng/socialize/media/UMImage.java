package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the share SDK's image; the stand-in shares text only.
 */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
