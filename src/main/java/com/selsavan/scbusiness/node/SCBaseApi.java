/*
 * Base for API classes that tracks pending file uploads through the inherited upload flow. A
 * FileDelegate is kept in fileDelegates under the key that uploadId builds from a file list. When
 * every file has uploaded, the matching delegate is removed and given the remote URLs in file
 * order. clear empties that registry, and setupContext stores the base URL for files.
 */
package com.selsavan.scbusiness.node;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ResponseCallback;
import unnamed.UploadManager2;

public abstract class SCBaseApi extends UploadManager2 {
    /**
     * Built from the class name, so the action string is tied to this class.
     */
    public static final String ACTION_TOKEN_INVALID = SCBaseApi.class.getName() + ".TOKEN_INVALID";
    public static Context sContext;

    public String mFileBaseUrl;
    public Map<String, FileDelegate> fileDelegates = new HashMap<>();

    @Override
    public void clear() {
        fileDelegates.clear();
    }

    @Override
    public void handleAllFileUploadSuccess(List<SCFileEntity> files, ResponseCallback retCallback, Map<String, String> responseMap) {
        String uploadId = uploadId(files);
        // Removing the delegate means it is notified at most once per key; if none matches, for
        // example after clear, the URLs are dropped.
        FileDelegate fileDelegate = fileDelegates.remove(uploadId);
        if (null != fileDelegate) {
            List<String> fileUrls = new ArrayList<>();
            for (SCFileEntity entity : files) {
                fileUrls.add(entity.getFileRemoteUrl());
            }
            fileDelegate.onUploadResult(uploadId, true, fileUrls);
        }
    }

    public void setupContext(String fileBaseUrl) {
        mFileBaseUrl = fileBaseUrl;
    }

    @FunctionalInterface
    public interface FileDelegate {
        void onUploadResult(String uploadId, boolean isSuccess, List<String> fileUrls);
    }

    public String uploadId(@NonNull List<SCFileEntity> fileEntities) {
        StringBuilder uploadId = new StringBuilder();
        for (int i = 0; i < fileEntities.size(); i++) {
            // A separator goes before every path except the first, so paths a.jpg and b.jpg give
            // "a.jpg|b.jpg" and an empty list gives "". The key depends on order, so the same
            // files in another order map to a different delegate.
            if (!TextUtils.isEmpty(uploadId.toString())) {
                uploadId.append("|");
            }
            uploadId.append(fileEntities.get(i).getFilePath());
        }
        return uploadId.toString();
    }
}
