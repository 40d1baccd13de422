package com.synono.library.view.clippic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.synono.library.view.photoview.PhotoView;

/**
 * The crop screen's view: the picture (zoomable, a PhotoView) under a frame of the set proportion,
 * the outside dimmed. clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final PhotoView imageView;
    private final ClipBorderView borderView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is added second, so it draws over the picture. It is not clickable, so
        // touches pass through to the PhotoView below.
        imageView = new PhotoView(context);
        borderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, lp);
        // A copy, so the two children do not share one params object.
        addView(borderView, new LayoutParams(lp));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Frame proportion, height part first (e.g. 1, 1 for a square); a value below 1 counts as 1.
     */
    public void setProportion(int proportionY, int proportionX) {
        // The floor of 1 keeps getFrame from dividing by zero.
        borderView.proportionY = Math.max(1, proportionY);
        borderView.proportionX = Math.max(1, proportionX);
        borderView.invalidate();
    }

    /**
     * The picture as shown inside the frame, or null before the view is laid out.
     */
    public Bitmap clip() {
        // A view not yet laid out has zero size, and createBitmap throws on a zero size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the PhotoView is drawn, so the dimming and frame line stay out of the result. The
        // result has the resolution on screen, not that of the source bitmap.
        imageView.draw(new Canvas(bitmap));
        Rect frame = borderView.getFrame();
        // getFrame keeps the frame within the view's bounds, as this createBitmap call requires.
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    private static class ClipBorderView extends View {
        int proportionX = 1;
        int proportionY = 1;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int padding;

        ClipBorderView(Context context) {
            super(context);
            // 20 dp in px.
            padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * The largest frame of the proportion that leaves the padding free, centred.
         */
        Rect getFrame() {
            // Fit to the width first. E.g. 1080 wide, 1:1, padding 40 gives 1000x1000.
            int maxWidth = Math.max(1, getWidth() - 2 * padding);
            int maxHeight = Math.max(1, getHeight() - 2 * padding);
            int width = maxWidth;
            int height = width * proportionY / proportionX;
            // Too tall: fit to the height and narrow the width to match. E.g. 3:1 (height first)
            // in 1000x1500 free gives 500x1500.
            if (height > maxHeight) {
                height = maxHeight;
                width = Math.max(1, height * proportionX / proportionY);
            }
            height = Math.max(1, height);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            return new Rect(left, top, left + width, top + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = getFrame();
            Path outside = new Path();
            // EVEN_ODD makes the inner rectangle a hole, so only the area outside the frame is
            // dimmed.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            canvas.drawPath(outside, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }
    }
}
