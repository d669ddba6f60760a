/*
 * Value holder for the picker opened from JS; alignDate turns any date into one the picker can
 * show by clamping it to the range and snapping it to the minute step.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * What the date picker opened from JS shows: the picked date, the time wheels, the minute step,
 * the allowed range (yyyyMMddHHmmss, empty for none) and the "now" button.
 */
public class TimePickerParams {
    public Date selectedDate = new Date();
    public boolean showNow;
    public boolean isDateTime;
    /**
     * Must be positive: alignDate divides by it, so 0 throws ArithmeticException.
     */
    public int minuteInterval = 1;
    public String minDate;
    public String maxDate;

    public TimePickerParams() {
    }

    public TimePickerParams(boolean isDateTime, int minuteInterval, String minDate, String maxDate) {
        this.isDateTime = isDateTime;
        this.minuteInterval = minuteInterval;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public int getMinuteInterval() {
        return minuteInterval;
    }

    /**
     * The date moved into the range, its minutes down to a multiple of the step and its seconds
     * cleared; a null date counts as now.
     */
    public Date alignDate(Date date) {
        // A fresh calendar is made on each call, so the date passed in is never modified.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date == null ? new Date() : date);
        // A bound that parses to null is skipped, which leaves that side of the range open.
        Date min = AppUtils.parseDate("yyyyMMddHHmmss", minDate);
        Date max = AppUtils.parseDate("yyyyMMddHHmmss", maxDate);
        if (min != null && calendar.getTime().before(min)) {
            calendar.setTime(min);
        }
        if (max != null && calendar.getTime().after(max)) {
            calendar.setTime(max);
        }
        // Integer division floors the minutes: with step 15, 10:47 becomes 10:45, and with the
        // default step 1 they are kept.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / minuteInterval * minuteInterval);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
