/*
 * Same deferral for a request and session without a result: running it calls a_2$4.access$5400
 * with the stored callback, request and session.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

final class e_2 implements Runnable {

    private final a_2$4                a;
    private final CaptureRequest       b;
    private final CameraCaptureSession c;

    public static Runnable a(final a_2$4 callback, final CaptureRequest request, final CameraCaptureSession session) {
        return new e_2(callback, request, session);
    }

    private e_2(final a_2$4 callback, final CaptureRequest request, final CameraCaptureSession session) {
        this.a = callback;
        this.b = request;
        this.c = session;
    }

    @Override
    public final void run() {
        // Request is passed before session, in the order the factory takes them.
        a_2$4.access$5400(this.a, this.b, this.c);
    }
}
