/*
 * Shows the site's mobile home page (ApiUrls.mPath resolved through DomainUrls) in a WebView
 * driven by a LessonWebViewHelper, with header buttons for back, forward and refresh. onAttach
 * stores the activity and screen height, and the view built in onCreateView depends on both.
 * EventBus messages, received on the main thread, scroll, reload, navigate back or restart the
 * loader, depending on their type. A scroll listener switches the parent NewHomeActivity's tab
 * mode between two states. onDestroy releases the loader and unregisters from EventBus.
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

import com.synono.library.methods.util.ScreenUtils;
import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.module.lesson.LessonWebViewHelper;
import com.solnevik.union.utils.DomainUrls;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends CommonStateFragment implements View.OnClickListener {
	private ImageView rightPageImg, leftPageImg, refreshImg;
	private View rootView;
	private ProgressWebView webView;
	/**
	 * Set in onAttach. It stays 0 if no activity is available then, which pushes both scroll
	 * thresholds down to 0.
	 */
	public int screenHeight;
	/**
	 * Passed to the lesson helper and used to build its URL, so it must be set before onCreateView
	 * runs.
	 */
	private Activity activity;
	private LessonWebViewHelper lessonLoader;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		rootView = inflater.inflate(R.layout.homepageactivity, container, false);
		// EventBus throws if the same subscriber registers twice, so the view being recreated must
		// not register again.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initView();
		return rootView;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because onCreateView may never have run. lessonLoader below is guarded the
		// same way.
		if (rightPageImg != null)
			rightPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
		if (lessonLoader != null)
			lessonLoader.release();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final EventMessage eventMessage) {
		if (eventMessage != null) {
			// Type 7 only scrolls to the top and skips all other handling.
			if (eventMessage.getType() == 7) {
				webView.scrollTo(0, 0);
			} else {
				// refreshPage: reload on old WebView versions; goBack: restart the lesson loader
				boolean refreshPage = false;
				boolean goBack = false;
				int type = eventMessage.getType();
				// Type 2 or 3 reloads and restarts the loader. Type 4 or 6 goes back only when
				// there is history. Type 5 schedules a reload. Type 8 restarts the loader. Any
				// other type does nothing.
				switch (type) {
					case 2:
					case 3:
						webView.reload();
						goBack = true;
						break;
					case 4:
					case 6:
						if (webView.canGoBack())
							webView.goBack();
						break;
					case 5:
						// The delay runs on a Timer thread, so the reload is posted back to the UI
						// thread, because a WebView must only be touched from that thread. Each
						// type-5 event creates its own Timer.
						new Timer().schedule(new TimerTask() {
							@Override
							public void run() {
								com.lzy.okgo.utils.HttpUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										webView.reload();
									}
								});
							}
						}, 500);
						refreshPage = true;
						break;
					case 8:
						lessonLoader.restart();
						break;
				}

				// For type 3, the reload call goes out first and lessonLoader.restart() runs right
				// after it.
				if (goBack) {
					lessonLoader.restart();
				} else if (refreshPage) {
					// Below API 21, a type-5 event reloads immediately and again 500 ms later.
					if (Build.VERSION.SDK_INT < 21) {
						webView.reload();
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (getActivity() != null)
			screenHeight = new ScreenUtils().getScreenHeight(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Calls the page's JavaScript function playvideo with 0 on every pause. This relies on
		// webView having been assigned in onCreateView.
		playVideo();
	}

	private void playVideo() {
		webView.loadUrl("javascript:playvideo(0)");
	}

	private void initView() {
		rightPageImg = rootView.findViewById(R.id.rightpageimg);
		leftPageImg = rootView.findViewById(R.id.leftpageimg);
		refreshImg = rootView.findViewById(R.id.refreshimg);

		setTitleImage(rootView, R.drawable.logo, R.color.white);
		webView = rootView.findViewById(R.id.succeedview);
		// Must come after webView is assigned, because the helper is constructed with it.
		initLessonLoader();
		rightPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
		refreshImg.setOnClickListener(this);
		leftPageImg.setOnClickListener(this);
		rightPageImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refreshimg:
				webView.reload();
				break;
			case R.id.leftpageimg:
				// If there is history, the right icon switches to its _h variant and the page goes
				// back. Otherwise only the left icon changes to its _h variant.
				if (webView.canGoBack()) {
					rightPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next_h));
					webView.goBack();
				} else {
					leftPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back_h));
				}
				break;
			case R.id.rightpageimg:
				// Mirrors the back case: if forward is possible, the left icon resets and the page
				// goes forward. Otherwise the right icon resets to icon_head_next.
				if (webView.canGoForward()) {
					leftPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_back));
					webView.goForward();
				} else {
					rightPageImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_head_next));
				}
				break;
		}
	}

	private void initLessonLoader() {
		// The anonymous subclass supplies the page URL and an empty setCookies, so the helper gets
		// no cookies from this fragment.
		lessonLoader = new LessonWebViewHelper(activity, rootView, this, webView) {
			@Override
			public String getUrl() {
				// Uses the activity stored in onAttach rather than getActivity().
				return DomainUrls.buildDomainUrl(HomeFragment.this.activity, ApiUrls.mPath);
			}

			@Override
			public void setCookies(CookieManager cookieManager) {
			}
		};
		lessonLoader.setScrollListener(new LessonWebViewHelper.ScrollListener() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt, int maxWidth, int maxHeight) {
				// Scroll events that arrive after detach are ignored. With screenHeight 2000,
				// scrolling down past t = 2400 sets state 1, and scrolling up below t = 2000 sets
				// state 2. Between 2000 and 2400 the state is left as it is, which keeps the tab
				// mode from flickering.
				if (getActivity() == null)
					return;
				// 1: home tab turns into back-to-top (MODE_FIRST_PAGE), 2: normal home tab (MODE_OTHER)
				if (oldt < t && t > screenHeight * 1.2) {
					// state is compared before it is set, so setTabMode fires only on a
					// real change.
					if (state != 1) {
						state = 1;
						if (getActivity() instanceof NewHomeActivity)
							((NewHomeActivity) getActivity()).setTabMode(state);
					}
				} else if (oldt > t && t < screenHeight) {
					if (state != 2) {
						state = 2;
						if (getActivity() instanceof NewHomeActivity)
							((NewHomeActivity) getActivity()).setTabMode(state);
					}
				}
			}
		});
		// Triggers the first page load as soon as the helper and its listener are in place.
		lessonLoader.restart();
	}
}
