/*
 * Shows a video's cover image and a start button over the player, consuming every touch until it
 * is hidden. loadPreview makes the view visible and runs PreviewLoadTask, which loads the video
 * metadata off the main thread. On completion the task shows the first image from the SDK's
 * extra-resource folder for that video if the file exists, and otherwise loads the image URL with
 * Glide. Tapping start notifies the PreviewClickListener and then hides the view, clearing its
 * image.
 */
package com.solnevik.union.polyvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestBuilder;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.solnevik.union.R;

import java.io.File;

/**
 * 播放功能界面的预览界面，只负责界面展示
 */
public class PolyvPlayerPreviewView extends RelativeLayout{
	// 上下文
	private Context context = null;

	private ImageView previewImage = null;
	private ImageButton startButton = null;
	
	/**
	 * May be null; tapping start then only hides the view.
	 */
	private PreviewClickListener callback = null;
	
	private RelativeLayout previewLayout;

    public PolyvPlayerPreviewView(Context context) {
    	this(context, null);
    }
    
    public void setCallback(PreviewClickListener callback) {
		this.callback = callback;
	}

	public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

	/**
	 * The other constructors delegate here, so the layout is inflated once per instance.
	 */
	public PolyvPlayerPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater_ = LayoutInflater.from(getContext());
		inflater_.inflate(R.layout.polyv_player_preview_view, this);
		previewImage = (ImageView) findViewById(R.id.preview_image);
		startButton = (ImageButton) findViewById(R.id.start_btn);
		previewLayout=(RelativeLayout)findViewById(R.id.previewLayout) ;
		startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is told first, and the preview is hidden after it returns.
				if (callback != null){
					callback.onPreviewClick();
				}
				hide();
			}
		});
	}
	
	// 设置预加载封面图片
	public void loadPreview(String vid) {
		// The view shows at once; the image appears only when the task finishes, and a failed load
		// leaves whatever image was there.
		PreviewLoadTask previewLoadTask = new PreviewLoadTask(vid);
		previewLoadTask.execute();
		this.setVisibility(View.VISIBLE);
	}
	
	private class PreviewLoadTask extends AsyncTask<String, Void, PolyvVideoVO> {
		
		private final String videoId;
		
		/**
		 * The video id comes in through the constructor, so execute() is called with no
		 * parameters.
		 */
		PreviewLoadTask(String videoId){
			this.videoId = videoId;
		}

		@Override
		protected PolyvVideoVO doInBackground(String... params) {
			// Any exception becomes null, which onPostExecute treats as nothing to show.
			try {
				return PolyvSDKUtil.loadVideoJSON2Video(videoId);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(PolyvVideoVO videoVO) {
			super.onPostExecute(videoVO);
			if(videoVO == null){
				return;
			}
			final File downloadImageDir = PolyvSDKClient.getInstance().getVideoDownloadExtraResourceDir(videoId);
			String imageUrl = videoVO.getFirstImage();
			// The cached file name is the URL's last path segment, so ".../x/cover.jpg" maps to
			// "cover.jpg" in the download folder.
			String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			File imageFile = new File(downloadImageDir, imageName);
			if(imageFile.exists()){
				previewImage.setImageURI(Uri.parse(imageFile.getAbsolutePath()));
			}
			else{
				((RequestBuilder) com.bumptech.glide.Glide.with(context.getApplicationContext())
				.load(videoVO.getFirstImage()).centerCrop())
				.into(previewImage);
			}
		}
	}
	
	/**
	 * Clears the image, asks for a garbage collection and removes the view from layout with GONE.
	 */
	public void hide() {
		Drawable dra = previewImage.getDrawable();
		if (dra != null && dra instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) dra).getBitmap();
			if (bitmap != null) {
				bitmap.isRecycled();
			}
		}
		previewImage.setImageBitmap(null);
		System.gc();
		this.setVisibility(View.GONE);
	}
	
	public interface PreviewClickListener{
		public void onPreviewClick();
	}

    /**
     * Always returns true, so while visible no touch reaches the views underneath.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// 此界面不再向下传递触屏事件
		return true;
	}
}
