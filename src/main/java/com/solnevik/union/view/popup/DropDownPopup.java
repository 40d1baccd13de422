/*
 * Shows a popup below an anchor view. On API 24 and above, both showAsDropDown overloads place it
 * by hand with showAtLocation, at the anchor's window y plus its height, and shrink its height to
 * the screen space left under the anchor's visible bottom edge. showFullScreenAsDropDown builds a
 * second instance sized to the full display, makes it focusable and closable by outside touches,
 * and shows it through that override.
 */
package com.solnevik.union.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class DropDownPopup extends PopupWindow {

    public DropDownPopup(Context context) {
    }

    /**
     * The popup on screen is the returned new instance, not this one, so keep the return value to
     * dismiss it. popView gets the same width and height as the window so its layout matches the
     * window.
     */
    public DropDownPopup showFullScreenAsDropDown(Activity activity, ViewGroup popView, View bgView) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.heightPixels;
        int showlen = (int) density;
        popView.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels, showlen));
        DropDownPopup mPopupWindow = new DropDownPopup(activity);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(android.R.color.transparent));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setContentView(popView);
        mPopupWindow.setWidth(metrics.widthPixels);
        // On API 24 and above, the showAsDropDown override replaces this full-display height with
        // the space left under bgView.
        mPopupWindow.setHeight(showlen);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(bgView);
        return mPopupWindow;
    }

    // API 24 及以上手动计算弹出位置，并把高度限制在锚点下方的剩余屏幕内
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: a 1920 px tall display with the anchor's visible bottom at 300 gives a
            // popup height of 1620 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            // location[1] is relative to the anchor's window, and NO_GRAVITY measures the offset
            // from the top-left, so the popup starts just under the anchor, moved by xoff and
            // yoff.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same placement and height as the three-argument overload, with both offsets zero.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + 0);
        } else {
            super.showAsDropDown(anchor);
        }
    }

}
