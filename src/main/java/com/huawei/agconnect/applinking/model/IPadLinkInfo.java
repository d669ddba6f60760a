/*
 * Plain data holder for an iPad bundle id and fallback URL under matching Gson keys; IosLinkInfo
 * nests it under the ipad key.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class IPadLinkInfo {
    @SerializedName("bundleId")
    public String bundleId;

    @SerializedName("fallbackUrl")
    public String fallbackUrl;

    public String getBundleId() {
        return this.bundleId;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}
