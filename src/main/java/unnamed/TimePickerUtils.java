/*
 * Static helpers for one date-time picker dialog, held in the static pickerDialog, and its minute
 * wheel, held in minuteWheel. bindButtons wires the cancel, confirm and now buttons and captures
 * the wheel, so it must run before setMinuteWheel or applyDate use it. Picked dates reach an
 * OnResultListener as formatted strings, and dismiss() closes the dialog and clears the reference.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.huawei.tourmet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TimePickerUtils {

  /**
   * 分钟点
   */
  public static WheelView minuteWheel;

  /**
   * 日期时间选择器
   */
  @SuppressLint("StaticFieldLeak")
  public static DateTimePicker pickerDialog;

  /**
   * 绑定视图监听回调
   *
   * @param options         配置选项
   * @param listener        监听回调
   * @param v               视图
   */
  public static void bindButtons(final TimePickerParams options,
      final OnResultListener listener, View v) {
    v.findViewById(R.id.button_cancel).setOnClickListener(CancelClickListener.INSTANCE);
    v.findViewById(R.id.button_confirm).setOnClickListener(button -> {
      if (pickerDialog != null) {
        // Once pickerDialog has been cleared, confirm does nothing; otherwise it submits the
        // picker and then closes it.
        pickerDialog.submit();
        dismiss();
      }
    });
    final View nowButton = v.findViewById(R.id.button_now);
    // INVISIBLE hides the button but keeps its space in the layout; the click handler checks
    // showNow as well.
    nowButton.setVisibility(options.showNow ? View.VISIBLE : View.INVISIBLE);
    nowButton.setOnClickListener(button -> {
      if (!options.showNow) {
        return;
      }
      if (listener != null) {
        // Reports the current time with the param "now". The pattern includes the time only when
        // isDateTime is set.
        listener.onResult(CommonUtils.formatDate(
            options.isDateTime ? "yyyyMMddHHmmss" : "yyyyMMdd", new Date()), "now");
      }
      dismiss();
    });
    minuteWheel = v.findViewById(R.id.min);
  }

  public static void onConfirm(OnResultListener listener,
                                TimePickerParams options, Date date, View v) {
    // With no listener, nothing is reported and the dialog stays open.
    if (listener == null) {
      return ;
    }

    // 把分钟的单位，调整到与现实一样
    date = scaleMinutes(date, options.getMinuteInterval());
    // The param is empty for a picked date, unlike the "now" button.
    listener.onResult(CommonUtils.formatDate(options.isDateTime ? "yyyyMMddHHmmss" : "yyyyMMdd", date),
        "");
    dismiss();
  }

  /**
   * 选取日期变化时，动态调整分钟点选框的增量
   *
   * @param date 选择的日期
   */
  public static void applyDate(TimePickerParams options, Date date) {
    // 把分钟的单位，调整到与现实一样
    date = scaleMinutes(date, options.getMinuteInterval());
    Date aligned = options.alignDate(date);
    // The picker is refreshed only when alignDate changed the time. pickerDialog must still be
    // open here.
    if (date.getTime() != aligned.getTime()) {
      Calendar newDate = Calendar.getInstance(Locale.getDefault());
      newDate.setTime(aligned);
      DateTimePicker dialog = TimePickerUtils.pickerDialog;
      dialog.options.date = newDate;
      dialog.refresh();
      setMinuteWheel(options.getMinuteInterval());
    }
  }

  /**
   * 设置分钟点选框
   *
   * @param minute 分钟的增量
   */
  public static void setMinuteWheel(int minute) {
    final WheelView wheel = minuteWheel;
    // minute must be positive, because 0 makes this division throw ArithmeticException. Example:
    // 15 gives 4 labels "0", "15", "30", "45"; 7 gives 8 labels ending at "49".
    final int count = 60 / minute;
    List<String> list = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      list.add(String.valueOf(i * minute));
    }
    wheel.setAdapter(new ListWheelAdapter(list));
  }

  /**
   * 修改分钟单位
   * @param date 已选时间
   * @param multiple 分钟的倍数
   * @return 偏移后的时间
   */
  public static Date scaleMinutes(final Date date, int multiple) {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);
    // Multiplies the minute by the interval, the same factor setMinuteWheel uses for its labels:
    // minute 3 with interval 15 becomes 45.
    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) * multiple);
    return calendar.getTime();
  }

  /**
   * 释放时间选择器
   */
  public static void dismiss() {
    if (TimePickerUtils.pickerDialog != null) {
      TimePickerUtils.pickerDialog.dismiss();
      // After this, confirm clicks and dismiss calls do nothing until a new dialog is assigned.
      TimePickerUtils.pickerDialog = null;
    }
  }

  @FunctionalInterface
  public interface OnResultListener {
    void onResult(String time, String param);
  }
}
