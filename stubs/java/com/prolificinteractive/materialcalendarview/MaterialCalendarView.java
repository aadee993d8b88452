package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * Stand-in for material-calendarview 2.x's MaterialCalendarView (only 1.4.3, with 0-based months
 * and the old support library, is served). A plain month grid: "<" and ">" move to another month
 * and report it, tapping an enabled day selects it and reports it, and days before the minimum
 * date can't be picked, nor months before its month shown.
 */
public class MaterialCalendarView extends LinearLayout {

    public class StateBuilder {
        private CalendarDay minimumDate;

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day;
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            showMonth();
        }
    }

    public class State {
        public StateBuilder edit() {
            StateBuilder builder = new StateBuilder();
            builder.minimumDate = minimumDate;
            return builder;
        }
    }

    private final TextView title;
    private final GridLayout grid;
    private CalendarDay shownMonth;
    private CalendarDay selectedDate;
    private CalendarDay minimumDate;
    private int tileWidth;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The mcv_ attributes in attrs are not read in this stub; the library's view takes options
        // such as its selection color and tile size from them.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = headerButton("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.DKGRAY);
        TextView next = headerButton(">");
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        java.util.Calendar today = java.util.Calendar.getInstance();
        shownMonth = CalendarDay.from(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, 1);
        showMonth();
    }

    private TextView headerButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(32, 16, 32, 16);
        button.setTextColor(Color.BLACK);
        return button;
    }

    public State state() {
        return new State();
    }

    public void setTileWidth(int width) {
        // Here the argument is the whole calendar's width and each of the 7 columns gets a seventh
        // of it as its minimum; the library's setTileWidth takes the width of one tile.
        tileWidth = width > 0 ? width / 7 : 0;
        showMonth();
    }

    public void setSelectedDate(CalendarDay day) {
        selectedDate = day;
        // A null day throws here, unlike the library, where null only clears the selection.
        shownMonth = CalendarDay.from(day.getYear(), day.getMonth(), 1);
        showMonth();
    }

    public void clearSelection() {
        selectedDate = null;
        showMonth();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    private void changeMonth(int months) {
        CalendarDay month = shownMonth.plusMonths(months);
        if (minimumDate != null && month.compareTo(CalendarDay.from(minimumDate.getYear(), minimumDate.getMonth(), 1)) < 0) {
            return;
        }
        shownMonth = month;
        showMonth();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, shownMonth);
        }
    }

    private void showMonth() {
        title.setText(new DateFormatSymbols().getMonths()[shownMonth.getMonth() - 1] + " " + shownMonth.getYear());
        grid.removeAllViews();
        for (int blank = 0; blank < shownMonth.firstWeekdayOffset(); blank++) {
            grid.addView(tile(""));
        }
        for (int d = 1; d <= shownMonth.daysInMonth(); d++) {
            CalendarDay day = CalendarDay.from(shownMonth.getYear(), shownMonth.getMonth(), d);
            TextView tile = tile(String.valueOf(d));
            boolean enabled = minimumDate == null || day.compareTo(minimumDate) >= 0;
            tile.setEnabled(enabled);
            tile.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
            if (day.equals(selectedDate)) {
                tile.setBackgroundColor(Color.rgb(255, 111, 0));
                tile.setTextColor(Color.WHITE);
            }
            if (enabled) {
                tile.setOnClickListener(v -> {
                    selectedDate = day;
                    showMonth();
                    if (dateListener != null) {
                        dateListener.onDateSelected(this, day, true);
                    }
                });
            }
            grid.addView(tile);
        }
    }

    private TextView tile(String text) {
        TextView tile = new TextView(getContext());
        tile.setText(text);
        tile.setGravity(Gravity.CENTER);
        tile.setMinWidth(tileWidth);
        tile.setPadding(16, 16, 16, 16);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        tile.setLayoutParams(params);
        return tile;
    }
}
