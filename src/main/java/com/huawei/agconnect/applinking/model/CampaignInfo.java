/*
 * Plain data holder for campaign channel, medium and name strings under matching Gson keys.
 * AppLinkingReporter copies each non-empty one into an analytics event bundle as $Source, $Medium
 * and $PromotionName.
 */
package com.huawei.agconnect.applinking.model;

import com.google.gson.annotations.SerializedName;

public class CampaignInfo {
    @SerializedName("channel")
    public String channel;

    @SerializedName("medium")
    public String medium;

    @SerializedName("name")
    public String name;

    public String getChannel() {
        return this.channel;
    }

    public String getMedium() {
        return this.medium;
    }

    public String getName() {
        return this.name;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setName(String name) {
        this.name = name;
    }
}
