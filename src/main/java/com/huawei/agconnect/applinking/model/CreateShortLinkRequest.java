/*
 * Request body for creating a short link. It extends BaseRequest and carries the expiry time, a
 * nested LinkInfo, the long URL and the suffix length as annotated fields. Its constructor sets
 * the SDK service name and version on every instance.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class CreateShortLinkRequest extends BaseRequest {
    @Url
    public static final String URL = "http://localhost/agc/apigw/dlm/dlm-service/v2/usage/links";

    @Field("expireTime")
    public Long expireTime;

    @Field("linkInfo")
    public LinkInfo linkInfoData;

    @Field("longUrl")
    public String longUrl;

    @Field("suffixLength")
    public String suffixLength;

    public CreateShortLinkRequest() {
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.5.2.300");
    }

    public Long getExpireTime() {
        return this.expireTime;
    }

    public LinkInfo getLinkInfoData() {
        return this.linkInfoData;
    }

    public String getLongUrl() {
        return this.longUrl;
    }

    public String getSuffixLength() {
        return this.suffixLength;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLinkInfoData(LinkInfo linkInfo) {
        this.linkInfoData = linkInfo;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public void setSuffixLength(String suffixLength) {
        this.suffixLength = suffixLength;
    }
}
