package com.tencent.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The live room's floating window: it starts at the place set for the current orientation, goes
 * back there when the orientation changes, and can be dragged within its parent.
 */
public class TxLiveTouchFloatingView extends FrameLayout {

    private int portraitX;
    private int portraitY;
    private int landscapeX;
    private int landscapeY;
    private boolean hasLocation;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;

    public TxLiveTouchFloatingView(Context context) {
        super(context);
    }

    public TxLiveTouchFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Start places (px, in the parent) for portrait and for landscape.
     */
    public void setInitLocation(Activity activity, int portraitX, int portraitY, int landscapeX, int landscapeY) {
        this.portraitX = portraitX;
        this.portraitY = portraitY;
        this.landscapeX = landscapeX;
        this.landscapeY = landscapeY;
        hasLocation = true;
        moveToInitLocation(activity.getResources().getConfiguration().orientation);
    }

    private void moveToInitLocation(final int orientation) {
        // post runs the move later on the UI thread. Before the view is attached, the move waits
        // until attachment.
        post(new Runnable() {
            @Override
            public void run() {
                boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
                // setX and setY place the view relative to the parent's left and top edges.
                setX(landscape ? landscapeX : portraitX);
                setY(landscape ? landscapeY : portraitY);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With no place set, an orientation change leaves the view where it is. A dragged position
        // is not kept, and the start place is used again.
        if (hasLocation) {
            moveToInitLocation(newConfig.orientation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the event's own getX and getY move with
                // the view while it is dragged.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at raw x 100 with the view at x 40, then a move to raw x 130,
                // puts the view at 70.
                float x = downX + event.getRawX() - downRawX;
                float y = downY + event.getRawY() - downRawY;
                View parent = (View) getParent();
                if (parent != null) {
                    // This keeps the whole view inside the parent. A parent smaller than the view
                    // pins it at 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                return true;
            // Every event is consumed, so no click is ever performed on this view.
            default:
                return true;
        }
    }
}
