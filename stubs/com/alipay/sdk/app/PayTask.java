// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask): no pay service, answers "not paid" (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    /** The last order handed to payV2. */
    public static String lastOrder;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payV2 answers this resultStatus instead of "6001". */
    public static synchronized void setNextResult(String resultStatus, String result, String memo) {
        nextResult = new HashMap<>();
        nextResult.put("resultStatus", resultStatus);
        nextResult.put("result", result);
        nextResult.put("memo", memo);
    }

    /** Keeps the order and answers {resultStatus, result, memo}: cancelled unless a test set otherwise. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Unlike the Alipay SDK, which takes the user through payment and returns its outcome, no
        // payment ever happens here. A set answer is used once, and after that the answer is 6001.
        synchronized (PayTask.class) {
            lastOrder = orderInfo;
            Map<String, String> answer = nextResult;
            nextResult = null;
            if (answer != null) {
                return answer;
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消");
        return answer;
    }
}
