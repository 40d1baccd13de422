package com.synono.library.constant;

public class CommonConstent {
	
	/**
	 * Process-wide flag shared through static state; it starts false each time the process starts.
	 */
	public static boolean isShowedNotice;

	public CommonConstent() {
		super();
	}
}
