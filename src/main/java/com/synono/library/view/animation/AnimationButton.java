package com.synono.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A Button that shrinks a little while pressed and springs back on release.
 */
public class AnimationButton extends Button {

    static final float PRESSED_SCALE = 0.95f;
    static final long DURATION = 100;

    public AnimationButton(Context context) {
        super(context);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Compared before super changes the state, so a repeated call with the same value starts
        // no new animation.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            animatePress(this, pressed);
        }
    }

    static void animatePress(View view, boolean pressed) {
        float scale = pressed ? PRESSED_SCALE : 1f;
        // A new call takes over the running scale animation, so a quick release springs back from
        // mid-shrink.
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }
}
