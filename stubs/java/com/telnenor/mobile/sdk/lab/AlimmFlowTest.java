package com.telnenor.mobile.sdk.lab;

/**
 * Stand-in for the ad SDK's data-flow observer; the stand-in SDK reports no data stages.
 */
public interface AlimmFlowTest {
    void onConfigDataReady(Object configData);

    void onRequestDataReady(Object requestData);

    void onResponseDataReady(Object responseData);

    void onReportDataReady(String[] reportData);
}
