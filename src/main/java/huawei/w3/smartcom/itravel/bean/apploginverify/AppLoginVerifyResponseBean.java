/*
 * Holds a login verification result in seven public string fields, each read back by a matching
 * getter, with no validation or defaults.
 */
package huawei.w3.smartcom.itravel.bean.apploginverify;

public class AppLoginVerifyResponseBean {
    /**
     * The fields are public and can be written directly; the getters do nothing beyond reading
     * them.
     */
    public String ResultCode;
    public String Description;
    public String LoginName;
    public String Lang;
    public String ServiceType;
    public String EnterpriseTrID;
    public String MemberID;

    public String getResultCode() {
        return ResultCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getLang() {
        return Lang;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public String getEnterpriseTrID() {
        return EnterpriseTrID;
    }

    public String getMemberID() {
        return MemberID;
    }

    @Override
    public String toString() {
        // Prints every field quoted, in declaration order; unset fields appear as 'null' because
        // string concatenation turns null into that text.
        return "AppLoginVerifyResponseBean{" +
                "ResultCode='" + ResultCode + '\'' +
                ", Description='" + Description + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", Lang='" + Lang + '\'' +
                ", ServiceType='" + ServiceType + '\'' +
                ", EnterpriseTrID='" + EnterpriseTrID + '\'' +
                ", MemberID='" + MemberID + '\'' +
                '}';
    }
}
