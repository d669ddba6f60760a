// Stand-in for React Native's ReadableMap: a string-keyed map of JS values (numbers are doubles).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    /**
     * Copies the map into plain Java objects: nested maps become HashMaps, arrays ArrayLists,
     * numbers Doubles.
     */
    HashMap<String, Object> toHashMap();
}
