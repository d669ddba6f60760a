// Stand-in for React Native's ViewManager: creates native views for JS and sets their @ReactProp props.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Called when JS no longer shows the view.
     */
    public void onDropViewInstance(T view) {
    }

    public void onCatalystInstanceDestroy() {
    }

    /**
     * Maps native event names to the JS props that receive them; none by default.
     */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /**
     * What the UI manager does with the props JS gives a view: each key that names a @ReactProp
     * setter calls it with the view and the value.
     */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            String name = prop.name();
            Object value;
            if (type == String.class) {
                value = props.getString(name);
            } else if (type == boolean.class) {
                // A null boolean fails here when it is unboxed, whereas React Native passes the
                // @ReactProp default for a null prop.
                value = props.getBoolean(name);
            } else if (type == int.class) {
                value = props.getInt(name);
            } else if (type == double.class) {
                value = props.getDouble(name);
            } else if (type == ReadableArray.class) {
                value = props.getArray(name);
            } else {
                // Any other parameter type, float included, is read as a map here, whereas React
                // Native also handles float, boxed and Dynamic props.
                value = props.getMap(name);
            }
            try {
                method.invoke(this, view, value);
            } catch (Exception e) {
                throw new RuntimeException("Error while updating property '" + name + "' of a view managed by: " + getName(), e);
            }
        }
    }
}
