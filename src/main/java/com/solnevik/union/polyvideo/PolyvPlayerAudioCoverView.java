package com.solnevik.union.polyvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Cover over the player while it plays in audio mode, with a button back to video.
 */
public class PolyvPlayerAudioCoverView extends FrameLayout {
    private Callback callback;

    public PolyvPlayerAudioCoverView(Context context) {
        this(context, null);
    }

    public PolyvPlayerAudioCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#303030"));
        TextView switchButton = new TextView(context);
        switchButton.setText("切换到视频");
        switchButton.setTextColor(Color.WHITE);
        switchButton.setBackgroundColor(Color.parseColor("#e13b29"));
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        switchButton.setPadding(padding * 2, padding, padding * 2, padding);
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitchToVideo();
                }
            }
        });
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Touches on the cover do not reach the player below.
        setClickable(true);
        setVisibility(View.GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shown in "audio" mode, hidden in any other.
     */
    public void onModeChanged(Context context, String mode) {
        if ("audio".equals(mode)) {
            setVisibility(View.VISIBLE);
        } else {
            hideCover();
        }
    }

    public void hideCover() {
        setVisibility(View.GONE);
    }

    public interface Callback {
        void onSwitchToVideo();
    }
}
