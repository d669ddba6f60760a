package huawei.w3.smartcom.itravel.business.train.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import huawei.w3.smartcom.itravel.business.train.MainHandlerConstant;

import unnamed.ActivityChecker;
import unnamed.NavigationUtil;

/**
 * Turns each speech synthesizer callback into a log line tagged with TAG. The engine's sequence
 * number is appended so that events of one utterance can be matched.
 */
public class MessageListener extends MainHandlerConstant implements SpeechSynthesizerListener {

    public static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String s) {
        sendMessage("准备开始合成,序列号:" + s);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
        // Fires once per audio chunk. It only notifies NavigationUtil and writes no log line.
        NavigationUtil.notifyDataArrived();
    }

    @Override
    public void onSynthesizeFinish(String s) {
        sendMessage("合成结束回调, 序列号:" + s);
    }

    @Override
    public void onSpeechStart(String s) {
        sendMessage("播放开始回调, 序列号:" + s);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        // Progress goes straight to the log and does not pass through sendMessage.
        ActivityChecker.logInfo(TAG, "播放进度回调, progress：" + i + ";序列号:" + s);
    }

    @Override
    public void onSpeechFinish(String s) {
        sendMessage("播放结束回调, 序列号:" + s);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // speechError is read without a check, so the engine must pass a non-null error here.
        sendErrorMessage("错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + s);
    }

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
