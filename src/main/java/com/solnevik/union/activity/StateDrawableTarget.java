/*
 * Finishes the two-step icon load that SelectedIconTarget starts. When the normal image arrives,
 * NewHomeActivity.createStateDrawable pairs it with the selected image held here, and the result
 * is set on the ImageView kept by that target. A failed load leaves the ImageView unchanged.
 */
package com.solnevik.union.activity;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class StateDrawableTarget extends CustomTarget<Drawable> {
    final SelectedIconTarget selectedIconTarget;
    final Drawable selectedDrawable;

    StateDrawableTarget(SelectedIconTarget selectedIconTarget, Drawable selectedDrawable) {
        this.selectedIconTarget = selectedIconTarget;
        this.selectedDrawable = selectedDrawable;
    }

    @Override
    public void onResourceReady(@NonNull Drawable normalDrawable, @Nullable Transition<? super Drawable> transition) {
        if (normalDrawable != null) {
            selectedIconTarget.imageView.setImageDrawable(selectedIconTarget.activity.createStateDrawable(normalDrawable, selectedDrawable));
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
