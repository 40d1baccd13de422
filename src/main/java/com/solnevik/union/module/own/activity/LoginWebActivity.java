/*
 * Shows the site's login page, or its find-password page, inside a ProgressWebView and turns a
 * successful web login into an app session. A LessonWebViewHelper loads the URL chosen by pageType
 * and is released in onDestroy. checkLoginCookie reads the userInfo cookie for the page's current
 * URL and passes it to loginWithUserInfo. That method fetches the user record through UnionApi,
 * saves it through AppHelper and PrefsManager, posts a message through dataManager and closes the
 * screen. logout reverses this by clearing the stored user, re-saving the login state with an
 * empty value and removing all WebView cookies.
 */
package com.solnevik.union.module.own.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.lesson.LessonWebViewHelper;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.view.dialog.CommonDialogs;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginWebActivity extends BaseActivity implements View.OnClickListener  {
	private ProgressWebView webView;
	/**
	 * Read from the "islogin" extra; when it is 1, pressing back also opens NewHomeActivity.
	 */
	private int loginFlag;
	private LessonWebViewHelper webPageLoader;
	private LoadingDialog loadingDialog;
	//页面类型  0-登录  1-忘记密码
	private int pageType = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 0 steps the web page back one history entry; other request
		// codes are ignored.
		if(requestCode == 0){
			webView.goBack();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicweb);
		loginFlag = this.getIntent().getIntExtra("islogin", 0);
		// Defaults to the field's current value 0, so a missing extra opens the login page, and
		// any value other than 0 opens the find-password page and title.
		pageType = this.getIntent().getIntExtra("pageType", pageType);
		String title = pageType == 0?getResources().getString(R.string.comstring_login) : getResources().getString(R.string.o05_string_fdpassword);
		showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
		showTitleText(title, R.color.color_f5f5f5,R.color.color_333333);

		// 解决键盘遮挡输入框的问题
		if (getWindow() != null) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		webView = (ProgressWebView) findViewById(R.id.succeedview);
		// The helper asks getUrl for its address, which picks the path from pageType; setCookies
		// is empty, so no cookies are set before loading.
		webPageLoader = new LessonWebViewHelper(activity,webView) {

			@Override
			public String getUrl() {
				if(pageType == 0){
					return DomainUrls.buildDomainUrl(activity, "/m/uc/login");
				}else{
					//忘记密码
					return DomainUrls.buildDomainUrl(activity, "/m/uc/findpwd");
				}
			}

			@Override
			public void setCookies(CookieManager cookieManager) {
				
			}
			
		};
		webPageLoader.setTitleFixed(true);
		webPageLoader.restart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webPageLoader.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only loginFlag 1 redirects to NewHomeActivity; the event still falls through to
			// super.onKeyDown, so the default back handling runs as well.
			if(loginFlag == 1){
				dataManager.finishActivity();
				Intent intent = new Intent(activity, NewHomeActivity.class);
				intent.putExtra("isfrom", true);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the login page, pageType 0, with the given flag as the "islogin" extra.
	 */
	public static void startLoginPageWithFlag(Context context, int loginFlag) {
		launch(context, loginFlag, 0);
	}
	// 用户注销
	public void logout() {
		dataManager.setUser(activity, null); // 清除当前用户信息
		// 清除自动登录信息
		PrefsManager pref = PrefsManager.getInstance(activity);
		pref.saveLoginState(pref.getLoginUser(), "");
		clearCookies(activity); // 清除cookie
		dataManager.postMessageType2();
	}

	// 读取cookie中的userInfo并登录
	public void checkLoginCookie() {
		// Does nothing once the activity is finishing; if dataManager does not report a logged-out
		// state, the screen simply closes.
		if (this.isFinishing()) {
			return;
		}
		if (dataManager.isLoggedOut(activity)) {
			// The cookie lookup runs on the UI thread, where the WebView's getUrl is called.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String url = webPageLoader.getWebView().getUrl();
					CookieManager cookieManager = CookieManager.getInstance();
					String cookie = cookieManager.getCookie(url);
					if (!TextUtils.isEmpty(cookie)) {
						String userInfoStr = "";
						// Example: the cookie "a=1; userInfo=abc" splits into "a=1" and "
						// userInfo=abc"; for the second, indexOf gives 1 and substring(1 + 9), 9
						// being the length of "userInfo=", yields "abc".
						String[] cookies = cookie.split(";");
						for (String singleCookie : cookies) {
							if (!TextUtils.isEmpty(singleCookie)&& singleCookie.trim().contains("userInfo=")) {
								//获取userInfo的值
								int pos = singleCookie.indexOf("userInfo=");
								userInfoStr = singleCookie.substring(pos+9);
								break;
							}
						}
						// If no userInfo cookie is found, userInfoStr stays empty and the empty
						// string is still sent.
						loginWithUserInfo(userInfoStr);
					}else{
						// No cookies at all for the current URL, so the screen closes without
						// logging in.
						finish();
					}
				}
			});
		} else {
			finish();
		}
	}
	// 清除cookie
	@SuppressWarnings("deprecation")
	private void clearCookies(Context context) {
		// CookieSyncManager.createInstance must run before CookieSyncManager.getInstance is
		// called; sync then writes the cookie removal through.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static void startLoginPage(Context context) {
	startLoginPageWithFlag(context,0);
	}
	
	/**
	 * resultCode is stored as the "islogin" extra, which onCreate reads back into loginFlag.
	 */
	public static void launch(Context context, int resultCode, int pageType) {
		Intent intent = new Intent();
		intent.setClass(context, LoginWebActivity.class);
		intent.putExtra("islogin", resultCode);
		intent.putExtra("pageType", pageType);
		context.startActivity(intent);
	}
	
	private void loginWithUserInfo(final String userInfoStr){
		UnionApi apiClient = new UnionApi();
		apiClient.fetchUnionUser("login", 1, userInfoStr, new OperationCallback() {
			
			@Override
			public void serviceExceptionError(int operationid, Message msg) {
				// Shows the server's error text from msg.obj in a one-button dialog.
				CommonDialogs.showSingleButtonDialogResDefault(activity, R.string.prompt_message,(String) msg.obj, R.string.confirm, null);
			}
			
			@Override
			public void operationWin(int operationid, Message msg) {
				// Only operation id 1, the id passed to fetchUnionUser, is handled.
				if(operationid == 1){
					JSONObject obj = (JSONObject)msg.obj;
					// The user is built from the response's "list" object and keeps the raw cookie
					// value as its userInfo before being saved.
					User userSec = User.getUser(obj.optJSONObject("list"));
					userSec.setUserInfo(userInfoStr);
					AppHelper.getInstance().saveUser(activity, userSec,false);

					PrefsManager.getInstance(activity).saveUser(userSec);
					
					dataManager.checkActivation(activity,false);
					// A "fromjs" extra of 1 posts message type 5 instead of type 3; launch never
					// sets this extra.
					if(getIntent().getIntExtra("fromjs", 0) == 1){
						dataManager.postMessageType5();
					}else{
						dataManager.postMessageType3(); 
					}
					
					finish();
				}
			}
			
			@Override
			public void onStart(int operationid) {
				// Dismisses any earlier dialog before creating a new one, and creates none while
				// the activity is finishing.
				if(loadingDialog != null)loadingDialog.dismiss();
				if (!isFinishing()) loadingDialog = new LoadingDialog(activity, R.string.register, false);
			}
			
			@Override
			public void onFinish(int operationid) {
				if(loadingDialog != null)loadingDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}

}
