// Stand-in for React Native's Promise: records how it was settled instead of calling into JS.
package com.facebook.react.bridge;

public class Promise {
    public boolean resolved;
    public Object value;
    public boolean rejected;
    public String code;
    public String message;

    /**
     * Like React Native's promise, only the first resolve or reject counts.
     */
    public synchronized void resolve(Object value) {
        if (resolved || rejected) {
            return;
        }
        this.resolved = true;
        this.value = value;
    }

    public synchronized void reject(String code, String message) {
        if (resolved || rejected) {
            return;
        }
        this.rejected = true;
        this.code = code;
        this.message = message;
    }
}
