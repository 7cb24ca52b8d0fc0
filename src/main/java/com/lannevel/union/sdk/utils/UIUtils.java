/*
 * Reads the screen size from the activity's display metrics. The ks ad reports these two values as
 * its render size: width in dp, height in pixels.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class UIUtils {

    /**
     * Screen width in dp.
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 1080 px at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * Screen height in pixels.
     */
    public static float getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
