/*
 * Displays a web page whose URL and title string resource arrive as the "pageUrl" and "title"
 * intent extras, with the title falling back to resource id 0 when absent. The WebView is set up
 * with HTTP caching off but DOM storage, database and app cache on, then loads the URL once in
 * onCreate.
 */
package com.solnevik.union.module.own.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.manager.AppHelper;

public class CommWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicweb);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		showTitle(getIntent().getIntExtra("title", 0), R.color.color_f5f5f5, R.color.color_333333);
		String url = getIntent().getStringExtra("pageUrl");
		WebView webview = (ProgressWebView) findViewById(R.id.succeedview);
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true);
		// The app's own user agent is built only when the current one lacks this marker, so an
		// already tagged agent is left as is.
		if(!ws.getUserAgentString().contains("Unionwx233")){
			String userAgent=AppHelper.getInstance().buildUserAgent(activity, webview);
			ws.setUserAgentString(userAgent);
		}
		// 设置不缓存
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setAllowFileAccess(true); // 可以读取文件缓存
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		// 0 is a fully transparent ARGB colour, so the layout behind the page shows through.
		webview.setBackgroundColor(0); // 设置背景色
		webview.setHorizontalScrollBarEnabled(false);// 水平
		webview.setVerticalScrollBarEnabled(false);// 垂直
		webview.loadUrl(url);
	}
}
