/*
 * Center overlay that shows the volume as a progress bar, with an icon that switches to a muted
 * image at zero volume.
 */
package com.solnevik.union.polyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solnevik.union.R;

/**
 * 播放功能界面的音量控件，只负责界面展示<br>
 *
 */
public class PolyvPlayerVolumeView extends FrameLayout{
	private View rootView;
	
	private RelativeLayout centerVolumeLayout;
	private ProgressBar volumeBar;
	private ImageView soundImage;

    public PolyvPlayerVolumeView(Context context) {
    	this(context, null);
    }
    
	public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

	public PolyvPlayerVolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rootView = LayoutInflater.from(context).inflate(R.layout.polyv_player_media_center_volume, this);
		initViews();
	}
    
	private void initViews() {
		centerVolumeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_center_volume);
		volumeBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		soundImage = (ImageView) rootView.findViewById(R.id.soundImage);
	}
	
	// 更新音量显示
	public void updateVolume(int volume, boolean isPlayError) {
		if (isPlayError) {
			centerVolumeLayout.setVisibility(View.GONE);
		} else {
			centerVolumeLayout.setVisibility(View.VISIBLE);
			volumeBar.setProgress(volume);
			if (volume == 0) {
				soundImage.setImageResource(R.drawable.sound_change_none);
			} else {
				soundImage.setImageResource(R.drawable.sound_change);
			}
		}
	}

	/**
	 * Hides the overlay without resetting the bar, so the next updateVolume sets the level again.
	 */
	public void hide() {
		if (centerVolumeLayout != null) {
			centerVolumeLayout.setVisibility(View.GONE);
		} 
	}
}
