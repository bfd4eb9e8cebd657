package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the share SDK's handler of the same name.
 */
public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
