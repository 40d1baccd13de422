/*
 * An ImageSpan that draws its drawable centred vertically within the line. Its getSize widens the
 * line's font metrics so the line is tall enough for the image.
 */
package com.solnevik.union.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Centring uses the bottom of the drawable's bounds, so the bounds should start at zero.
        // For example, top 0, bottom 60 and bounds bottom 40 give (60-40)/2+0 = 10.
        int transY = ((bottom - top) - (b.getBounds().bottom)) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(
            Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Worked example: a font height of 40 and an image height of 60 give centerY 10,
            // ascent -(30+10) = -40 and descent 30-10 = 20. That is a 60-pixel span raised by a
            // quarter of the font height.
            int centerY = fontHeight / 4;
            int offsetY = drHeight / 2 - centerY;
            fm.top = fm.ascent = -(drHeight / 2 + centerY);
            fm.bottom = fm.descent = offsetY;
        }
        return rect.right;
    }

}
