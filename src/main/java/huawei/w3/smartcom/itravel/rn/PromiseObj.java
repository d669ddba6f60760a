/*
 * Turns a plain object into a React Native WritableMap by reflection, with one entry per non-null
 * declared field, keyed by the field name. Each field is matched on its generic type string, and
 * lists become arrays of maps built by the same convert call.
 */
package huawei.w3.smartcom.itravel.rn;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import unnamed.ToastUtils;

public class PromiseObj implements Serializable {

    public static final long serialVersionUID = 6107948718596602010L;

    /**
     * Reads only the fields declared on the runtime class itself, not inherited ones; null input
     * gives an empty map.
     */
    public static WritableMap convert(Object obj) {
        if (obj == null) {
            return new WritableNativeMap();
        }

        WritableMap maps = new WritableNativeMap();
        Field[] fields = obj.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            Object object = getValue(field, obj);
            if (object != null){
                convertField(field, object, maps);
            }
        }

        return maps;
    }

    public static void convertField(Field field, Object object, WritableMap maps) {
        String type = field.getGenericType().toString();
        // Types not matched here, such as String and int, go to handleOther.
        switch (type) {
            case "double": // 如果type是类类型，则前面包含"class "，后面跟类名
            case "class java.lang.Double":
                maps.putDouble(field.getName(), (double) object);
                break;

            case "boolean":
            case "class java.lang.Boolean":
                maps.putBoolean(field.getName(), (boolean) object);
                break;

            case "interface java.util.List":
            case "class java.util.ArrayList":
                List items = (List) object;
                WritableNativeArray array = new WritableNativeArray();
                handleList(items, array);
                maps.putArray(field.getName(), array);
                break;
            default:
                handleOther(type, field, object, maps);
                break;
        }
    }

    /**
     * setAccessible lets private fields be read. If access still fails, the error is reported and
     * null is returned, so convert skips the field.
     */
    public static Object getValue(Field field, Object o) {
        try {
            field.setAccessible(true);
            return field.get(o);
        } catch (IllegalAccessException e) {
            ToastUtils.reportException(e);
        }
        return null;
    }

    /**
     * Each element is converted as an object, so every list item becomes a map of its own declared
     * fields.
     */
    public static void handleList(List items, WritableArray array) {
        if (items == null) return;

        for (Object item : items) {
            array.pushMap(convert(item));
        }
    }

    /**
     * Fields whose type matches neither this switch nor the one in convertField are left out of
     * the map.
     */
    public static void handleOther(String type, Field field, Object object, WritableMap maps) {
        switch (type) {
            case "class java.lang.String":
                maps.putString(field.getName(), (String) object);
                break;

            case "int":
            case "class java.lang.Integer":
                maps.putInt(field.getName(), (int) object);
                break;
        }
    }


}
