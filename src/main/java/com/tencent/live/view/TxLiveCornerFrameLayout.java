package com.tencent.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to rounded corners.
 */
public class TxLiveCornerFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final float[] radii = new float[8];

    public TxLiveCornerFrameLayout(Context context) {
        super(context);
    }

    public TxLiveCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radii in px, clockwise from the top left.
     */
    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Each corner takes an x and a y radius, and equal values give circular corners. For
        // example, setRadius(16, 16, 0, 0) rounds only the top.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw so the clip follows size changes. Zero radii leave a
        // plain rectangle.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        int save = canvas.save();
        // Only the children are clipped, because the layout's own background is drawn before
        // dispatchDraw.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // Restoring to the saved count keeps the clip from reaching later drawing.
        canvas.restoreToCount(save);
    }
}
