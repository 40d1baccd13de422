/*
 * Receives a tab's selected-state image from Glide and, once it arrives, starts a second Glide
 * load of the normal image using the owning activity's context. Both images then pass to
 * StateDrawableTarget, which sets the combined state drawable on the stored ImageView. If the
 * selected image never loads, the normal image is never requested.
 */
package com.solnevik.union.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class SelectedIconTarget extends CustomTarget<Drawable> {
    final NewHomeActivity activity;
    final String normalUrl;
    final ImageView imageView;

    SelectedIconTarget(NewHomeActivity homeActivity, String normalUrl, ImageView imageView) {
        this.activity = homeActivity;
        this.normalUrl = normalUrl;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (resource != null) {
            Glide.with(activity.activity)
                    .load(normalUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new StateDrawableTarget(this, resource));
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
