/*
 * Plain data holder for a link's Android settings: a deep link, a fallback URL, an integer open
 * type and a package name. Each is a public field tagged with a Gson @SerializedName key and is
 * also reachable through a matching getter and setter.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class AndroidLinkInfo {
    @SerializedName("deepLink")
    public String deepLink;

    @SerializedName("fallbackUrl")
    public String fallbackUrl;

    /**
     * Boxed Integer, so a value that is never set stays null instead of defaulting to 0.
     */
    @SerializedName("openType")
    public Integer openType;

    @SerializedName("packageName")
    public String packageName;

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
