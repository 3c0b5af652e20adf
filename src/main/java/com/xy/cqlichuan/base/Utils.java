/*
 * Converts dp to whole pixels: 10dp at density 1.5 rounds to 15.
 */
package com.xy.cqlichuan.base;

import android.content.Context;

public class Utils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
