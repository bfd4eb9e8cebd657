package com.rallalix.detectivemaster.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rallalix.detectivemaster.DetectiveMasterApplication;

/**
 * ImageLoader settings: images are cached in memory and on disk, and fade in unless the options
 * without a displayer are asked for.
 */
public class ImageLoaderUtil {

    private static final int FADE_IN_MILLIS = 300;

    public static ImageLoaderConfiguration getLoaderConfiguration() {
        DisplayImageOptions options = cachingOptions().displayer(new FadeInBitmapDisplayer(FADE_IN_MILLIS)).build();
        return new ImageLoaderConfiguration.Builder(DetectiveMasterApplication.getInstance())
                .defaultDisplayImageOptions(options)
                .build();
    }

    public static DisplayImageOptions getImageOptionsNoDisplayer() {
        return cachingOptions().build();
    }

    private static DisplayImageOptions.Builder cachingOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}
