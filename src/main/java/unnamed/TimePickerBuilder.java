/*
 * Plain mutable settings object: the caller fills its public fields and then passes it to the
 * TimePickerDialog constructor.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * The settings of a wheel date picker; TimePickerDialog is built from it and keeps it as its
 * options. Wheels in order: year, month, day, hour, minute, second.
 */
public class TimePickerBuilder {
    public final int type;
    public Context context;
    public ConfirmListener confirmListener;
    /**
     * Told of the date each time a wheel is turned.
     */
    public DateListener dateChangeListener;
    /**
     * Binds the picker's layout while the picker is built.
     */
    public ViewBinder viewBinder;
    /**
     * One flag per wheel, in the order given in the class comment; by default only year, month and
     * day show, and the three time wheels are off.
     */
    public boolean[] wheelEnabled = {true, true, true, false, false, false};
    public String yearLabel;
    public String monthLabel;
    public String dayLabel;
    public String hourLabel;
    public String minuteLabel;
    public String separator;
    public boolean cyclic;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String okText;
    public String cancelText;
    public int layoutRes;
    /**
     * Shown in a dialog; otherwise laid over decorView (the activity's content view by default).
     */
    public boolean dialogMode;
    public ViewGroup decorView;

    /**
     * type is fixed at construction; every other setting can still change afterwards.
     */
    public TimePickerBuilder(int type) {
        this.type = type;
    }
}
