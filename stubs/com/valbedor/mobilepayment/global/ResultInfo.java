// Stand-in for the pay plug-in's result value (com.valbedor.mobilepayment.global.ResultInfo).
package com.valbedor.mobilepayment.global;

public class ResultInfo {
    private final String respCode;
    private final String respDesc;

    public ResultInfo(String respCode, String respDesc) {
        this.respCode = respCode;
        this.respDesc = respDesc;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }
}
