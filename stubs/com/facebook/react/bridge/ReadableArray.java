// Stand-in for React Native's ReadableArray: a list of JS values (numbers are doubles).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);
}
