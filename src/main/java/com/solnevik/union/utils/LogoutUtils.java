package com.solnevik.union.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Clears what a signed-in session leaves in the web pages, so every way of ending a session
 * (sign out, session expiry) leaves no web page signed in.
 */
public final class LogoutUtils {

    private LogoutUtils() {
    }

    /**
     * Removes the WebView cookies, the sign-in cookie (userInfo) among them.
     */
    @SuppressWarnings("deprecation")
    public static void clear(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
