package com.push;

import android.content.Context;

import com.push.callback.PushCallBack;

import java.util.UUID;

/**
 * Stand-in for the push service: register hands the callback a device token it makes.
 */
public class PushUtils {
    private static final PushUtils INSTANCE = new PushUtils();
    private PushCallBack callBack;

    public static PushUtils getInstance() {
        return INSTANCE;
    }

    public PushUtils init(Context context, int mode, String accessId, String accessKey, PushCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void register() {
        callBack.success(UUID.randomUUID().toString().replace("-", ""));
    }
}
