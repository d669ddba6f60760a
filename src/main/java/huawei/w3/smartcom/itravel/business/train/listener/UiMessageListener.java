/*
 * Each message first goes through the parent's handling, then is forwarded to mainHandler as a
 * PRINT message carrying the message text.
 */
package huawei.w3.smartcom.itravel.business.train.listener;

import android.os.Handler;

/**
 * The synthesizer listener that also hands each log line to the main handler (what PRINT).
 */
public class UiMessageListener extends MessageListener {
    public final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void sendMessage(String message, boolean isError) {
        super.sendMessage(message, isError);
        // With a null handler, only the parent's behaviour remains.
        if (mainHandler != null) {
            mainHandler.obtainMessage(PRINT, message).sendToTarget();
        }
    }
}
