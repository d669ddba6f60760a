// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechSynthesizer: keeps what it is asked to speak and runs the listener callbacks, with no audio.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initTts succeeds once an app id, API key and secret key are set. Each accepted speak is kept and
 * then, on the main looper, the listener hears onSynthesizeStart, onSynthesizeFinish,
 * onSpeechStart, onSpeechProgressChanged (the text length) and onSpeechFinish. No audio is made,
 * so onSynthesizeDataArrived never comes. stop drops what has not been played yet.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";

    /** Stand-in codes: initTts without app id or keys; speak before a successful initTts; empty text. */
    public static final int ERROR_NO_AUTH = -1;
    public static final int ERROR_NOT_INITIALISED = -2;
    public static final int ERROR_EMPTY_TEXT = -3;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object pending = new Object();
    private final List<String> spokenTexts = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private boolean initialised;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public synchronized int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        initialised = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey);
        return initialised ? 0 : ERROR_NO_AUTH;
    }

    /** Utterance ids count up from "0". */
    public synchronized int speak(String text) {
        return speak(text, String.valueOf(nextUtterance));
    }

    public synchronized int speak(final String text, final String utteranceId) {
        if (!initialised) {
            return ERROR_NOT_INITIALISED;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_EMPTY_TEXT;
        }
        nextUtterance++;
        spokenTexts.add(text);
        final SpeechSynthesizerListener l = listener;
        if (l != null) {
            // All five callbacks run back to back in one main-looper message, so no time passes
            // between speech start and finish and progress jumps straight to the full length,
            // unlike the SDK, where they follow real synthesis and playback.
            handler.postAtTime(() -> {
                l.onSynthesizeStart(utteranceId);
                l.onSynthesizeFinish(utteranceId);
                l.onSpeechStart(utteranceId);
                l.onSpeechProgressChanged(utteranceId, text.length());
                l.onSpeechFinish(utteranceId);
            }, pending, SystemClock.uptimeMillis());
        }
        return 0;
    }

    /** Drops the utterances whose callbacks have not run yet. */
    public int stop() {
        handler.removeCallbacksAndMessages(pending);
        return 0;
    }

    public synchronized int release() {
        handler.removeCallbacksAndMessages(pending);
        initialised = false;
        listener = null;
        context = null;
        return 0;
    }

    /** Every text accepted by speak, in order. */
    public synchronized List<String> getSpokenTexts() {
        return new ArrayList<>(spokenTexts);
    }

    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public synchronized TtsMode getTtsMode() {
        return mode;
    }
}
