package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the share SDK's handler of the same name.
 */
public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
