package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's content type of the same name.
 */
public class QZoneShareContent extends BaseShareContent {
}
