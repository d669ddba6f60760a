package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

/**
 * Link data for link type "UnifiedLinking". AppLinkingReporter reads only its campaign, for the
 * first-download event.
 */
public class UnifiedLinkInfo {
    @Field("agRedirectingUrl")
    @Result("agRedirectingUrl")
    public String agRedirectingUrl;

    /**
     * The Java name differs from the key "campaign", which is the same key LinkInfo uses for its
     * CampaignInfo.
     */
    @Field("campaign")
    @Result("campaign")
    public CampaignInfo campaignInfoData;

    /**
     * The redirect URLs are plain strings with no checking, and any of them may be null.
     */
    @Field("defaultRedirectionUrl")
    @Result("defaultRedirectionUrl")
    public String defaultRedirectionUrl;

    @Field("otherRedirectionUrl")
    @Result("otherRedirectionUrl")
    public String otherRedirectionUrl;

    /**
     * The wire key keeps this exact mixed case, and so do the accessors getiOSRedirectingUrl and
     * setiOSRedirectingUrl. The key must not be normalised.
     */
    @Field("iOSRedirectingUrl")
    @Result("iOSRedirectingUrl")
    public String iOSRedirectingUrl;

    @Field("uriPrefix")
    @Result("uriPrefix")
    public String uriPrefix;

    public String getAgRedirectingUrl() {
        return this.agRedirectingUrl;
    }

    public CampaignInfo getCampaignInfoData() {
        return this.campaignInfoData;
    }

    public String getDefaultRedirectionUrl() {
        return this.defaultRedirectionUrl;
    }

    public String getOtherRedirectionUrl() {
        return this.otherRedirectionUrl;
    }

    public String getUriPrefix() {
        return this.uriPrefix;
    }

    public String getiOSRedirectingUrl() {
        return this.iOSRedirectingUrl;
    }

    public void setAgRedirectingUrl(String agRedirectingUrl) {
        this.agRedirectingUrl = agRedirectingUrl;
    }

    public void setCampaignInfoData(CampaignInfo campaignInfo) {
        this.campaignInfoData = campaignInfo;
    }

    public void setDefaultRedirectionUrl(String defaultRedirectionUrl) {
        this.defaultRedirectionUrl = defaultRedirectionUrl;
    }

    public void setOtherRedirectionUrl(String otherRedirectionUrl) {
        this.otherRedirectionUrl = otherRedirectionUrl;
    }

    public void setUriPrefix(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    public void setiOSRedirectingUrl(String iOSRedirectingUrl) {
        this.iOSRedirectingUrl = iOSRedirectingUrl;
    }
}
