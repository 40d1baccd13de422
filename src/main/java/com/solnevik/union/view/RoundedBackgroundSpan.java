/*
 * Draws a span's text on a filled rounded rectangle in its own colours, and reserves extra width
 * so neighbouring text does not overlap it.
 */
package com.solnevik.union.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    public RoundedBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Text width plus 60 px: the backdrop uses 40 of these (20 px of padding on each side),
        // and 20 remain as a gap after it. fm is left untouched, so line height does not change.
        return ((int) paint.measureText(text, start, end)) + 60;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The Paint is shared with the surrounding text, so its colour is saved here and restored
        // at the end.
        int color = paint.getColor();
        paint.setColor(this.backgroundColor);
        canvas.drawRoundRect(new RectF(x, (float) (top + 1), (float) (40 + ((int) paint.measureText(text, start, end)) + x), (float) (bottom - 1)), 5.0f, 5.0f, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, 20.0f + x, (float) y, paint);
        paint.setColor(color);
    }
}
