/*
 * start checks the format, creates the microphone source and opens the output file. At any failed
 * step it releases what it opened and returns false. Otherwise it starts a worker that reads PCM
 * and encodes it while running is set. stop clears the flag, stops the microphone and joins the
 * worker, which flushes the encoder and closes the file. Each instance makes one recording at a
 * time.
 */
package app.common.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.selsavan.scmp3.LameBuilder;
import com.selsavan.scmp3.Mp3Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.SessionManager;

/**
 * Records the microphone (16 kHz mono PCM) on a worker thread and writes it as MP3 to the given
 * file until {@link #stop()}.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    private AudioRecord audioRecord;
    private Thread worker;
    /**
     * Volatile because the worker thread reads it while stop writes it on the caller's thread.
     */
    private volatile boolean running;

    /**
     * Returns false, leaving nothing open, when the microphone cannot be opened or started (no
     * permission, in use) or the file cannot be written.
     */
    public boolean start(File file) {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive size means the device rejects this rate and format.
        if (minSize <= 0) {
            return false;
        }
        // at least a tenth of a second per read
        final int samples = Math.max(minSize / 2, SAMPLE_RATE / 10);
        final AudioRecord record;
        try {
            // The buffer size is in bytes, two per 16-bit sample. For example, a minimum of 1280
            // bytes gives 640 samples, raised to 1600, so the buffer is 3200 bytes.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, samples * 2);
        } catch (RuntimeException e) {
            return false;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return false;
        }
        final OutputStream out;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
        } catch (IOException e) {
            record.release();
            return false;
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            // checked below
        }
        // On failure the file just created is deleted as well, so no empty recording is left
        // behind.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            closeQuietly(out);
            file.delete();
            return false;
        }
        audioRecord = record;
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(record, out, samples);
            }
        }, "AudioRecorder");
        worker.start();
        return true;
    }

    private void encode(AudioRecord record, OutputStream out, int samples) {
        LameBuilder builder = new LameBuilder();
        builder.inSampleRate = SAMPLE_RATE;
        builder.outSampleRate = SAMPLE_RATE;
        builder.numChannels = 1;
        builder.outBitRate = 32;
        builder.mode = LameBuilder.Mode.MONO;
        Mp3Encoder encoder = new Mp3Encoder(builder);
        short[] pcm = new short[samples];
        // The output buffer uses the usual LAME bound of 1.25 bytes per sample plus 7200; for
        // example, 1600 samples give 9200 bytes.
        byte[] mp3 = new byte[7200 + samples * 5 / 4];
        try {
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                // A negative read is an AudioRecord error code and ends the loop; a read of zero
                // simply tries again.
                if (read < 0) {
                    break;
                }
                if (read > 0) {
                    int size = encoder.encode(pcm, pcm, read, mp3);
                    if (size > 0) {
                        out.write(mp3, 0, size);
                    }
                }
            }
            // Flushing writes the frames the encoder still holds, which a file cut at the last
            // encode call would lack.
            int size = encoder.flush(mp3);
            if (size > 0) {
                out.write(mp3, 0, size);
            }
        } catch (IOException | RuntimeException e) {
            SessionManager.instance.report(e);
        } finally {
            encoder.close();
            closeQuietly(out);
        }
    }

    /**
     * Stops the microphone and waits until the MP3 file is complete.
     */
    public void stop() {
        if (audioRecord == null) {
            return;
        }
        // The worker sees the cleared flag after its current read. join then waits for the flush
        // and close, so the file is complete when stop returns.
        running = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            // already stopped
        }
        try {
            worker.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the recorder is still released afterwards.
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        worker = null;
    }

    private static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
