package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

/**
 * Stand-in for material-calendarview 2.x's CalendarDay (only 1.4.3, with 0-based months, is
 * served): a day with its month 1-12.
 */
public final class CalendarDay implements Comparable<CalendarDay> {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The number of days in this day's month. */
    int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Columns before the 1st of this day's month in a week starting on Sunday. */
    int firstWeekdayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** The first day of the month that lies the given number of months away. */
    CalendarDay plusMonths(int months) {
        int index = year * 12 + (month - 1) + months;
        return new CalendarDay(index / 12, index % 12 + 1, 1);
    }

    @Override
    public int compareTo(CalendarDay other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }
}
