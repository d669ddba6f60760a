/*
 * Null-tolerant readers for React Native ReadableMap values: a null map or a missing key yields
 * false or the given default.
 */
package huawei.w3.smartcom.itravel.rn;

import com.facebook.react.bridge.ReadableMap;
import com.selsavan.scbusiness.node.BusinessUtil;

public class NativeMapUtils {

    public static boolean readBoolean(ReadableMap readableMap, String key) {
        if (readableMap == null || !readableMap.hasKey(key)) return false;
        return readableMap.getBoolean(key);
    }

    public static String readString(ReadableMap readableMap, String key, String dftValue) {
        if (readableMap == null || !readableMap.hasKey(key)) return dftValue;
        // A present key is passed through BusinessUtil.toStr.
        return BusinessUtil.toStr(readableMap.getString(key));
    }
}
