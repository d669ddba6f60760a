// Stand-in for the Huawei security SDK's com.huawei.secure.android.common.detect.SD: root detection by looking for an su binary.
package com.huawei.secure.android.common.detect;

import java.io.File;

public class SD {
    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su"
    };

    /**
     * True when one of the usual su locations exists on this device.
     */
    public static boolean irtj() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
