/*
 * Three translation modes; cDisplays holds one Chinese label per constant, in declaration order.
 */
package com.huawei.aurora.ai.audio.stt;

public enum TranslateMode {

    /**
     * 有中间结果
     */
    PROGRESSIVE,

    /**
     * 无中间结果
     */
    NORMAL,

    /**
     * 不翻译
     */
    OFF;

    public static final String[] cDisplays = {"有中间结果", "无中间结果", "不翻译"};

}
