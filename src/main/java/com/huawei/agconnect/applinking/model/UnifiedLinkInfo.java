/*
 * Plain data holder for the unified-link variant of a link: a campaign plus a URI prefix and four
 * redirect URLs. Each is a public field bound by Gson to the key in its annotation and exposed
 * through a getter and setter. AppLinkingReporter reads only its campaign, and only for first-open
 * events whose link type is UnifiedLinking.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class UnifiedLinkInfo {
    @SerializedName("agRedirectingUrl")
    public String agRedirectingUrl;

    @SerializedName("campaign")
    public CampaignInfo campaignInfoData;

    @SerializedName("defaultRedirectionUrl")
    public String defaultRedirectionUrl;

    @SerializedName("otherRedirectionUrl")
    public String otherRedirectionUrl;

    /**
     * The key starts with a lowercase i followed by a capital OS, and Gson matches it exactly as
     * written, so the annotation string must keep that case.
     */
    @SerializedName("iOSRedirectingUrl")
    public String iOSRedirectingUrl;

    @SerializedName("uriPrefix")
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
