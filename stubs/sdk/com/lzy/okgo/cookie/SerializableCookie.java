// Stand-in for the OkGo HTTP library (not served): a cookie as a string for storing in preferences.
package com.lzy.okgo.cookie;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import okhttp3.Cookie;

public class SerializableCookie {

    /** Fields in a fixed order, Base64 encoded; null on failure. */
    public static String encodeCookie(String host, Cookie cookie) {
        if (cookie == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(cookie.name());
            out.writeUTF(cookie.value());
            out.writeLong(cookie.expiresAt());
            out.writeUTF(cookie.domain());
            out.writeUTF(cookie.path());
            out.writeBoolean(cookie.secure());
            out.writeBoolean(cookie.httpOnly());
            out.writeBoolean(cookie.hostOnly());
            out.writeBoolean(cookie.persistent());
            out.flush();
            // Base64 of a data stream here. OkGo stores hex of a Java-serialized object, so a
            // string made by one does not decode in the other.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** The cookie written by encodeCookie; null if the text is not one. */
    public static Cookie decodeCookie(String cookieString) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.decode(cookieString, Base64.NO_WRAP)));
            Cookie.Builder builder = new Cookie.Builder().name(in.readUTF()).value(in.readUTF());
            long expiresAt = in.readLong();
            String domain = in.readUTF();
            builder.path(in.readUTF());
            if (in.readBoolean()) {
                builder.secure();
            }
            if (in.readBoolean()) {
                builder.httpOnly();
            }
            if (in.readBoolean()) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (in.readBoolean()) {
                builder.expiresAt(expiresAt);
            }
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }
}
