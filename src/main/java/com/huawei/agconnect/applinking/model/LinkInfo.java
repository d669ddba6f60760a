/*
 * Full description of one link: it nests the Android, iOS, campaign, custom preview and social
 * card settings alongside a top-level deep link, a URI prefix and two integer types. Each field
 * carries the same key under both @Field and @Result, and the class appears in
 * CreateShortLinkRequest as well as in OpenLinkResponse. getFinalDeepLink is the one method with
 * logic, and it prefers the Android-specific deep link over the top-level one.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.applinking.model.n;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class LinkInfo {
    @Field("android")
    @Result("android")
    public AndroidLinkInfo androidInfoData;

    @Field("campaign")
    @Result("campaign")
    public CampaignInfo campaignInfoData;

    @Field("customPreview")
    @Result("customPreview")
    public CustomPreviewInfo customPreviewInfoData;

    @Field("deepLink")
    @Result("deepLink")
    public String deepLink;

    @Field("ios")
    @Result("ios")
    public IosLinkInfo iosInfoData;

    /**
     * Boxed Integer types keep landingPageType and previewType null when unset instead of 0.
     */
    @Field("landingPageType")
    @Result("landingPageType")
    public Integer landingPageType;

    @Field("previewType")
    @Result("previewType")
    public Integer previewType;

    @Field("socialCard")
    @Result("socialCard")
    public n socialCardData;

    @Field("uriPrefix")
    @Result("uriPrefix")
    public String uriPrefix;

    public AndroidLinkInfo getAndroidInfoData() {
        return this.androidInfoData;
    }

    public CampaignInfo getCampaignInfoData() {
        return this.campaignInfoData;
    }

    public CustomPreviewInfo getCustomPreviewInfoData() {
        return this.customPreviewInfoData;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    /**
     * Falls back field by field: if androidInfoData is null or has no deep link, it returns the
     * top-level deepLink, which may itself be null. Example: an Android deep link of null with a
     * top-level value set returns the top-level value, while any non-null Android deep link is
     * returned whatever deepLink holds.
     */
    public String getFinalDeepLink() {
        AndroidLinkInfo androidLinkInfo = this.androidInfoData;
        // Only an exact null triggers the fallback, so an empty Android deep link string is
        // returned as it is.
        if ((androidLinkInfo == null) || (androidLinkInfo.getDeepLink() == null)) {
            return this.deepLink;
        }
        return this.androidInfoData.getDeepLink();
    }

    public IosLinkInfo getIosInfoData() {
        return this.iosInfoData;
    }

    public Integer getLandingPageType() {
        return this.landingPageType;
    }

    public Integer getPreviewType() {
        return this.previewType;
    }

    public n getSocialCardData() {
        return this.socialCardData;
    }

    public String getUriPrefix() {
        return this.uriPrefix;
    }

    public void setAndroidInfoData(AndroidLinkInfo androidLinkInfo) {
        this.androidInfoData = androidLinkInfo;
    }

    public void setCampaignInfoData(CampaignInfo campaignInfo) {
        this.campaignInfoData = campaignInfo;
    }

    public void setCustomPreviewInfoData(CustomPreviewInfo customPreviewInfo) {
        this.customPreviewInfoData = customPreviewInfo;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setIosInfoData(IosLinkInfo iosLinkInfo) {
        this.iosInfoData = iosLinkInfo;
    }

    public void setLandingPageType(Integer landingPageType) {
        this.landingPageType = landingPageType;
    }

    public void setPreviewType(Integer previewType) {
        this.previewType = previewType;
    }

    public void setSocialCardData(n socialCardData) {
        this.socialCardData = socialCardData;
    }

    public void setUriPrefix(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }
}
