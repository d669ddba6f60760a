/*
 * Obtains an HMS push token and passes it, together with the device's ODID, to an HWPushTokenBean.
 * fetchToken requests the token on a new thread and hands any non-empty token to uploadToken;
 * onNewToken does the same for tokens that the push service refreshes. uploadToken requests the
 * ODID asynchronously, and the bean's success or failure handler takes over from there.
 */
package huawei.w3.smartcom.itravel.hwpush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.support.api.opendevice.OdidResult;
import com.tencent.bugly.crashreport.BuglyLog;

import unnamed.ActivityChecker;
import unnamed.AppSignatureUtil;
import unnamed.AuthResult;
import unnamed.HWPushTokenBean;
import unnamed.StringUtils;
import unnamed.ToastUtils;

/**
 * A push message receiver
 */
public class HWPushMessageReceiver extends HmsMessageService {

    /**
     * Reads hwPushAppId from the app config; an empty result makes fetchToken stop before its
     * app-id request.
     */
    public static String getPushAppId(Context context) {
        return ActivityChecker.getConfigString(context, "hwPushAppId", "");
    }

    public static void uploadToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        HWPushTokenBean pushToken = new HWPushTokenBean(token);

        // The ODID request is asynchronous: uploadToken returns at once and the bean continues in
        // whichever listener fires.
        AuthResult<OdidResult> odidResult = OpenDevice.getOpenDeviceClient(context).getOdid();
        odidResult.addOnSuccessListener(pushToken::onOdidSuccess);
        odidResult.addOnFailureListener(error -> pushToken.onOdidFailure(context, error));
    }

    public static void fetchToken(final Context ctx) {
        // getToken blocks while it contacts the push service, so it runs off the calling thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = null;
                    boolean isHwDevice = AppSignatureUtil.isHuaweiDevice() || AppSignatureUtil.isHonorDevice()
                            || AppSignatureUtil.isHarmonyDevice();
                    // On a matching device with HMS push enabled, the token call is made without
                    // an app id or scope.
                    if (isHwDevice && ActivityChecker.isHmsPushEnabled(ctx)){
                        token = HmsInstanceId.getInstance(ctx).getToken(null, null);
                    } else if ("huawei.w3.selsavan.itraveldemo".equals(ctx.getPackageName()) || ActivityChecker.isHmsPushEnabled(ctx)) {
                        String appId = getPushAppId(ctx);
                        if (TextUtils.isEmpty(appId))
                            return;
                        token = HmsInstanceId.getInstance(ctx).getToken(appId, "HCM");
                    }
                    if (!TextUtils.isEmpty(token)) {
                        uploadToken(ctx, token);
                    }

                } catch (ApiException e) {
                    // Token errors are logged with a TokenError prefix and passed to
                    // ToastUtils.handleException, after which the thread ends.
                    BuglyLog.i("HWPush", StringUtils.newBuilder("TokenError: ").append(e.getMessage()).toString());
                    ToastUtils.handleException(e);
                }
            }
        }.start();
    }

    // When the token is refreshed, upload it to the backend again
    @Override
    public void onNewToken(String token) {
        uploadToken(getBaseContext(), token);
    }

    /**
     * Uploads the new token to the backend.
     */
    @Override
    public void onNewToken(String s, Bundle bundle) {
        uploadToken(getBaseContext(), s);
    }

    @Override
    public void onTokenError(Exception exception) {
        super.onTokenError(exception);
    }

    @Override
    public void onTokenError(Exception exception, Bundle bundle) {
        super.onTokenError(exception, bundle);
    }
}
