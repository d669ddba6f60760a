/*
 * Immutable bundle of everything MySyntherizer.init needs, handed over in one object so the engine
 * is set up in a single call.
 */
package huawei.w3.smartcom.itravel.business.train.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the speech synthesizer is set up with: app id, API key and secret, mode, parameters and
 * the listener of its events.
 */
public class InitConfig {
    public final String appId;
    public final String appKey;
    public final String secretKey;
    public final TtsMode ttsMode;
    /**
     * The map is kept as passed, not copied. init applies each entry to the engine, so changing
     * the map before init changes the setup.
     */
    public final Map<String, String> params;
    public final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
