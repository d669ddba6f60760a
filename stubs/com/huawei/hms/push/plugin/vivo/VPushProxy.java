// Stand-in for the HMS Push vivo plug-in's com.huawei.hms.push.plugin.vivo.VPushProxy: no vendor push service here, so init only records the context.
package com.huawei.hms.push.plugin.vivo;

import android.content.Context;

public class VPushProxy {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context init was called with, or null. */
    public static Context getInitContext() {
        return appContext;
    }
}
