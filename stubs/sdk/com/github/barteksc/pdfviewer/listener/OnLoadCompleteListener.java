// Stand-in for AndroidPdfViewer's OnLoadCompleteListener (the viewer renders with native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
