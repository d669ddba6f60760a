/*
 * Date helpers: a blank-text check, plus parsing and formatting that pass on to AppUtils.parseDate
 * and CommonUtils.formatDate.
 */
package unnamed;

import java.util.Date;

public class DateUtils {
    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        // trim() also strips control characters, so text made only of those counts as blank.
        return text == null || text.trim().isEmpty();
    }

    public static Date str2Date(String pattern, String text) {
        return AppUtils.parseDate(pattern, text);
    }

    public static String date2Str(String pattern, Date date) {
        return CommonUtils.formatDate(pattern, date);
    }
}
