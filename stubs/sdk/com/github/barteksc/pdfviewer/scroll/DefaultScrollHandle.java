// Stand-in for AndroidPdfViewer's scroll handle: the stand-in viewer draws nothing, so neither does this.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
