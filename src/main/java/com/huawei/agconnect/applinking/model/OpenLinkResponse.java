/*
 * Read-only result of an open-link call, with no setters. On top of the ret status from
 * BaseResponse it exposes the click time, link type, short or long URL, a LinkInfo and a
 * UnifiedLinkInfo.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

public class OpenLinkResponse extends BaseResponse {
    /**
     * If never assigned, clickTime is 0, since a primitive long cannot be null.
     */
    @Result("clickTime")
    public long clickTime;

    @Result("linkInfo")
    public LinkInfo linkInfoData;

    @Result("linkType")
    public String linkType;

    @Result("shortOrLongUrl")
    public String shortOrLongUrl;

    @Result("unifiedLinkInfo")
    public UnifiedLinkInfo unifiedLinkInfo;

    public long getClickTime() {
        return this.clickTime;
    }

    public LinkInfo getLinkInfoData() {
        return this.linkInfoData;
    }

    public String getLinkType() {
        return this.linkType;
    }

    public String getShortOrLongUrl() {
        return this.shortOrLongUrl;
    }

    public UnifiedLinkInfo getUnifiedLinkInfo() {
        return this.unifiedLinkInfo;
    }
}
