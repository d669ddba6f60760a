// Stand-in for the HMS Push OPPO plug-in's com.huawei.hms.push.plugin.oppo.OPushProxy: no vendor push service here, so init only records the context.
package com.huawei.hms.push.plugin.oppo;

import android.content.Context;

public class OPushProxy {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context init was called with, or null. */
    public static Context getInitContext() {
        return appContext;
    }
}
