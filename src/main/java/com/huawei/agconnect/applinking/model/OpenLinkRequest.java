/*
 * Request sent when the app is opened from a link. The constructor flag picks the first-open or
 * repeat-open endpoint, stores it in the per-instance @Url field, and sets the SDK service name
 * and version. isFirst recovers the flag by comparing that field, and AppLinkingReporter uses it
 * to choose which event to report.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

public class OpenLinkRequest extends BaseRequest {
    public static final String FIRST_OPEN_URL = "http://localhost/agc/apigw/dlm/dlm-service/v2/usage/first-open-link";
    public static final String REPEAT_OPEN_URL = "http://localhost/agc/apigw/dlm/dlm-service/v2/usage/repeat-open-link";

    @Field("clickId")
    public String clickId;

    @Header("firstOpenSource")
    public String firstOpenSource;

    @Field("shortOrLongUrl")
    public String shortOrLongUrl;

    @Url
    public String URL;

    /**
     * URL starts as the first-open endpoint and is replaced only when isFirstOpen is false.
     * Example: new OpenLinkRequest(false).isFirst() returns false.
     */
    public OpenLinkRequest(boolean isFirstOpen) {
        this.URL = FIRST_OPEN_URL;
        if (!isFirstOpen) {
            this.URL = REPEAT_OPEN_URL;
        }
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.5.2.300");
    }

    public String getClickId() {
        return this.clickId;
    }

    public String getShortOrLongUrl() {
        return this.shortOrLongUrl;
    }

    public boolean isFirst() {
        return FIRST_OPEN_URL.equals(this.URL);
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setFirstOpenSource(String firstOpenSource) {
        this.firstOpenSource = firstOpenSource;
    }

    public void setShortOrLongUrl(String shortOrLongUrl) {
        this.shortOrLongUrl = shortOrLongUrl;
    }
}
