package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the share SDK's settings: the platforms offered and the listener registered last.
 */
public class SocializeConfig {
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private SocializeListeners.SnsPostListener listener;

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return platforms;
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        this.listener = listener;
    }

    public SocializeListeners.SnsPostListener getListener() {
        return listener;
    }
}
