/*
 * A base ActivityGroup for screens that share a title bar and a set of load-state views. On create
 * it hides the window title, registers with AppManager and listens for "Message" broadcasts; each
 * broadcast's "message" extra is parsed to an int and passed to one of two empty
 * getBroadcastReceiver hooks. onDestroy unregisters the receiver and pops the activity. The
 * setBackButton overloads also build a gesture detector, and dispatchTouchEvent feeds it only
 * while isGestureDetector is true, so a long rightward swipe acts like the back button. onResume
 * and onPause report to Umeng analytics, and onPause also hides the soft keyboard.
 */
package com.solnevik.union.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.library.handler.AppManager;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

@SuppressLint({"NewApi", "HandlerLeak"})
public class BaseActivityGroup extends ActivityGroup {

	// Holds this activity so anonymous listeners and the gesture callback can use it as a Context.
	protected Activity activity = this;
	protected AppHelper controller = AppHelper.getInstance();
	protected int pagination = 1;

	// Registered in onCreate and unregistered in onDestroy, so it only delivers while the activity
	// exists.
	private BroadcastReceiver MESSAGE = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int msg;
			try {
				// Integer.valueOf throws NumberFormatException for a null or non-numeric extra, so
				// a broadcast without a numeric "message" is dropped.
				msg = Integer.valueOf(intent.getStringExtra("message"));
			} catch (NumberFormatException e) {
				return;
			}
			// Picks the hook by whether a "num" extra is present; for example message "20" with
			// num "3" calls getBroadcastReceiver(context, 20, "3").
			if (intent.getStringExtra("num") != null) {
				getBroadcastReceiver(context, msg, intent.getStringExtra("num"));
			} else {
				getBroadcastReceiver(context, msg);
			}
		}
	};

	// Does nothing by default; subclasses override the overload they need.
	protected void getBroadcastReceiver(Context context, int msg) {
	}

	protected void getBroadcastReceiver(Context context, int msg, String num) {
	}

	private GestureDetector mGestureDetector = null;
	// Gates dispatchTouchEvent's use of mGestureDetector. Only the one-argument setBackButton
	// overloads and setGestureDetector turn it on.
	protected boolean isGestureDetector = false;

	/**
	 * 重新加载
	 */
	public void reload(int position) {

	}

	/**
	 * 退出登录
	 */
	protected void logOut() {
		// Clears the user held by AppHelper and saves the stored login user with an empty second
		// value. It then removes WebView cookies before posting a message through the controller.
		controller.setUser(activity, null);
		PrefsManager mPrefsManager = PrefsManager.getInstance(activity);
		mPrefsManager.saveLoginState(mPrefsManager.getLoginUser(), "");
		removeCookie(activity);
		controller.postMessageType2();
	}

	/**
	 * 清除cookie
	 */
	protected void removeCookie(Context context) {
		// CookieSyncManager.getInstance fails unless createInstance has run first. The final sync
		// flushes the cookie removal.
		CookieSyncManager.createInstance(context);
		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/*
	 * 当Activity第一次创建时调用的方法
	 * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the subclass calls setContentView, which it can only do after this
		// super.onCreate returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		// 准备接收广播数据
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a dynamic receiver takes an export flag; RECEIVER_NOT_EXPORTED
			// limits delivery to broadcasts sent from this app.
			registerReceiver(this.MESSAGE, new IntentFilter("Message"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.MESSAGE, new IntentFilter("Message"));
		}
		// Re-reads the AppHelper singleton; onRestart does the same.
		controller = AppHelper.getInstance();
	}

	/**
	 * 设置是否要手势事件
	 */
	public void setGestureDetector(boolean isDateil) {
		isGestureDetector =isDateil;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, so the error is logged
			// instead of stopping teardown.
			unregisterReceiver(MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppManager.getAppManager().popActivity(this);
	}

	protected void onRestart() {
		controller = AppHelper.getInstance();
		super.onRestart();
	}

	// The body is empty and does not call super, so this persistable-state variant saves nothing.
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
	}

	/*
	 * 设置顶部的返回按钮
	 */

	protected void setBackButton(View.OnClickListener r) {
		// Uses the grey left arrow and the default back behaviour, and enables the swipe gesture.
		setBackButton(r, R.drawable.btn_arrow_grey_left, null);
		isGestureDetector =true;
	}

	protected void setBackButton(Integer resId) {
		setBackButton(null, resId, null);
		isGestureDetector = true;
	}

	// Unlike the one-argument overloads, this overload and the Bitmap overload leave
	// isGestureDetector unchanged.
	protected void setBackButton(View.OnClickListener r, Integer resId) {
		setBackButton(r, resId, null);
	}

	protected void setBackButton(View.OnClickListener r, Bitmap bitmap) {
		setBackButton(r, null, bitmap);
	}

	// Shows R.id.back and applies the image, preferring the bitmap if both image and bitmap are
	// given. It wires the click and then builds a new gesture detector that replaces any earlier
	// one.
	protected void setBackButton(final View.OnClickListener listener, Integer resId, Bitmap bitmap) {

		try {
			final ImageButton back = (ImageButton) this.findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			if (resId != null)
				back.setImageResource(resId);
			if (bitmap != null)
				back.setImageBitmap(bitmap);
			if (listener == null) {
				// With no listener, the button gets dp16 padding on all sides except the left, and
				// a tap calls onBackPressed.
				int p = (int) getResources().getDimension(R.dimen.dp16);
				back.setPadding(0, p, p, p);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			} else {
				back.setOnClickListener(listener);
			}
			// Only onFling does anything. The other callbacks return false, so the detector
			// consumes nothing.
			mGestureDetector = new GestureDetector(activity, new OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
				@Override
				public void onShowPress(MotionEvent e) {
				}
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}
				@Override
				public void onLongPress(MotionEvent e) {
				}
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// The threshold is integer math; on a 1080 px wide screen it is 1080*3/5 =
					// 648. The fling must therefore move right more than 648 px while drifting
					// less than 100 px vertically.
					int screenWidth = wm.getDefaultDisplay().getWidth();
					if ((e1 != null) && (e2 != null) && (Math.abs(e2.getY() - e1.getY()) < 100)
							&& (e2.getX() - e1.getX() > screenWidth * 3 / 5)) {
						// The swipe reuses the custom listener with the back view as the clicked
						// view. Without a listener it calls finish() directly rather than
						// onBackPressed.
						if (listener != null) {
							listener.onClick(back);
						} else {
							finish();
						}

						return true;
					}
					return false;
				}
			});

		} catch (Exception ex) {
			// If the layout has no R.id.back, the null pointer is caught here and no detector is
			// created.
			ex.printStackTrace();
		}
	}

	/*
	 * 设置顶部的文本按钮，方法1
	 */
	protected void setMenu(View.OnClickListener r, int resId, Integer color) {
		// resId is a string resource; color is a color resource id and is unboxed in the other
		// overload.
		setMenu(r, getString(resId), color);
	}

	/*
	 * 设置顶部的文本按钮，方法2
	 */
	protected void setMenu(View.OnClickListener r, String value, Integer color) {
		try {
			Button menu = (Button) this.findViewById(R.id.but_menu);
			menu.setVisibility(View.VISIBLE);
			menu.setText(value);
			// A null color fails on unboxing; the catch below logs it, leaving the button visible
			// with its text but with no listener and the image menu still shown.
			menu.setTextColor(getResources().getColor(color));
			// Clears drawables so only the text shows. The image menu is then hidden, so the text
			// and image menus are never both visible from these calls.
			menu.setCompoundDrawables(null, null, null, null);
			if (r != null)
				menu.setOnClickListener(r);
			this.findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 设置顶部的图片按钮
	 */
	protected void setImageMenu(View.OnClickListener r, int resId) {
		try {
			ImageButton menu = (ImageButton) this.findViewById(R.id.image_menu);
			menu.setVisibility(View.VISIBLE);
			menu.setImageResource(resId);
			if (r != null)
				menu.setOnClickListener(r);
			// The image menu hides the text menu, mirroring setMenu.
			if (this.findViewById(R.id.but_menu) != null) {
				this.findViewById(R.id.but_menu).setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 设置顶部文本
	 */
	protected void setTitleText(int resId, Integer background, Integer textcolor) {
		setTitleText(getString(resId), background, textcolor);
	}

	/*
	 * 设置顶部图片
	 */
	protected void setTitleImage(int res, Integer background) {

		try {
			// Shows the title image and hides the text title, the inverse of setTitleText. Each
			// view is looked up and null-checked separately, so layouts lacking some of them still
			// work.
			if (this.findViewById(R.id.title_image) != null)
				((ImageView) this.findViewById(R.id.title_image)).setImageResource(res);
			if (this.findViewById(R.id.title_image) != null)
				this.findViewById(R.id.title_image).setVisibility(View.VISIBLE);
			if (this.findViewById(R.id.title) != null)
				this.findViewById(R.id.title).setVisibility(View.GONE);
			if (this.findViewById(R.id.title_layout) != null)
				this.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(background));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/*
	 * 设置顶部文本
	 */
	protected void setTitleText(String text, Integer background, Integer textcolor) {
		// Sets text and color, shows the text title and hides the title image; the background is
		// applied last.
		try {

			if (this.findViewById(R.id.title) != null) {
				((TextView) this.findViewById(R.id.title)).setText(text);
			}
			if (this.findViewById(R.id.title) != null) {
				((TextView) this.findViewById(R.id.title)).setTextColor(getResources().getColor(textcolor));
			}
			if (this.findViewById(R.id.title_image) != null)
				this.findViewById(R.id.title_image).setVisibility(View.GONE);
			if (this.findViewById(R.id.title) != null)
				this.findViewById(R.id.title).setVisibility(View.VISIBLE);
			if (this.findViewById(R.id.title_layout) != null)
				this.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(background));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// This and showSucceedView make exactly one of uploadview, succeedview and commonfailview
	// visible, skipping any view the layout lacks.
	protected void showUploadView() {
		try {
			if (findViewById(R.id.uploadview) != null) {
				findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			}
			if (findViewById(R.id.succeedview) != null) {
				findViewById(R.id.succeedview).setVisibility(View.GONE);
			}
			if (findViewById(R.id.commonfailview) != null) {
				findViewById(R.id.commonfailview).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void showSucceedView() {
		try {
			if (findViewById(R.id.uploadview) != null) {
				findViewById(R.id.uploadview).setVisibility(View.GONE);
			}
			if (findViewById(R.id.succeedview) != null) {
				findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
			}
			if (findViewById(R.id.commonfailview) != null) {
				findViewById(R.id.commonfailview).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Ids of 0 or less leave the image, title and description unchanged, and hide the data button
	// and buy link. istraining picks a 30dp top margin for the image instead of 100dp.
	protected void comFailView(int imageId, int textId, int descId, int buttonId, OnClickListener OnClickListener, int buyid,
			OnClickListener onClickListener2, boolean istraining, int action) {
		View view = this.findViewById(R.id.commonfailview);
		if (view == null) {
			return;
		}
		ImageView failImage = (ImageView) this.findViewById(R.id.failimage);
		if (imageId > 0) {
			try {
				failImage.setImageResource(imageId);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) failImage.getLayoutParams();
		if (istraining) {
			params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp30), 0, 0);
		} else {
			params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp100), 0, 0);
		}
		failImage.setLayoutParams(params);
		if (textId > 0) {
			((TextView) this.findViewById(R.id.failtext)).setText(getString(textId));
		}
		if (descId > 0) {
			((TextView) this.findViewById(R.id.faildesc)).setText(getString(descId));
		}

		Button databtn = (Button) this.findViewById(R.id.faildatabtn);
		if (databtn != null) {
			if (buttonId > 0) {
				databtn.setText(getString(buttonId));
				databtn.setVisibility(View.VISIBLE);
			} else {
				databtn.setVisibility(View.GONE);
			}
			if (OnClickListener != null) {
				databtn.setOnClickListener(OnClickListener);
			} else {
				// Without a listener, action 1 opens the login page and action 2 has the
				// controller send broadcast 20. Any other value is passed to reload.
				databtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (action == 1) {
							LoginWebActivity.startLoginPage(activity);
						} else if (action == 2) {
							controller.sendMessageBroadcast(activity, 20);
						} else {
							reload(action);
						}
					}
				});
			}
		}
		TextView buy = (TextView) this.findViewById(R.id.howtobuycourse);
		if (buy != null) {
			if (buyid > 0) {
				buy.setVisibility(View.VISIBLE);
				buy.setText(getString(buyid));
				buy.setOnClickListener(onClickListener2);
				// When the buy link is shown, the fail view is scrolled down by 50dp.
				view.scrollTo(0, getResources().getDimensionPixelOffset(R.dimen.dp50));
			} else {
				buy.setVisibility(View.GONE);
			}
		}
		if (findViewById(R.id.uploadview) != null) {
			findViewById(R.id.uploadview).setVisibility(View.GONE);
		}
		if (findViewById(R.id.succeedview) != null) {
			findViewById(R.id.succeedview).setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}

	// This overload expects failimage, faildatabtn and howtobuycourse in the layout, since it uses
	// them without null checks.
	protected void comFailView(int imageId, int textId, int descId, int buttonId, OnClickListener OnClickListener, int buyid,
			OnClickListener onClickListener2, int action, String mErrorMsg) {
		View view = this.findViewById(R.id.commonfailview);
		if (view == null) {
			return;
		}
		if (imageId > 0) {
			((ImageView) this.findViewById(R.id.failimage)).setImageResource(imageId);
		}
		if (textId > 0) {
			((TextView) this.findViewById(R.id.failtext)).setText(getString(textId));
		}
		if (descId > 0) {
			// A non-empty error message is appended in parentheses; for description "Load failed"
			// and message "timeout" the text is "Load failed(timeout)".
			if (TextUtils.isEmpty(mErrorMsg)) {
				((TextView) this.findViewById(R.id.faildesc)).setText(getString(descId));
			} else {
				((TextView) this.findViewById(R.id.faildesc)).setText(getString(descId) + "(" + mErrorMsg + ")");
			}
		}
		Button databtn = (Button) this.findViewById(R.id.faildatabtn);
		controller.applyTopTabColor(databtn);
		if (buttonId > 0) {
			databtn.setText(getString(buttonId));
			databtn.setVisibility(View.VISIBLE);
		} else {
			databtn.setVisibility(View.GONE);
		}
		if (OnClickListener != null) {
			databtn.setOnClickListener(OnClickListener);
		} else {
			databtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An action of -1 makes the default button do nothing.
					if (action != -1) {
						// 再试一次
						reload(action);
					}
				}
			});
		}
		TextView buy = (TextView) this.findViewById(R.id.howtobuycourse);
		if (buyid > 0) {
			buy.setVisibility(View.VISIBLE);
			// Passes the string resource id straight to TextView.setText(int).
			buy.setText(buyid);
			buy.setOnClickListener(onClickListener2);
			view.scrollTo(0, getResources().getDimensionPixelOffset(R.dimen.dp50));
		} else {
			buy.setVisibility(View.GONE);
		}
		if (findViewById(R.id.uploadview) != null) {
			findViewById(R.id.uploadview).setVisibility(View.GONE);
		}
		if (findViewById(R.id.succeedview) != null) {
			findViewById(R.id.succeedview).setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}

	/*
	 * 点击返回时调用的方法
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key down, back calls onBackPressed and returns false without calling super, so super
		// never sees that down event. Other keys and actions go to super as usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The detector sees every touch before the views do, but its result is ignored; the event
		// still goes to super.
		if (mGestureDetector != null && isGestureDetector) {
			mGestureDetector.onTouchEvent(event);
		}
		// Any exception from child dispatch is logged and the event is reported as unhandled.
		try {
			return super.dispatchTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics are recorded only once Umeng is initialised; otherwise the controller
		// initialises it and this resume is not reported.
		if (UMConfigure.getInitStatus()==true) {
			/** 友盟统计 **/
			MobclickAgent.onResume(this);
		} else {
			controller.initAnalytics(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause is reported only when Umeng is initialised, matching onResume.
		if (UMConfigure.getInitStatus()==true) {
			/** 友盟统计 **/
			MobclickAgent.onPause(this);
		}
			// 隐藏虚拟键盘，异常时忽略
			try {
				if (getWindow() != null) {
					// peekDecorView returns null rather than creating the decor, so the keyboard
					// is only hidden when a window view exists.
					View view = getWindow().peekDecorView();
					if (view != null) {
						// 关闭IME键盘
						android.view.inputmethod.InputMethodManager inputmanger = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

}
