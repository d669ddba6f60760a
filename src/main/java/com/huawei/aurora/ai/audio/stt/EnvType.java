/*
 * Picks the gateway host in buildUrl: PRODUCTION uses the production host, anything else the beta
 * host.
 */
package com.huawei.aurora.ai.audio.stt;

public enum EnvType {
    /**
     * UAT环境
     */
    UAT,
    /**
     * 生产环境
     */
    PRODUCTION
}
