/*
 * Holds single sign-on values as public string fields with plain getters and setters, and copies
 * four of them into an Android Bundle for passing on.
 */
package huawei.w3.selsavan.itravel.business.welcome.bean;

import android.os.Bundle;

public class HTSSOBean {
    /**
     * The fields are public, so callers can set them directly without the setters, and the getters
     * return them unchanged.
     */
    public String CorpCode;
    public String EnterpriseTrID;
    public String SecKey;
    public String ServiceType;
    public String SourceUrl;
    public String Timestamp;

    /**
     * Getters and setters below
     */
    public String getCorpCode() {
        return CorpCode;
    }

    public String getEnterpriseTrID() {
        return EnterpriseTrID;
    }

    public String getSecKey() {
        return SecKey;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public String getSourceUrl() {
        return SourceUrl;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setCorpCode(String CorpCode) {
        this.CorpCode = CorpCode;
    }

    public void setEnterpriseTrID(String EnterpriseTrID) {
        this.EnterpriseTrID = EnterpriseTrID;
    }

    public void setSecKey(String SecKey) {
        this.SecKey = SecKey;
    }

    public void setServiceType(String ServiceType) {
        this.ServiceType = ServiceType;
    }

    public void setSourceUrl(String SourceUrl) {
        this.SourceUrl = SourceUrl;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }


    /**
     * Copies only corpCode, secKey, sourceUrl and timestamp, under lower camel-case keys.
     * EnterpriseTrID and ServiceType never enter the Bundle, and a null field is stored as a null
     * value under its key.
     */
    public Bundle bundle() {
        Bundle bundle = new Bundle();
        bundle.putString("corpCode", getCorpCode());
        bundle.putString("secKey", getSecKey());
        bundle.putString("sourceUrl", getSourceUrl());
        bundle.putString("timestamp", getTimestamp());
        return bundle;
    }

}
