/*
 * Runs the app's login session as a shared instance: it keeps a flow step that one listener
 * watches, stores the login response and tokens in local storage, and points the network, upload,
 * feedback and push modules at the right servers. checkVersion starts the flow by posting
 * STEP_CHECK_VERSION and handing this instance to the RN init callback. onLoginSuccess saves the
 * response before calling initPush and setupApiContext, because both read it back through
 * getLoginResponse. logout clears storage but carries the privacy record and the main-auth flag
 * across the clear, then runs setupApiContext again. requestNotice fetches an announcement into a
 * cache key, showNotice shows it, and saveNoticeLastId marks it seen so it is not shown again.
 */
package huawei.w3.selsavan.itravel.purebusi.logic;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.huawei.hms.push.plugin.oppo.OPushProxy;
import com.huawei.hms.push.plugin.vivo.VPushProxy;
import com.huawei.hms.push.plugin.xiaomi.MiPushProxy;
import com.huawei.tourmet.R;
import com.selsavan.hthotel.api.base.CNPCFileApi;
import com.selsavan.hthotel.api.base.HTFileApi;
import com.selsavan.scfbbusiness.SCFBModule;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.selsavan.scnetwork.dispatch.token.RmmTokenLoginRsp;
import com.tencent.bugly.crashreport.CrashReport;

import huawei.w3.smartcom.itravel.bean.appannouncement.NoticeReq;
import huawei.w3.smartcom.itravel.bean.appannouncement.NoticeRsp;
import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.smartcom.itravel.purebusi.common.AgreementRecord;
import huawei.w3.selsavan.itravel.rn.RNService;

import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.NetworkRequest;
import unnamed.DelayedTaskHelper;
import unnamed.FileUploadManager;
import unnamed.NavigationUtil;
import unnamed.NoticeDialog;
import unnamed.ResponseCallback;
import unnamed.RnInitCallback;
import unnamed.ToastUtils;

public class LoginLogic {

    //步骤监听接口
    @FunctionalInterface
    public interface StepListener {
        void onStepChanged(STEP step);
    }

    //流程步骤
    public enum STEP {
        STEP_NONE,
        STEP_CHECK_VERSION,
        STEP_RN_ERROR,
        STEP_RN_WAIT,
        STEP_RN_CONTINUE
    }

    public static final LoginLogic instance = new LoginLogic();
    /**
     * Written inside notifyStep's task, and directly by resetStep and onLoginSuccess.
     */
    public STEP step = STEP.STEP_NONE;
    /**
     * Holds a single listener; notifyStep skips the call while it is null.
     */
    public StepListener stepListener;

    /**
     * Checks isRegistered first, so registering an object that is already registered does nothing
     * instead of making EventBus throw.
     */
    public final void registerBus(Object listener) {
        if (EventBus.getDefault().isRegistered(listener)) {
            return;
        }
        EventBus.getDefault().register(listener);
    }

    public final void unregisterBus(Object listener) {
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    public static void unregisterBus(LoginLogic logic, Object listener) {
        logic.unregisterBus(listener);
    }

    /**
     * Runs NavigationUtil.init for each instance built, including the shared one created when the
     * class loads.
     */
    public LoginLogic() {
        //初始化其他通用业务
        NavigationUtil.init();
    }

    public synchronized static LoginLogic getInstance() {
        return LoginLogic.instance;
    }

    /**
     * 更新流程步骤
     * @param step
     */
    public final void notifyStep(final STEP step) {
        // The step is stored and the listener is called inside the task given to DelayedTaskHelper
        // with a zero delay, not directly in the caller.
        DelayedTaskHelper.runDelayed("", () -> {
            LoginLogic.this.step = step;
            if (stepListener != null) {
                stepListener.onStepChanged(step);
            }
        }, 0L);
    }

    public static void notifyStep(LoginLogic logic, STEP step) {
        logic.notifyStep(step);
    }

    /**
     * 版本检测流程步骤
     */
    public void checkVersion() {
        // Listeners see STEP_CHECK_VERSION before RN init starts; the init result goes to
        // RnInitCallback, which holds this instance.
        notifyStep(STEP.STEP_CHECK_VERSION);

        //Rn 模块初始化
        RNService.getInstance().init(new RnInitCallback(this));
    }

    /**
     * 步骤状态重置
     */
    public void resetStep() {
        // Sets the field without notifyStep, so no listener hears of the reset.
        step = STEP.STEP_NONE;
    }

    public String getErrorMessage() {
        return "系统出错啦，请稍后重试";
    }

    /**
     * 登出方法
     */
    public void logout() {

        // Goes through getInstance rather than this, so the shared instance is reset even when
        // logout is called on another instance.
        getInstance().resetStep();

        //保存隐私协议是否阅读，隐私协议版本强更之后暂时先保存下来
        String privacyReadStruct = getPrivacyReadStruct();

        boolean requestMainAuthFlag = MyApplication.instance.piwikTracker.getBoolean("HasRequestMainAuth", false);

        // Removes every key in the selsavan.itravel preferences file; the dispatcher's own
        // preferences are cleared next.
        MyApplication.instance.piwikTracker.context.getSharedPreferences("selsavan.itravel", Context.MODE_PRIVATE).edit().clear().apply();
        YBHttpDispatcher.instance.clearPreferences();

        // A null record, meaning none was saved, is replaced here by a default AgreementRecord
        // serialized to JSON.
        savePrivacyReadStruct(privacyReadStruct);
        MyApplication.instance.piwikTracker.save("HasRequestMainAuth", requestMainAuthFlag);
        // The API context is rebuilt after the clear, so the upload, file and feedback modules
        // pick up the new stored state.
        getInstance().setupApiContext();
    }

    /**
     * 是否是w3用户
     */
    public boolean isW3User() {
        LoginForMobileResponseBean loginForMobileResponse = getLoginResponse();
        // False when no login response is stored.
        return loginForMobileResponse != null && loginForMobileResponse.isW3();
    }

    public String getPrivacyReadStruct() {
        return MyApplication.instance.piwikTracker.getString("PRIVACY_READ_STRUCT");
    }

    public String getMemberId() {
        LoginForMobileResponseBean loginbean = getLoginResponse();
        // Returns an empty string, not null, when no login response is stored.
        if (loginbean == null)
            return "";
        else
            return loginbean.getMemberID();
    }

    /**
     * Marks the cached notice as seen, because showNotice hides a notice whose id equals the
     * stored last id; does nothing when no notice is cached.
     */
    public void saveNoticeLastId() {
        NoticeRsp.Data data = MyApplication.instance.piwikTracker.getObject("NOTICE_STR_CACHE_001", NoticeRsp.Data.class);
        if (data == null) {
            return;
        }
        String lastId = String.valueOf(data.getId());
        MyApplication.instance.piwikTracker.put("NOTICE_STR_LAST_ID", lastId);
    }

    /**
     * 保存隐私协议阅读记录，为空时写入默认记录
     * @param privacyReadStruct
     */
    public void savePrivacyReadStruct(String privacyReadStruct) {
        if (privacyReadStruct == null) {
            privacyReadStruct = new Gson().toJson(new AgreementRecord());
        }

        MyApplication.instance.piwikTracker.put("PRIVACY_READ_STRUCT", privacyReadStruct);
    }

    public NoticeDialog noticeDialog;

    public void showNotice(Activity activity) {
        // Leaves a notice that is already on screen alone rather than building a second dialog.
        if (noticeDialog != null) {
            if (noticeDialog.dialog.isShowing()) {
                return;
            }
        }

        String noticeId = "";
        String noticeMessage = "";

        NoticeRsp.Data data = MyApplication.instance.piwikTracker.getObject("NOTICE_STR_CACHE_001", NoticeRsp.Data.class);
        if (data != null) {
            noticeId = String.valueOf(data.getId());
            noticeMessage = data.getContent();

            String lastId = MyApplication.instance.piwikTracker.getString("NOTICE_STR_LAST_ID");
            // Example: a cached id of 12 and a stored last id of "12" blank the message, so
            // nothing is shown until a notice with another id is cached.
            if (noticeId.equals(lastId)) {
                noticeMessage = "";
            }
        }

        if (TextUtils.isEmpty(noticeMessage)) {
            return;
        }

        try {
            // The cache is read again for the title; if it comes back null, the dialog is built
            // with an empty title.
            data = MyApplication.instance.piwikTracker.getObject("NOTICE_STR_CACHE_001", NoticeRsp.Data.class);
            if (data == null) {
                noticeDialog = new NoticeDialog(activity, "", noticeMessage);
            } else {
                noticeDialog = new NoticeDialog(activity, data.getTitle(), noticeMessage);
            }

            Dialog dialog = noticeDialog.dialog;
            if (dialog == null || dialog.isShowing()) {
                return;
            }

            dialog.show();
        } catch (Exception ex) {
            ToastUtils.handleException(ex);
        }
    }

    public void dismissNoticeDialog() {
        try {
            if (noticeDialog != null) {
                // When a dialog exists but is not showing, nothing happens and the reference is
                // kept.
                if (noticeDialog.dialog.isShowing()) {
                    Dialog dialog = noticeDialog.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    noticeDialog = null;
                }
            }
        } catch (Exception ex) {
            ToastUtils.handleException(ex);
        }
    }

    public void requestNotice() {
        NoticeReq req = new NoticeReq(MyApplication.instance);
        /**
         * 是否登录有3种，
         * 1 登录了
         * 2 刚启动应用
         * 3 未登录，但是需要登录
         */
        if (getLoginResponse() != null) {
            // If none of the three branches match (no login response, not a CNPC build, no
            // tokens), setEnv is never called on the request.
            req.setEnv(isW3User(), MyApplication.instance.isCnpcBuild());
        } else if (MyApplication.instance.isCnpcBuild()) {
            req.setEnv(false, true);//刚启动应用，标记非w3用户；
        } else if(hasToken()){
            //未登录，但是详情页要查看公告，直接用token判断
            req.setEnv(isW3User(), false);
        }

        req.setAppVersion(MyApplication.instance.getString(R.string.ht_ver));

        //如果删除缓存或者更新，需要将原有缓存清空，显示最新的内容
        MyApplication.instance.piwikTracker.put("NOTICE_STR_CACHE_001", "");
        // Example: a node URL of host/ihotel/ becomes host/crm/, and /notice/geteffectnotice is
        // then appended.
        String crmUrl = EnvConfig.getNodeUrl(MyApplication.instance, false).replace("ihotel/", "crm/");
        NetworkRequest request = new NetworkRequest(crmUrl + "/notice/geteffectnotice");
        request.body = new Gson().toJson(req);
        request.responseClass = NoticeRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse response) {
                if (response.success()) {
                    NoticeRsp rsp = (NoticeRsp)response;

                    //缓存最新的消息
                    MyApplication.instance.piwikTracker.put("NOTICE_STR_CACHE_001", rsp.getData());

                    // Only receivers holding the com.huawei.tourmet.recv_bd permission get this
                    // broadcast announcing a new cached notice.
                    MyApplication.instance.sendBroadcast(new Intent("ACTION_NOTIFY_SERVICE"), "com.huawei.tourmet.recv_bd");
                }
            }

            @Override
            public void callback(String errMsg) {
            }
        }, false, true);
    }

    /**
     * 登陆响应
     * @return
     */
    public synchronized LoginForMobileResponseBean getLoginResponse(){
        // Loads from storage on every call with no copy kept in this class, so the result always
        // matches the latest save or clear.
        return MyApplication.instance.piwikTracker.load("selsavan_itravel_loginresp", LoginForMobileResponseBean.class);
    }

    /**
     * 是否存在隐私协议阅读记录
     * @return
     */
    public boolean hasPrivacyReadStruct() {
        return !TextUtils.isEmpty(getPrivacyReadStruct());
    }

    /**
     * 是否存在Token
     * @return
     */
    public boolean hasToken() {
        // Both the access token and the refresh token must be non-empty; one of them alone does
        // not count.
        return !TextUtils.isEmpty(YBHttpDispatcher.instance.getToken())
                && !TextUtils.isEmpty(YBHttpDispatcher.instance.getRefreshToken());
    }

    public void updateDispatcherParam(String access_token, String refresh_token) {
        YBHttpDispatcher.instance.saveTokens(access_token, refresh_token);
    }

    /**
     * 提供消息推送服务
     */
    public void initPush() {
        /**
         * 如果还没登陆，那就不注册推送了
         */
        if (getLoginResponse() == null) {
            return;
        }

        MyApplication context = MyApplication.instance;
        if (!ActivityChecker.isAvailable(context)) {
            return;
        }

        // At most one push proxy starts: Xiaomi is checked before OPPO, and VIVO needs the exact
        // uppercase manufacturer string.
        if (AppUtils.isXiaomi()) {
            MiPushProxy.init(context);//小米推送
        }else if (AppUtils.isOppo()) {
            OPushProxy.init(context);//OPPO推送
        }else if ("VIVO".equals(AppUtils.getManufacturer())) {
            VPushProxy.init(context);//VIVO推送
        }
    }

    public void setupApiContext() {
        String baseEndpoint = AppUtils.getBaseUrl();
        // Example: a base URL of host/ihotel/v1 gives the dispatcher host, and the upload and file
        // modules get host/common/v1.
        YBHttpDispatcher.instance.setBaseUrl(baseEndpoint.replace("/ihotel/v1", ""));

        MyApplication context = MyApplication.instance;
        //文件上传地址
        String commonUrl = baseEndpoint.replace("/ihotel", "/common");
        FileUploadManager.sharedInstance().baseUrl = commonUrl;
        HTFileApi.sharedInstance().setupContext(commonUrl);

        // isW3User picks which config value is used, so these lookups depend on the login response
        // stored at the time of the call.
        CNPCFileApi.sharedInstance().setupContext(EnvConfig.getConfigValue(context, getInstance().isW3User(), "approveSun"));
        // The feedback module follows the session: its user, the app's channel and its server.
        SCFBModule.sharedModule().setup(getMemberId(), context.getChannelName(),
                EnvConfig.getConfigValue(context, getInstance().isW3User(), "feedback"));
    }

    //登录状态变,把登录信息写入缓存
    public void onLoginSuccess(LoginForMobileResponseBean responseBean) {
        // Saved first, because initPush, isW3User, getMemberId and setupApiContext below all read
        // it back through getLoginResponse.
        MyApplication.instance.piwikTracker.save("selsavan_itravel_loginresp", responseBean);

        //保存通用参数
        YBHttpDispatcher dispatcher = YBHttpDispatcher.instance;
        String token = responseBean.getAccess_token();
        String refreshToken = responseBean.getRefresh_token();
        String rmmToken = responseBean.getRmmToken();
        String memberLoginKey = responseBean.getMemberLoginKey();
        String lastLoginParam = responseBean.getLastReqParams();

        //dispatcher通用参数
        dispatcher.preferences.edit().putString("TOKEN", token).putString("REFRESH_TOKEN", refreshToken)
                .putString("RMM_TOKEN", rmmToken).putString("MEMBER_LOGIN_KEY", memberLoginKey)
                .putString("LAST_LOGIN_PARAM", lastLoginParam).apply();

        //同步到bugly异常上报上面
        CrashReport.setUserId(responseBean.getMemberID());

        //注册消息推送
        initPush();

        // Set directly rather than through notifyStep, so the step listener is not called on
        // login.
        step = STEP.STEP_NONE;

        // App shortcuts need Android 7.1 (N_MR1) or later, and they are skipped for the tourmet
        // build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !MyApplication.instance.isTourmetBuild()) {
            MyApplication.instance.refreshShortcuts(isW3User());
        }

        // 设置上下文设置
        setupApiContext();

        // A static field, so each successful login replaces the listener set by the previous one.
        YBHttpDispatcher.sessionListener = new YBHttpDispatcher.SessionListener() {
            @Override
            public void onRmmTokenLogin(RmmTokenLoginRsp rsp) {
                // After the dispatcher logs in again with the rmm token, the new token trio is
                // emitted to the React Native side as ResetTokenFormNative.
                WritableMap writableMap = new WritableNativeMap();
                writableMap.putString("access_token", rsp.getAccessToken());
                writableMap.putString("refresh_token", rsp.getRefreshToken());
                writableMap.putString("rmmToken", rsp.getRmmToken());
                RNTools.emit("ResetTokenFormNative", writableMap);
            }

            @Override
            public boolean isLoggedIn() {
                // Checked against storage on each call rather than captured when the listener was
                // made.
                return getLoginResponse() != null;
            }
        };
    }
}
