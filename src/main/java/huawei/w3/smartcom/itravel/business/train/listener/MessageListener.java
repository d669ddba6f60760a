/*
 * Receives the speech-synthesis engine's callbacks and turns each into a log line under `TAG`.
 * Start, finish and error events go through `sendMessage`. Progress is logged directly. Arriving
 * audio data only triggers `NavigationUtil.notifyDataArrived()`, and the audio bytes themselves
 * are not used.
 */
package huawei.w3.smartcom.itravel.business.train.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import huawei.w3.smartcom.itravel.business.train.MainHandlerConstant;

import unnamed.ActivityChecker;
import unnamed.NavigationUtil;

public class MessageListener extends MainHandlerConstant implements SpeechSynthesizerListener {

    public static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        sendMessage("准备开始合成,序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audio, int progress, int engineType) {
        // The audio bytes, progress and engine type are ignored; only the arrival itself is
        // signalled.
        NavigationUtil.notifyDataArrived();
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        ActivityChecker.logInfo(TAG, "播放进度回调, progress：" + progress + ";序列号:" + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // The error text combines the engine's description, numeric code and utterance id into one
        // message.
        sendErrorMessage("错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + utteranceId);
    }

    /**
     * Both the error and the normal path end in `ActivityChecker.logInfo` with `TAG`, so `isError`
     * does not change the output.
     */
    public void sendMessage(String message, boolean isError) {
        if (isError) {
            ActivityChecker.logInfo(TAG, message);
        } else {
            ActivityChecker.logInfo(TAG, message);
        }
    }

    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    private void sendMessage(String message) {
        sendMessage(message, false);
    }
}
