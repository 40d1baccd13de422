/*
 * Supplies images for Html-parsed text shown in a TextView. getDrawable returns an empty
 * CallbackDrawableWrapper at once and starts a Glide load. When the image arrives,
 * DrawableTextViewTarget sets its bounds, puts it inside the wrapper and re-sets the TextView's
 * text so that the layout measures the image. The source is the given URL when the network is up.
 * Offline, it is a cached PNG file chosen by displayMode and subDir, with a fallback to the URL
 * when no file exists. The getter is stored as a tag on the TextView so GIF frames can find it and
 * redraw the view.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;

import java.io.File;

public class HtmlImageGetter implements Html.ImageGetter, Drawable.Callback {

    private final Activity activity;
    private final TextView textView;
    private String subDir;
    /**
     * Each loadImage call overwrites this field, so the asynchronous path copies it into a local
     * before the callback reads it.
     */
    private String resolvedSource;
    /**
     * Selects the behaviour. With 1, an offline load looks in the examImage folder first and
     * sizing uses the padded width limit. With 2, the image loads at a fixed 140 by 140. Any other
     * value uses the subDir folder and the plain width limit.
     */
    private int displayMode;

    public HtmlImageGetter(Activity activity, TextView textView, String subDir, int displayMode) {
        this.activity = activity;
        this.textView = textView;
        this.subDir = subDir;
        // The tag lets getHolder recover this getter from the TextView; the GIF setup in the
        // target relies on that.
        textView.setTag(R.id.glide_tag_id, this);
        this.displayMode = displayMode;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The wrapper is returned empty and filled in when Glide delivers, so Html first lays out
        // an image with empty bounds.
        CallbackDrawableWrapper d = new CallbackDrawableWrapper();
        loadImage(source, d);
        return d;
    }

    /**
     * 若有gif的话，这个方法会不停回调，不要在里面写逻辑
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // This redraws the whole TextView for every invalidation sent to this getter.
        textView.invalidate();
    }

    /**
     * Schedule requests are ignored; redrawing relies only on invalidateDrawable.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    /**
     * Returns null when the view has no tag under this key.
     */
    public static HtmlImageGetter getHolder(View v) {
        return (HtmlImageGetter) v.getTag(R.id.glide_tag_id);
    }

    private void loadImage(String source, CallbackDrawableWrapper d) {
        // A finishing or destroyed activity returns early and leaves the wrapper empty; Glide.with
        // rejects a destroyed activity.
        if (isActivityDead(activity)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(activity)) {
            resolvedSource = source;
        } else {
            String path = "";
            // Offline, a file name is derived from the source and looked up in local folders.
            String fileName = FileUtils.toPngFileName(source);
            // Mode 1 tries the app's examImage folder first, then subDir under the SD card path
            // from MethodsUtil.
            if (displayMode == 1 && AppSystemUtils.isExternalStorageMounted()) {
                File exam = activity.getExternalFilesDir("examImage");
                if (exam != null) {
                    path = exam.getAbsoluteFile() + File.separator + fileName;
                    File file = new File(path);
                    if (!file.exists()) {
                        path = new MethodsUtil().getSDCardPath() + subDir + File.separator + fileName;
                    }
                } else {
                    path = new MethodsUtil().getSDCardPath() + subDir + File.separator + fileName;
                }
            } else {
                // The other branch tries only subDir in the app's external files. path stays empty
                // when storage is not mounted or the folder is unavailable.
                if (AppSystemUtils.isExternalStorageMounted()) {
                    File course = activity.getExternalFilesDir(subDir);
                    if (course != null) {
                        path = course.getAbsolutePath() + File.separator + fileName;
                    }
                }
            }
            // When no file exists at path, the original source is used instead.
            File file = new File(path);
            if (!file.exists()) {
                path = source;
            }
            if (path != null) {
                // A path containing "http" is treated as remote and the source is kept; otherwise
                // the local file path is loaded.
                if (path.contains("http")) {
                    resolvedSource = source;
                } else {
                    resolvedSource = path;
                }
            } else {
                resolvedSource = source;
            }
        }
        try {
            if (!TextUtils.isEmpty(resolvedSource) && resolvedSource.endsWith(".bmp")) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (!TextUtils.isEmpty(source) && source.startsWith("http")) {
                        resolvedSource = source;
                    }
                }
            }
            // Mode 2 loads directly at 140 by 140, scaled with fitCenter, into the wrapper's
            // target.
            if (displayMode == 2) {
                Glide.with(activity).
                        load(resolvedSource).
                        placeholder(R.drawable.default_img_apply).
                        error(R.drawable.default_img_apply).
                        override(140, 140).
                        fitCenter().
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(new DrawableTextViewTarget(textView, d));
            } else {
                // The value is copied to a final local because the callback runs later, after
                // another getDrawable call may have overwritten resolvedSource.
                final String imageSource = resolvedSource;
                Glide.with(activity).
                        load(imageSource).
                        placeholder(R.drawable.default_img_apply).
                        error(R.drawable.default_img_apply).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull final Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                // The first load only supplies the image so its intrinsic size can
                                // be measured. The second load requests the computed size and
                                // fills the wrapper.
                                int[] size = computeSize(drawable);
                                int width = size[0];
                                int height = size[1];
                                Glide.with(activity).
                                        load(imageSource).
                                        placeholder(R.drawable.default_img_apply).
                                        error(R.drawable.default_img_apply).
                                        override(width, height).
                                        fitCenter().
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        into(new DrawableTextViewTarget(textView, d));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityDead(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns {width, height}, derived from the image's intrinsic size and the screen size.
     */
    private int[] computeSize(Drawable drawable) {
        int[] size = new int[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // In mode 1 the width limit is four fifths of the screen width after W4 padding on both
        // sides, and the height limit is the full screen height. Too-wide images shrink to the
        // width limit. Otherwise, too-tall images shrink to the height limit. Otherwise, images
        // under a third of either limit grow by 1.6 and are clamped again. For example, with width
        // 1080 and padding 40, maxW = 800: a 1000×500 image becomes 800×400, and a 200×100 image
        // becomes 320×160.
        if (displayMode == 1) {
            int rate = 4;
            int paddingW = activity.getResources().getDimensionPixelOffset(R.dimen.W4);
            int maxW = (displayMetrics.widthPixels - 2 * paddingW) * rate / 5;
            int maxH = displayMetrics.heightPixels;
            if (width > maxW) {
                height = height * maxW / width;
                width = maxW;
            } else if (height > maxH) {
                width = width * maxH / height;
                height = maxH;
            } else if (width < maxW / 3 || height < maxH / 3) {
                width = (int) (width * 1.6f);
                height = (int) (height * 1.6f);
                if (width > maxW) {
                    height = height * maxW / width;
                    width = maxW;
                } else if (height > maxH) {
                    width = width * maxH / height;
                    height = maxH;
                }
            }
        } else {
            // In other modes, any image wider than 50 pixels is scaled to four fifths of the
            // screen width, even if it was smaller. Height is then capped at three fifths of the
            // screen height without changing the width. For example, on 1080×1920, a 100×400 image
            // becomes 864×3456, and its height is then capped at 1152.
            int rate = 4;
            int maxW = displayMetrics.widthPixels * rate / 5;
            int maxH = displayMetrics.heightPixels;
            if (width > 50) {
                height = height * maxW / width;
                width = maxW;
            }
            if (maxH != 0 && height > maxH * 3 / 5) {
                height = maxH * 3 / 5;
            }
        }
        size[0] = width;
        size[1] = height;
        return size;
    }

    /**
     * A Glide target that, on delivery, fills the given wrapper and lays out the TextView again.
     * It keeps the Glide request in a field instead of ViewTarget's default storage.
     */
    private class DrawableTextViewTarget extends ViewTarget<TextView, Drawable> {

        private com.bumptech.glide.request.Request request;

        private final CallbackDrawableWrapper drawable;

        private DrawableTextViewTarget(TextView view, CallbackDrawableWrapper callbackDrawable) {
            super(view);
            this.drawable = callbackDrawable;
        }

        @Override
        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
            int intrinsicWidth = resource.getIntrinsicWidth();
            int intrinsicHeight = resource.getIntrinsicHeight();
            // The image and the wrapper get the same bounds, taken from the delivered image, so
            // Html lays out the wrapper at the image's size.
            Rect rect = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
            resource.setBounds(rect);
            drawable.setBounds(rect);
            drawable.setWrappedDrawable(resource);
            if (resource instanceof GifDrawable) {
                GifDrawable animatable = (GifDrawable) resource;
                // The GIF's callback is the getter found through the view tag, which replaces the
                // wrapper that setWrappedDrawable just registered. Frames then redraw the TextView
                // through invalidateDrawable. Animation.INFINITE is -1, which GifDrawable treats
                // as looping forever.
                animatable.setCallback(getHolder(getView()));
                animatable.setLoopCount(Animation.INFINITE);
                animatable.start();
            }

            // Re-setting the same text makes the TextView lay out again with the wrapper's new
            // bounds; invalidate alone would only redraw.
            getView().setText(getView().getText());
            getView().invalidate();
        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {
            this.request = request;
        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return request;
        }
    }

}
