/*
 * Counts a verification-code button down, one second at a time, on a Handler. Each message
 * decrements remainingSeconds, reports the new value to the listener, shows it on the disabled
 * button and posts the next message one second later. Once the count is zero, the button is
 * enabled again with its request label and style. The most recently constructed object is kept in
 * a static field for getInstance.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.solnevik.union.R;

public class VerifyCodeCountdown {

    private Button button;
    private Context context;
    private static VerifyCodeCountdown instance;
    private int remainingSeconds; // 保存剩余的时间

    private CountdownListener listener;

    public VerifyCodeCountdown(Context context, Button button, int remainingSeconds) {
        this.context = context;
        this.button = button;
        this.remainingSeconds = remainingSeconds;
        // Each construction replaces the shared instance, while an earlier object that was started
        // keeps counting.
        instance = this;
    }

    public static VerifyCodeCountdown getInstance() {
        return instance != null ? instance : null;
    }

    /**
     * 重置计时状态
     */
    public void reset() {
        // With zero, the next handled message restores the button, so a running countdown ends
        // within a second.
        remainingSeconds = 0;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        countdownHandler.sendEmptyMessage(0);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * A Handler with no Looper argument binds to the constructing thread's looper. Because it
     * updates the button, the object must be built on the UI thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (remainingSeconds > 0) {
                button.setClickable(false);
                remainingSeconds--;
                if (listener != null)
                    listener.onTick(remainingSeconds);
                button.setBackgroundColor(context.getResources().getColor(R.color.typeface_res_cccc));
                button.setText(context.getString(R.string.no01_string_01) + remainingSeconds + context.getString(R.string.no01_string_02));
                button.setTextColor(context.getResources().getColor(R.color.white_button));

                // Starting from 3, the button shows 2, 1 and 0 a second apart, and the next
                // message then restores it.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                button.setClickable(true);
                button.setBackgroundResource(R.drawable.radius_white_solid_redeb_stroke_btn);
                button.setText(context.getString(R.string.nr15_string_getdynamiccode));
                button.setTextColor(context.getResources().getColor(R.color.default_red_typeface_color));
            }
        }

    };


    public interface CountdownListener {
        /**
         * 当前秒数
         */
        void onTick(int seconds);
    }
}
