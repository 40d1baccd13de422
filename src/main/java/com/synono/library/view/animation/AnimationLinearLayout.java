package com.synono.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shrinks a little while pressed and springs back on release, like
 * AnimationButton.
 */
public class AnimationLinearLayout extends LinearLayout {

    public AnimationLinearLayout(Context context) {
        super(context);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Checked before super, as in AnimationButton, so only a real press or release animates.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            AnimationButton.animatePress(this, pressed);
        }
    }
}
