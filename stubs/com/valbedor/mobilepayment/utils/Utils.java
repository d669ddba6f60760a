// Stand-in for the pay plug-in's helpers (com.valbedor.mobilepayment.utils.Utils).
package com.valbedor.mobilepayment.utils;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;

public class Utils {
    /** The outcome of the last payment, or null when none is pending. */
    public static ResultInfo getResultInfo() {
        return CPGlobalInfo.resultInfo;
    }
}
