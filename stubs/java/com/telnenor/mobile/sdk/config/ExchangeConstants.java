package com.telnenor.mobile.sdk.config;

import com.telnenor.mobile.sdk.lab.AlimmFlowTest;

/**
 * Stand-in for the ad SDK's global settings.
 */
public class ExchangeConstants {
    public static AlimmFlowTest alimmFlowTest;
}
