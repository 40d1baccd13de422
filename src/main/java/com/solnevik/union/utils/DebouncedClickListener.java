/*
 * Subclasses put their click handling in onSingleClick, which runs only when more than
 * CLICK_INTERVAL ms have passed since the last accepted click. Rejected clicks don't reset the
 * timer, so of clicks at 0, 600 and 1100 ms the first and third get through.
 */
package com.solnevik.union.utils;

import android.view.View;

import java.util.Calendar;

/**
 *
 * View事件防抖动<br>
 * 场景：防止连续点击事件
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
	/** 点击的间隔时间 */
	public static final int CLICK_INTERVAL = 1000;
	private long lastClickTime = 0;

    @Override
    public void onClick(final View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

}
