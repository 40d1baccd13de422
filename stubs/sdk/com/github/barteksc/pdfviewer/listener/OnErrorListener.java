// Stand-in for AndroidPdfViewer's OnErrorListener (the viewer renders with native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
