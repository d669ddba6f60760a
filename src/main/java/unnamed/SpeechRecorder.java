/*
 * Records microphone audio on a background thread and streams it both to a .pcm file and to a
 * Recognizer. Engine.start() opens the AudioRecord, picks a fresh file and starts the worker
 * thread. Engine.stop() only clears the shared volatile flag, so the worker ends after its current
 * read, asks the Recognizer for its text and posts that text as the final result. Every outcome,
 * result or error, reaches the owner's RecordCallback through a main-thread Handler.
 */
package unnamed;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Voice input: records the microphone through Android's AudioRecord (16 kHz mono 16-bit PCM,
 * kept as filesDir/audio/&lt;id&gt;_&lt;time&gt;.pcm) and hands the audio to a Recognizer; stop()
 * reports its final result.
 */
public class SpeechRecorder {
    private static final int SAMPLE_RATE = 16000;

    public final Activity activity;
    public final String id;
    /**
     * Read when each posted message runs, not when it is queued, so it can be set after start() or
     * cleared to drop pending reports.
     */
    public RecordCallback callback;
    public final Engine engine = new Engine();

    public interface RecordCallback {
        void onResult(String text, boolean isFinish);

        void onError(String text, int code);
    }

    public SpeechRecorder(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    /**
     * Starts and stops the recording. Callbacks come on the main thread.
     */
    public class Engine {
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Shared by start(), stop() and the worker loop; it is volatile so the worker sees
         * stop()'s write without locking.
         */
        private volatile boolean recording;
        private Thread thread;
        public File audioFile;

        public synchronized void start() {
            if (recording) {
                return;
            }
            // At 16 kHz mono 16-bit, 3200 bytes is 1600 samples, about 100 ms, which is the
            // smallest chunk read even when the platform minimum is lower.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 3200);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (IllegalArgumentException | SecurityException e) {
                // Code 1 marks a failure to open the recorder; code 2 is used once recording has
                // begun.
                error("录音初始化失败", 1);
                return;
            }
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                error("录音初始化失败", 1);
                return;
            }
            File dir = new File(activity.getFilesDir(), "audio");
            dir.mkdirs();
            // Each start gets a new file named by id and the current milliseconds, so earlier
            // recordings are not overwritten.
            audioFile = new File(dir, id + "_" + System.currentTimeMillis() + ".pcm");
            recording = true;
            thread = new Thread(() -> record(record, bufferSize), "speech-recorder");
            thread.start();
        }

        public void stop() {
            recording = false;
        }

        private void record(AudioRecord record, int bufferSize) {
            Recognizer recognizer = new Recognizer();
            byte[] buffer = new byte[bufferSize];
            // Each chunk is written to the file first and then fed to the recognizer with its
            // length n, because a read can fill less than the whole buffer.
            try (OutputStream out = new FileOutputStream(audioFile)) {
                record.startRecording();
                while (recording) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        throw new IOException("AudioRecord read " + n);
                    }
                    out.write(buffer, 0, n);
                    recognizer.feed(buffer, n);
                }
                String text = recognizer.finish();
                main.post(() -> {
                    if (callback != null) {
                        callback.onResult(text, true);
                    }
                });
            } catch (IOException | IllegalStateException e) {
                // Clearing the flag lets a later start() open a new recording after a failure.
                recording = false;
                error("录音失败", 2);
            } finally {
                try {
                    record.stop();
                } catch (IllegalStateException e) {
                    // never started
                }
                record.release();
            }
        }

        private void error(String text, int code) {
            main.post(() -> {
                if (callback != null) {
                    callback.onError(text, code);
                }
            });
        }
    }
}
