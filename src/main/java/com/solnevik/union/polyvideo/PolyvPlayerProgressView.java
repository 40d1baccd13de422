/*
 * Center overlay that shows the playback position over the total duration as formatted timer text,
 * and hides that text on play errors.
 */
package com.solnevik.union.polyvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.utils.DateUtils;

/**
 * 播放功能界面的进度线，只负责界面展示<br>
 *
 */
public class PolyvPlayerProgressView extends FrameLayout {
	private View rootView;
	
	/** 用来控制点击屏幕显示进度 */
	private LinearLayout centerProgressLayout;
	private TextView timeText;

    public PolyvPlayerProgressView(Context context) {
    	this(context, null);
    }

	public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

	public PolyvPlayerProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rootView = LayoutInflater.from(context).inflate(R.layout.polyv_player_media_center_progress, this);
		initViews();
	}
	
	private void initViews() {
		centerProgressLayout = (LinearLayout) rootView.findViewById(R.id.rl_center_progress);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
	}
	
	// 更新显示及隐藏进度控件
	public void updateProgress(int currentPosition, int duration, boolean isPlayError, boolean isPlaying) {
		if (isPlayError) {
			centerProgressLayout.setVisibility(View.GONE);
		} else {
			centerProgressLayout.setVisibility(View.VISIBLE);
		}
		
		if (currentPosition < 0) { 
			currentPosition = 0;
		}
		if (currentPosition > duration) {
			currentPosition = duration;
		}
		
		timeText.setText(DateUtils.formatTimer(currentPosition) + "/" + DateUtils.formatTimer(duration));
	}
	
	// 隐藏进度控件
	public void hide() {
		// Also hides only the layout; the time text keeps its last value for the next update.
		if (centerProgressLayout != null) {
			centerProgressLayout.setVisibility(View.GONE);
		} 
	}
}
