/*
 * Plain data holder for four string tokens: affiliate, campaign, media type and provider. Each is
 * a public field bound to a Gson key of the same name and exposed through a getter and setter.
 * IosLinkInfo nests it under the appStoreCampaign key.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class AppStoreCampaign {
    /**
     * The fields are public, so callers may bypass the setters, and the accessors add no checks or
     * conversion.
     */
    @SerializedName("affiliateToken")
    public String affiliateToken;

    @SerializedName("campaignToken")
    public String campaignToken;

    @SerializedName("mediaType")
    public String mediaType;

    @SerializedName("providerToken")
    public String providerToken;

    public String getAffiliateToken() {
        return this.affiliateToken;
    }

    public String getCampaignToken() {
        return this.campaignToken;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public String getProviderToken() {
        return this.providerToken;
    }

    public void setAffiliateToken(String affiliateToken) {
        this.affiliateToken = affiliateToken;
    }

    public void setCampaignToken(String campaignToken) {
        this.campaignToken = campaignToken;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setProviderToken(String providerToken) {
        this.providerToken = providerToken;
    }
}
