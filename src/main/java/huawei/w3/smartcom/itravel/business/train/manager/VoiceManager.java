/*
 * Owns one speech synthesizer and one speech recorder for the app. `initVoiceSpeak` must run
 * first: it creates `mainHandler` and starts a one-shot background thread. That thread fetches
 * keys asynchronously and then builds the synthesizer, so `speak`, `stop` and `release` do nothing
 * until that chain finishes. `startRecord` creates or reuses a recorder tied to the current
 * screen. It installs a callback that emits "RecordResult" events to React Native with the
 * caller's index, then starts recording or asks for microphone permission.
 */
package huawei.w3.smartcom.itravel.business.train.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.example.speechrecord.R;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.smartcom.itravel.business.train.control.InitConfig;
import huawei.w3.smartcom.itravel.business.train.control.MySyntherizer;
import huawei.w3.smartcom.itravel.business.train.listener.UiMessageListener;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.smartcom.itravel.common.utils.KHelper;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.SpeechRecorder;

public class VoiceManager {
    /**
     * Request code passed with the microphone permission request in `startRecord`.
     */
    public static final int RECORD_AUDIO = 1000;

    /**
     * Message code that the init thread's handler maps to `preInitTts`.
     */
    public final static int VOICE_INIT = 50002;
    public static VoiceManager manager;

    public Handler mainHandler;

    public SpeechRecorder recorder;

    //合成
    public MySyntherizer synthesizer;

    public static synchronized VoiceManager getInstance() {
        if (manager == null) {
            manager = new VoiceManager();
        }
        return manager;
    }

    /**
     * A new map is built on each call, with all values passed as strings: speaker "0", volume 9,
     * speed 5, pitch 5.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return params;
    }

    private void runInHandlerThread(Activity activity) {
        HandlerThread handlerThread = new HandlerThread("Voiceinit-thread");
        handlerThread.start();

        Handler voiceInitHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case VOICE_INIT:
                        preInitTts(activity);
                        break;
                    default:
                        break;
                }
            }
        };

        // The message is sent before `quitSafely`, which still runs messages already due; a
        // message sent after it would be dropped and init would never run.
        Message msg = Message.obtain();
        msg.what = VOICE_INIT;
        voiceInitHandler.sendMessage(msg);
        // The thread ends once the init message has run.
        handlerThread.quitSafely();
    }

    public void initVoiceSpeak(Activity activity) {
        // Overrides nothing beyond the default; it serves as the main-thread target given to
        // `UiMessageListener` and `MySyntherizer`.
        mainHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // 在子线程中进行耗时的语音初始化操作
        runInHandlerThread(activity);
    }

    private void preInitTts(Activity activity) {
        // The key request answers through a callback. When `apiKey` is null nothing is built,
        // `synthesizer` stays as it was, and `speak` keeps doing nothing.
        KHelper.instance.requestKey("BAIDU_MAP", apiKey -> {
            if (apiKey != null) {
                String secretkey = KHelper.instance.keyRsp.getData("BAIDU_VOICE");
                initialTts(activity, apiKey, secretkey);
            }
        });
    }

    private void initialTts(Activity activity, String apiKey, String secretKey) {
        // 打印日志
        LoggerProxy.printable(true);
        // 设置初始化参数
        UiMessageListener listener = new UiMessageListener(mainHandler);

        Map<String, String> params = getParams();

        InitConfig initConfig;
        // Only the app id depends on the build: test builds pick a debug or normal test id,
        // partner builds use one id, and other builds pick a debug or release id. Keys,
        // `TtsMode.ONLINE`, params and listener are the same in every case.
        if (MyApplication.instance.isTestBuild()) {
            String appid;
            if (AppUtils.isDebugEnv()) {
                appid = "YOUR_TEST_DEBUG_APP_ID";
            } else {
                appid = "YOUR_TEST_APP_ID";
            }
            initConfig = new InitConfig(appid, apiKey,
                    secretKey, TtsMode.ONLINE, params, listener);
        } else if (MyApplication.instance.isPartnerBuild()) {
            initConfig = new InitConfig("YOUR_PARTNER_APP_ID", apiKey,
                    secretKey, TtsMode.ONLINE, params, listener);
        } else {
            String appid;
            if (AppUtils.isDebugEnv()) {
                appid = "YOUR_DEBUG_APP_ID";
            } else {
                appid = "YOUR_APP_ID";
            }
            initConfig = new InitConfig(appid, apiKey,
                    secretKey, TtsMode.ONLINE, params, listener);
        }
        // A repeated init releases the previous synthesizer before the new one replaces the field.
        if(synthesizer != null){
            synthesizer.release();
        }
        synthesizer = new MySyntherizer(activity, mainHandler).init(initConfig);
    }

    public void release() {
        if (synthesizer != null)
            synthesizer.release();
    }

    /**
     * Null or empty text is ignored, as is any call made before init has produced a synthesizer.
     */
    public void speak(String text) {
        if(!TextUtils.isEmpty(text) && synthesizer != null){
            synthesizer.speak(text);
        }
    }

    public void stop() {
        if (synthesizer != null)
            synthesizer.stop();
    }

    public void startRecord(String index, Activity activity) {
        // The recorder's identity is fixed on the first call. Later logins do not change
        // the id. Staff ID is preferred, member ID is the fallback, and a random id is used only
        // without login data.
        if (recorder == null) {
            LoginForMobileResponseBean userBean = LoginLogic.getInstance().getLoginResponse();
            String identifyId = "User_" + (new SecureRandom().nextInt() * 1000);
            if (userBean != null) {
                // Staff ID wins; when it is empty the member ID is used instead.
                identifyId = userBean.getStaffID();
                if (TextUtils.isEmpty(identifyId)) {
                    identifyId = userBean.getMemberID();
                }
            }
            recorder = new SpeechRecorder(activity, identifyId);
        } else if (recorder.activity != activity) {
            // Another screen takes the recorder over under the same id; the old screen's recording
            // is stopped and the old screen is no longer held.
            recorder.engine.stop();
            recorder = new SpeechRecorder(activity, recorder.id);
        }

        // The callback is replaced on every call, so events always carry the latest index. For
        // example, `startRecord("2", a)` emits index "2" with code "0" while recording and "1" at
        // the end. Errors emit code "2" with an empty result, and the error text and code are not
        // passed on.
        recorder.callback = new SpeechRecorder.RecordCallback() {
            @Override
            public void onResult(String text, boolean isFinish) {
                WritableMap params = new WritableNativeMap();
                params.putString("index", index);
                params.putString("result", text);
                // 0-录音中;1-录音结束;2-录音异常
                params.putString("code", isFinish ? "1" : "0");
                RNTools.emit("RecordResult", params);
            }

            @Override
            public void onError(String text, int code) {
                WritableMap params = new WritableNativeMap();
                params.putString("index", index);
                params.putString("result", "");
                // 0-录音中;1-录音结束;2-录音异常
                params.putString("code", "2");
                RNTools.emit("RecordResult", params);
            }
        };

        // 有录音权限则开始录音，否则申请权限
        Activity recorderActivity = recorder.activity;
        String rationale = recorderActivity.getString(R.string.loc_auth_voice);
        if (!TextUtils.isEmpty("android.permission.RECORD_AUDIO")) {
            // Recording starts in this call only when permission is already held. Otherwise a
            // permission request is made with `RECORD_AUDIO` and the rationale string, and nothing
            // is recorded yet.
            if (ActivityChecker.hasPermission(recorderActivity, "android.permission.RECORD_AUDIO")) {
                recorder.engine.start();
            } else {
                ActivityChecker.requestPermission(recorderActivity, "android.permission.RECORD_AUDIO", RECORD_AUDIO, rationale);
            }
        }
    }

    /**
     * Does nothing before the first `startRecord` has created a recorder.
     */
    public void stopRecord() {
        if (recorder != null) {
            recorder.engine.stop();
        }
    }
}
