package com.synono.library.methods.util;

import android.content.Context;

/**
 * Screen size in px for the current orientation.
 */
public class ScreenUtils {

    public int getScreenWidth(Context context) {
        // These follow rotation, so width and height swap between portrait and landscape.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
