/*
 * Converts dp to pixels rounded to the nearest value, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
 * 5, and reads the screen width in pixels.
 */
package com.norlatro.app.utils;

import android.content.Context;

public class DisyplayUtils {

    public static int dipToPixel(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
