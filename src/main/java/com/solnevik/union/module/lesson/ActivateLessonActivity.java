/*
 * Shows the user-center study-card page in a ProgressWebView, loading a domain-built URL through a
 * LessonWebViewHelper subclass that injects no cookies of its own. The helper is created and
 * started once in onCreate, after the layout and the web view are found. On destroy the helper is
 * released and WebView cookies are wiped. On key-up the back key is consumed and a toast shown, so
 * super's handling of that event is skipped.
 */
package com.solnevik.union.module.lesson;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.utils.ToastUtils;

public class ActivateLessonActivity extends BaseActivity {

	private ProgressWebView webView;

	private LessonWebViewHelper webHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activatelessonactivity);
		
		initViews();
		// Must follow initViews, because the helper is handed webView and would otherwise get
		// null.
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webHelper.release();
		CookieSyncManager.createInstance(activity);
		// CookieManager is an app-wide singleton, so this clears cookies for every WebView in the
		// app, not only this page.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			ToastUtils.showToastRes(activity, R.string.nq_string_share13);
			// Returning true marks the back event as handled.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** 初始化控件 */
	private void initViews() {
		webView = (ProgressWebView) findViewById(R.id.succeedview);
	}


	/** 初始化Web View */
	private void initWebView() {
		webHelper = new LessonWebViewHelper(activity, webView) {
			@Override
			public void setCookies(CookieManager cookieManager) {

			}

			@Override
			public String getUrl() {
				return DomainUrls
						.buildDomainUrl(activity, "/m/usercenter/studyCard");
			}
		};
		webHelper.restart();
	}


}
