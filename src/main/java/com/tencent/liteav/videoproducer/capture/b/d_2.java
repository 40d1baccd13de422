/*
 * Bundles a camera2 TotalCaptureResult, its session and request with an a_2$4 instance, so that
 * a_2$4.access$10100 can be called with all four later by whatever runs this Runnable.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

final class d_2 implements Runnable {

    private final a_2$4                a;
    private final TotalCaptureResult   b;
    private final CameraCaptureSession c;
    private final CaptureRequest       d;

    /**
     * Static factory; each call returns a new, independent Runnable.
     */
    public static Runnable a(final a_2$4 callback, final TotalCaptureResult result, final CameraCaptureSession session, final CaptureRequest request) {
        return new d_2(callback, result, session, request);
    }

    private d_2(final a_2$4 callback, final TotalCaptureResult result, final CameraCaptureSession session, final CaptureRequest request) {
        this.a = callback;
        this.b = result;
        this.c = session;
        this.d = request;
    }

    @Override
    public final void run() {
        // Arguments go in factory order: callback, result, session, request.
        a_2$4.access$10100(this.a, this.b, this.c, this.d);
    }
}
