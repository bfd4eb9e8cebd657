package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the share SDK's content type of the same name.
 */
public class WeiXinShareContent extends BaseShareContent {
}
