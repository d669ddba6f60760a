/*
 * Holds one calendar day cell: the date as three ints, plus display state such as colour, text,
 * description, and the enable, selected and show flags. Equality and hash code use only the date,
 * so two cells for the same day are equal whatever their display state. The date methods build
 * text from the three ints, padded or not.
 */
package huawei.w3.selsavan.itravel.common.activity.calendar.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import unnamed.AppUtils;

public class CalendarInfo implements Serializable {
  public static final long serialVersionUID = 2633430511948190848L;
  public int colorID;
  public int day;
  public String dayDesc = "";
  public boolean enable;
  /**
   * Goes into the date strings as it is, with nothing added, so it must already be the month
   * number a reader expects, such as 3 for March.
   */
  public int month;
  public int selectedResId;
  public boolean selected;
  public String text = "";
  public int year;
  /**
   * Starts true, while enable and selected start false.
   */
  public boolean show = true;

  public boolean isShow() {
    return show;
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public Date getDate() {
    // Builds unpadded text for the yyyy-M-d pattern, so month 3 and day 5 give "-3-5".
    return AppUtils.parseDate("yyyy-M-d",
        year + "-" + month + "-" + day);
  }

  public String dateStryyyyMMdd() {
    // %02d pads month and day to two digits, so month 3 and day 5 end the string in "0305".
    return String.format(Locale.getDefault(), "%d%02d%02d", year, month, day);
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so equals(null) returns false without a cast.
    if (!(obj instanceof CalendarInfo)) {
      return false;
    }

    CalendarInfo other = (CalendarInfo) obj;

    return year == other.year && month == other.month && day == other.day;
  }

  /**
   * Built from the same year, month and day as equals, so equal cells share a hash code.
   */
  @Override
  public int hashCode() {
    // Gives the same digits as dateStryyyyMMdd: month 3 and day 5 add 305 to year*10000. While
    // month and day stay below 100, different dates never share a value.
    return (year * 100 + month) * 100 + day;
  }

  public int getColorID() {
    return colorID;
  }

  public String getDateString() {
    return year + "-" + month + "-" + day;
  }

  public int getDay() {
    return day;
  }

  public String getDayDesc() {
    return dayDesc;
  }

  public int getMonth() {
    return month;
  }

  public int getSelectedResId() {
    return selectedResId;
  }

  public String getText() {
    return text;
  }

  public int getYear() {
    return year;
  }

  public boolean isEnable() {
    return enable;
  }

  public boolean isSelented() {
    return selected;
  }

  public void setColorID(int colorID) {
    this.colorID = colorID;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public void setDayDesc(String dayDesc) {
    this.dayDesc = dayDesc;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public void setSelectedResId(int selectedResId) {
    this.selectedResId = selectedResId;
  }

  public void setSelented(boolean selected) {
    this.selected = selected;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setYear(int year) {
    this.year = year;
  }
}
