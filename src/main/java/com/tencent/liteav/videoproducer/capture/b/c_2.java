/*
 * Single shared Comparator that orders int arrays by handing each pair to a_2.access$12700.
 */
package com.tencent.liteav.videoproducer.capture.b;

import java.util.Comparator;

final class c_2 implements Comparator {

    private static final c_2 a = new c_2();

    public static Comparator a() {
        return a;
    }

    private c_2() {
    }

    @Override
    public final int compare(final Object lhs, Object rhs) {
        // Both arguments must be int arrays, or the cast throws ClassCastException.
        return a_2.access$12700((int[]) lhs, (int[]) rhs);
    }
}
