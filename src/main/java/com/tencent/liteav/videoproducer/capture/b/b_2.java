/*
 * Runnable that holds one a_2 and, when run, calls a_2.access$11800 with it.
 */
package com.tencent.liteav.videoproducer.capture.b;

final class b_2 implements Runnable {

    private final a_2 a;

    /**
     * Each call returns a new instance bound to the given owner.
     */
    public static Runnable a(final a_2 owner) {
        return new b_2(owner);
    }

    private b_2(final a_2 owner) {
        this.a = owner;
    }

    @Override
    public final void run() {
        a_2.access$11800(this.a);
    }
}
