package com.synono.library.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * A WebView that ignores the second tap of a double tap, so the page neither zooms nor gets a
 * doubled click.
 */
public class BanDoubleClickWebView extends WebView {

    private long lastDownTime;
    private boolean ignoring;

    public BanDoubleClickWebView(Context context) {
        super(context);
    }

    public BanDoubleClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ignoring = event.getEventTime() - lastDownTime < ViewConfiguration.getDoubleTapTimeout();
            lastDownTime = ignoring ? 0 : event.getEventTime();
        }
        if (ignoring) {
            // the rest of the ignored tap is dropped as well
            return true;
        }
        return super.onTouchEvent(event);
    }
}
