/*
 * Plain bean of an order's payment answer; every WeChat pay parameter, timeStamp included, is held
 * as a string and has no getter.
 */
package com.selsavan.hthotel.api;

/**
 * Payment information of an order: the WeChat pay request parameters (appWxData).
 */
public class HTPayInfoRsp {
    public WxPayData appWxData;

    public static class WxPayData {
        public String appId;
        public String nonceStr;
        public String packageValue;
        public String partnerId;
        public String prepayId;
        public String sign;
        public String timeStamp;
    }
}
