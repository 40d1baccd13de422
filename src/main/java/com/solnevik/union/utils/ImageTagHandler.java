/*
 * Resolves image sources in HTML-rendered text to local files where possible and makes each image
 * clickable. When handleTag sees an img tag, it reads the ImageSpan on the last character of the
 * output and derives a file name from its source with toImageFileName. It then chooses a path from
 * mode, isExternal and dirName, keeping the original source if none applies. Last, it lays an
 * ImageLinkSpan over that same character. That span normalizes non-local addresses through
 * NetworkUtils and opens the viewer activity on click.
 */
package com.solnevik.union.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;

import java.io.File;

import org.xml.sax.XMLReader;

/**
 * Html 自定义图片标签处理 TagHandler
 */
@SuppressLint("DefaultLocale")
public class ImageTagHandler implements Html.TagHandler {

    private Context context;

    /**
     * Selects the lookup strategy; the three-argument constructor leaves it at 0, which skips both
     * mode 1/2 branches in handleTag.
     */
    private int mode;

    private boolean isExternal;

    private String dirName;

    public ImageTagHandler(Context context, boolean isExternal, String dirName){
        this.context = context;
        this.isExternal = isExternal;
        this.dirName = dirName;
    }

    /**
     * Keeps only the last "/"-separated segment and renames .gif or .GIF to .png, so "a/b/pic.gif"
     * yields a name ending in "pic.png"; a null or empty source returns an empty name.
     */
    public String toImageFileName(String source){
        String filename = "";
        if (!TextUtils.isEmpty(source)){
            String[] parts = source.split("/");
            filename = String.format("%s_%s","",parts[parts.length-1]);
            if(filename != null){
                filename = filename.replace(".gif",".png").replace(".GIF",".png");
            }
        }
        return filename;
    }

    /**
     * 处理图片标签
     *
     * @param opening   是否开启
     * @param tag       标签
     * @param output    输出(就是自己的Spannable)
     * @param xmlReader xmlReader
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Matching ignores case, and the opening flag is not checked, so these steps run on every
        // call for this tag.
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            // Html puts the image's ImageSpan on the single placeholder character it appends, so
            // the span is looked up on the last character; images[0] is read unchecked, so a span
            // must be present there.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            boolean isLocal = false;
            ImageSpan imageSpan = images[0];
            String imgSrc = imageSpan.getSource();
            String imageFile = toImageFileName(imgSrc);
            // Modes 1 and 2 first try a copy stored in the app's external examImage folder; only a
            // file that exists there marks the image local and skips the fallbacks below.
            if ((mode == 1 || mode == 2) && context != null && AppSystemUtils.isExternalStorageMounted()){
                File storingDir = context.getExternalFilesDir("examImage");
                if (storingDir!=null){
                    String newFilePath = storingDir.getAbsoluteFile() + File.separator + imageFile;
                    if (new File(newFilePath).exists()){
                        imgSrc = newFilePath;
                        isLocal = true;
                    }
                }
            }
            if (!isLocal){
                // In modes 1 and 2, with a directory name and external storage requested, the path
                // is built from the SD card root that MethodsUtil returns plus dirName, with no
                // check that the file exists.
                if ((mode == 1 || mode == 2) && !TextUtils.isEmpty(dirName) && isExternal){
                    MethodsUtil methodsUtil = new MethodsUtil();
                    imgSrc = methodsUtil.getSDCardPath() + dirName + File.separator + imageFile;
                }else {
                    // Otherwise the file is expected in the app's external files directory named
                    // dirName; if storage is unmounted or the source is empty, the original source
                    // stays.
                    if (isExternal && AppSystemUtils.isExternalStorageMounted() && !TextUtils.isEmpty(imgSrc)) {
                        File cacheDir = context != null ? context.getExternalFilesDir(dirName) : null;
                        if (cacheDir != null) {
                            imgSrc = cacheDir.getAbsolutePath() + File.separator + imageFile;
                        }
                    }
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE over the one image character keeps text inserted later from
            // joining the clickable area.
            output.setSpan(new ImageLinkSpan(context, imgSrc), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public ImageTagHandler(Context context, boolean isExternal, String dirName, int mode){
        this.context = context;
        this.isExternal = isExternal;
        this.dirName = dirName;
        this.mode = mode;
    }

    /**
     * 点击打开大图的逻辑
     */
    private class ImageLinkSpan extends ClickableSpan {

        private String url;
        private Context context;

        /**
         * Paths containing /Android/data/ or starting with the app's external files directory are
         * kept as given; anything else goes through NetworkUtils.fixImageUrl. Context must be
         * non-null when storage is mounted.
         */
        public ImageLinkSpan(Context context, String url) {
            this.context = context;
            String appDir = "";
            if (AppSystemUtils.isExternalStorageMounted()) {
                if (context.getExternalFilesDir(null)!=null){
                    appDir = context.getExternalFilesDir(null).getAbsolutePath();
                }
            }
            if (!TextUtils.isEmpty(url) && (url.contains("/Android/data/") || url.startsWith(appDir))) {
                this.url = url;
            } else {
                this.url = new NetworkUtils().fixImageUrl(url);
            }
        }

        /**
         * Context is cast to Activity, so the handler must be built with an Activity; the viewer
         * opens at index 0 with this single url and a title from resources.
         */
        @Override
        public void onClick(View widget) {
            if (context != null && !((Activity) context).isFinishing()) {
                E04_CoolViewActivity.startWithUrls((Activity) context,context.getString(R.string.e04_string_06),0,url);
            }
        }
    }

}
