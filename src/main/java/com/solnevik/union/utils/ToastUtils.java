/*
 * Shows messages as toasts built from custom layouts. showToast and showIconToast share one static
 * Toast and one Handler: each call cancels any pending close, swaps the view, schedules r to
 * cancel after 3 seconds and shows the toast, so it closes 3 seconds after the latest call.
 * showIconToastWithSub builds a new Toast on every call and leaves it to close after LENGTH_SHORT.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevik.union.R;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        handler.removeCallbacks(r);
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView toast_tv = inflate.findViewById(R.id.toast_tv);
        // An alpha of 166 out of 255 makes the text background about 65% opaque.
        toast_tv.getBackground().setAlpha(166);
        toast_tv.setText(message);

        // Gravity and duration are set only when the shared toast is first created, so the y
        // offset of 70 here, or 0 in showIconToast, sticks from whichever method runs first.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 70);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(inflate);
        handler.postDelayed(r, 3000);
        toast.show();
    }

    public static void showToastRes(Context context, int messageResId) {
        String message = context.getResources().getString(messageResId);
        showToast(context, message);
    }

    private static Toast toast;
    /**
     * new Handler() binds to the Looper of the thread that initializes this class and throws if
     * that thread has none, so the class must first be used on a thread with a Looper.
     */
    private static android.os.Handler handler = new android.os.Handler();

    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showIconToast(Context context, String text, int iconResId) {
        handler.removeCallbacks(r);
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_right_view, null);
        TextView toast_tv = inflate.findViewById(R.id.toast_tv);
        toast_tv.setText(text);

        ImageView imageView = inflate.findViewById(R.id.imageView);
        // -1 selects the default warning icon; any other value is used as a drawable resource id.
        if (iconResId == -1) {
            imageView.setImageResource(R.drawable.icon_warning);
        } else {
            imageView.setImageResource(iconResId);
        }

        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(inflate);
        handler.postDelayed(r, 3000);
        toast.show();
    }

    public static void showIconToastWithSub(Context context, String text, int iconResId, String subText) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_right_view, null);
        TextView toast_tv = inflate.findViewById(R.id.toast_tv);
        if (TextUtils.isEmpty(subText)) {
            toast_tv.setText(text);
        } else {
            toast_tv.setText(text+"("+subText+")");
        }

        ImageView imageView = inflate.findViewById(R.id.imageView);
        if (iconResId == -1) {
            imageView.setImageResource(R.drawable.icon_warning);
        } else {
            imageView.setImageResource(iconResId);
        }

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(inflate);
        toast.show();
    }
}
