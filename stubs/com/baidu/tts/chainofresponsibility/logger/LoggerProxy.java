// Stand-in for the Baidu TTS SDK's com.baidu.tts.chainofresponsibility.logger.LoggerProxy: keeps the log switch.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
