/*
 * Drives the Baidu speech engine: init copies an InitConfig into it, starts it and tells the main
 * handler on success. speak and stop pass straight through, and release shuts the engine down.
 * engine stays null until init runs, so init must come first.
 */
package huawei.w3.smartcom.itravel.business.train.control;

import android.app.Activity;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import huawei.w3.smartcom.itravel.business.train.MainHandlerConstant;

import java.util.Map;

import unnamed.ActivityChecker;

/**
 * The speech synthesizer set up from an InitConfig; tells mainHandler INIT_SUCCESS when it is
 * ready. speak, stop and release go to the engine.
 */
public class MySyntherizer {
    public static final String TAG = "MySyntherizer";
    public final Activity activity;
    public final Handler mainHandler;
    public SpeechSynthesizer engine;
    public boolean initialised;

    public MySyntherizer(Activity activity, Handler mainHandler) {
        this.activity = activity;
        this.mainHandler = mainHandler;
    }

    /**
     * Every setting reaches the engine before initTts, each params entry included. Returns this so
     * creation and init can be chained.
     */
    public MySyntherizer init(InitConfig config) {
        engine = SpeechSynthesizer.getInstance();
        engine.setContext(activity);
        engine.setSpeechSynthesizerListener(config.listener);
        engine.setAppId(config.appId);
        engine.setApiKey(config.appKey, config.secretKey);
        for (Map.Entry<String, String> param : config.params.entrySet()) {
            engine.setParam(param.getKey(), param.getValue());
        }
        int result = engine.initTts(config.ttsMode);
        // Only 0 counts as success. Any other code is logged and sends no message, so the handler
        // never receives INIT_SUCCESS.
        initialised = result == 0;
        if (initialised) {
            mainHandler.sendEmptyMessage(MainHandlerConstant.INIT_SUCCESS);
        } else {
            ActivityChecker.logInfo(TAG, "initTts failed: " + result);
        }
        return this;
    }

    public int speak(String text) {
        return engine.speak(text);
    }

    public int stop() {
        return engine.stop();
    }

    /**
     * Stops speech before releasing and clears initialised, so a new init is needed before further
     * use.
     */
    public void release() {
        engine.stop();
        engine.release();
        initialised = false;
    }
}
