/*
 * Streams audio to a speech recognition or translation websocket and turns its JSON replies into
 * text results for an SttListener. Audio, end requests, result replies, socket errors and closes
 * are posted to one HandlerThread, where results build up in shared StringBuilders and errors are
 * reported. The handshake reply is handled directly in onMessage; it stores the sessionId and sets
 * status to READY, which gates every audio frame. connect must be called to open the socket. A
 * close reports to the listener, at most one error counts, and the thread then quits.
 */
package com.huawei.aurora.ai.audio.stt.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.aurora.ai.audio.stt.EnvType;
import com.huawei.aurora.ai.audio.stt.error.ErrorDetail;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AudioData;
import unnamed.AudioEncoder;
import unnamed.AppConfig;
import unnamed.DataSender;
import unnamed.EmptyListener;
import unnamed.ProtocolExtension;
import unnamed.ResultHolder;
import unnamed.ResultSnapshot;
import unnamed.SocketClient;
import unnamed.SpeechConfig;
import unnamed.StateCallback;
import unnamed.StringUtils;
import unnamed.SttException;
import unnamed.SttListener;
import unnamed.TextUtils;
import unnamed.TokenInfo;
import unnamed.TokenManager;
import unnamed.TokenProvider;
import unnamed.VadConfig;
import unnamed.WebSocketDraft;
import unnamed.Logger;

public class WebSocketDataSender implements DataSender<AudioData> {

    public enum Status {
        IDLE,
        CONNECTING,
        CONNECTED,
        READY,
        WAIT_CLOSE,
        ERROR
    }

    /**
     * Includes the hash code and the constructing thread's id, so logs from several senders can be
     * told apart.
     */
    public final String logTag = String.format(Locale.getDefault(), "WebSocketDataSender-%s-tid@%s", hashCode(), Thread.currentThread().getId());

    public final SpeechConfig config;
    public final String language;
    public WebSocketClient socketClient;

    /**
     * Message codes posted to handler; each one is a case in MessageHandler.handleMessage.
     */
    private static final int MSG_SOCKET_DATA = 1001;
    private static final int MSG_SOCKET_END = 1002;
    private static final int MSG_HANDLE_DATA = 1003;
    private static final int MSG_WHAT_ON_CLOSE = 1004;
    private static final int MSG_WHAT_ON_ERR = 1005;

    /**
     * Stays null until a handshake reply with retCode 0 and a non-empty sessionId; isReady and
     * onClose both depend on it.
     */
    public String sessionId;

    /**
     * Limits the token-refresh reconnect in onClose to one attempt per sender.
     */
    public boolean retried;

    public final Handler handler;

    public final HandlerThread socketThread = new HandlerThread("WebSocketThread");

    public SttListener listener;

    /**
     * Set by setWaitClose; onClose treats a close as expected only when this is true.
     */
    public boolean closing;

    public final boolean translate;

    public Status status;

    public final StateCallback stateCallback;

    public final VadConfig vadConfig;
    public final Map<String, String> params;

    /**
     * Set when an end is requested while still CONNECTING; it stops handleServerMessage from
     * treating a server close notice as a disconnect.
     */
    public boolean waitCloseOnConnected;

    public final TokenProvider tokenProvider;

    /**
     * A non-empty channel is used as the whole URL, and replies are then taken from their data
     * field as plain text.
     */
    public final String channel;
    /**
     * Field initializers run before this body, so the StringBuilders declared lower down already
     * exist when they are handed to the holders. The thread is started before the handler is built
     * on its looper. No connection is opened here.
     */
    public WebSocketDataSender(SpeechConfig config, String language,
                               SttListener listener, boolean translate, StateCallback stateCallback, VadConfig vadConfig, Map<String, String> params, TokenProvider tokenProvider, String channel) {
        progressiveHolder.textResult = textResult;
        progressiveHolder.progressiveResult = progressiveResult;
        resultHolder.textResult = textResult;
        resultHolder.progressiveResult = progressiveResult;
        resultHolder.finalResult = finalResult;
        resultHolder.doneText = doneText;
        this.config = config;
        this.language = language;
        this.listener = listener;
        this.translate = translate;
        this.status = Status.IDLE;
        this.stateCallback = stateCallback;
        this.vadConfig = vadConfig;
        this.params = params;
        this.tokenProvider = tokenProvider;

        socketThread.start();
        handler = new MessageHandler(socketThread.getLooper());
        this.channel = channel;
    }

    @Override
    public void sendAudio(AudioData data) {
        // The bytes are queued even before the session is ready; the handler drops them unless
        // isReady holds when they are processed.
        sendMessage(Message.obtain(handler, MSG_SOCKET_DATA, data.data));
    }

    @Override
    public void sendEnd() {
        Logger.i(logTag, "sendEndMessage");

        // Checked here because this path posts directly, not through sendMessage.
        if (threadQuit) {
            Logger.i(logTag, "sendEndMessage but thread is quit!! status = " + status);
            return;
        }
        handler.sendEmptyMessage(MSG_SOCKET_END);
    }

    @Override
    public boolean isReady() {
        // Both are needed: READY alone is not enough without a session id to stamp on each frame.
        return status == Status.READY && !TextUtils.isEmpty(sessionId);
    }

    /**
     * Swaps in a listener that does nothing, so later results and errors go nowhere.
     */
    public synchronized void reset() {
        this.listener = new EmptyListener<>();
    }

    /**
     * Set once the looper is quit; sendMessage and sendEnd check it and stop posting.
     */
    public Boolean threadQuit = false;

    /**
     * Sends one JSON frame with the sessionId and the encoded audio as text. A failure is logged
     * and the chunk is lost; onAudioSent fires only after a send returns.
     */
    public final void sendBytes(byte[] data) {
        JSONObject message = new JSONObject();
        try {
            message.put("sessionId", sessionId);
            byte[] raw = AudioEncoder.encode(data);
            message.put("data", new String(raw, "UTF-8"));
            Logger.d(logTag, "socketSendData() begin");
            socketClient.engine.send(message.toString());
            Logger.d(logTag, "socketSendData() end");
            stateCallback.onAudioSent();
        } catch (JSONException | WebsocketNotConnectedException | UnsupportedEncodingException e) {
            Logger.e(logTag, e);
        }
    }

    /**
     * With clearMessageQueue true, every pending message is dropped, including queued audio and
     * results. A pending close is detected before the purge and posted again with an empty reason,
     * so close handling still runs.
     */
    public final void setWaitClose(boolean clearMessageQueue) {
        status = Status.WAIT_CLOSE;
        // A close from now on is expected.
        closing = true;

        if (clearMessageQueue) {
            // 状态为等待关闭时，将缓存中的分段识别结果清除，中间结果没有展示的意义
            boolean inClosing = handler.hasMessages(MSG_WHAT_ON_CLOSE);
            Logger.e(logTag, "setStatusWaitClose() clearMessageInQueue!");
            handler.removeCallbacksAndMessages(null);
            if (inClosing) {
                Logger.e(logTag, "setStatusWaitClose() inClosing!");
                sendMessage(handler.obtainMessage(MSG_WHAT_ON_CLOSE, ""));
            }
        }
    }

    /**
     * After the thread quits, messages are dropped with a log line instead of being posted.
     */
    public final void sendMessage(Message message) {
        if (threadQuit) {
            Logger.i(logTag, "sendMessage but thread is quit!! status = " + status);
            return;
        }
        handler.sendMessage(message);
    }

    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SOCKET_DATA:
                    // Audio that arrives before READY is discarded, not buffered.
                    if (isReady()) {
                        byte[] data = (byte[]) msg.obj;
                        sendBytes(data);
                    }
                    break;

                case MSG_SOCKET_END:
                    // While still connecting, no end frame is sent and the request is only
                    // remembered. In both branches status then becomes WAIT_CLOSE without purging
                    // the queue.
                    if (status == Status.CONNECTING) {
                        Logger.e(logTag, "socketSendEnd(): no send, waitCloseOnConnected");
                        waitCloseOnConnected = true;
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("end", true);
                            Logger.e(logTag, "socketSendEnd(): do send");
                            socketClient.engine.send(jsonObject.toString());
                            stateCallback.onAudioSent();
                        } catch (JSONException | WebsocketNotConnectedException e) {
                            Logger.e(logTag, e);
                        }
                    }
                    setWaitClose(false);
                    break;

                case MSG_HANDLE_DATA:
                    boolean isSuccess = false;
                    String errorMsg = "";
                    // Cleared on every reply, so parseResult rebuilds the partial text from this
                    // reply's words only.
                    progressiveResult.setLength(0);

                    JSONObject data = (JSONObject) msg.obj;
                    // In channel mode the text is replaced rather than appended, resultHolder is
                    // sent whatever translate is, and onResultUpdate is not called.
                    if (channel.length() > 0) {
                        // 渠道模式下直接使用data字段作为结果
                        textResult.setLength(0);
                        progressiveResult.setLength(0);

                        try {
                            String result = data.getString("data");
                            textResult.append(result);
                            listener.onResult(resultHolder);
                        } catch (JSONException e) {
                            Logger.e(logTag, "parseDataMessageAsChannel failed");
                        }
                        break;
                    }


                    try {
                        // Expected shape is data.attributes.retCode. 0 is parsed, 1 fails with a
                        // fixed text, and other codes use the server's message. A missing key or
                        // wrong type also counts as failure, with the exception text. Failures are
                        // only logged, and the listener is not told.
                        JSONObject attr = data.getJSONObject("data").getJSONObject("attributes");
                        int retCode = attr.getInt("retCode");
                        if (retCode == 0) {
                            isSuccess = parseResult(attr);
                        } else if (retCode == 1) {
                            errorMsg = "one piece recognize failed!";
                        } else {
                            errorMsg = attr.getString("message");
                        }
                    } catch (Exception e) {
                        errorMsg = e.getMessage();
                    }
                    if (!isSuccess) {
                        Logger.e(logTag, "handleDataMessage failed!! errorMsg = " + errorMsg);
                        break;
                    }

                    stateCallback.onResultUpdate();
                    // Translation gets the holder that also carries finalResult and doneText;
                    // recognition gets the one with only text and partial text.
                    if (translate) {
                        listener.onResult(resultHolder);
                    } else {
                        listener.onResult(progressiveHolder);
                    }
                    break;

                case MSG_WHAT_ON_CLOSE:
                    onClose(msg);
                    break;

                case MSG_WHAT_ON_ERR:
                    // Only a failed host lookup is reported, as -21; any other socket error just
                    // sets ERROR.
                    status = Status.ERROR;
                    String errDesc = msg.obj != null ? msg.obj.toString() : "";
                    if (errDesc.contains("UnknownHostException")) {
                        reportError(SttException.create(-21, errDesc));
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the socket thread for a server close, a connect failure, or the close posted again
     * by setWaitClose. Apart from the single retry, it ends with status IDLE and the thread quit.
     */
    public final void onClose(Message msg) {
        String reason = msg.obj != null ? msg.obj.toString() : "";
        Logger.e(logTag, "handleOnClose, message=" + reason);
        // An unexpected close: the handshake failed or the link dropped before the end was
        // requested.
        if (!closing) {
            if (reason.startsWith("Invalid status code received")) {
                // socket没有连接建立
                SttException exception;
                boolean usesToken = usesToken();
                ErrorDetail detail = ErrorDetail.parse(reason);

                // -2 is the fallback. Only a GATEWAY_ROMA handshake failure can change it. With a
                // token, any HTTP 400 to 599 gives -61. Without a token, 403 gives -51 and 404
                // gives -50, so a 401 without a token stays -2.
                int errCode = -2;

                if (detail.source == ErrorDetail.ErrorSource.GATEWAY_ROMA) {
                    if (usesToken) {
                        if (detail.code >= 400 && detail.code < 600) {
                            errCode = -61;
                        }
                    } else {
                        if (detail.code == 403) {
                            errCode = -51;
                        } else if (detail.code == 404) {
                            errCode = -50;
                        }
                    }
                }

                // Only a mapped code gets the standard message; -2 keeps the raw handshake text.
                if (errCode != -2) {
                    detail.message = SttException.messageOf(errCode);
                }

                exception = new SttException(errCode, detail);

                // Retryability is judged on the HTTP status in detail.code, not on errCode. The
                // retry returns before the thread is quit, so the reconnect's replies are still
                // handled.
                if (usesToken && TokenManager.isRetryable(exception.detail.code) && !retried) {
                    retried = true;
                    connect(true);
                    return;
                }

                reportError(exception);
            } else {
                // Any other unexpected close, including a connect exception from connect, is
                // reported as 10.
                reportError(SttException.create(10, reason));
            }
        } else {
            // An expected close counts as a normal end only if a session was established;
            // otherwise it is reported as -2.
            if (!TextUtils.isEmpty(sessionId)) {
                stateCallback.onClosing();

                // 1006：连接异常断开
                if (socketClient.closeCode == CloseFrame.ABNORMAL_CLOSE) {
                    vadConfig.listener.onDisconnect();
                }
                listener.onClosed();
            } else {
                // reportError ignores this if an error was already reported.
                reportError(SttException.create(-2, reason));
            }
        }
        // Quitting the looper drops anything still queued; threadQuit then blocks further posts.
        status = Status.IDLE;
        socketThread.getLooper().quit();
        threadQuit = true;
        Logger.i(logTag, "handlerThread quit, end of close");
    }

    /**
     * textResult collects finished sentences, progressiveResult holds the current partial
     * sentence, finalResult collects finished translations, and doneText holds the latest
     * translation.
     */
    public final StringBuilder textResult = new StringBuilder();
    public final StringBuilder progressiveResult = new StringBuilder();
    public final StringBuilder finalResult = new StringBuilder();
    public final StringBuilder doneText = new StringBuilder();

    /**
     * Both holders refer to the builders above through the constructor wiring.
     */
    public final ResultHolder progressiveHolder = new ResultHolder();
    public final ResultSnapshot resultHolder = new ResultSnapshot();

    /**
     * Called to start a session, and again by onClose with withRefresh true for the single retry.
     * Status becomes CONNECTING first. If connect throws, the error is posted as a close, so
     * onClose reports it and the thread quits.
     */
    public final void connect(boolean withRefresh) {
        Logger.e(logTag, "webSocketConnect");
        if (withRefresh) {
            Logger.e(logTag, "isRetry = true !!");
        }

        try {
            status = Status.CONNECTING;
            // connect websocket
            String url = buildUrl();
            Map<String, String> headers = new HashMap<>();
            if (usesToken()) {
                TokenInfo tokenInfo;
                if (withRefresh) {
                    // Token auth needs tokenProvider to be a TokenManager. Any other type throws
                    // ClassCastException, which the catch below reports as a close.
                    TokenManager tokenManager = (TokenManager) tokenProvider;
                    ((TokenManager.TokenStore) tokenManager.store).clear();
                    tokenManager.fetchToken(config);

                    tokenInfo = tokenManager.tokenInfo;
                } else {
                    TokenManager tokenManager = (TokenManager) tokenProvider;
                    // A token of three characters or fewer is refetched, as is one older than the
                    // configured minutes; for example, 30 minutes gives 30 * 60 * 1000 = 1,800,000
                    // ms.
                    if (tokenManager.tokenInfo.value.length() <= 3
                            || System.currentTimeMillis() - tokenManager.fetchTime >= AppConfig.instance.tokenExpireMinutes * 60 * 1000) {
                        tokenManager.fetchToken(config);
                    }
                    tokenInfo = tokenManager.tokenInfo;
                }
                // An empty token maps 401, 404 and 500 to -50 and anything else to -60. It goes
                // straight to the listener, not through reportError, and status stays CONNECTING;
                // the thread is quit as onClose does.
                if (TextUtils.isEmpty(tokenInfo.value)) {
                    int code;
                    switch (tokenInfo.code) {
                        case 404:
                        case 401:
                        case 500:
                            code = -50;
                            break;

                        default:
                            code = -60;
                    }
                    listener.onError(new SttException(code));
                    socketThread.getLooper().quit();
                    threadQuit = true;
                    return;
                }

                headers.put("X-HW-TOKEN", "Bearer " + tokenInfo.value);
            } else {
                // Without a token, the app id and key are sent as headers instead.
                headers.put("X-HW-ID", config.appId);
                headers.put("X-HW-APPKEY", config.appKey);
            }
            Logger.e(logTag, "socket.connect(), url = " + url);

            socketClient = new WebSocketClient(new URI(url), headers);
            // onConnecting is called before the socket starts connecting.
            stateCallback.onConnecting();
            socketClient.connect();
        } catch (Exception e) {
            Logger.e(logTag, "socket.connect() exception = " + e.getMessage());
            Logger.e(logTag, e);
            // Handled as a close, which reports the error and ends the thread.
            sendMessage(handler.obtainMessage(MSG_WHAT_ON_CLOSE, e.toString()));
        }
    }

    /**
     * A server message starting with the parameter-error prefix maps to -54, and anything else to
     * -2. The raw reply, not errMsg, becomes the exception text.
     */
    public final void reportFailure(String logMsg, String errMsg) {
        int code = -2;
        if (errMsg.startsWith("参数错误")) {
            code = -54;
        }
        reportError(SttException.create(code, logMsg));
    }

    /**
     * Always returns true; bad input throws JSONException instead. For example, ws
     * [{cw:[{w:"he"}]},{cw:[{w:"llo"}]}] makes the partial text "hello". If msgtype is "sentence",
     * "hello" is appended to textResult and the partial text is cleared. In translation mode,
     * doneText moves into finalResult. Any other msgtype leaves the text partial.
     */
    public final boolean parseResult(JSONObject attr) throws JSONException {
        // 1、中间结果状态下，“doneText”是服务端翻译的最终结果
        if (translate && attr.has("doneText")) {
            doneText.setLength(0);
            doneText.append(attr.getString("doneText"));
        }
        // 2、记录中间结果
        JSONArray msg = attr.getJSONArray("ws");
        for (int i = 0; i < msg.length(); i++) {
            JSONArray word = msg.getJSONObject(i).getJSONArray("cw");
            for (int j = 0; j < word.length(); j++) {
                progressiveResult.append(word.getJSONObject(j).getString("w"));
            }
        }
        // 3、type==sentence时，分段话识别结果，将中间结果阶段的中间结果转为最终结果
        String type = attr.getString("msgtype");
        Logger.d(logTag, String.format(Locale.getDefault(),
                "type=%s, progressiveResult=%s, textResult=%s", type, progressiveResult, textResult));
        if (type.equals("sentence")) {
            textResult.append(progressiveResult);

            Logger.d(logTag, String.format(Locale.getDefault(),
                    "type=%s, textResult=%s", type, textResult));

            progressiveResult.setLength(0);
            // 中间结果翻译状态下使用“doneText”是服务端翻译的最终结果
            if (translate) {
                finalResult.append(doneText);
                doneText.setLength(0);
            }
        }
        return true;
    }

    /**
     * A non-null token selects bearer-token headers and the refresh-and-retry path; otherwise the
     * app id and key are sent.
     */
    public final boolean usesToken() {
        return config.token != null;
    }

    /**
     * A key the caller passes in params is skipped here, because the loop at the end of buildUrl
     * appends every param; the caller's value therefore replaces the default. Values added here
     * are not URL-encoded.
     */
    public final void appendParam(StringBuilder builder, String key, String value) {
        if (!params.keySet().contains(key)) {
            StringUtils.append(builder, "&", key, "=", value);
        }
    }

    /**
     * A non-empty channel is returned unchanged. Otherwise, for recognition in PRODUCTION with
     * language "en" and no params, the query becomes
     * ?sid=NAN&hotFlag=true&codec=pcm_s16le&bitrate=16000&lang=en&appId=…&userId=…&bos=…&eos=….
     * Translation drops codec and bitrate and uses "from" instead of "lang".
     */
    public final String buildUrl() {
        if (channel.length() > 0) {
            return channel;
        }

        StringBuilder builder;
        String langTag;
        if (translate) {
            builder = new StringBuilder(config.env == EnvType.PRODUCTION
                ? "wss://apigw-04.speech.example/ws/service/api/LgSpeech_translate"
                : "wss://apigw-beta.speech.example/ws/service/api/LgSpeech_translate");
            builder.append("?sid=NAN&hotFlag=true");
            langTag = "from";
        } else {
            builder = new StringBuilder(config.env == EnvType.PRODUCTION
                ? "wss://apigw-04.speech.example/ws/service/api/LgSpeech_recognition"
                : "wss://apigw-beta.speech.example/ws/service/api/LgSpeech_recognition");
            builder.append("?sid=NAN&hotFlag=true");
            builder.append("&codec=pcm_s16le&bitrate=16000");
            langTag = "lang";
        }
        appendParam(builder, langTag, language);

        StringBuilder url = new StringBuilder(builder);

        appendParam(url, "appId", config.appId);
        appendParam(url, "userId", config.userId);

        appendParam(url, "bos", String.valueOf(vadConfig.bos));
        appendParam(url, "eos", String.valueOf(vadConfig.eos));

        // Caller params are appended last, with key and value both URL-encoded as UTF-8.
        for (String key : params.keySet()) {
            url.append("&");
            String urlKey;
            try {
                urlKey = URLEncoder.encode(key, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(logTag, e);
                urlKey = key;
            }
            url.append(urlKey).append("=");

            String value = params.get(key);
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(logTag, e);
            }
            url.append(value);
        }

        return url.toString();
    }

    /**
     * The first error reported; its presence makes reportError ignore later ones.
     */
    public SttException error = null;

    /**
     * The listener gets at most one error through here; the empty-token path in connect calls the
     * listener directly.
     */
    public final void reportError(SttException error) {
        if (this.error != null) {
            Logger.e(logTag, "reportError: already reported!! " + this.error);
            return;
        }
        this.error = error;
        listener.onError(error);
    }

    /**
     * Its socket callbacks mostly post to the sender's handler, so results, errors and closes are
     * processed in order on the socket thread.
     */
    public class WebSocketClient extends SocketClient {
        /**
         * Recorded so the handler-side onClose can tell an abnormal 1006 drop from other closes.
         */
        public int closeCode = 0;

        public WebSocketClient(URI url, Map<String, String> headers) {
            super(url, new WebSocketDraft(Collections.emptyList(), Collections.singletonList(new ProtocolExtension("")), Integer.MAX_VALUE), headers, 5000);
        }

        @Override
        public void onError(Exception ex) {
            Logger.e(logTag, "onError: " + ex);
            sendMessage(handler.obtainMessage(MSG_WHAT_ON_ERR, ex.toString()));
        }

        @Override
        public void onMessage(String message) {
            // Results go to the socket thread; any other reply is the handshake or an error.
            try {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj.has("data")) {
                    sendMessage(handler.obtainMessage(MSG_HANDLE_DATA, jsonObj));
                } else {
                    handleServerMessage(message, jsonObj);
                }
            } catch (JSONException e) {
                Logger.e(logTag, e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Logger.e(logTag, "onClose: code=" + code + ", reason=" + reason);
            // Stored before posting, so the queued close sees this close's code.
            closeCode = code;
            sendMessage(handler.obtainMessage(MSG_WHAT_ON_CLOSE, reason));
        }

        /**
         * A server close notice while READY, with no end requested during connecting, purges the
         * queue and signals a disconnect. A missing retCode counts as 1. The first reply with
         * retCode 0 and a session id makes the sender READY. Any other non-zero reply goes to
         * reportFailure. For example, a reply whose message starts with the parameter-error prefix
         * and has no retCode becomes -54. Replies with retCode 0 after the session is set are
         * ignored.
         */
        public final void handleServerMessage(String message, JSONObject jsonObj) throws JSONException {
            String errorMsg = jsonObj.has("message") ? jsonObj.getString("message") : "";
            boolean shouldClose = !waitCloseOnConnected && isReady() && errorMsg.contains("连接关闭");
            if (shouldClose) {
                setWaitClose(true);
                vadConfig.listener.onDisconnect();
                return;
            }

            // 未返回retCode时按失败处理
            int retCode = 1;
            if (jsonObj.has("retCode")) {
                retCode = jsonObj.getInt("retCode");
            }

            if (null == sessionId) {
                if (jsonObj.has("sessionId")) {
                    String sessId = jsonObj.getString("sessionId");
                    if (retCode == 0 && !TextUtils.isEmpty(sessId)) {
                        sessionId = sessId;
                        status = Status.READY;
                        stateCallback.onReady();
                        return;
                    }
                }
            }

            if (retCode != 0) {
                reportFailure(message, errorMsg);
            }
        }
    }

}
