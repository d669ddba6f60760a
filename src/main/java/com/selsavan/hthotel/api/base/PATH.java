/*
 * Relative endpoint paths for backend requests, each set once by the constructor. toString returns
 * the raw path, so concatenating a constant such as base + GET_TOKEN yields base +
 * "/mobile-bff/token/query".
 */
package com.selsavan.hthotel.api.base;

public enum PATH {
    CHECK_VERSION("/mobile-bff/app/version/report"), // 版本升级
    GET_FLASH("/oms/propaganda/screen_ad/list"), // 开屏接口
    WHITE_LIST("/mobile-bff/scope_list/query"), // 白名单接口
    GET_TOKEN("/mobile-bff/token/query"), // 获取token接口
    PUSH_TOKEN("/mobile-bff/push/token/report"), // push token report
    DELAY_HISTORY("/flight/v1/storage/getdelayhistory"),
    FLIGHT_DYN_INFO("/flight/v1/storage/getflightdyninfo"),
    KEY_LIST("/mobile-bff/sdk/secret_key/query"); // 加密密钥列表接口


    public String value;
    PATH(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return value;
    }
}
