package com.synono.library.entitys;

import com.synono.library.view.animation.SlideView;

/**
 * Pairs any payload with the SlideView row that shows it; both fields stay null until set.
 */
public class MessageItem {
	private Object data;
	private SlideView slideView;
	
	public MessageItem() {
		super();
	}

	public Object getData() {
		return data;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
