package com.synono.library.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.synono.library.methods.util.BitmapUtil;

import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {
	
	private static final String ID = "com.synono.library.glide.GlideCircleTransform";
	private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
	
	public GlideCircleTransform(Context context) {
		super();
	}
	
	/**
	 * Returns null for null input; the pool is not used, and the oval bitmap comes from
	 * BitmapUtil.
	 */
	private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;
		BitmapUtil bitmapUtil = new BitmapUtil();
		return bitmapUtil.toOvalBitmap(source);
    }
	
	/**
	 * Every instance is equal and shares one hash, since the crop takes no parameters; keep ID,
	 * hashCode and the disk cache key in agreement.
	 */
	@Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }
	
	public String getId() {
		return GlideCircleTransform.class.getName();
	}
	
	@Override
	public int hashCode() {
		return ID.hashCode();
	}
	
	@Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
	}
}
