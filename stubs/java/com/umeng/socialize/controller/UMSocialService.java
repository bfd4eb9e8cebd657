package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;

/**
 * Stand-in for the share SDK's service: openShare hands the last content set (title, text and
 * link) to Android's share chooser and reports a finished post (code 200) to each listener
 * registered.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent content;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        this.content = content;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getShareContent() + " " + content.getTargetUrl());
        activity.startActivity(Intent.createChooser(send, content.getTitle()));
        for (SocializeListeners.SnsPostListener listener : new ArrayList<>(config.getListeners())) {
            listener.onStart();
            listener.onComplete(config.getPlatforms()[0], 200, new SocializeEntity());
        }
    }
}
