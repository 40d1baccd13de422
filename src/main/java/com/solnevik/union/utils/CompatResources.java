/*
 * Looks up a colour or drawable resource by id. It goes through ContextCompat on API 23 and later,
 * and calls Resources directly on older versions.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class CompatResources {

    public static final int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            // Below API 23, the single-argument Resources lookup ignores the context's theme.
            return context.getResources().getColor(id);
        }
    }

    public static final Drawable getDrawableCompat(Context context, int id) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable = ContextCompat.getDrawable(context, id);
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }
}
