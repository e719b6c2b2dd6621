package com.cyvevex.digipass.mobile.android.views.activities;

import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.DateTimePickerHolder;

/**
 * Time counterpart of DateChangeListener; the date is read from the shared date picker.
 */
final class TimeChangeListener implements android.widget.TimePicker.OnTimeChangedListener {
  TimeChangeListener(DigipassActivity activity) {
  }

  /**
   * Changes the time displayed in the picker time.
   *
   * @param timePicker
   *            the picker time
   * @param hour
   *            the hour to set
   * @param minute
   *            minutes to set
   */
  public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
    // Same GMT interpretation as DateChangeListener; seconds and milliseconds are left from the
    // calendar's creation time.
    final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calendar.set(DateTimePickerHolder.getDatePicker().getYear(), DateTimePickerHolder.getDatePicker().getMonth(),
        DateTimePickerHolder.getDatePicker().getDayOfMonth(), hour, minute);
    DateTimePickerHolder.setCalendar(calendar);
  }
}
