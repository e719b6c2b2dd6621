/*
 * Static holder through which code without a view reference reaches the date and time pickers
 * registered last and the calendar stored last. setPickers replaces both pickers together, and
 * each getter returns null until its setter has run.
 */
package unnamed;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/** The date and time pickers on screen and the GMT calendar they set together. */
public final class DateTimePickerHolder {
    private static DatePicker datePicker;
    private static TimePicker timePicker;
    private static Calendar calendar;

    private DateTimePickerHolder() {
    }

    public static void setPickers(DatePicker date, TimePicker time) {
        datePicker = date;
        timePicker = time;
    }

    public static DatePicker getDatePicker() {
        return datePicker;
    }

    public static TimePicker getTimePicker() {
        return timePicker;
    }

    public static Calendar getCalendar() {
        return calendar;
    }

    public static void setCalendar(Calendar value) {
        calendar = value;
    }
}
