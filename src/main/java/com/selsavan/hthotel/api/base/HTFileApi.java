/*
 * Builds and interprets uploads to a second file endpoint, with the same flow as its sibling API.
 * A request is built from the shared base URL, an Authorization header and form parameters. The
 * JSON reply's access path then becomes the entity's remote URL. uploadFile stores the caller's
 * delegate under a generated id, starts an UploadManager2 task for one file and returns that id.
 */
package com.selsavan.hthotel.api.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.selsavan.hthotel.api.FileUploadResult;
import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.Collections;
import java.util.List;

import unnamed.ResponseCallback;
import unnamed.FileUploadRequest;
import unnamed.StringUtils;
import unnamed.UploadManager2;

public class HTFileApi extends SCBaseApi {
    public static final HTFileApi instance = new HTFileApi();

    public static HTFileApi sharedInstance() {
        return instance;
    }

    @Override
    public FileUploadRequest createFileUploadRequest(@NonNull SCFileEntity fileEntity) {
        String path = "/upload_file";
        String uploadUrl =
            mFileBaseUrl.replace("/v1", "") + path;

        FileUploadRequest request = new FileUploadRequest();
        request.url = uploadUrl;
        request.fileEntity = fileEntity;
        request.headers.add(new Pair<>("Authorization", YBHttpDispatcher.instance.getAuthorization()));
        // groupName is put unconditionally; sourceType is added only when non-empty, so the
        // request carries no sourceType key rather than an empty one.
        request.params.put("groupName", fileEntity.getGroupName());
        if (!TextUtils.isEmpty(fileEntity.getSourceType())) {
            request.params.put("sourceType", fileEntity.getSourceType());
        }
        return request;
    }

    @Override
    public boolean handleFileUploadResult(@NonNull SCFileEntity fileEntity, String result) {
        if (!TextUtils.isEmpty(result)) {
            FileUploadResult uploadResult = StringUtils.fromJson(result, FileUploadResult.class);
            String accessPath = uploadResult.getAccessPath();
            if (!TextUtils.isEmpty(accessPath)) {
                fileEntity.setFileRemoteUrl(accessPath);
                return true;
            }
        }
        return false;
    }

    public String uploadFile(final SCFileEntity fileEntity, FileDelegate delegate) {
        List<SCFileEntity> files = Collections.singletonList(fileEntity);
        // The delegate is stored before the task starts, so the callback below can find it by id.
        final String id = uploadId(files);
        fileDelegates.put(id, delegate);
        new UploadManager2.UploadTask(files, new ResponseCallback() {
            @Override
            public void callback(String info) {

            }
            @Override
            public void callback(YBBusinessResponse business) {
                // remove means a second callback for this id finds no delegate; this path reports
                // the upload as not successful, with no result.
                FileDelegate delegate = fileDelegates.remove(id);
                if (null != delegate) {
                    delegate.onUploadResult(id, false, null);
                }
            }
        }, null).start();
        return id;
    }
}
