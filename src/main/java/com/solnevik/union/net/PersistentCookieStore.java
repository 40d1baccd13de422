/*
 * Persistent OkGo cookie store. Cookies are kept in memory under the key name+domain and mirrored
 * to a private SharedPreferences file named after the package. A comma-joined "names" entry lists
 * the keys, and each cookie is stored encoded under "cookie_" plus its key. The constructor
 * reloads everything from that file. Saving or loading drops cookies that have already expired.
 */
package com.solnevik.union.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lzy.okgo.cookie.SerializableCookie;
import com.lzy.okgo.cookie.store.CookieStore;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS_SUFFIX = "NewCookiePrefsFile";
    private static final String COOKIE_KEY_PREFIX = "cookie_";
    private static final String NAMES_KEY = "names";

    private final ConcurrentHashMap<String, Cookie> cookies;
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "." + COOKIE_PREFS_SUFFIX, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();

        loadCookies();
    }

    /**
     * A cookie counts as expired once its expiresAt millisecond time is earlier than the current
     * time.
     */
    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    /**
     * Entries that are missing or fail to decode are skipped, not treated as errors. Expiry is not
     * checked here; expired cookies are pruned later by saveCookie or loadCookie.
     */
    private void loadCookies() {
        String names = prefs.getString(NAMES_KEY, null);
        if (names != null) {
            String[] cookieNames = TextUtils.split(names, ",");
            for (String name : cookieNames) {
                String encodedCookie = prefs.getString(COOKIE_KEY_PREFIX + name, null);
                if (encodedCookie != null) {
                    Cookie decodedCookie = SerializableCookie.decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        cookies.put(name, decodedCookie);
                    }
                }
            }
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl uri, Cookie cookie) {
        // Saving an already-expired cookie is how a server deletes one, so it is removed instead.
        if (isExpired(cookie)) {
            removeCookie(uri, cookie);
        } else {
            // Key example: cookie "Auth" with domain "x" is stored as "Authx" and persisted under
            // "cookie_Authx". Cookies with the same name and domain but different paths replace
            // each other.
            String name = cookie.name() + cookie.domain();
            cookies.put(name, cookie);

            // Save cookie into persistent store
            SharedPreferences.Editor prefsWriter = prefs.edit();
            // The full names list is rewritten from the current keys on every save, so it always
            // matches the in-memory map.
            prefsWriter.putString(NAMES_KEY, TextUtils.join(",", ((AbstractMap<String, Cookie>) cookies).keySet()));
            prefsWriter.putString(COOKIE_KEY_PREFIX + name, SerializableCookie.encodeCookie(name, cookie));
            prefsWriter.apply();
        }
    }

    /**
     * Looks for a cookie named exactly "Auth" in any domain, without checking expiry.
     */
    public boolean hasAuthCookie() {
        boolean find = false;
        for (Cookie cookie : cookies.values()) {
            if (!TextUtils.isEmpty(cookie.name()) && cookie.name().equals("Auth")) {
                find = true;
                break;
            }
        }
        return find;
    }

    @Override
    public synchronized void saveCookie(HttpUrl uri, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            saveCookie(uri, cookie);
        }
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl httpUrl) {
        return true;
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl uri) {
        List<Cookie> ret = new ArrayList<>();
        // ConcurrentHashMap iterators tolerate removal during iteration, so expired cookies can be
        // deleted while the loop runs.
        for (Cookie cookie : cookies.values()) {
            if (isExpired(cookie)) {
                removeCookie(uri, cookie);
            } else if (cookie.matches(uri)) {
                ret.add(cookie);
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        // Clearing the editor wipes the whole preferences file, including the names list.
        cookies.clear();
        SharedPreferences.Editor prefsWriter = prefs.edit();
        prefsWriter.clear();
        prefsWriter.apply();
        return true;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl uri, Cookie cookie) {
        String name = cookie.name() + cookie.domain();
        cookies.remove(name);
        SharedPreferences.Editor prefsWriter = prefs.edit();
        if (prefs.contains(COOKIE_KEY_PREFIX + name)) {
            prefsWriter.remove(COOKIE_KEY_PREFIX + name);
        }
        prefsWriter.putString(NAMES_KEY, TextUtils.join(",", ((AbstractMap<String, Cookie>) cookies).keySet()));
        prefsWriter.apply();
        return true;
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl httpUrl) {
        List<Cookie> ret = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            if (cookie.matches(httpUrl)) {
                ret.add(cookie);
            }
        }
        return ret;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        return new ArrayList<>(cookies.values());
    }
}
