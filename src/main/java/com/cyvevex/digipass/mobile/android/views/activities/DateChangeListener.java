package com.cyvevex.digipass.mobile.android.views.activities;

import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DateTimePickerHolder;

/**
 * Keeps the shared calendar in step with the date picker. The picked date is combined with the
 * time picker's current hour and minute.
 */
final class DateChangeListener implements android.widget.DatePicker.OnDateChangedListener {
  DateChangeListener(DigipassActivity activity) {
  }

  /**
   * Changes the date displayed in the picker date.
   *
   * @param datePicker
   *            the picker date
   * @param year
   *            the year to set
   * @param month
   *            the month to set
   * @param day
   *            the day to set
   */
  public final void onDateChanged(DatePicker datePicker, int year, int month, int day) {
    // A GMT calendar means the picked fields are taken as GMT, not as local time.
    final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    final TimePicker timePicker = DateTimePickerHolder.getTimePicker();
    int hour = 0;
    int minute = 0;
    // getHour and getMinute exist only from API 23 (M).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      hour = timePicker.getCurrentHour();
      minute = timePicker.getCurrentMinute();
    }
    else {
      hour = timePicker.getHour();
      minute = timePicker.getMinute();
    }
    // The month is zero-based, as DatePicker supplies it. Seconds and milliseconds keep the values
    // from the moment the calendar was created.
    calendar.set(year, month, day, hour, minute);
    DateTimePickerHolder.setCalendar(calendar);
  }
}
