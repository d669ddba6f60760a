// Stand-in for the HMS Push Xiaomi plug-in's com.huawei.hms.push.plugin.xiaomi.MiPushProxy: no vendor push service here, so init only records the context.
package com.huawei.hms.push.plugin.xiaomi;

import android.content.Context;

public class MiPushProxy {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context init was called with, or null. */
    public static Context getInitContext() {
        return appContext;
    }
}
