// Stand-in for the pay plug-in's screen (com.valbedor.mobilepayment.activity.MainActivity): no payment service, answers "not paid".
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;

/**
 * Records the order (extras "orderInfo" and "mode") and finishes at once, leaving the outcome in
 * CPGlobalInfo for the caller's onResume: "not paid" unless a test set another outcome first.
 */
public class MainActivity extends Activity {
    public static final String NOT_PAID_CODE = "9999";
    public static final String NOT_PAID_DESC = "未支付";

    private static ResultInfo nextResult;

    /** Test hook: the next order ends with this outcome instead of "not paid". */
    public static synchronized void setNextResult(String respCode, String respDesc) {
        nextResult = new ResultInfo(respCode, respDesc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CPGlobalInfo.orderInfo = getIntent().getStringExtra("orderInfo");
        CPGlobalInfo.payMode = getIntent().getStringExtra("mode");
        synchronized (MainActivity.class) {
            CPGlobalInfo.resultInfo = nextResult != null ? nextResult : new ResultInfo(NOT_PAID_CODE, NOT_PAID_DESC);
            nextResult = null;
        }
        finish();
    }
}
