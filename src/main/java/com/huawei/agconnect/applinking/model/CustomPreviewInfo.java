/*
 * Plain data holder for two preview page addresses, one for Android and one for iOS. Each is a
 * public string field under a matching Gson key with a getter and setter, and LinkInfo nests it
 * under customPreview.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class CustomPreviewInfo {
    @SerializedName("androidPreviewUrl")
    public String androidPreviewUrl;

    @SerializedName("iosPreviewUrl")
    public String iosPreviewUrl;

    public String getAndroidPreviewUrl() {
        return this.androidPreviewUrl;
    }

    public String getIosPreviewUrl() {
        return this.iosPreviewUrl;
    }

    public void setAndroidPreviewUrl(String androidPreviewUrl) {
        this.androidPreviewUrl = androidPreviewUrl;
    }

    public void setIosPreviewUrl(String iosPreviewUrl) {
        this.iosPreviewUrl = iosPreviewUrl;
    }
}
