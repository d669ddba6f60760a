/*
 * Runs one streaming speech-recognition session. start checks the network, the engine state and
 * the audio source size, then runs the RecordEngine on an executor chosen by the source type.
 * RecognitionListener receives the recorded audio, and on the second chunk it builds a
 * WebSocketDataSender and launches it together with the AudioSendThread and the front VAD watcher.
 * Every result passes through ConnectRetryListener, which rewrites connection codes, and then
 * SessionResultCallback, which tears the session down and ends it. needsRecovery is set when each
 * recording starts and cleared when the session finishes, so a later start that still sees it set
 * resets the old sender and reports end to the listener.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.aurora.ai.audio.stt.transfer.WebSocketDataSender;
import com.huawei.aurora.ai.audio.stt.util.SttRecordException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class AbsConverter<D extends SttResult> {
    /**
     * Both defaults use 999999999, the largest value isValidDuration accepts, and default
     * callbacks; they stay in place until setCloudVad or setFrontVad replaces them.
     */
    public static final CloudVadConfig DEFAULT_CLOUD_VAD = new CloudVadConfig(999999999, 999999999, new DefaultCloudVadCallback());
    public static final FrontVadConfig DEFAULT_FRONT_VAD = new FrontVadConfig(999999999, 999999999, new DefaultFrontVadCallback());

    static {
        String[] paramKeys = {"appId", "userId", "time", "signature", "lan", "from", "to", "eos", "bos", "flag"};
    }

    public final Executor executor;
    public final SpeechService service;
    public final ResultCallback<D> listener;
    public final RecordEngine engine;
    public final TimeSource timeSource;
    /**
     * onStart finishes this thread and replaces it on every recording, so it belongs to one
     * recording only.
     */
    public AudioSendThread sendThread;
    /**
     * True from onStart until SessionResultCallback.finish; start reads it to tell that the
     * previous session never finished.
     */
    public boolean needsRecovery;
    /**
     * Set only by a TimeExceed recording error, cleared on each start, and read by
     * SessionResultCallback.onEnd.
     */
    public boolean timeExceeded;
    public Map<String, String> params;
    /**
     * Built from frontVad here and again at each recording start, so a setFrontVad call takes
     * effect only at the next recording.
     */
    public VadWatcher frontVadWatcher;
    public FrontVadConfig frontVad;
    public CloudVadConfig cloudVad;

    /**
     * Assigned in start just before the engine runs, and handed to the sender created on the
     * second audio chunk.
     */
    public SessionInfo session;
    /**
     * Wraps listener; recording errors and sender results go through it, while fail bypasses it.
     */
    public ResultCallback<D> callback;

    public String url;
    public String extra;

    public AbsConverter(SpeechService service, String url, ResultCallback<D> resultCallback,
            RecordCallback engineCallback, AudioSource dataSource, long timeoutMillis, boolean enableVad) {
        this.sendThread = new AudioSendThread();
        this.cloudVad = DEFAULT_CLOUD_VAD;
        this.frontVad = DEFAULT_FRONT_VAD;
        this.frontVadWatcher = new VadWatcher(this.frontVad);
        this.timeSource = new SystemTimeSource();
        // Handed unchanged to every sender that is created.
        this.params = new HashMap<>(3);
        this.extra = "";
        SttLog.info("w90", "AbsConverter - constructor");
        // Only the callbacks and the source are checked; service and url are stored without a
        // check.
        SharedUtils.assertNotNull(resultCallback);
        SharedUtils.assertNotNull(engineCallback);
        SharedUtils.assertNotNull(dataSource);

        this.service = service;
        this.url = url;
        this.listener = resultCallback;
        this.callback = new ConnectRetryListener<D>(resultCallback);
        // A LocalAudioSource selects the local executor and any other source selects the stream
        // executor; that one executor then runs the engine, the sender task, the send thread and
        // the VAD watcher.
        this.executor = dataSource instanceof LocalAudioSource ? SttExecutors.instance.localExecutor : SttExecutors.instance.streamExecutor;
        // The engine reports to RecognitionListener, which passes audio to engineCallback before
        // acting on it.
        this.engine = new RecordEngine(dataSource, new RecognitionListener(engineCallback, enableVad), timeoutMillis);
    }

    /**
     * Stops recording, then finishes the send thread and the watcher; the VAD callbacks and the
     * first session result call it.
     */
    public static void resetAll(AbsConverter absConverter) {
        absConverter.stop();
        absConverter.sendThread.finish();
        absConverter.frontVadWatcher.finish();
    }

    /**
     * Stops the recording procedure.
     */
    public void stop() {
        SttLog.info("w90", "AbsConverter - stop");
        // Clearing keepRunning asks the engine to stop; the send thread and the watcher are only
        // cancelled here, not finished.
        engine.keepRunning = false;
        sendThread.cancel();
        frontVadWatcher.cancel();
    }

    /**
     * Starts speech recognition.
     * This method returns immediately and the speech recognition will be running asynchronously.
     */
    public void start() {
        // Stays 0 only on the path that returns early; every other path ends in fail with -20, -31
        // or -12.
        int ret = 0;
        SessionInfo session = new SessionInfo();
        SttLog.info("w90", String.format(Locale.getDefault(), "AbsConverter - start (ver=%s)", "2.4.05"));

        // No connectivity service or no available active network gives -20.
        ConnectivityManager manager = (ConnectivityManager) this.service.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkAvailable = false;
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                networkAvailable = true;
            }
        }
        if (!networkAvailable) {
            ret = -20;
        } else {
            // A running or still-starting engine gives -12, so a second start before the first one
            // begins is rejected.
            if (!engine.running && !engine.starting) {
                // Sources larger than 3840000 bytes give -31; exactly 3840000 is accepted.
                if (engine.dataSource.getSize() <= 3840000L) {
                    // The previous session never finished, so its sender is reset and the listener
                    // gets its end before the new session begins.
                    if (needsRecovery) {
                        needsRecovery = false;

                        DataSender<AudioPacket> sender = sendThread.sender;
                        if (sender != null) {
                            ((WebSocketDataSender) sender).reset();
                        }

                        SttLog.debug("w90", "Last speech recognition is broken!");
                        listener.onEnd();
                    }

                    this.session = session;
                    engine.keepRunning = true;
                    // starting is set before the engine is queued, which makes a start call that
                    // arrives before the engine runs fail with -12.
                    engine.starting = true;
                    executor.execute(engine);
                    return;
                }

                ret = -31;
            } else {
                ret = -12;
            }
        }

        fail(ret);
    }

    public static boolean setRestartPending(AbsConverter absConverter, boolean needsRecovery) {
        absConverter.needsRecovery = needsRecovery;
        return needsRecovery;
    }

    /**
     * Goes straight to listener, so the code is not rewritten and resetAll is not run.
     */
    public final void fail(int code) {
        this.listener.onResult(new SessionResult(code));
        this.listener.onEnd();
    }

    /**
     * frontEnd vad start and stop
     */
    public void setFrontVad(int startMillis, int stopMillis) {
        // onEos and onBos tear the session down with resetAll before forwarding to the SttConfig
        // callback, while onTalking only forwards; a null global callback is skipped.
        frontVad = new FrontVadConfig(startMillis, stopMillis, new FrontVadCallback() {
            @Override
            public void onTalking() {
                SttLog.debug("w90", "端侧 vad talking");
                FrontVadCallback frontCallback = SttConfig.instance.frontVadCallback;
                if (frontCallback != null) {
                    frontCallback.onTalking();
                }
            }

            @Override
            public void onEos() {
                SttLog.debug("w90", "端侧 vad eos");
                AbsConverter.resetAll(AbsConverter.this);
                FrontVadCallback frontCallback = SttConfig.instance.frontVadCallback;
                if (frontCallback != null) {
                    frontCallback.onEos();
                }
            }

            @Override
            public void onBos() {
                SttLog.debug("w90", "端侧 vad bos");
                AbsConverter.resetAll(AbsConverter.this);
                FrontVadCallback frontCallback = SttConfig.instance.frontVadCallback;
                if (frontCallback != null) {
                    frontCallback.onBos();
                }
            }
        });
    }

    /**
     * True for 1 through 999999999; 0, negative values and 1000000000 or above give false.
     */
    public boolean isValidDuration(int durationMs) {
        return durationMs > 0 && durationMs < 1000000000;
    }

    /**
     * cloud vad start and stop
     */
    public void setCloudVad(int milliseconds, int endpoint) {
        // The config is read only when the next sender is created; onCloudVad resets the session
        // before forwarding.
        cloudVad = new CloudVadConfig(milliseconds, endpoint, new CloudVadCallback() {
            @Override
            public void onCloudVad() {
                SttLog.debug("w90", "云测 vad");
                AbsConverter.resetAll(AbsConverter.this);
                CloudVadCallback cloudCallback = SttConfig.instance.cloudVadCallback;
                if (cloudCallback != null) {
                    cloudCallback.onCloudVad();
                }
            }
        });
    }

    /**
     * finished records whether a result has been delivered in the current recording; onStart
     * clears it.
     */
    public class SessionResultCallback<D extends SttResult> extends ResultCallbackWrapper<D> {
        public boolean finished;

        public SessionResultCallback(ResultCallback<D> resultCallback) {
            super(resultCallback);
        }

        @Override
        public void onEnd() {
            // If time ran out before any result, a -1 result is produced, and its onResult then
            // finishes; otherwise the session simply ends.
            if (!finished && AbsConverter.this.timeExceeded) {
                onResult(new SessionResult(-1));
            } else {
                finish();
            }
        }

        public final void finish() {
            // Clearing needsRecovery here is what keeps the next start from treating this session
            // as broken.
            AbsConverter.this.needsRecovery = false;
            super.onEnd();
        }

        @Override
        public void onResult(SessionResult sessionResult) {
            // Each result tears the session down before the wrapped callback sees it, then ends
            // the session, so one result closes the session.
            finished = true;
            AbsConverter.resetAll(AbsConverter.this);
            super.onResult(sessionResult);
            finish();
        }
    }

    /**
     * Maps connection error code 10 to -21 when the host cannot be reached
     * and to -2 otherwise; other results pass through unchanged.
     */
    public class ConnectRetryListener<D extends SttResult> extends AbsConverter<D>.SessionResultCallback<D> {
        public ConnectRetryListener(ResultCallback<D> resultCallback) {
            super(resultCallback);
        }

        @Override
        public void onResult(SessionResult sessionResult) {
            // A zero code is rejected with IllegalArgumentException.
            boolean valid = sessionResult.code != 0;
            if (!valid) {
                throw new IllegalArgumentException("assert true failed!");
            }

            // Code 10 needs a non-null detail message; for example, "failed to connect to …"
            // becomes -21, and any other message becomes -2, with the detail kept.
            if (sessionResult.code == 10) {
                SessionResult newResult = (sessionResult.detail.message.contains("failed to connect to")
                        || sessionResult.detail.message.contains("Host is unresolved"))
                        ? new SessionResult(-21,
                        sessionResult.detail) :
                        new SessionResult(-2,
                                sessionResult.detail);
                super.onResult(newResult);
            } else {
                super.onResult(sessionResult);
            }
        }
    }

    /**
     * Handles recording events: starts sending after the second audio chunk
     * and maps recording errors to result codes.
     */
    public class RecognitionListener extends RecordCallbackWrapper {
        public final boolean enableVad;
        /**
         * Counts chunks only until the sender starts, since the increment sits behind the
         * senderStarted check.
         */
        public int chunkCount;
        public boolean senderStarted;
        /**
         * Set by any SttRecordException, so onStop does not add -4 on top of an error.
         */
        public boolean errorOccurred;

        public RecognitionListener(RecordCallback callback, boolean enableVad) {
            super(callback);
            this.enableVad = enableVad;
        }

        @Override
        public void onAudioData(byte[] pcm) {
            delegate.onAudioData(pcm);
            // The sender and its threads are created once per recording, on the second chunk;
            // senderStarted marks that they exist.
            if (!senderStarted && ++chunkCount >= 2) {
                WebSocketDataSender sender = new WebSocketDataSender(AbsConverter.this.service,
                        AbsConverter.this.url, AbsConverter.this.callback, this.enableVad,
                        AbsConverter.this.session, AbsConverter.this.cloudVad,
                        AbsConverter.this.params, AbsConverter.this.timeSource, AbsConverter.this.extra);
                // Stored so that start can reset this sender if the session is later found broken.
                AbsConverter.this.sendThread.sender = sender;
                AbsConverter.this.executor.execute(new SenderTask(RecognitionListener.this, sender));
                AbsConverter.this.executor.execute(AbsConverter.this.sendThread);
                AbsConverter.this.executor.execute(AbsConverter.this.frontVadWatcher);
                senderStarted = true;
            }
            // Every chunk, the first included, is pushed to the send thread and to the watcher;
            // the first one is pushed before those threads are launched.
            AbsConverter.this.sendThread.push(pcm);
            frontVadWatcher.push(pcm);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Marks the session as open until finish clears it.
            setRestartPending(AbsConverter.this, true);
            senderStarted = false;
            chunkCount = 0;
            errorOccurred = false;
            // A new recording has no result yet and has not hit the time limit.
            timeExceeded = false;
            ((SessionResultCallback<D>) AbsConverter.this.callback).finished = false;

            // The old send thread is finished before it is replaced, and the watcher is rebuilt
            // from the current frontVad.
            AbsConverter.this.sendThread.finish();
            AbsConverter.this.frontVadWatcher = new VadWatcher(AbsConverter.this.frontVad);

            AbsConverter.this.sendThread = new AudioSendThread();
        }

        @Override
        public void onStop() {
            super.onStop();
            AbsConverter.this.stop();
            // Ending with no sender and no error reports -4, for example when recording stops
            // after only one chunk.
            if (!senderStarted && !errorOccurred) {
                AbsConverter.this.callback.onResult(new SessionResult(-4));
            }
        }

        @Override
        public void onError(Exception e) {
            // Flag all errors
            if (e instanceof SttRecordException) {
                errorOccurred = true;
                // A timeout only stops recording and delivers no result; -1 comes later from onEnd
                // because timeExceeded is set.
                if (e instanceof SttRecordException.TimeExceed) {
                    timeExceeded = true;
                    AbsConverter.this.stop();
                } else if (e instanceof SttRecordException.PermissionNotGranted) {
                    // Permission denied maps to -10, record failure to -11, device in use to -12
                    // and missing file to -30; any other SttRecordException only sets
                    // errorOccurred.
                    AbsConverter.this.callback.onResult(new SessionResult(-10));
                } else if (e instanceof SttRecordException.RecordFailed) {
                    AbsConverter.this.callback.onResult(new SessionResult(-11));
                } else if (e instanceof SttRecordException.RecordDeviceAlreadyInUsing) {
                    AbsConverter.this.callback.onResult(new SessionResult(-12));
                } else if (e instanceof SttRecordException.FileNotFound) {
                    AbsConverter.this.callback.onResult(new SessionResult(-30));
                }
            } else {
                // Exceptions that are not SttRecordException go to the wrapper unchanged.
                super.onError(e);
            }
        }
    }
}
