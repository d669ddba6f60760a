/*
 * Sends audio packets from the inherited queue through a WebSocket sender. split wraps one chunk
 * into a sequenced 1280-byte packet under a fixed session id. run polls every 40 ms until a sender
 * is set, sends queued packets until the queue stays empty for one second or the sender stops
 * being ready, then always calls sendEnd.
 */
package unnamed;

import com.huawei.aurora.ai.audio.stt.transfer.WebSocketDataSender;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioSendThread extends Worker {
    public static final String TAG = AudioSendThread.class.getSimpleName() + "-" + Thread.currentThread().getId();
    public final String sessionId = String.valueOf(System.currentTimeMillis());
    public int sequence = 0;
    public Sender<AudioPacket> sender;

    @Override
    public Object[] split(byte[] data) {
        // Input shorter than 1280 bytes is padded with zeros; input longer than 1280 bytes makes
        // arraycopy throw.
        byte[] buffer = new byte[1280];
        System.arraycopy(data, 0, buffer, 0, data.length);
        AudioPacket packet = new AudioPacket(sequence++, sessionId, buffer);
        return new AudioPacket[]{packet};
    }

    @Override
    public void run() {
        Logger.debug(TAG, "run");
        isRunning = true;
        // 等待发送端就绪，发送端已设置且队列为空时不再等待
        do {
            ThreadUtils.sleep(40L);
            if (sender != null && queue.isEmpty()) {
                break;
            }
        } while (sender == null || !((WebSocketDataSender) sender).isReady());
        while (((WebSocketDataSender) sender).isReady() && (isRunning || (!queue.isEmpty()))) {
            AudioPacket packet = null;
            try {
                // An interrupt is only logged, so packet stays null, the loop ends and the end
                // marker is still sent.
                packet = ((BlockingQueue<AudioPacket>) queue).poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.log(TAG, e);
            }
            if (packet == null) {
                Logger.log(TAG, "queue is empty, break!");
                break;
            }
            ((WebSocketDataSender) sender).sendAudio(packet);
        }
        ((WebSocketDataSender) sender).sendEnd();
        Logger.log(TAG, "terminate");
    }
}
