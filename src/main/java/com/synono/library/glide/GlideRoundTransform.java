package com.synono.library.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.synono.library.methods.util.MethodsUtil;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
	
	private static final String ID = "com.synono.library.glide.GlideRoundTransform";
	
	private float radius = 0f;
	
	public GlideRoundTransform(Context context) {
		this(context, 4);
	}
	
	public GlideRoundTransform(Context context, int dp) {
		super();
		MethodsUtil methodsUtil = new MethodsUtil();
		// Radius is stored in pixels, converted from dp; the one-argument constructor uses 4 dp.
		this.radius = methodsUtil.roundDIP(context, dp);
	}
	
	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;
		// If the pool gives back null, a new ARGB_8888 bitmap of the source size is created
		// instead.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The shader paints the source pixels into a rounded rectangle the size of the source, so
		// outWidth and outHeight have no effect.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return roundCrop(pool, toTransform);
	}
	
	/**
	 * equals, hashCode and the disk cache key all depend on radius, so different radii are cached
	 * separately; change all three together.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof GlideRoundTransform ? ((GlideRoundTransform) obj).radius == this.radius : false;
	}
	
	@Override
	public int hashCode() {
		return (ID + "_" + radius).hashCode();
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update((ID + "_" + radius).getBytes());
	}
}
