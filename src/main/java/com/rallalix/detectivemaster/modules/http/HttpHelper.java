/*
 * Lazily creates one shared instance under the class lock; addRequest looks up the application's
 * queue on each call and adds the request, so Volley runs and delivers it.
 */
package com.rallalix.detectivemaster.modules.http;

import com.android.volley.Request;
import com.rallalix.detectivemaster.DetectiveMasterApplication;

/**
 * Hands requests to the application's Volley queue.
 */
public class HttpHelper {

    private static HttpHelper instance;

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void addRequest(Request<?> request) {
        DetectiveMasterApplication.getInstance().getRequestQueue().add(request);
    }
}
