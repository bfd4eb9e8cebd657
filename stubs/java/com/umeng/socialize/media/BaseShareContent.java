package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's content of one platform.
 */
public class BaseShareContent {
    private String shareContent;
    private String title;
    private String targetUrl;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * This stub ignores the image, unlike the share SDK, which attaches it.
     */
    public void setShareMedia(UMImage image) {
    }
}
