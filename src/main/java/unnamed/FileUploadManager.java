/*
 * Uploads local picture files and hands their remote URLs to a delegate. uploadFiles creates one
 * entity per path, stores the delegate under an id joined from the paths, and starts an upload
 * task. createFileUploadRequest builds each request, and handleFileUploadResult stores the
 * returned access path on the entity. handleAllFileUploadSuccess and the task's failure callback
 * both remove the delegate by id before calling it, so a stored delegate is answered at most once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.selsavan.hthotel.api.FileUploadResult;
import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadManager extends UploadManager2 {

    @SuppressLint("StaticFieldLeak")
    public static FileUploadManager instance;

    // 上传接口的基础地址
    public String baseUrl;

    // 对外的代理
    public final Map<String, SCBaseApi.FileDelegate> delegates = new HashMap<>();

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized FileUploadManager sharedInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    public FileUploadManager() {
        ActivityChecker.log("iTravel", "nothing");
    }

    @Override
    public FileUploadRequest createFileUploadRequest(@NonNull SCFileEntity entity) {
        FileUploadRequest request = new FileUploadRequest();
        // baseUrl must be set before any upload or this throws NullPointerException; every "/v1"
        // is removed, so "host/api/v1" becomes "host/api/upload_file".
        request.url = baseUrl.replace("/v1", "") + "/upload_file";
        request.fileEntity = entity;
        request.headers.add(new Pair<>("Authorization", YBHttpDispatcher.instance.getAuthorization()));
        request.params.put("groupName", "private");
        return request;
    }

    /**
     * 解析文件上传请求返回
     * @param entity 实体
     * @param result 结果
     * @return boolean true：成功，false：失败
     */
    @Override
    public boolean handleFileUploadResult(@NonNull SCFileEntity entity, String result) {
        if (!TextUtils.isEmpty(result)) {
            FileUploadResult uploadResult = StringUtils.fromJson(result, FileUploadResult.class);
            String path = uploadResult.getAccessPath();
            // A missing or empty access path counts as failure and leaves the entity's remote URL
            // unset.
            if (!TextUtils.isEmpty(path)) {
                entity.setFileRemoteUrl(path);
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleAllFileUploadSuccess(List<SCFileEntity> fileList, ResponseCallback callback, Map<String, String> checkedMap) {
        // The id is rebuilt from the entities' file paths, so the delegate is found only if they
        // produce the same id as in uploadFiles.
        String id = uploadId(fileList);
        SCBaseApi.FileDelegate delegate = delegates.remove(id);
        if (delegate != null) {
            // URLs keep the order of fileList, one per entity.
            List<String> urls = new ArrayList<>();
            for (SCFileEntity file : fileList) {
                urls.add(file.getFileRemoteUrl());
            }
            delegate.onUploadResult(id, true, urls);
        }
    }

    @Override
    public void clear() {
        ActivityChecker.log("iTravel", "nothing");
    }

    public void uploadFiles(@NonNull List<String> files, SCBaseApi.FileDelegate delegate) {
        List<SCFileEntity> tasks = new ArrayList<>();
        for (String path : files) {
            tasks.add(new SCFileEntity(SCFileEntity.TYPE.PICTURE, "", path));
        }
        final String id = uploadId(tasks);
        // Uploading the same paths again before the first upload finishes replaces the stored
        // delegate, so the earlier delegate is never called.
        delegates.put(id, delegate);
        // The string callback does nothing; the response callback reports failure with null URLs
        // and removes the delegate.
        new UploadManager2.UploadTask(tasks, new ResponseCallback() {
            @Override
            public void callback(String content) {

            }

            @Override
            public void callback(YBBusinessResponse response) {
                SCBaseApi.FileDelegate delegate = delegates.remove(id);
                if (delegate != null) {
                    delegate.onUploadResult(id, false, null);
                }
            }
        }, null).start();
    }

    @NonNull
    public final String uploadId(@NonNull List<SCFileEntity> tasks) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < tasks.size(); i++) {
            // The separator is added only once the id is non-empty: paths "a","b" give "a|b",
            // while "","b" give "b".
            if (!TextUtils.isEmpty(id.toString()) ) {
                id.append("|");
            }
            id.append(tasks.get(i).getFilePath());
        }
        return id.toString();
    }
}
