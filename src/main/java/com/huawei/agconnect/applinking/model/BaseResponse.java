/*
 * Base for server responses: wraps the ret result object and derives a code, a message and a
 * success flag from it.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.applinking.model.e;
import com.huawei.agconnect.https.annotation.Result;

public class BaseResponse {
    @Result("ret")
    public e ret;

    public e getRet() {
        return this.ret;
    }

    public int getRetCode() {
        e ret = this.ret;
        // Without ret the code is -1, so a missing result never reads as the success code 0.
        return ret != null ? ret.getCode() : -1;
    }

    public String getRetMsg() {
        e ret = this.ret;
        return ret != null ? ret.getMsg() : "Connect Ret Null";
    }

    public boolean isSuccess() {
        e ret = this.ret;
        return (ret != null) && (ret.getCode() == 0);
    }

    public void setRet(e ret) {
        this.ret = ret;
    }
}
