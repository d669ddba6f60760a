// Stand-in for HiAnalytics' com.huawei.hianalytics.util.HiAnalyticTools: keeps the log switch.
package com.huawei.hianalytics.util;

import android.content.Context;

public class HiAnalyticTools {
    private static volatile boolean logEnabled;

    public static void enableLog(Context context) {
        // Context unused; only sets a flag.
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
