package com.RalveRix.Ad;

/**
 * Stand-in for the ad-config client's screen ad type; nothing creates one.
 */
public class anwoTestAd {
}
