/*
 * Shows a web page in a ProgressWebView through a LessonWebViewHelper. The "pageUrl" and "title"
 * Intent extras supply the page address and the title resource. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. While registered, events of type 2 or 3
 * reload the page on the main thread, and a result for request code 0 makes the page go back one
 * step.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.lesson.LessonWebViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicWebActivity extends BaseActivity implements View.OnClickListener {


    private LessonWebViewHelper webHelper;
    private ProgressWebView webView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, and the page goes back whatever the result code.
        if(requestCode== 0){
            webView.goBack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicweb);
        EventBus.getDefault().register(this);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        // The title resource defaults to 0 when the "title" extra is absent.
        int resId = getIntent().getIntExtra("title",0);
        showTitle(resId,R.color.color_f5f5f5,R.color.color_333333);
        final String pageUrl = getIntent().getStringExtra("pageUrl");


        webView = (ProgressWebView) findViewById(R.id.succeedview);
        // getUrl returns the captured pageUrl, and setCookies is left empty, so this helper sets
        // no cookies.
        webHelper = new LessonWebViewHelper(activity, webView) {
            @Override
            public String getUrl() {
                return pageUrl;
            }

            @Override
            public void setCookies(CookieManager cookieManager) {

            }
        };
        webHelper.setTitleFixed(true);
        // The title is fixed before restart is called.
        webHelper.restart();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released before EventBus unregistration, and both happen after
        // super.onDestroy.
        webHelper.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Null events are ignored, and types other than 2 and 3 do nothing.
        if (event != null)
            switch (event.getType()) {
                case 2:
                case 3:
                    webView.reload();
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    protected void onResume() {
        super.onResume();

    }

}
