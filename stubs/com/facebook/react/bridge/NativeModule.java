// Stand-in for React Native's NativeModule: a Java module JS can call, known by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /**
     * Called when the instance holding this module is torn down, as a reload does.
     */
    default void onCatalystInstanceDestroy() {
    }
}
