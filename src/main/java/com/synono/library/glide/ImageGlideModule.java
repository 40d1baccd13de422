package com.synono.library.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageGlideModule {
	
	/**
	 * Type codes for showImageBitmap; any value other than FILLET or CIRCLE behaves like NONE.
	 */
	public static final int NONE = 9470081;
	public static final int FILLET = 9470083;
	public static final int CIRCLE = 9470085;
	
    public static void overrideImageLoad(Activity activity, String url, ImageView imageView, int targetWidth, int targetHeight) {
    	RequestBuilder requstBuilder = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(url)
    			.format(DecodeFormat.PREFER_ARGB_8888)).override(targetWidth, targetHeight)).fitCenter();
    	requstBuilder.into(imageView);
    }
    
    public static void showResToImage(ImageView imageView, Integer resId) {
    	if (imageView == null) return;
    	if (resId == null || resId == 0) return;
    	// Exceptions are swallowed, so a failed load leaves the view unchanged.
    	try {
    		Glide.with(imageView.getContext()).load(resId).into(imageView);
    	}catch(Exception e) {}
	}

    public static void showImageBitmap(String url, ImageView imageView, Integer holderImageResId) {
    	showImageBitmap(url, imageView, null, NONE, holderImageResId);
    }
    
    public static void showImageBitmap(String url, ImageView imageView) {
    	showImageBitmap(url, imageView, null, NONE, null);
    }
    
    public static void showImageBitmap(String url, ImageView imageView, int type, Integer holderImageResId) {
    	showImageBitmap(url, imageView, null, type, holderImageResId);
    }
    
    public static void showImageBitmap(String url, final ImageView imageView, final View loadingProgressBarView, int type, Integer holderImageResId) {
    	if (imageView == null) return;
    	// A null or blank URL only shows the placeholder, when it is nonzero, and starts no load.
    	if (url == null || url.trim().equals("")) {
    		if (holderImageResId != null && holderImageResId != 0) {
    			imageView.setImageResource(holderImageResId);
    		}
    		return;
    	}
    	if (!url.trim().startsWith("http://") || !url.trim().startsWith("https://")) {
    		// Removes every "file:" followed by two separators, so a file URI loads as a plain
    		// path.
    		url = url.replaceAll("file:" + File.separator + File.separator, "");
    	}
		try {
			// Both callbacks only hide the progress view; returning false leaves the normal
			// handling of the result in place.
			final RequestListener<Drawable> eventListener = new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object obj, Target<Drawable> target,
						boolean isFirst) {
					if (loadingProgressBarView != null) {
						loadingProgressBarView.setVisibility(View.GONE);
					}
					return false;
				}
				@Override
				public boolean onResourceReady(Drawable resource, Object obj, Target<Drawable> target,
						DataSource datasource, boolean isFirst) {
					if (loadingProgressBarView != null) {
						loadingProgressBarView.setVisibility(View.GONE);
					}
					return false;
				}
			};
			// The progress view is shown before the request starts and hidden by the listener when
			// the request finishes.
			if (loadingProgressBarView != null) {
				loadingProgressBarView.setVisibility(View.VISIBLE);
			}
			// FILLET rounds by 10 dp when a placeholder is given and by 8 dp without one; the
			// placeholder id is passed to two builder calls in each branch.
			final RequestBuilder requestBuilderform = 
					type == FILLET ? 
							(holderImageResId != null && holderImageResId != 0 ? 
							((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) 
									((RequestBuilder) Glide.with(imageView.getContext())
											.load(url)
											.listener(eventListener))
									.placeholder(holderImageResId))
									.error(holderImageResId))
									.transform(new GlideRoundTransform(imageView.getContext(), 10)))
									.dontAnimate()) : 
							((RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext())
									.load(url)
									.listener(eventListener))
									.transform(new GlideRoundTransform(imageView.getContext(), 8)))) : 
					type == CIRCLE ? 
							(holderImageResId != null && holderImageResId != 0 ? 
							((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) 
									((RequestBuilder) Glide.with(imageView.getContext())
											.load(url)
											.listener(eventListener))
									.placeholder(holderImageResId))
									.error(holderImageResId))
									.transform(new GlideCircleTransform(imageView.getContext())))
									.dontAnimate()) : 
							((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext())
									.load(url)
									.listener(eventListener))
									.transform(new GlideCircleTransform(imageView.getContext())))
									.dontAnimate())) : 
						(holderImageResId != null && holderImageResId != 0 ? 
							((RequestBuilder) ((RequestBuilder) ((RequestBuilder) 
									((RequestBuilder) Glide.with(imageView.getContext())
									.load(url)
									.listener(eventListener))
									.placeholder(holderImageResId))
									.error(holderImageResId))
									.dontAnimate()) : 
							Glide.with(imageView.getContext())
							.load(url)
							.listener(eventListener));
			// Exceptions from building or starting the request are swallowed, so the view keeps
			// its current image.
			requestBuilderform.into(imageView);
		}catch(Exception e) {}
		return;
    }
}
