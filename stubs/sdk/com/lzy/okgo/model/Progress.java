// Stand-in for the OkGo HTTP library (not served): download progress.
package com.lzy.okgo.model;

public class Progress {
    public final long currentSize;
    /** -1 when the server gives no length. */
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
