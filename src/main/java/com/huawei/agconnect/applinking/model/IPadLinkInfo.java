package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

/**
 * iPad bundle id and fallback URL, nested in IosLinkInfo under the key "ipad". Both may be null.
 */
public class IPadLinkInfo {
    @Field("bundleId")
    @Result("bundleId")
    public String bundleId;

    @Field("fallbackUrl")
    @Result("fallbackUrl")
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
