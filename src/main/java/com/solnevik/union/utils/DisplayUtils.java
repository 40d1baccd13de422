/*
 * Converts between density-independent and pixel units using the display density.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备相关工具
 */
public class DisplayUtils {
    /**
     * 获取屏幕像素密度
     */
    public float getDensity(Context context) {
        // Unlike dpToPx, this is an instance method; any failure, such as a null window service,
        // returns 0.
        DisplayMetrics metrics;
        float f = 0.0F;
        try {
            metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            f = metrics.density;
            return f;
        } catch (Exception e) {
            return f;
        }
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 1.5 gives 15, and 16 dp at 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
