package android.support.multidex;

import android.app.Application;

/**
 * Replacement for the support library's MultiDexApplication, which no registry here serves.
 * The JVM has no dex limit, so it is a plain Application.
 */
public class MultiDexApplication extends Application {
}
