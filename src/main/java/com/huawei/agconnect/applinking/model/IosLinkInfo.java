/*
 * Plain data holder for a link's iOS settings: bundle id, deep link and fallback URL strings plus
 * two nested objects, an AppStoreCampaign and an IPadLinkInfo. All of them are mapped to Gson keys
 * and exposed through getters and setters.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class IosLinkInfo {
    @SerializedName("appStoreCampaign")
    public AppStoreCampaign appStoreCampaignData;

    @SerializedName("bundleId")
    public String bundleId;

    @SerializedName("deepLink")
    public String deepLink;

    @SerializedName("fallbackUrl")
    public String fallbackUrl;

    /**
     * Gson binds this field by the annotation value ipad, not by the field name, so the field can
     * be renamed but the annotation string must stay ipad.
     */
    @SerializedName("ipad")
    public IPadLinkInfo iPadInfoData;

    public AppStoreCampaign getAppStoreCampaignData() {
        return this.appStoreCampaignData;
    }

    public String getBundleId() {
        return this.bundleId;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public IPadLinkInfo getiPadInfoData() {
        return this.iPadInfoData;
    }

    public void setAppStoreCampaignData(AppStoreCampaign appStoreCampaign) {
        this.appStoreCampaignData = appStoreCampaign;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setiPadInfoData(IPadLinkInfo iPadLinkInfo) {
        this.iPadInfoData = iPadLinkInfo;
    }
}
