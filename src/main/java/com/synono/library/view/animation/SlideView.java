package com.synono.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The horizontal row that shows one message item (MessageItem keeps it beside its data).
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        // Delegates so that both constructors set the horizontal orientation.
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
