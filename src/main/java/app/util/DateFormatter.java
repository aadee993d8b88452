/*
 * Reformats date text written as month/day/year for display. Each method parses its input with the
 * MM/dd/yyyy pattern in English and, when that succeeds, formats the date with its own output
 * pattern; on a ParseException it prints the stack trace and returns null. Parsing is lenient by
 * default, so a month of 13 rolls over into the next year instead of failing.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    @SuppressLint("SimpleDateFormat")
    public String convertToDate(String dateString) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat newFormatter = new SimpleDateFormat("d MMM", Locale.ENGLISH);
        Date dateToFormat = null;
        try {
            dateToFormat = oldFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat != null ? newFormatter.format(dateToFormat) : null;
    }

    /**
     * Same as convertToDate with the four-digit year added after the month, such as 7 Mar followed
     * by the year.
     */
    public String convertToDateOnly(String dateString) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat newFormatter = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        Date dateToFormat = null;
        try {
            dateToFormat = oldFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat != null ? newFormatter.format(dateToFormat) : null;
    }

    /**
     * Keeps only the short month and the year; the day is dropped, so any day of March gives Mar
     * followed by the year.
     */
    public String convertToString(String dateString) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat newFormatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        Date dateToFormat = null;
        try {
            dateToFormat = oldFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat != null ? newFormatter.format(dateToFormat) : null;
    }

    @SuppressLint("SimpleDateFormat")
    public String convertToDateString(String dateString) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat newFormatter = new SimpleDateFormat("EEE\nMMM d", Locale.ENGLISH);
        Date dateToFormat = null;
        try {
            dateToFormat = oldFormatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat != null ? newFormatter.format(dateToFormat) : null;
    }

}
