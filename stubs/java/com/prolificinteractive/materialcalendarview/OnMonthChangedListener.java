package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for material-calendarview's OnMonthChangedListener.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
