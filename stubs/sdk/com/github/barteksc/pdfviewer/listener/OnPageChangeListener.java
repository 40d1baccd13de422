// Stand-in for AndroidPdfViewer's OnPageChangeListener (the viewer renders with native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
