// Stand-in for the pay plug-in's global state (com.valbedor.mobilepayment.global.CPGlobalInfo).
package com.valbedor.mobilepayment.global;

public class CPGlobalInfo {
    /** The order the plug-in screen was last started with. */
    public static String orderInfo;
    /** The mode it was started with ("00"). */
    public static String payMode;
    /** The outcome of the last payment, read through Utils.getResultInfo(). */
    public static ResultInfo resultInfo;

    /** Forgets the last order and its outcome. */
    public static void init() {
        orderInfo = null;
        payMode = null;
        resultInfo = null;
    }
}
