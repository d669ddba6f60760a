// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer: keeps the application context and the privacy consent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;
    private static boolean agreePrivacy;

    /**
     * Keeps the application context; BitmapDescriptorFactory.fromResource reads resources through it.
     */
    public static void initialize(Context context) {
        // Unlike the Baidu SDK, which starts its map engine here, this call only keeps the
        // context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    /**
     * The context given to initialize, or null before it was called.
     */
    public static Context getContext() {
        return appContext;
    }
}
