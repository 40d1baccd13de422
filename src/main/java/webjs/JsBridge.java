/*
 * Lets scripts in a web page call back into the native app. Each @JavascriptInterface method
 * either parses a small JSON payload from the page and starts a screen (payment, course details,
 * live room, full-screen video, re-learn application or login), or it posts an event-bus message
 * or broadcast, clears cookies, or returns a token. Every method works through the activity given
 * at construction. The fragment and lesson helper are optional, and the methods that use them
 * check them for null first. Login state comes from the AppHelper singleton, which decides whether
 * the user goes on to the target screen or is routed to LoginWebActivity.
 */
package webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.CourseDetailsInfo;
import com.solnevik.union.entitys.FullScreenEntitys;
import com.solnevik.union.entitys.User;
import com.solnevik.union.live.launch.LivePlayLauncher;
import com.solnevik.union.module.lesson.LessonWebViewHelper;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.lesson.RL01_ApplyRelearnedActivity;
import com.solnevik.union.module.orders.P02_OrderPaymentActivity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.module.video.activity.NVD01_VideoActivity;
import com.solnevik.union.polyvideo.PolyvClientManager;
import com.solnevik.union.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：网页内点击事件类
 */
public class JsBridge {
	/**
	 * Host activity used for every launch, finish and user lookup; only openMyCourse checks it for
	 * null, so the other methods need it set.
	 */
	public Activity activity;
	/**
	 * 可选的fragment，存在时由其发起登录页跳转
	 */
	private Fragment fragment;
	public ProgressWebView webView;
	public LessonWebViewHelper webViewModule;
	public String jsUrl;
	/**
	 * Cached singleton reference used for user lookups, opening the home page and the player state
	 * check in goFullScreen.
	 */
	protected AppHelper appConfig = AppHelper.getInstance();

	/**
	 * Use this when login success should be re-checked against the helper's web view; with no
	 * fragment, login screens are started from the activity.
	 */
	public JsBridge(Activity activity, ProgressWebView webView, LessonWebViewHelper webViewModule) {
		this.activity = activity;
		this.webView = webView;
		this.webViewModule = webViewModule;
	}

	/**
	 * With a fragment, mobilelogin and returnFastLogin start LoginWebActivity through it, so the
	 * result with request code 0 reaches the fragment's onActivityResult.
	 */
	public JsBridge(Activity activity, Fragment fragment, ProgressWebView webView,
			LessonWebViewHelper webViewModule) {
		this.activity = activity;
		this.fragment = fragment;
		this.webView = webView;
		this.webViewModule = webViewModule;
	}

	/**
	 * The helper stays null here, so login_Success only acts when the activity is a
	 * LoginWebActivity.
	 */
	public JsBridge(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 方法描述：删除购物车的内容
	 */
	@JavascriptInterface
	public void deletShopping() {

	}

	/**
	 * 方法描述：登录成功
	 */

	@JavascriptInterface
	public void login_Success(){

		// A login screen host re-reads the login cookie itself; any other host lets the helper
		// judge success from the page URL it now shows.
		if(activity instanceof LoginWebActivity) {
			((LoginWebActivity)activity).checkLoginCookie();
		}else {
			// Without a helper or web view the call does nothing, so the posted runnable never
			// dereferences them.
			if(null != webViewModule && webViewModule.getWebView() != null) {
				// The bridge runs on its own thread; the web view is read on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String currentUrl = webViewModule.getWebView().getUrl();

						webViewModule.checkLoginSuccess(currentUrl);
					}
				});
			}
		}

	}

	/**
	 * 方法描述：登录成功
	 */
	@JavascriptInterface
	public void login_Success(String loginSuccess){

		// Overload for pages that pass a value; the argument is ignored and the logic matches the
		// no-argument form.
		if(activity instanceof LoginWebActivity) {
			((LoginWebActivity)activity).checkLoginCookie();
		}else {
			if(null != webViewModule && webViewModule.getWebView() != null) {
				// The bridge runs on its own thread; the web view is read on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String currentUrl = webViewModule.getWebView().getUrl();

						webViewModule.checkLoginSuccess(currentUrl);
					}
				});
			}
		}

	}

	/**
	 * Description ：忘记密码成功,回到登录页面
	 */
	@JavascriptInterface
	public void findpwd_Success() {
		// Only a login screen reacts, by logging out; from any other host the call does nothing.
		if(activity instanceof LoginWebActivity) {
			((LoginWebActivity) activity).logout();
		}
	}

	/**
	 * 方法描述：识别 标识，移动端点击
	 */
	@JavascriptInterface
	public void mobileclick(String jsonString){
	}


	/**
	 * Description ：方法描述：查看我的课程
	 */
	@JavascriptInterface
	public void openMyCourse() {
		if(null != activity){
			// Opens the home page with argument 2, then finishes this activity so Back does not
			// return to the web page.
			appConfig.openHomePage(activity, 2);
			activity.finish();
		}
	}

	/**
	 * Description ：退出登录，清除H5的Cookie
	 */
	@JavascriptInterface
	public void quitLogin(String loginSuccess) {
		// The argument is ignored; every WebView cookie is removed, not only the current site's.
		clearCookies(activity);
	}

	/**
	 * Description ：清除H5的Cookie
	 */
	private void clearCookies(Context context) {
		// CookieSyncManager.getInstance throws unless createInstance has run first; the final sync
		// flushes the removal to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 方法描述：图片点击
	 */
	@JavascriptInterface
	public void imgclcik(String jsonString){
		// 只解析图片列表，暂不做其他处理
		try {
			JSONObject pObject = new JSONObject(jsonString);
			int index = pObject.optInt("index");
			List<String> imgList = new ArrayList<String>();
			JSONArray arr = pObject.optJSONArray("imgs");
			if(arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					String url = arr.optString(i);
					imgList.add(url);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 方法描述：获取用户信息
	 */
	@JavascriptInterface
	public String getAppToken() {
	        // Returns an empty string rather than null when no user is stored, so the page always
	        // gets a string.
	        String token = "";
			User user = appConfig.getUser(activity);
		    if (null != user) {
		    	token = user.getJwtToKen();
		    }

		return token;
	}

	@JavascriptInterface
	public String getJavaToken() {
		// Same empty-string fallback as getAppToken, but reads the Java token field.
		String token = "";
		User user = appConfig.getUser(activity);
		if (null != user) {
			token = user.getJavaToken();
		}

		return token;
	}



	/**
	 * 方法描述：分享
	 */
	@JavascriptInterface
	public void share(String title) {

		try {
			// The argument is a JSON object despite its name. Any parse, decode or launch failure,
			// including no app handling the intent, is swallowed.
			JSONObject pObject = new JSONObject(title);

			String title1 = pObject.optString("title");
			String linkUrl1 = pObject.optString("url");
			String content = pObject.optString("desc");
			String imgUrl1 = pObject.optString("img");
			int shareType = pObject.optInt("type");
			String orderNo = pObject.optString("code");
			String pic = pObject.optString("pic");
			// optString yields "" for a missing key, so a payload without "pic" also takes this
			// branch.
			if(pic.equals("")) {

				title = URLDecoder.decode(title1, "UTF-8");
				content = URLDecoder.decode(content, "UTF-8");

				// Type 7 opens an empty SMS composer ("smsto:" with no number), type 8 an empty
				// mail composer; any other type starts nothing.
				if (shareType == 7) {
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					activity.startActivity(smsIntent);
				} else if (shareType == 8) {
					Intent data = new Intent(Intent.ACTION_SENDTO);
					data.setData(Uri.parse("mailto:"));
					activity.startActivity(data);
				}
			}
		} catch (Exception e) {

		}
	}


	/**
	 * 方法描述：开始跳到支付页面
	 */
	@JavascriptInterface
	public void startPayment(String orderNo) {
		Intent intent;
		try {

			// Expects {"ordersid": ...}; a missing key sends "" as orderNo, while malformed JSON
			// starts nothing.
			JSONObject pObject = new JSONObject(orderNo);

			String orderNumber = pObject.optString("ordersid");
			intent = new Intent();
			intent.setClass(activity, P02_OrderPaymentActivity.class);
			intent.putExtra("orderNo", orderNumber);

			intent.putExtra("isfromjs", true);
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description ：进入直播
	 */
	@JavascriptInterface
	public void goLive(String livename, String openid, int backType, String roomId) {
		User user = appConfig.getUser(activity);
		if (user != null) {
			// A stored user whose Java token is empty counts as logged out: the saved user is
			// cleared before the login screen opens.
			if(TextUtils.isEmpty(user.getJavaToken())) {
				// 设置为空
				appConfig.setUser(activity, null);

				activity.startActivity(new Intent(activity, LoginWebActivity.class));
			}else {
				startLive(livename, roomId, user, backType);
			}
		} else {
			Intent intent = new Intent(activity, LoginWebActivity.class);
			activity.startActivity(intent);
		}

	}
	private void startLive(String livename, String roomId, User user, int backType) {
		// 友盟统计
		MobclickAgent.onEvent(activity,"examUnion_click_live", PrefsManager.getInstance(activity).getVersionName());
		// The default image URL is passed in place of the user's avatar.
		LivePlayLauncher mLivePlayLauncher = new LivePlayLauncher(activity, livename, user.getNickName(), ApiUrls.defaultImageUrl, roomId);
		mLivePlayLauncher.startLive(backType);
	}

	/**
	 * Description ：进入保利威视频
	 */
	@JavascriptInterface
	public void goPolyvCourseDetails(String courseInfo) {
		// Parsing is delegated; when it yields null, nothing is launched.
		CourseDetailsInfo courseDetailinbfo = CourseDetailsInfo.getCourseDetailsInfo(courseInfo);

		if (courseDetailinbfo != null) {
			Intent intent3 = new Intent(activity, PolyvCourseDetailsActivity.class);
			// The same class id fills both myClassId and classId, and teacherid is sent empty
			// because the payload does not carry it.
			intent3.putExtra("myClassId", courseDetailinbfo.getMyclassid());
			intent3.putExtra("classId", courseDetailinbfo.getMyclassid());
			intent3.putExtra("courseEndDate",courseDetailinbfo.getEnddatetime());
			intent3.putExtra("recentCourseId", courseDetailinbfo.getDcourseid());
			intent3.putExtra("teacherid", "");
			intent3.putExtra("fromh5", true);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent3);
		}
	}

	/**
	 * Description ：进入学习计划（课程详情）
	 */
	@JavascriptInterface
	public void GotoStudyPlan(String planJson) {
		// Null or empty input is ignored; keys missing from the JSON arrive as empty strings.
		if(!TextUtils.isEmpty(planJson)) {
			try {
				JSONObject pObject = new JSONObject(planJson);

				String myClassId = pObject.optString("myClassId");
				String teacherId = pObject.optString("teacherid");
				String versionId = pObject.optString("versionId");
				String courseEndDate = pObject.optString("courseEndDate");
				String queryId = pObject.optString("queryId");
				String courseId = pObject.optString("courseId");

				Intent intent = new Intent(activity, PolyvCourseDetailsActivity.class);
				intent.putExtra("myClassId", myClassId);
				intent.putExtra("teacherid", teacherId);
				intent.putExtra("classId", myClassId);
				intent.putExtra("recentCourseId", courseId);
				intent.putExtra("versionId", versionId);
				intent.putExtra("courseEndDate", courseEndDate);
				intent.putExtra("queryId", queryId);
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Description ：进入全屏播放视频（专用于点播）
	 */
	@JavascriptInterface
	public void goFullScreen(final String videoJson) {
		// In state 0 the player config is fetched first and playback starts only in onSuccess. On
		// failure, errorCode 0 shows a generic string resource, and any other code shows the text
		// in message.obj. Any other state plays at once.
		if(appConfig.currentState == 0) {
			PolyvClientManager manager = PolyvClientManager.getInstance(activity);
			manager.requestConfig(activity, 1, new PolyvClientManager.PolyvClientCallback() {
				@Override
				public void onFailure(int what, int errorCode, Message message) {
					if (errorCode == 0) {
						ToastUtils.showIconToast(activity, activity.getString(R.string.r18_string_28), R.drawable.icon_warning);
					} else {
						ToastUtils.showIconToast(activity, (String) message.obj, R.drawable.icon_warning);
					}
				}

				@Override
				public void onSuccess(int what, Message message) {
					playFullScreenVideo(videoJson);
				}
			});
		}else {
			playFullScreenVideo(videoJson);
		}

	}

	/**
	 * Description ：全屏播放视频
	 */
	private void playFullScreenVideo(String videoJson) {
		try {
			if(!TextUtils.isEmpty(videoJson)) {
				// Any exception here, including a null result from parsing, is caught, and no
				// screen opens.
				FullScreenEntitys entitys = FullScreenEntitys.getFullScreenEntitys(videoJson);

				Intent	intent = new Intent(activity, NVD01_VideoActivity.class);
				int type = entitys.getType();
				String logo = entitys.getLogo();
				// Type 0 plays a course with its logo. Type 1 prefers the video id; without one, a
				// URL ending in ".mp4" in any case (for example "A.MP4") plays as a file, and
				// anything else falls back to VID. Other types set no "type" extra.
				if(type == 0) {
					intent.putExtra("type", NVD01_VideoActivity.TYPE_COURSE);
					intent.putExtra("logo", logo);
				}else if(type == 1) {
					if(!TextUtils.isEmpty(entitys.getVideoid())) {
						intent.putExtra("type", NVD01_VideoActivity.TYPE_LOCAL_VID);
					}else {
						String playUrl = entitys.getVideourl();
						if(!TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().endsWith(".mp4")) {
							intent.putExtra("type", NVD01_VideoActivity.TYPE_LOCAL_FILE);
						}else {
							intent.putExtra("type", NVD01_VideoActivity.TYPE_LOCAL_VID);
						}
					}
				}
				// These extras are attached for every type, even when empty.
				intent.putExtra("vid", entitys.getVideoid());
				intent.putExtra("playUrl", entitys.getVideourl());
				intent.putExtra("myClassName", entitys.getMyClassName());
				intent.putExtra("DcourseId", entitys.getDcourseid());
				intent.putExtra("oldMyClassId", entitys.getOldmyclassid());
				intent.putExtra("queryId", entitys.getUrlmyclassid());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Description ：刷新题库首页
	 */
	@JavascriptInterface
	public void reFreshTikuHome(String reFresh) {


		EventMessage messageEvent = new EventMessage();
		// Type 9 carries the page's string as data.
		messageEvent.setType(9);
		messageEvent.setData(reFresh);
		EventBus.getDefault().post(messageEvent);

	}

	/**
	 * Description ：刷新首页页面
	 */
	@JavascriptInterface
	public void reFreshPageHome(String reFresh) {


		EventMessage messageEvent = new EventMessage();
		// Type 8 carries no data; the argument is ignored.
		messageEvent.setType(8);
		EventBus.getDefault().post(messageEvent);

	}

	/**
	 * Description ：我的课程页面重学跳转重学申请
	 */
	@JavascriptInterface
	public void reApplyStudy(String title) {

		try {
			if(!TextUtils.isEmpty(title)) {

				// Expects myClassName and myClassId. The current activity is finished after
				// launch, so leaving the application screen skips this page.
				JSONObject pObject = new JSONObject(title);

				String myclassname = pObject.optString("myClassName");
				String myclassid = pObject.optString("myClassId");

				Intent intent = new Intent(activity, RL01_ApplyRelearnedActivity.class);
				intent.putExtra("myClassName", myclassname);
				intent.putExtra("myClassId", myclassid);
				activity.startActivity(intent);
				activity.finish();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Description ：方法描述：立即登录
	 */
	@JavascriptInterface
	public void mobilelogin(String islogin){
		// 描述：islogin = tikulogin  == 题库页面登录
		boolean isTiKu = false;

		// Matches exactly "tikulogin", case-sensitive; null simply means not the question-bank
		// page.
		if (null != islogin && islogin.equals("tikulogin")) {

			isTiKu = true;
		}
		AppHelper appHelper = AppHelper.getInstance();

		if (isTiKu) {

			// Broadcast 9 goes out before the login check, so it is sent whether or not a user is
			// stored.
			appHelper.sendMessageBroadcast(activity, 9);

		}

		// A stored user triggers broadcast 8. Otherwise login opens with fromjs=1 and request code
		// 0, through the fragment when there is one so that the fragment receives the result.
		if (appHelper.getUser(activity) != null) {
			appHelper.sendMessageBroadcast(activity, 8);
		} else {
			if(null != fragment) {
				fragment.startActivityForResult(new Intent(activity, LoginWebActivity.class).putExtra("fromjs", 1), 0);
			}else {
				activity.startActivityForResult(new Intent(activity, LoginWebActivity.class).putExtra("fromjs", 1), 0);
			}
		}
	}
	/**
	 * Description ：方法描述：立即登录
	 */
	@JavascriptInterface
	public void returnFastLogin(String islogin){
		// Opens login whatever the login state, without the fromjs extra; the argument is ignored.
		if(null != fragment) {
			fragment.startActivityForResult(new Intent(activity, LoginWebActivity.class), 0);
		}else {
			activity.startActivityForResult(new Intent(activity, LoginWebActivity.class), 0);
		}
	}




}
