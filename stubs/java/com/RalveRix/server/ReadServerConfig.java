package com.RalveRix.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.RalveRix.XiaoNiMei.StartupMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the ad-config client: init answers success on the main thread with the ad
 * switches read from stub_ad_config.properties (stubs/resources).
 */
public class ReadServerConfig {
    private static final String SETTINGS = "/stub_ad_config.properties";

    public interface ReadServerListener {
        void success(StartupMgr startupMgr, Map<String, String> map);
    }

    public ReadServerConfig(Context context, String appName, String group) {
    }

    public void init(final ReadServerListener listener) {
        final Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = ReadServerConfig.class.getResourceAsStream(SETTINGS)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS, e);
        }
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.success(new StartupMgr(), map);
            }
        });
    }
}
