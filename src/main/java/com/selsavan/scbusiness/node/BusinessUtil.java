/*
 * Static helpers that turn epoch-millisecond times into formatted strings and turn possibly empty
 * or malformed strings into numbers or non-null text, falling back to 0, 0.0 or "" instead of
 * throwing.
 */
package com.selsavan.scbusiness.node;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BusinessUtil {

    public static String format(long time, String pattern) {
        // Zero or negative times give an empty string rather than a formatted 1970 date.
        if (0 >= time) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 14 digits, yyyyMMddHHmmss, as the request beans send the phone time.
     */
    public static String formatTimestamp(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    public static double toDouble(String value) {
        double number = 0.0;
        // Null, empty or unparsable input such as "1.2x" leaves the result at 0.0, because parse
        // errors are swallowed.
        try {
            if (!TextUtils.isEmpty(value)) {
                number = Double.parseDouble(value);
            }
        } catch (Exception e) {
        }
        return number;
    }

    public static int toInt(String value){
        int number = 0;
        // Null, empty or unparsable input such as "12a" or an out-of-range "3000000000" returns 0.
        try {
            if(!TextUtils.isEmpty(value))
                number = Integer.parseInt(value);
        }catch (Exception e){}
        return number;
    }

    public static String toStr(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }
}
