package com.telnenor.config;

/**
 * Stand-in for the ad SDK's ad data object; the stand-in SDK never fills one.
 */
public class MMUAdInfo {
}
