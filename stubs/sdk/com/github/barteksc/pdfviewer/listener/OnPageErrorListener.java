// Stand-in for AndroidPdfViewer's OnPageErrorListener (the viewer renders with native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
