package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class AndroidLinkInfo {
    @Field("deepLink")
    @Result("deepLink")
    public String deepLink;

    @Field("fallbackUrl")
    @Result("fallbackUrl")
    public String fallbackUrl;

    /**
     * Boxed, so an absent value stays null instead of 0.
     */
    @Field("openType")
    @Result("openType")
    public Integer openType;

    @Field("packageName")
    @Result("packageName")
    public String packageName;

    /**
     * When non-null, this deep link wins over LinkInfo's own in getFinalDeepLink.
     */
    public String getDeepLink() {
        return this.deepLink;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public Integer getOpenType() {
        return this.openType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
