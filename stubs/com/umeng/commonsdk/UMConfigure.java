// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure: keeps the app key and channel it is started with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean initialised;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    /**
     * Ignores deviceType and pushSecret, which Umeng's UMConfigure uses for the device type and
     * push.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
