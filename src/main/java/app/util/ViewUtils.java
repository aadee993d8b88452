/*
 * dpToPx scales by the system display density and rounds, so 10 dp at density 2.75 gives 27.5,
 * which rounds to 28 px.
 */
package app.util;

import android.content.res.Resources;

/**
 * Converts layout sizes.
 */
public class ViewUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
