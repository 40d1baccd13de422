/*
 * Shows the question-bank web page inside a ProgressWebView and gives it refresh, back and forward
 * header buttons. onAttach stores the activity, then onCreateView inflates the layout, registers
 * for EventBus and calls initView, which wires the buttons and builds a LessonWebViewHelper whose
 * URL is the domain URL for "/m/tiku". EventBus messages and the Check hook drive reloads and
 * history navigation on the same webView. onDestroy releases the helper and unregisters.
 */
package com.solnevik.union.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synono.library.view.webview.ProgressWebView;
import com.lzy.okgo.utils.HttpUtils;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.lesson.LessonWebViewHelper;
import com.solnevik.union.update.Check;
import com.solnevik.union.utils.DomainUrls;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 题库
 */
public class QuestionBankFragment extends CommonStateFragment implements View.OnClickListener, Check {

    /**
     * Resolved in initView from rootView; null until onCreateView runs, so onClick, events and
     * check assume the view has been created.
     */
    private ProgressWebView webView;
    private View rootView;
    private ImageView refreshImage;
    private ImageView rightPageImage;
    private ImageView leftPageImage;
    private Activity activity;
    private LessonWebViewHelper lessonController;

    public QuestionBankFragment() {
    }

    private void initView() {
        refreshImage = rootView.findViewById(R.id.refreshimg);
        rightPageImage = rootView.findViewById(R.id.rightpageimg);
        leftPageImage = rootView.findViewById(R.id.leftpageimg);
        setTitleImage(rootView, R.drawable.logo, R.color.white);
        // The same view is looked up again by pauseVideo, so both refer to R.id.succeedview in
        // this layout.
        webView=rootView.findViewById(R.id.succeedview);
        // The anonymous helper supplies the page URL and leaves the cookie hook empty, so no
        // cookies are set through it.
        lessonController = new LessonWebViewHelper(activity, rootView, this, webView) {

            @Override
            public String getUrl() {
                // Uses the activity stored in onAttach, so onAttach must have run before the
                // helper asks for its URL.
                return DomainUrls.buildDomainUrl(QuestionBankFragment.this.activity, "/m/tiku");
            }

            @Override
            public void setCookies(CookieManager cookieManager) {

            }

        };
        // Event types 2 and 3 call restart again after a reload, so this is the same entry point
        // used to start the page over.
        lessonController.restart();
        rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
        refreshImage.setOnClickListener(this);
        leftPageImage.setOnClickListener(this);
        rightPageImage.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each button swaps header icons according to whether the web history can move. Left: if
        // there is history behind, the right icon becomes icon_head_next_h before going back;
        // otherwise the left icon becomes icon_head_back_h. Right: if there is history ahead, the
        // left icon becomes icon_head_back before going forward; otherwise the right icon is reset
        // to icon_head_next.
        switch (view.getId()) {

            case R.id.refreshimg:
                webView.reload();
                break;

            case R.id.leftpageimg:

                if (webView.canGoBack()) {
                    rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next_h));
                    webView.goBack();
                } else {
                    leftPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back_h));
                }

                break;

            case R.id.rightpageimg:

                if (webView.canGoForward()) {

                    leftPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back));
                    webView.goForward();

                } else {
                    rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
                }

                break;


        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // EventBus registration happens here but unregistration only in onDestroy, so recreating
        // the view without destroying the fragment keeps the existing registration.
        rootView = inflater.inflate(R.layout.questionbankhomeactivity, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Guarded because initView, which sets the icon field, runs only if onCreateView ran.
        if (rightPageImage != null) {
            rightPageImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
        }
        // lessonController is set only in initView, so it is released only if onCreateView ran.
        if (lessonController != null) {
            lessonController.release();
        }
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        int type = eventMessage.getType();
        boolean reloadWebView = false;
        boolean needRestart = false;
        switch (type) {
            case 2:
            case 3:
                webView.reload();
                needRestart = true;
                break;
            case 4:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case 6:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case 5:
                // TimerTask runs on the Timer's own background thread, so the reload is posted
                // back to the UI thread, as WebView calls require.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.reload();
                            }
                        });
                    }
                }, 500);
                reloadWebView = true;
                break;
            case 9:

                // The data is cast to String, so a type 9 message must carry a String or the cast
                // throws.
                String url = (String) eventMessage.getData();

                webView.loadUrl(DomainUrls.buildUrl(activity, "/m/tiku", url));
                break;
        }

        if (needRestart) {
            lessonController.restart();
        } else if (reloadWebView) {
            // Type 5 also reloads at once below Lollipop, so on those versions the page reloads
            // twice: now and after 500 ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                webView.reload();
            }
        }
    }

    @Override
    public void onPause() {
        pauseVideo();
        super.onPause();
    }

    @Override
    protected void lazyLoad() {

    }

    //停止播放视频
    private void pauseVideo() {
        // Runs the page's playvideo(0) JavaScript through a javascript: URL; rootView must already
        // exist, so this needs onCreateView to have run before onPause.
        ProgressWebView webView = rootView.findViewById(R.id.succeedview);
        String url = "javascript:playvideo(0)";
        webView.loadUrl(url);
    }

    @Override
    public boolean check() {
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }
}
