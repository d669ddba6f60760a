/*
 * Result of a short-link creation call. It inherits the ret status handling of BaseResponse and
 * adds the short URL and test URL, annotated with the shortUrl and testUrl result keys.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

public class CreateShortLinkResponse extends BaseResponse {
    @Result("shortUrl")
    public String shortLink;

    @Result("testUrl")
    public String testLink;

    public String getShortLink() {
        return this.shortLink;
    }

    public String getTestLink() {
        return this.testLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setTestLink(String testLink) {
        this.testLink = testLink;
    }
}
