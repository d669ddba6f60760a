/*
 * Client for a feedback service: a process-wide singleton that builds JSON requests carrying the
 * configured app id, user id and a timestamp, and sends them through YBHttpDispatcher. Replies to
 * the summary and list requests are cached in mCacheAbstract and mCacheFeedbacks and announced to
 * observers through notifyAction with the two NOTIFY_ID values. Submitting with attachments goes
 * through the inherited UploadTask, which uses createFileUploadRequest and handleFileUploadResult
 * per file before handleAllFileUploadSuccess triggers the actual submit. config or setup must run
 * first, since every request method returns early while mAppId is empty.
 */
package com.selsavan.scfbbusiness;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.scnetwork.dispatch.MapResponse;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.selsavan.scnetwork.file.SCFileEntity;

import unnamed.DelayedTaskHelper;
import unnamed.FileUploadRequest;
import unnamed.NetworkRequest;
import unnamed.ResponseCallback;
import unnamed.SessionManager;
import unnamed.UploadManager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Usage:<br>
 * 1. config(userId, appId, isVip)方法进行全局配置<br>
 * 2. getFeedbackNotify()方法的调用一般放在EE工作台，以便改变入口处的【未读消息标记】<br>
 * 3. notifyObserver()方法的使用如下：<br>
 * <code>
 * mTagObserver = SCFBModule.sharedModule().notifyObserver(new Observer<ObserverObject>() {
 * \@Override
 * protected void onNotify(@NonNull ObserverObject object) {
 * if (SCFBModule.NOTIFY_ID_FEEDBACKS_CHANGED.equals(object.notifyId)) {
 * ...
 * } else if (SCFBModule.NOTIFY_ID_FEEDBACK_CHANGED.equals(object.notifyId)) {
 * ...
 * }
 * }
 * });
 * </code>
 * 4. getFeedbackList()方法用于获取反馈列表，以NOTIFY_ID_FEEDBACKS_CHANGED通知调用方<br>
 * 5. submitFeedback()进行反馈提交<br>
 * 6. getFeedbackDetail()进行反馈详情的拉取<p>
 * 7. handleGetFeedbackDetailResponse(YBBusinessResponse response)方法用于处理【拉取反馈详情】的网络请求的结果
 * 8. createFileUploadRequest(SCFileEntity file)，用于创建对反馈模块的文件上传请求对象
 * 9. handleFileUploadResult(SCFileEntity file, String response)，用于处理创建的文件上传请求对象的网络请求的结果
 * 10. 不使用反馈模块时，请注销Observer，并调用clear()方法
 */
public class SCFBModule extends UploadManager2 {

    /**
     * Notification ids passed to notifyAction; FEEDBACK_CHANGED carries no payload (observers read
     * mCacheAbstract), while FEEDBACKS_CHANGED carries the cached list itself and, when present, a
     * server message.
     */
    public static String NOTIFY_ID_FEEDBACK_CHANGED = "NOTIFY_ID_FEEDBACK_CHANGED";
    public static String NOTIFY_ID_FEEDBACKS_CHANGED = "NOTIFY_ID_FEEDBACKS_CHANGED";

    /**
     * {@link #getFeedbackNotify(boolean)}
     */
    public SCFBNotify mCacheAbstract;
    /**
     * {@link #getFeedbackList()}
     */
    public List<SCFBEntity> mCacheFeedbacks;
    /**
     * Both start as empty strings, so request methods stay inert until config or setup supplies an
     * app id; mIsVip is sent as "Y" or "N" on each submission.
     */
    public String mUserId = "", mAppId = "";
    public boolean mIsVip;

    /**
     * Paths appended to the inherited SC_BASE_URL, so each request URL depends on setup having set
     * the base URL.
     */
    public static final String SCFB_URL_FEEDBACKS = "/getfeedbacklist";
    public static final String SCFB_URL_FEEDBACK = "/submitfeedback";
    /**
     * 用于文件上传
     */
    public static final String SCFB_URL_UPLOAD_FILE = "/uploadfeedbackfile";
    public static final String SCFB_URL_NOTIFY = "/getfeedbacknotify";
    public static final String SCFB_URL_FEEDBACK_DETAIL = "/getfeedbackdetail";
    public static final String TEXT_CONTENT = "textcontent", SUBJECT_ID = "subjectid";

    /**
     * First picture key of the pic1url..pic4url sequence walked by nextPictureKey when attaching
     * pictures.
     */
    public static final String PIC_URL = "pic1url";

    /**
     * Eagerly created single instance; all caches and configuration live on it and are shared by
     * every caller of sharedModule.
     */
    public static final SCFBModule sInstance = new SCFBModule();

    public SCFBModule() {
        android.util.Log.i("LogUtils", "nothing");
    }

    public static SCFBModule sharedModule() {
        return sInstance;
    }

    /**
     * Fourteen digits (year, month, day, hour, minute, second) in the device's default time zone;
     * the same value goes out as requesttime and becomes a new entry's submit time.
     */
    private String timestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * @param userId 用户唯一编号
     * @param appId  项目唯一编号（分配）
     * @param isVip  是否VIP，IUX上传参数值需要
     */
    public void config(String userId, @NonNull String appId, boolean isVip) {
        // Only assigns the fields; cached summary and list from a previous user remain until clear
        // is called.
        mUserId = userId;
        mAppId = appId;
        mIsVip = isVip;
    }

    /**
     * Called by the app whenever its session is set up (login, logout): the user, the channel and
     * the feedback server's base URL (env key "feedback").
     */
    public void setup(String userId, String appId, String baseUrl) {
        // Passes the current mIsVip back in, so a VIP flag set earlier through config survives a
        // session change.
        config(userId, appId, mIsVip);
        SC_BASE_URL = baseUrl;
    }

    /**
     * 拉取反馈概要
     *
     * @param immediateNotify true时表示立即发起一次网络请求，false表示已有缓存时不再请求
     */
    public void getFeedbackNotify(boolean immediateNotify) {
        // Without an app id nothing is requested and observers are never notified.
        if (TextUtils.isEmpty(mAppId)) {
            return;
        }
        // With a cached summary and immediateNotify false, no request is made and no notification
        // is sent; callers then read mCacheAbstract directly.
        if (mCacheAbstract == null || immediateNotify) {
            // 失败时不通知调用方
            String timestamp = timestamp();
            String url = SC_BASE_URL + SCFB_URL_NOTIFY;
            HashMap<String, String> body = createCommonBody(timestamp);
            // Passing Map.class makes Gson serialize the anonymous HashMap subclass as an ordinary
            // map instead of applying its default exclusion of anonymous classes.
            String json = new Gson().toJson(body, Map.class);

            NetworkRequest request = new NetworkRequest(url);
            request.body = json;
            // 手动设置必要的头部字段
            request.headers = new ArrayList<Pair<String, String>>() {{
                // Only the dispatcher's api-type header is attached here, unlike file uploads,
                // which also add Authorization explicitly.
                add(YBHttpDispatcher.apiTypeHeader);
            }};
            request.responseClass = MapResponse.class;
            YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
                @Override
                public void callback(String data) {
                }

                @Override
                @SuppressWarnings("ConstantConditions")
                public void callback(YBBusinessResponse response) {
                    // Failed replies are dropped silently, leaving any previous mCacheAbstract
                    // untouched.
                    if (!response.success()) {
                        return;
                    }
                    MapResponse rsp = (MapResponse) response;
                    handleGetFeedbackNotifyResponse(rsp.getData());
                }
            }, true, true);
        }
    }

    /**
     * 处理对【反馈通知】网络请求的结果，EE应处理更新【未读消息标记】
     *
     * @param map 概要信息
     */
    private void handleGetFeedbackNotifyResponse(Map<String, Object> map) {
        // The summary is replaced wholesale, not merged, with each fresh reply.
        mCacheAbstract = new SCFBNotify();
        // Only the exact string "Y" counts as a new reply; "N", a missing key or any other value
        // gives false.
        mCacheAbstract.setHasNewReply("Y".equals(map.get("hasnewreply")));
        mCacheAbstract.setFeedbackCount(toInt(map.get("totalsubjectnum")));
        // Payload is null; observers must read mCacheAbstract for the new values.
        notifyAction(NOTIFY_ID_FEEDBACK_CHANGED, null, null);
    }

    /**
     * 拉取反馈列表
     *
     * @return 始终返回null，结果以NOTIFY_ID_FEEDBACKS_CHANGED通知调用方
     */
    public List<SCFBEntity> getFeedbackList() {
        // Always returns null, both here and after dispatch; results arrive only through the
        // FEEDBACKS_CHANGED notification.
        if (TextUtils.isEmpty(mAppId)) {
            return null;
        }
        // 失败时也通知调用方
        String timestamp = timestamp();
        String url = SC_BASE_URL + SCFB_URL_FEEDBACKS;
        HashMap<String, String> body = createCommonBody(timestamp);
        String json = new Gson().toJson(body, Map.class);

        NetworkRequest request = new NetworkRequest(url);
        request.body = json;
        request.headers = new ArrayList<Pair<String, String>>() {{
            add(YBHttpDispatcher.apiTypeHeader);
        }};
        request.responseClass = FeedbackListRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(String data) {
            }

            @Override
            @SuppressWarnings("ConstantConditions")
            public void callback(YBBusinessResponse response) {
                // On success the cache is rebuilt; on failure the cache is left as is and
                // observers get a null list plus the error message.
                if (response.success()) {
                    FeedbackListRsp rsp = (FeedbackListRsp) response;
                    handleGetFeedbackListResponse(rsp.getList(), rsp.getMessage());
                } else {
                    notifyAction(NOTIFY_ID_FEEDBACKS_CHANGED, null, response.getMessage());
                }
            }
        }, true, true);
        return null;
    }

    /**
     * 处理对【反馈列表】网络请求的结果
     *
     * @param feedbackList 反馈列表
     */
    private void handleGetFeedbackListResponse(List<Map<String, Object>> feedbackList, String message) {
        // A null or empty server list still yields an empty, non-null cache, so later submissions
        // can prepend to it.
        mCacheFeedbacks = new ArrayList<>();
        if (feedbackList != null && !feedbackList.isEmpty()) {
            for (Map<String, Object> feedback : feedbackList) {
                SCFBEntity entity = new SCFBEntity();
                entity.setFeedbackId(toStr(feedback.get(SUBJECT_ID)));
                entity.setFeedbackSubmitTime(toStr(feedback.get("submittime")));
                entity.setFeedbackModifyTime(toStr(feedback.get("updatetime")));
                entity.setFirstWord(toStr(feedback.get("contenttextfirst")));
                // Like the summary flag, only "Y" marks an entry as having a new reply.
                entity.setFeedbackHasNewReply("Y".equals(toStr(feedback.get("hasnewreply"))));
                mCacheFeedbacks.add(entity);
            }
        }
        // The summary flag is recomputed from the list: for entries flagged N, Y, N the result is
        // true, for all N it is false.
        boolean hasNewReply = false;
        for (SCFBEntity entity : mCacheFeedbacks) {
            if (entity.isFeedbackHasNewReply()) {
                hasNewReply = true;
                break;
            }
        }
        // The summary is only corrected, never created here; without a cached summary no
        // FEEDBACK_CHANGED is sent.
        if (mCacheAbstract != null) {
            mCacheAbstract.setHasNewReply(hasNewReply);
            notifyAction(NOTIFY_ID_FEEDBACK_CHANGED, null, null);
        }
        // Observers receive the cache list object itself, not a copy made here.
        notifyAction(NOTIFY_ID_FEEDBACKS_CHANGED, mCacheFeedbacks, message);
    }

    private HashMap<String, String> createCommonBody(String timestamp) {
        // Values are read when the map is built, so each request carries the app id and user id
        // current at that moment.
        return new HashMap<String, String>() {
            {
                put("channelid", mAppId);
                put("requesttime", timestamp);
                put("opid", mUserId);
            }
        };
    }

    /**
     * 反馈提交，通常有四种使用方式：
     * <p>
     * 1. 纯文字
     * <p>
     * 2. 文字 + 语音
     * <p>
     * 3. 文字 + 图片（1~4张）
     * <p>
     * 4. 纯语音
     *
     * <p>
     * 针对第2、3、4种情况，附件会先经{@linkplain UploadManager2.UploadTask 文件上传模块}上传，全部上传成功后再提交反馈
     *
     * @param files      音频/图片文件，当files为空时，等同于第1种情况
     * @param textcontent 文本内容
     * @param version    App的版本号，IUX上传参数值需要
     * @param subjectid  反馈唯一编号（在第一次提交的时候由SCFB模块生成，App应暂存），由提交方约定是否为null
     * @param callback   提交结果的回调
     */
    @SuppressWarnings("ConstantConditions")
    public void submitFeedback(@NonNull final List<SCFileEntity> files, final String textcontent, final String version, final String subjectid,
                               final ResponseCallback callback) {
        // Input with neither files nor text is ignored without invoking the callback, as is any
        // call before configuration.
        if (TextUtils.isEmpty(mAppId) || (files.isEmpty() && TextUtils.isEmpty(textcontent))) {
            return;
        }
        final HashMap<String, String> extras = new HashMap<String, String>() {
            {
                put(TEXT_CONTENT, textcontent);
                put("version", version);
                // 是否VIP用户
                put("isvip", mIsVip ? "Y" : "N");
                // The subject id is omitted when empty; its absence is what later marks the reply
                // as a brand-new feedback thread.
                if (!TextUtils.isEmpty(subjectid)) {
                    put(SUBJECT_ID, subjectid);
                }
            }
        };
        // Text-only feedback is submitted at once; otherwise files are uploaded first and the same
        // extras map and callback travel with the upload task.
        if (files.isEmpty()) {
            doSubmitFeedback(files, extras, callback);
        } else {
            new UploadTask(files, callback, extras).start();
        }
    }

    @Override
    public void handleAllFileUploadSuccess(List<SCFileEntity> files, ResponseCallback callback, Map<String, String> extras) {
        // Upload-completion hook; forwards the uploaded files with the extras and callback that
        // were handed to UploadTask in submitFeedback.
        doSubmitFeedback(files, extras, callback);
    }

    @Override
    public boolean handleFileUploadResult(@NonNull SCFileEntity file, String response) {
        // Returning false reports the upload as failed; true is returned only when the server
        // reply contains a non-empty "url".
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        Map<String, String> results = null;
        try {
            // The reply is expected to be a flat JSON object of strings; any parse exception is
            // reported through SessionManager's error reporter when one is set, and counts as
            // failure.
            results = new Gson().fromJson(response, new HashMap<String, String>().getClass());
        } catch (Exception e) {
            SessionManager.ErrorReport reporter = SessionManager.instance.errorReport;
            if (reporter != null) {
                reporter.report(e);
            }
            return false;
        }
        String url = results.get("url");
        if (!TextUtils.isEmpty(url)) {
            // The remote URL stored on the entity is what putAttaches later sends as voiceurl or a
            // picN url.
            file.setFileRemoteUrl(url);
            return true;
        }
        return false;
    }

    /**
     * 处理获取反馈详情网络请求的结果
     *
     * @param response 反馈详情
     */
    @SuppressWarnings("ConstantConditions")
    public List<SCFBContent> handleGetFeedbackDetailResponse(YBBusinessResponse response) {
        FeedbackDetailRsp rsp = (FeedbackDetailRsp) response;
        // A null or empty content list returns null, and no cache is touched.
        List<Map<String, String>> responses = rsp.getSubmitcontentlist();
        if (responses == null || responses.isEmpty()) {
            return null;
        }
        List<SCFBContent> contents = new ArrayList<>(responses.size());
        parseResponse(responses, contents);

        // The subject id is taken from the first content entry only; it marks that thread as read
        // in the caches.
        String subjectid = responses.get(0).get(SUBJECT_ID);
        if (subjectid != null) {
            // Without a cached list there is nothing to mark, and the summary flag is not
            // recomputed either.
            if (mCacheFeedbacks != null) {
                updateCache(subjectid);
            }
        }
        return contents;
    }

    /**
     * 更新Notify和列表缓存
     *
     * @param subjectid 已查看的反馈ID
     */
    @SuppressWarnings("ConstantConditions")
    private void updateCache(String subjectid) {
        boolean hasNewReply = false;
        for (SCFBEntity entity : mCacheFeedbacks) {
            // Every entry with the viewed id and a pending reply is cleared, and FEEDBACKS_CHANGED
            // is sent once per such entry.
            if (entity.getFeedbackId().equals(subjectid) && entity.isFeedbackHasNewReply()) {
                entity.setFeedbackHasNewReply(false);
                notifyAction(NOTIFY_ID_FEEDBACKS_CHANGED, mCacheFeedbacks, null);
            }
            // Evaluated after the clear, so the viewed thread no longer counts; entries N,
            // Y(viewed), Y give true, while N, Y(viewed) give false.
            if (entity.isFeedbackHasNewReply()) {
                hasNewReply = true;
            }
        }
        // As in the list handler, an absent summary is left absent.
        if (mCacheAbstract != null) {
            mCacheAbstract.setHasNewReply(hasNewReply);
            notifyAction(NOTIFY_ID_FEEDBACK_CHANGED, null, null);
        }
    }

    /**
     * 将数据解析为想要的形式
     *
     * @param responses 服务器返回列表
     * @param contents  格式化后的解析结果
     */
    private void parseResponse(List<Map<String, String>> responses, List<SCFBContent> contents) {
        for (Map<String, String> map : responses) {
            SCFBContent entity = new SCFBContent();
            entity.setContentId(toStr(map.get("submitid")));
            // C：表示下面的内容是用户手机端创建的 ；S：表示内容是SC的应答
            entity.setSender("C".equals(map.get("sender")));
            entity.setContentSubmitTime(toStr(map.get("submittime")));
            entity.setContentText(toStr(map.get(TEXT_CONTENT)));

            // A voice clip, if present, is added before any pictures, so attachment order is audio
            // then pic1..pic4.
            String voiceUrl = toStr(map.get("voiceurl"));
            if (!TextUtils.isEmpty(voiceUrl)) {
                SCFileEntity file = new SCFileEntity(SCFileEntity.TYPE.AUDIO, null, null);
                file.setFileRemoteUrl(voiceUrl);
                file.setDuration(toInt(map.get("voicetime")));
                entity.getContentAttaches().add(file);
            }
            // 如果存在图片路径
            parsePicture(entity.getContentAttaches(), toStr(map.get("pic1url")));
            // Each of the four picture keys is checked independently; a blank one is skipped
            // without shifting later pictures.
            parsePicture(entity.getContentAttaches(), toStr(map.get("pic2url")));
            parsePicture(entity.getContentAttaches(), toStr(map.get("pic3url")));
            parsePicture(entity.getContentAttaches(), toStr(map.get("pic4url")));

            contents.add(entity);
        }
    }

    /**
     * Empty or null URLs add nothing; otherwise a bare SCFileEntity holding only the remote URL is
     * appended.
     */
    private void parsePicture(List<SCFileEntity> contents, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            SCFileEntity file = new SCFileEntity();
            file.setFileRemoteUrl(imageUrl);
            contents.add(file);
        }
    }

    /**
     * 进行反馈内容的提交，无附件时直接调用，有附件时由{@linkplain UploadManager2.UploadTask 文件上传模块}在全部上传成功后调用
     *
     * @param fileEntities 已上传成功的附件
     * @param extras       反馈内容，包括文本、文本来源、反馈编号等
     * @param callback     网络请求的结果回调
     */
    private void doSubmitFeedback(List<SCFileEntity> fileEntities, Map<String, String> extras, ResponseCallback callback) {
        String timestamp = timestamp();
        // Common fields are added after the text, version, VIP and subject fields; since their
        // keys differ, none of those values are overwritten.
        extras.putAll(createCommonBody(timestamp));
        // 反馈来源，固定21
        extras.put("channeltype", "21");
        // 手机型号
        extras.put("phonemodel", Build.MODEL);
        // 手机操作系统版本
        extras.put("os", String.valueOf(Build.VERSION.SDK_INT));
        // 附件
        putAttaches(fileEntities, extras);
        String url = SC_BASE_URL + SCFB_URL_FEEDBACK;
        String json = new Gson().toJson(extras, Map.class);

        NetworkRequest request = new NetworkRequest(url);
        request.body = json;
        // 手动设置必要的头部字段
        request.headers = new ArrayList<Pair<String, String>>() {{
            add(YBHttpDispatcher.apiTypeHeader);
        }};
        request.responseClass = FeedbackSubmitRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(String data) {
            }

            @Override
            public void callback(YBBusinessResponse response) {
                // This extras map is the one just filled with requesttime, so the success handler
                // can use it as the new entry's submit time.
                if (response.success()) {
                    handleSubmitFeedbackResponse(response, extras);
                }
                // The caller's callback runs on success and failure alike, and is posted only
                // after the success handler has updated the caches and sent its notifications.
                if (callback != null) {
                    callbackOnMainThread(callback, response);
                }
            }
        }, true, true);
    }

    /**
     * A null list adds nothing; an empty list likewise leaves only the text fields in the body.
     */
    private void putAttaches(List<SCFileEntity> files, Map<String, String> extras) {
        if (files == null) {
            return;
        }
        // Keys advance only for pictures: files audio, picture, picture send voiceurl, voicetime,
        // pic1url and pic2url.
        String picUrlKey = PIC_URL;
        for (SCFileEntity entity : files) {
            // Files of any type other than AUDIO or PICTURE are not sent.
            if (entity.getType() == SCFileEntity.TYPE.AUDIO) {
                extras.put("voiceurl", entity.getFileRemoteUrl());
                extras.put("voicetime", String.valueOf(entity.getDuration()));
            } else {
                if (entity.getType() == SCFileEntity.TYPE.PICTURE) {
                    extras.put(picUrlKey, entity.getFileRemoteUrl());
                    picUrlKey = nextPictureKey(picUrlKey);
                }
            }
        }
    }

    private String nextPictureKey(String current) {
        // Advances pic1url to pic2url, pic2url to pic3url and pic3url to pic4url; any other value,
        // including pic4url, is returned unchanged.
        switch (current) {
            case "pic1url":
                current = "pic2url";
                break;
            case "pic2url":
                current = "pic3url";
                break;
            case "pic3url":
                current = "pic4url";
                break;
        }
        return current;
    }

    /**
     * 处理【提交反馈】网络请求的结果
     *
     * @param extras 已提交的反馈/已关联的反馈Id
     */
    @SuppressWarnings("ConstantConditions")
    private void handleSubmitFeedbackResponse(YBBusinessResponse response, Map<String, String> extras) {
        // 新交易首次提交不存在，后续提交存在
        if (!TextUtils.isEmpty(extras.get(SUBJECT_ID))) {
            return;
        }
        FeedbackSubmitRsp rsp = (FeedbackSubmitRsp) response;
        String subjectid = rsp.getSubjectid();
        // Without a cached list the whole list is fetched; otherwise the new thread is put first
        // locally, with no new-reply flag set.
        if (mCacheFeedbacks == null) {
            getFeedbackList();
        } else {
            SCFBEntity entity = new SCFBEntity();
            entity.setFeedbackId(subjectid);
            entity.setFeedbackSubmitTime(extras.get("requesttime"));
            entity.setFeedbackModifyTime(entity.getFeedbackSubmitTime());
            entity.setFirstWord(extras.get(TEXT_CONTENT));
            // Both branches put the entity at the front; for an empty list add and add(0, ...) are
            // the same.
            if (mCacheFeedbacks.isEmpty()) {
                mCacheFeedbacks.add(entity);
            } else {
                mCacheFeedbacks.add(0, entity);
            }
            notifyAction(NOTIFY_ID_FEEDBACKS_CHANGED, mCacheFeedbacks, null);
        }

        // Without a summary a fresh one is forced from the server; otherwise the count is bumped
        // locally, for example 3 becomes 4.
        if (mCacheAbstract == null) {
            getFeedbackNotify(true);
        } else {
            int count = mCacheAbstract.getFeedbackCount();
            mCacheAbstract.setFeedbackCount(count + 1);
            notifyAction(NOTIFY_ID_FEEDBACK_CHANGED, null, null);
        }
    }

    /**
     * 拉取反馈内容
     *
     * @param subjectId 反馈Id
     * @param callback  网络请求的结果回调
     */
    public void getFeedbackDetail(@NonNull String subjectId, ResponseCallback callback) {
        // Unconfigured calls return without invoking the callback.
        if (TextUtils.isEmpty(mAppId)) {
            return;
        }
        // 结果（含失败）回调给调用方
        final String timestamp = timestamp();
        String url = SC_BASE_URL + SCFB_URL_FEEDBACK_DETAIL;
        HashMap<String, String> body = createCommonBody(timestamp);
        // The subject id is always sent here, even if empty.
        body.put(SUBJECT_ID, subjectId);
        String json = new Gson().toJson(body, Map.class);

        NetworkRequest request = new NetworkRequest(url);
        request.body = json;
        // 手动设置必要的头部字段
        request.headers = new ArrayList<Pair<String, String>>() {{
            add(YBHttpDispatcher.apiTypeHeader);
        }};
        request.responseClass = FeedbackDetailRsp.class;
        YBHttpDispatcher.instance.dispatch(request, new ResponseCallback() {
            @Override
            public void callback(String data) {
            }

            @Override
            public void callback(YBBusinessResponse response) {
                // The raw response is passed on without touching any cache; marking the thread as
                // read happens only when the caller hands it to handleGetFeedbackDetailResponse.
                if (callback != null) {
                    callbackOnMainThread(callback, response);
                }
            }
        }, true, true);
    }

    /**
     * 清理反馈摘要/列表需要的缓存
     */
    @Override
    public void clear() {
        mCacheAbstract = null;
        // The list is emptied before the field is dropped, so any observer still holding the list
        // object received in a notification also sees it empty.
        if (mCacheFeedbacks != null) {
            mCacheFeedbacks.clear();
        }
        mCacheFeedbacks = null;
    }

    private void callbackOnMainThread(final ResponseCallback callback, final YBBusinessResponse response) {
        // The callback is posted through DelayedTaskHelper with zero delay instead of being
        // invoked directly inside the dispatcher callback.
        DelayedTaskHelper.postDelayed("", new Runnable() {
            @Override
            public void run() {
                callback.callback(response);
            }
        }, 0L);
    }

    /**
     * 创建文件上传请求，由{@linkplain UploadManager2.UploadTask 文件上传模块}调用
     *
     * @param entity 待上传的文件
     * @return 返回对应file的上传对象实例
     */
    @Override
    public FileUploadRequest createFileUploadRequest(@NonNull SCFileEntity entity) {
        String timestamp = timestamp();
        String url = SC_BASE_URL + SCFB_URL_UPLOAD_FILE;

        FileUploadRequest request = new FileUploadRequest();
        // The authorization value is read from the dispatcher when each upload request is built,
        // and the api-type header is set here by hand.
        request.headers.add(new Pair<String, String>("Authorization", YBHttpDispatcher.instance.getAuthorization()));
        request.headers.add(new Pair<String, String>("api-type", "service"));
        request.url = url;
        request.fileEntity = entity;
        // Upload form parameters carry the same channelid, requesttime and opid fields as the JSON
        // requests.
        request.params.putAll(createCommonBody(timestamp));
        return request;
    }

}
