/*
 * Base activity that puts each screen on an app-wide activity stack and listens for a local
 * "Message" broadcast, passing its parsed integer to a subclass hook. It also drives a shared
 * title bar, menu buttons, back button and fail/upload/success panels, which it finds by id in the
 * subclass's layout. onCreate registers the receiver and the stack entry that onDestroy removes,
 * while onPause and onResume pause and resume image loading and analytics. setBackButton builds a
 * gesture detector that dispatchTouchEvent feeds only while isGestureDetector is true, so a long
 * rightward fling acts like pressing back.
 */
package com.solnevik.union.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.synono.library.handler.AppManager;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import pub.devrel.easypermissions.PermissionRequest;

@SuppressLint({"NewApi", "HandlerLeak"})
public class BaseFragmentActivity extends FragmentActivity {

	// Used as the context when setBackButton builds the gesture detector.
	protected Activity activity=this;
	// Fetched again in onCreate and onRestart.
	protected AppHelper controller=AppHelper.getInstance();
	// Broadcasts with no "message" extra, or whose trimmed text is not an int, are dropped. For
	// example, " 3 " reaches getBroadcastReceiver as 3.
	private BroadcastReceiver MESSAGE=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if (message == null) {
				return;
			}
			int messageType;
			try {
				messageType = Integer.parseInt(message.trim());
			} catch (NumberFormatException e) {
				return;
			}
			getBroadcastReceiver(context, messageType);
		}
	};
	// Stays null until a setBackButton overload runs; each call replaces the previous detector.
	private GestureDetector mGestureDetector=null;
	// Only the single-argument setBackButton overloads set this to true; setGestureDetector can
	// also change it.
	protected boolean isGestureDetector=false;


	// Hook with an empty default, called on the main thread once for each broadcast that parses.
	protected void getBroadcastReceiver(Context context,int messageType)
	{

	}

	/**
	 * 公共错误视图
	 * @param imageId 顶部图片
	 * @param titleId 标题
	 * @param descId 描述
	 * @param buttonText 按钮名称
	 * @param listener 点击事件
	 * @param desctitle 间距
	 */
	public void comFailView(int imageId,int titleId,int descId,int buttonText,OnClickListener listener,int qtbuy,OnClickListener qtbuylistener,boolean desctitle, int retryId ,String keyword)
	{

		// Final copy so the anonymous click listener below can capture it.
		final int retryCode = retryId;
		View fview=findViewById(R.id.commonfailview);
		// If the layout has no commonfailview, nothing is changed.
		if(fview==null) {
            return;
        }
		ImageView img=(ImageView)findViewById(R.id.failimage);
		if(imageId>0){
			img.setImageResource(imageId);
		}
		// The cast requires the image's parent to be a LinearLayout; any other parent throws
		// ClassCastException here.
		LayoutParams p=(LayoutParams) img.getLayoutParams();
		// desctitle selects a dp30 top margin for the image; otherwise it gets dp100.
		if(desctitle)
		{
			p.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp30), 0, 0);
		}else
		{
			p.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dp100), 0, 0);
		}
		img.setLayoutParams(p);

		if(titleId>0){
			TextView title=(TextView)findViewById(R.id.failtext);
			title.setText(getString(titleId));
		}
		// A non-empty keyword is appended in parentheses. A description "No results" with keyword
		// "math" shows "No results(math)".
		if(descId>0){
			if(TextUtils.isEmpty(keyword))
				((TextView)findViewById(R.id.faildesc)).setText(getString(descId));
			else
				((TextView)findViewById(R.id.faildesc)).setText(getString(descId)+"("+keyword+")");
		}

		Button btn=((Button)findViewById(R.id.faildatabtn));
		// The button is styled before its visibility is decided, so it is styled even when hidden.
		controller.applyTopTabColor(btn);
		if(buttonText>0) {
			btn.setText(getString(buttonText));
			btn.setVisibility(View.VISIBLE);
		}else
			btn.setVisibility(View.GONE);
		// With no listener, a click calls reload(retryId), unless retryId is -1, in which case the
		// click does nothing.
		if(listener!=null) {
			btn.setOnClickListener(listener);
		}else
		{
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(retryCode!=-1)
					reload(retryCode);//重新加载
				}
			});
		}
		TextView qt_buy=(TextView)findViewById(R.id.howtobuycourse);
		// qtbuy is a string resource id, passed to setText(int); zero or less hides the link.
		if(qtbuy>0){
			qt_buy.setVisibility(View.VISIBLE);
			qt_buy.setText(qtbuy);
			qt_buy.setOnClickListener(qtbuylistener);
			// Scrolls the fail view down by dp50 while the extra link is shown.
			fview.scrollTo(0,getResources().getDimensionPixelOffset(R.dimen.dp50));
		}else{
			qt_buy.setVisibility(View.GONE);
		}

		// Hides the sibling panels so the fail view is the only one of the three shown.
		if(findViewById(R.id.uploadview)!=null)
			findViewById(R.id.uploadview).setVisibility(View.GONE);
		if(findViewById(R.id.succeedview)!=null)
			findViewById(R.id.succeedview).setVisibility(View.GONE);
		fview.setVisibility(View.VISIBLE);

	}

	/**
	 * reload重新加载
	 */
	public void reload(int retryId) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The detector sees events only when it exists and the flag is on. Every event still goes
		// to super, so normal dispatch is unchanged.
		if (mGestureDetector != null&&isGestureDetector) {
			mGestureDetector.onTouchEvent(e);
		}
		return super.dispatchTouchEvent(e);
	}

	public void isRequestedCameraPermission(Activity activity, View v, int requestCode){
        // The View argument is not used here; only a non-null activity leads to a request.
        if (activity!=null)
		requestCameraPermission(activity,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses should set their layout after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		// Not exported, so only broadcasts with action "Message" sent from within this app reach
		// MESSAGE.
		ContextCompat.registerReceiver(this, MESSAGE, new IntentFilter("Message"), ContextCompat.RECEIVER_NOT_EXPORTED);
		controller=AppHelper.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(MESSAGE);
		AppManager.getAppManager().popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Glide.with(this).pauseRequests();
		// Analytics pause is reported only after the SDK has been initialized.
		if (UMConfigure.getInitStatus()) {
			MobclickAgent.onPause(this);
		}
		try {
			// peekDecorView returns null when no decor exists yet. The keyboard is hidden so it
			// does not stay open over the next screen; any failure is only printed.
			View view=getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		// controller is refreshed before super.onRestart runs.
		controller=AppHelper.getInstance();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Glide.with(this).resumeRequests();
		if (UMConfigure.getInitStatus()) {
			MobclickAgent.onResume(this);
		}else {
			// When analytics is not yet initialized, resume tries to initialize it instead of
			// reporting onResume.
			controller.initAnalytics(this);
		}
	}

	@SuppressLint("RestrictedApi")
    public void requestCameraPermission(Activity activity,int requestCode){

	    if (activity==null){
			return;
		}
        String[] perms={Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

		// Requests the permissions directly, with no rationale dialog. The result comes back
		// through the activity's permission callback with requestCode.
		new PermissionRequest.Builder(activity, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
	}

	// 设置标题
	protected void setTitleText(int text, Integer background_color,
			Integer text_color) {
		// Resolves the string resource and delegates to the String overload.
		setTitleText(getString(text), background_color, text_color);
	}

	// 设置标题
	protected void setTitleText(String text, Integer background_color,
			Integer text_color) {
		// Both colours are colour resource ids. A null unboxes to a NullPointerException, which is
		// caught and printed, leaving the steps already done in place.
		try {
			if (findViewById(R.id.title) != null) {
				((TextView) findViewById(R.id.title)).setText(text);
			}
			if (findViewById(R.id.title) != null) {
				((TextView) findViewById(R.id.title))
						.setTextColor(getResources().getColor(
								text_color.intValue()));
			}
			// Hides the image title so the text title is shown instead.
			if (findViewById(R.id.title_image) != null) {
				findViewById(R.id.title_image).setVisibility(View.GONE);
			}
			if (findViewById(R.id.title) != null) {
				findViewById(R.id.title).setVisibility(View.VISIBLE);
			}
			if (findViewById(R.id.title_layout) != null) {
				findViewById(R.id.title_layout).setBackgroundColor(
						getResources().getColor(background_color.intValue()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示上传成功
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 还原上传控件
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置图标菜单
	protected void setImageMenu(OnClickListener ev, int image) {
		try {
			// A layout without image_menu or but_menu throws here; the exception is caught and
			// printed.
			ImageButton image_menu = (ImageButton) findViewById(R.id.image_menu);
			image_menu.setVisibility(View.VISIBLE);
			image_menu.setImageResource(image);
			if (ev != null) {
				image_menu.setOnClickListener(ev);
			}
			// INVISIBLE rather than GONE keeps the text button's space in the bar.
			findViewById(R.id.but_menu).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置按钮菜单
	protected void setMenu(OnClickListener ev, int text, Integer color) {
		// Resolves the string resource and delegates to the String overload.
		setMenu(ev, getString(text), color);
	}

	protected void setMenu(OnClickListener ev, String text, Integer color) {
		try {
			Button but_menu = (Button) findViewById(R.id.but_menu);
			but_menu.setVisibility(View.VISIBLE);
			but_menu.setText(text);
			but_menu.setTextColor(getResources().getColor(color));
			// Clears any icons so only the text shows.
			but_menu.setCompoundDrawables(null, null, null, null);
			if (ev != null) {
				but_menu.setOnClickListener(ev);
			}
			findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setBackButton(OnClickListener ev,Bitmap bitmap) {
		// Unlike the single-argument overloads, this one and the icon overload below leave
		// swipe-back off.
		setBackButton(ev, null,bitmap);
	}
	protected void setBackButton(OnClickListener ev,Integer icon){
		setBackButton(ev, icon, null);
	}
	// Without a listener, the button and the swipe both finish the activity.
	protected void setBackButton(Integer icon){
		setBackButton(null, icon,null);
		isGestureDetector=true;
	}
	protected void setBackButton(OnClickListener ev) {
		// Uses the grey left arrow as the icon and turns swipe-back on.
		setBackButton(ev, R.drawable.btn_arrow_grey_left,null);
		isGestureDetector=true;
	}

	protected void setBackButton(final OnClickListener listener,Integer img,Bitmap bitmap) {
		try {
			final ImageButton back=(ImageButton)findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			// If both an icon and a bitmap are given, the bitmap is applied last and wins.
			if(img!=null){
				back.setImageResource(img);
			}
			if(bitmap!=null){
				back.setImageBitmap(bitmap);
			}
			// Default behaviour: dp11 padding on every side and a click that finishes the
			// activity.
			if (listener == null) {
				int padding_11=(int) getResources().getDimension(R.dimen.dp11);
				back.setPadding(padding_11, padding_11,padding_11, padding_11);
				back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				back.setOnClickListener(listener);
			}

			// Built even when isGestureDetector is false; it only acts once that flag is set.
			mGestureDetector = new GestureDetector(activity,
					new OnGestureListener() {
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {

						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
												float distanceX, float distanceY) {

							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
											   float velocityX, float velocityY) {
							WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
							// Threshold example: on a 1080 px wide screen, 1080*3/5 uses integer
							// math and gives 648. A fling drifting under 100 px vertically and
							// moving right more than 648 px triggers back. A leftward fling gives
							// a negative rLenth and is ignored.
							int width = windowManager.getDefaultDisplay().getWidth();
							if (e1 != null&&e2!= null){
								float y = Math.abs(e2.getY() - e1.getY());
								float rLenth = e2.getX() - e1.getX();
								if (y<100){
									if (rLenth > width*3/5) { // 往右滑动
										// The swipe does the same as tapping back: the custom
										// listener if one was given, otherwise finish.
										if(listener!=null)
											listener.onClick(back);
										else finish();
										// dispatchTouchEvent ignores this return value, so the
										// touch still reaches the views.
										return true;
									}
								}
							}
							return false;
						}

						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Lets subclasses switch swipe-back on or off after the back button is set up.
	public void setGestureDetector(boolean isGestureDetector) {
		this.isGestureDetector = isGestureDetector;
	}
}
