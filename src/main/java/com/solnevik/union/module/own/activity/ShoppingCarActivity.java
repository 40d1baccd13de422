/*
 * Shows the cart page in a web view on a titled screen, with back, forward and refresh icons.
 * initViews builds the helper that owns the web view and wires all three icons to onClick. Back
 * navigation walks the web history first and leaves the screen only when no history remains. The
 * page reloads on every resume, runs a page script on pause, and the helper is released on
 * destroy.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.module.lesson.LessonWebViewHelper;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.utils.SharedPrefsHelper;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {
	private long lastTime;
	private ImageView rightPageImage;
	private ImageView leftPageImage;
	private ImageView refreshImage;
	private ProgressWebView webView;
	private LessonWebViewHelper pageController;

	private void initViews() {
		rightPageImage = findViewById(R.id.rightpageimg);
		leftPageImage = findViewById(R.id.leftpageimg);
		refreshImage = findViewById(R.id.refreshimg);
		showTitleText(getString(R.string.my_shopcar), R.color.title_head, R.color.title_text_black);
		showBackIcon(R.drawable.icon_head_back);
		webView = findViewById(R.id.succeedview);
		// In this anonymous helper, getUrl supplies the cart address built from the app's domain,
		// and setCookies adds no cookies. restart() is called only once these overrides are in
		// place.
		pageController = new LessonWebViewHelper(activity, webView) {
			@Override
			public String getUrl() {
				return DomainUrls.buildDomainUrl(ShoppingCarActivity.this.activity, "/m/shopping/cart");
			}

			@Override
			public void setCookies(CookieManager cookieManager) {
			}
		};
		pageController.restart();
		rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
		refreshImage.setOnClickListener(this);
		leftPageImage.setOnClickListener(this);
		rightPageImage.setOnClickListener(this);
	}

	/**
	 * Looks the web view up by id again and calls the page's playvideo function with 0. onPause
	 * calls this before the superclass call.
	 */
	private void playVideo() {
		((ProgressWebView) findViewById(R.id.succeedview)).loadUrl("javascript:playvideo(0)"); //$NON-NLS-1$
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and it moves the web view back one page in its history.
		if (requestCode == 0) {
			webView.goBack();
		}
	}

	@Override
	public void onClick(View v) {
		SharedPrefsHelper sharePrefs = SharedPrefsHelper.getInstance(activity);
		String testWebhisUrlStr = (String) sharePrefs.get("webviewurl", ""); //$NON-NLS-1$
		switch (v.getId()) {
		// The left icon steps back in web history while there is any; otherwise it finishes the
		// activity.
		case R.id.leftpageimg:
			if (webView.canGoBack()) {
				rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next_h));
				webView.goBack();
			} else {
				leftPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back_h));
				finish();
			}
			break;
		case R.id.rightpageimg:
			// The right icon moves forward when it can; at the end of the history it only resets
			// its own image.
			if (webView.canGoForward()) {
				leftPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back));
				webView.goForward();
			} else {
				rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
			}
			break;
		case R.id.refreshimg:
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingcaractivity);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rightPageImage != null)
			rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
		// release() runs after super.onDestroy(); pageController is set in initViews, which
		// onCreate calls.
		pageController.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while the web view has history, so it pages back instead of
		// leaving. With no history the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		playVideo();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one right after onCreate.
		webView.reload();
	}
}
