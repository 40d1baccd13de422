/*
 * A Drawable that passes drawing, alpha, color filter and opacity to an inner drawable, which can
 * be swapped after creation. This lets an empty holder be handed out first and filled in later.
 * The wrapper registers itself as the inner drawable's callback and forwards invalidate and
 * schedule requests to its own callback. That way, changes inside the inner drawable reach
 * whatever hosts the wrapper.
 */
package com.solnevik.union.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Wraps a Drawable to transparently propagate drawable callbacks from one to the other.
 */
public class CallbackDrawableWrapper extends Drawable implements Drawable.Callback {

    private Drawable wrappedDrawable;

    public void setWrappedDrawable(Drawable wrappedDrawable) {
        // The old inner drawable is detached so it no longer calls back into this wrapper. The new
        // one must be non-null, because setCallback is called on it directly.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }
        wrappedDrawable.setCallback(this);
        this.wrappedDrawable = wrappedDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (wrappedDrawable != null) {
            wrappedDrawable.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (getCallback() != null) {
            getCallback().invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (getCallback() != null) {
            getCallback().scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (getCallback() != null) {
            getCallback().unscheduleDrawable(who, what);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable != null ? wrappedDrawable.getOpacity() : PixelFormat.UNKNOWN;
    }
}
