package com.solnevik.union.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal tab strip. When given left and right arrow images, it shows each arrow only while
 * there are tabs hidden on that side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View content;
    private ImageView leftImage;
    private ImageView rightImage;
    private int windowWidth;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * content is the scrolled tab row; the arrows may be null.
     */
    public void initialize(View content, ImageView leftImage, ImageView rightImage, Activity activity) {
        this.content = content;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        // Read once. The right-arrow test compares the tab row against this width.
        this.windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Before initialize there is no row to measure, so the arrows are left as they are.
        if (content == null) {
            return;
        }
        if (leftImage != null) {
            leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
        }
        if (rightImage != null) {
            // Tabs remain on the right while the row's width past the scroll offset exceeds the
            // screen, e.g. 1500 - 600 = 900 > 720.
            boolean moreOnRight = content.getMeasuredWidth() - l > windowWidth;
            rightImage.setVisibility(moreOnRight ? View.VISIBLE : View.GONE);
        }
    }
}
