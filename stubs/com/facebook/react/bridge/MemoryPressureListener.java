// Stand-in for React Native's MemoryPressureListener.
package com.facebook.react.bridge;

public interface MemoryPressureListener {
    /**
     * Called with the level given to ComponentCallbacks2.onTrimMemory.
     */
    void handleMemoryPressure(int level);
}
