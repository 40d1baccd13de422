// Stand-in for AndroidPdfViewer's PDFView (its renderer is native pdfium): opens the file, counts
// its pages from the bytes (the "/Type /Page" objects, else the /Count of the /Pages dictionaries),
// reports load and the page change for the default page, or the error, and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private int currentPage;
    private int pageCount;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows a page of the loaded file, as the reader's swipe to it does, and reports the change. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }

    private static int countPages(byte[] bytes) throws IOException {
        if (bytes.length == 0) {
            throw new IOException("File is empty");
        }
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("File not in PDF format or corrupted");
        }
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages == 0) {
            // Page objects packed in compressed streams: take the largest /Count of a page tree node.
            m = PAGES.matcher(text);
            while (m.find()) {
                int start = Math.max(0, text.lastIndexOf("obj", m.start()));
                int end = text.indexOf("endobj", m.end());
                Matcher c = COUNT.matcher(text.substring(start, end < 0 ? text.length() : end));
                while (c.find()) {
                    pages = Math.max(pages, Integer.parseInt(c.group(1)));
                }
            }
        }
        if (pages == 0) {
            throw new IOException("File not in PDF format or corrupted");
        }
        return pages;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /** Pages are never rendered, so no page fails on its own. */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        // Display settings: the stand-in draws nothing, so they change nothing.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /** Reads and counts on a worker thread, then reports on the main thread. */
        public void load() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int pages = 0;
                    Throwable error = null;
                    try {
                        pages = countPages(read(file));
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final int count = pages;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loaded(count, failure);
                        }
                    });
                }
            }, "PDFView").start();
        }

        private void loaded(int count, Throwable failure) {
            if (failure != null) {
                if (onErrorListener != null) {
                    onErrorListener.onError(failure);
                }
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, count - 1));
            pageCount = count;
            pageChangeListener = onPageChangeListener;
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(count);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, count);
            }
        }
    }
}
