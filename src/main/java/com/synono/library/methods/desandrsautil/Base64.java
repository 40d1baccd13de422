package com.synono.library.methods.desandrsautil;

/**
 * Base64 text of bytes, on one line (android.util.Base64 does the work).
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP: no line breaks, not even a trailing one.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
