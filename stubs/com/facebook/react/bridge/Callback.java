// Stand-in for React Native's Callback: records each invocation instead of calling into JS.
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Callback {
    /**
     * The argument lists of all invocations, oldest first.
     */
    public final List<Object[]> invocations = new CopyOnWriteArrayList<>();

    public void invoke(Object... args) {
        invocations.add(args);
    }
}
