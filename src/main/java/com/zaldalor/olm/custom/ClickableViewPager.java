/*
 * A ViewPager that runs every touch event through a GestureDetector before the normal dispatch. A
 * single tap reports to an optional listener, while drags still reach the pager's own paging
 * logic.
 */
package com.zaldalor.olm.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap on its page to a listener; swipes still turn the pages.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnViewPagerClickListener {
        void onViewPagerClick(ViewPager pager);
    }

    private OnViewPagerClickListener clickListener;
    private final GestureDetector tapDetector;

    /**
     * Only this two-argument constructor exists, so the view is built from layout XML.
     */
    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap made while no listener is set is dropped.
                if (clickListener != null) {
                    clickListener.onViewPagerClick(ClickableViewPager.this);
                }
                // Returning true only tells the detector the tap was handled. It never stops the
                // event, because dispatchTouchEvent ignores the detector's result.
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnViewPagerClickListener listener) {
        clickListener = listener;
    }

    /**
     * Every event of a gesture passes here, also the up after the pager itself took the down
     * (its pages aren't clickable), which onInterceptTouchEvent would then no longer see.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is discarded so the pager always gets the event too. A swipe never
        // ends in onSingleTapUp, so it turns pages without firing a click.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
