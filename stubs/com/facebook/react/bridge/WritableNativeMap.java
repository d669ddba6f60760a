// Stand-in for React Native's WritableNativeMap: a plain Java map instead of a native one.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    /**
     * Values as JS would see them: null, Boolean, Double, String, ReadableMap or ReadableArray.
     * Nested maps and arrays are kept by reference.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            // This throws the base exception, whereas React Native's map throws
            // NoSuchKeyException, a subclass of it, for a missing key.
            throw new JSApplicationCausedNativeException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // A value of another type gives a ClassCastException here, where React Native throws
        // UnexpectedNativeTypeException.
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) value(name);
    }

    @Override
    public int getInt(String name) {
        return ((Double) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public ReadableType getType(String name) {
        return typeOf(value(name));
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), toJava(entry.getValue()));
        }
        return map;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof WritableNativeArray) {
            return ((WritableNativeArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    /**
     * This accepts any ReadableMap; React Native's version asserts that the map is a native map or
     * null.
     */
    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
