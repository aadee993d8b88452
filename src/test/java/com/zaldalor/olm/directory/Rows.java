/*
 * Helpers that find views the way a test sees them. withText walks a view tree depth-first and
 * returns the first TextView whose text matches. layOut gives a RecyclerView a fixed 400 x 800
 * size so that it creates child rows. scrollFromTop and tap call layOut first, because a list with
 * no layout has no children to scroll or click.
 */
package com.zaldalor.olm.directory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Finds what a user sees and taps: a view by its text, a list row by its text. */
final class Rows {

    static View withText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // a plain string; the match must be whole, not a prefix.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out as on a 400 x 800 screen. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    /** Scrolls from the top to the position, so that the list reports a scroll even when it was already there. */
    static void scrollFromTop(RecyclerView list, int position) {
        layOut(list);
        list.scrollToPosition(0);
        layOut(list);
        list.scrollToPosition(position);
    }

    /** Taps the row showing the text. */
    static void tap(RecyclerView list, String text) {
        layOut(list);
        // Only rows laid out inside the 800-pixel height are children, so a row further down ends
        // in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
