package com.push.callback;

/**
 * Stand-in for the push service's registration callback.
 */
public interface PushCallBack {
    void success(Object... arg);

    void error(Object... arg);
}
