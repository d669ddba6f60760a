/*
 * Handles the result the payment SDK sends back to the app. onCreate passes the launching intent
 * to the shared API object from MyApplication, which calls back onReq or onResp on this activity.
 * For a payment response, onResp shows a toast unless the code is 0 and posts a PayResultEvent on
 * the default EventBus. It then finishes the activity.
 */
package com.norterel.petrobusinesstravel.wxapi;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;

import com.huawei.hms.ui.SafeIntent;
import com.huawei.tourmet.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import huawei.w3.selsavan.itravel.common.base.IBaseActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import unnamed.ActivityChecker;
import unnamed.ToastUtils;

public class WXPayEntryActivity extends IBaseActivity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付结果");
        // With no API object, the intent is never handled and no callback arrives, so nothing here
        // calls finish.
        if (MyApplication.getWxApi() != null) {
            //处理intent
            MyApplication.getWxApi().handleIntent(new SafeIntent(getIntent()), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; the activity stays open.
        ActivityChecker.log(WXPayEntryActivity.class.getSimpleName(), "do nothing...");
    }

    @Override
    public int layoutResourceId() {
        return R.layout.activity_wxpay_result;
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 支付结果回调
        if (resp.getType() == 5) {
            int errCode = resp.errCode;
            // 0: 成功, -2: 用户取消
            if (errCode != 0) {
                // An errCode of -2 gives the cancel text; any other non-zero code, such as -1,
                // gives the failure text.
                String msg = errCode == -2 ? "支付取消" : "支付失败";
                ToastUtils.showToast(this, msg);
            }
            // The event is posted after any toast, for success as well as failure.
            EventBus.getDefault().post(
                    new PayResultEvent(resp.errCode == 0));
        }

        // Runs for every response, including types other than 5, so the screen always closes after
        // a callback.
        finish();
    }

    @Override
    public String screenName() {
        return WXPayEntryActivity.class.getSimpleName();
    }

    /**
     * Posted on the bus for every payment result; success is true only for errCode 0.
     */
    public static class PayResultEvent {
        public final boolean success;

        public PayResultEvent(boolean success) {
            this.success = success;
        }
    }

}
