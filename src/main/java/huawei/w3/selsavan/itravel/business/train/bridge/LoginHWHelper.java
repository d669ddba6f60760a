/*
 * Gets a Huawei account authorization code for a React Native promise. auth registers the shared
 * instance on the default EventBus, stores the promise and starts the account sign-in screen with
 * request code 8888. The outcome arrives as a LoginHWEvent. onReceiveEvent then unregisters,
 * resolves with a map holding "code" or rejects with the event's code and a message, and clears
 * the stored promise. Only one promise is held, so a second auth call rejects the earlier one
 * before replacing it.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.HashMap;


/**
 * 华为授权码获取工具类。
 */
public class LoginHWHelper {
    /**
     * Promise of the sign-in now pending, or null when none is waiting; auth sets it and
     * onReceiveEvent clears it after answering.
     */
    public Promise mPromise;
    /**
     * Eagerly created shared instance, so the pending promise and the EventBus subscription live
     * in one object.
     */
    public static LoginHWHelper helper = new LoginHWHelper();

    /**
     * 授权登录获取code。
     */
    public void auth(Activity activity, Promise promise) {
        // The guard is needed because EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A sign-in still pending (a double tap) is answered before its promise is replaced.
        if (mPromise != null) {
            mPromise.reject("2013", "正在登录中，请不要再次登录。");
        }
        mPromise = promise;

        // 调起授权界面。
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper();
        // Asks for profile, authorization code and mobile number.
        authParamsHelper.setProfile().setAuthorizationCode().setMobileNumber();
        AccountAuthParams authParams = authParamsHelper.createParams();
        // The service params are copied from the first set, with the authorization code flag set
        // again.
        AccountAuthService auth = AccountAuthManager.getService(activity,
                new AccountAuthParamsHelper(authParams).setAuthorizationCode().createParams());
        Intent loginIntent = auth.getSignInIntent();
        // The sign-in result comes back to this activity's onActivityResult under request code
        // 8888.
        activity.startActivityForResult(loginIntent, 8888);
    }

    @Subscribe
    public void onReceiveEvent(LoginHWEvent event) {
        // Unregistering on every event means one auth call gets at most one event; the next auth
        // registers again.
        EventBus.getDefault().unregister(this);
        // An event that arrives with no pending promise is dropped.
        if (mPromise == null) {
            return;
        }
        WritableNativeMap params = new WritableNativeMap();
        if (event.success) {
            params.putString("code", event.code);
            mPromise.resolve(params);
        } else {
            // Known codes map to messages. Any other code, e.g. "2020", gets null and falls back
            // to "授权失败。".
            String errorMsg = new HashMap<String, String>() {{
                put("2005", "授权过程中发生网络错误。");
                put("2009", "请求华为帐号服务器失败。");
                put("2012", "用户点击返回键，取消登录。");
                put("2013", "正在登录中，请不要再次登录。");
            }}.get(event.code);
            mPromise.reject(event.code, TextUtils.isEmpty(errorMsg) ? "授权失败。" : errorMsg);
        }
        // Clearing the promise stops the next auth call from rejecting an already answered
        // promise.
        mPromise = null;
    }

    /**
     * On success, code is the authorization code; otherwise it is the error code, used as the
     * rejection code.
     */
    public static class LoginHWEvent {
        public String code;
        public boolean success;

        public LoginHWEvent(String code, boolean success) {
            this.code = code;
            this.success = success;
        }
    }
}
