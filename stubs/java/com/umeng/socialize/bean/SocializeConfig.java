package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK's settings: the platforms offered and the post listeners registered.
 */
public class SocializeConfig {
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

    /**
     * This stub drops the handler, unlike the share SDK, which registers it for that platform's
     * sign-in.
     */
    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return platforms;
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    public List<SocializeListeners.SnsPostListener> getListeners() {
        return listeners;
    }
}
