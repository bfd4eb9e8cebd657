package com.umeng.socialize.sso;

/**
 * Stand-in for the share SDK's platform handler; no platform is signed in to.
 */
public class UMSsoHandler {
    public void addToSocialSDK() {
    }
}
