/*
 * Both helpers end in dateOf, which builds the date from a cleared Calendar.
 */
package app.travel.core.base.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day dates at midnight of the default zone, so two of them compare with equals.
 */
public final class DateUtil {

    /**
     * The date of year, month (1-12) and day at 00:00:00.000.
     */
    public static Date dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, including the hour and milliseconds that getInstance filled in
        // from the current time; set alone would keep them.
        calendar.clear();
        // Calendar months start at 0, so month 4 becomes 3 for April.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * Today at 00:00:00.000.
     */
    public static Date today() {
        Calendar now = Calendar.getInstance();
        return dateOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }
}
