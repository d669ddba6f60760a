/*
 * Six linked wheels are built from the builder's options: refresh lays them out, and
 * getSelectedDate reads them back into a Date for both the change and the confirm listeners. The
 * wheels, their first values and their adapters are parallel arrays, indexed 0 (year) to 5
 * (second).
 */
package unnamed;

import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.tourmet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A picker with a wheel each for year, month, day, hour, minute and second (layout ids year ...
 * second). The wheels list the values allowed between options.startDate and options.endDate,
 * each with its label, and stand at options.date; a wheel whose options.wheelEnabled entry is off
 * is hidden. A wheel's value is its first value plus its position; a wheel relabeled elsewhere
 * (TimePickerUtils.setMinuteWheel: 0, step, 2·step, ...) gives its position, which the confirm
 * multiplies by the step. Each turned wheel is handed to onWheelChanged().
 */
public class DateTimePicker extends PickerDialog {
    /**
     * Indexed like the wheels; MIN and MAX bound a wheel only once an earlier wheel has left the
     * start's or end's value, so the year's zeros are never read.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59, 59};

    public final WheelView[] wheels = new WheelView[6];
    public final int[] firstValues = new int[6];
    private final WheelAdapter[] adapters = new WheelAdapter[6];

    public DateTimePicker(TimePickerBuilder options) {
        super(options);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = rootView.findViewById(ids[i]);
            wheels[i].setVisibility(options.wheelEnabled[i] ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(index -> onWheelChanged());
        }
    }

    private static int value(Calendar calendar, int wheel) {
        // Calendar months run 0 to 11, so the month wheel adds 1 to show 1 to 12.
        return calendar.get(FIELDS[wheel]) + (wheel == 1 ? 1 : 0);
    }

    /**
     * Lays the wheels out for options.date, moved into the range.
     */
    public void refresh() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        // Works on a clone, so options.date keeps its value while the copy is moved to the start
        // or end when it lies outside the range.
        Calendar selected = (Calendar) options.date.clone();
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        String[] labels = {options.yearLabel, options.monthLabel, options.dayLabel, options.hourLabel,
                options.minuteLabel, ""};
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < wheels.length; i++) {
            int current = value(selected, i);
            // A wheel is bounded by the start (or end) only while every earlier wheel sits at the
            // start's (or end's) value. Example: start 2020-03-15, end 2021-06-30, date
            // 2020-05-02: years 2020 to 2021; months 3 to 12, since the year equals the start's
            // but not the end's; days 1 to 31, May's length, since month 5 differs from 3.
            int low = atStart ? value(start, i) : MIN[i];
            int high = atEnd ? value(end, i) : (i == 2 ? selected.getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i]);
            List<String> items = new ArrayList<>();
            for (int v = low; v <= high; v++) {
                items.add(v + (labels[i] == null ? "" : labels[i]));
            }
            firstValues[i] = low;
            adapters[i] = new ListWheelAdapter(items);
            wheels[i].setAdapter(adapters[i]);
            wheels[i].setCurrentItem(current - low);
            atStart = atStart && current == value(start, i);
            atEnd = atEnd && current == value(end, i);
        }
    }

    /**
     * The date the wheels stand at; a day past the month's end becomes its last day.
     */
    public Date getSelectedDate() {
        int[] v = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            // A wheel still on the adapter refresh gave it counts from its first value; one whose
            // adapter was swapped since counts from 0.
            v[i] = (wheels[i].getAdapter() == adapters[i] ? firstValues[i] : 0) + wheels[i].getCurrentItem();
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.clear();
        // The day is set to 1 first, so getActualMaximum reads the chosen month; then 31 February
        // 2021 becomes 28 February instead of rolling into March. clear() also leaves the
        // milliseconds at 0.
        calendar.set(v[0], v[1] - 1, 1, v[3], v[4], v[5]);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(v[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTime();
    }

    /**
     * Called when a wheel was turned: tells options.dateChangeListener the new date.
     */
    public void onWheelChanged() {
        if (options.dateChangeListener != null) {
            options.dateChangeListener.onDate(getSelectedDate());
        }
    }

    /**
     * Hands the selected date to options.confirmListener.
     */
    public void submit() {
        if (options.confirmListener != null) {
            options.confirmListener.onTimeSelect(getSelectedDate(), rootView);
        }
    }
}
