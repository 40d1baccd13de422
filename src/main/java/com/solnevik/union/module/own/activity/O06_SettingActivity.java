/*
 * Settings screen showing the version, cache size, two preference toggles, privacy and user
 * agreement links, an account-cancellation prompt, cache clearing, and login or logout. updateView
 * rebuilds all of this and runs from both onCreate and onResume, so coming back to the screen
 * reflects changes in login state or union info. Clearing the cache removes the app's external
 * "apk" and "image" directories, the current user's stored handouts and two preference entries,
 * then calls FileUtils.clearCache. Logout clears the stored user and saved password, finishes the
 * screen, removes WebView cookies and posts a message through dataManager.
 */
package com.solnevik.union.module.own.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synono.library.view.animation.AnimationButton;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.CommonDialogs;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class O06_SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o06_settingactivity);
		updateView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	private void clearCache(){

		//删除定制版APK和图片
		File fileSD;
		if((fileSD = getExternalFilesDir("apk")) != null){//删除APK文件夹中的apk
		deleteFile(fileSD);
		}
		if((fileSD = getExternalFilesDir("image")) != null){//删除图片文件夹
		deleteFile(fileSD);
		}
		//删除讲义缓存数据
		User user = dataManager.getUser(activity);
		// Stored handouts are removed only for the logged-in user; with no user they are left in
		// place.
		if (user != null) {
			List<LiveHandoutDbDataEntiy> list = LiveHandoutDbHelper.getInstance(CrashApplication.getInstance()).listByUserId(user.getUserId());
			// The delete runs only when listByUserId returns at least one row.
			if (list != null && list.size() > 0) {
				LiveHandoutDbHelper.getInstance(CrashApplication.getInstance()).deleteByUserId(user.getUserId());
			}
		}
		// These two entries are overwritten with empty values rather than having their keys
		// removed.
		SharedPrefsHelper.getInstance(activity).put("loadRUL184", (Object) "");
		SharedPrefsHelper.getInstance(activity).putObject("skinBean", "", null);
		FileUtils.clearCache(activity);
	}

	/*删除文件方法*/
	public void deleteFile(File file) {
		// Recursively deletes a file or directory tree depth first, so every directory is emptied
		// before its own delete; e.g. image/a/b.png removes b.png, then a, then image. Return
		// values of delete are ignored, so failures go unreported.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if(file.isDirectory()){
			File[] childFiles = file.listFiles();
			// listFiles returns null when the directory cannot be listed; in that case, as with an
			// empty directory, only the directory itself is deleted.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			
			for (int i = 0; i < childFiles.length; i++) {
				deleteFile(childFiles[i]);
			}
			file.delete();
		}

	}
	private void updateView() {
		
		showTitle(R.string.o06_string_01, R.color.title_head, R.color.title_text_black);
		ImageButton mBack = (ImageButton) findViewById(R.id.back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setImageResource(R.drawable.btn_arrow_grey_left);
		// getDimension returns pixels, truncated to int here; left padding is zero while the other
		// three sides get this value.
		int padding = (int)getResources().getDimension(R.dimen.dp15);
		mBack.setPadding(0, padding, padding, padding);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		CheckBox cbx = (CheckBox) findViewById(R.id.o06_checkbox_wifior3g);
		CheckBox compatibleCbx = (CheckBox) findViewById(R.id.o06_checkbox_compatible);
		AnimationLinearLayout al = (AnimationLinearLayout) findViewById(R.id.delet_cache);
		AnimationButton button_loginorclear = (AnimationButton) findViewById(R.id.button_loginorclear);

		AnimationLinearLayout yinsi_ll = (AnimationLinearLayout) findViewById(R.id.o06_yinsi);
		View yinsi_view = findViewById(R.id.o06_yinsi_view);
		View al_system_set = findViewById(R.id.al_system_set);


		AnimationLinearLayout user_zhengce_ll = (AnimationLinearLayout) findViewById(R.id.o06_user);
		View user_zhengzhe_view = findViewById(R.id.o06_user_view);

		TextView currentVersionTV = (TextView) findViewById(R.id.currentVersion);
		currentVersionTV.setText("v"+PrefsManager.getInstance(activity).getVersionName());

		updateCacheSize();

		// Each checkbox is set from PrefsManager before its listener is attached, so restoring the
		// saved state does not write it back.
		cbx.setChecked(PrefsManager.getInstance(activity).isWifiOr3gEnabled());
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsManager.getInstance(activity).setWifiOr3gEnabled(isChecked);
			}
		});
		compatibleCbx.setChecked(PrefsManager.getInstance(activity).isCompatible());
		compatibleCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefsManager.getInstance(activity).setCompatible(isChecked);
			}
		});

		al_system_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemPermissionActivity.launch(activity);
			}
		});

		// The policy links and the cancellation entry depend on union info; without info only the
		// privacy row and its divider are hidden, and the other rows keep their layout visibility.
		final UnionInfo info = dataManager.getUnionInfo(activity);
		if (info != null) {
			//添加隐私政策
			int showPrivacy = info.getShowPrivacy();
			final String privacyPolicy = info.getPrivacyPolicy();
			// A policy link is shown only when showPrivacy is 1 and its URL is non-empty; any
			// other showPrivacy value hides both links.
			if(showPrivacy==1){//显示隐私政策条款
				if (!TextUtils.isEmpty(privacyPolicy)) {
					yinsi_ll.setVisibility(View.VISIBLE);
					yinsi_view.setVisibility(View.VISIBLE);
					yinsi_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(activity, PublicWebActivity.class)
									.putExtra("title", R.string.o06_string_yinsi)
									.putExtra("pageUrl", privacyPolicy));
						}
					});
				} else {
					yinsi_ll.setVisibility(View.GONE);
					yinsi_view.setVisibility(View.GONE);

				}
				//用户政策
				final String agreement = info.getAgreement();
				if (!TextUtils.isEmpty(agreement)) {
					user_zhengce_ll.setVisibility(View.VISIBLE);
					user_zhengzhe_view.setVisibility(View.VISIBLE);
					user_zhengce_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(activity, PublicWebActivity.class)
									.putExtra("title", R.string.user_deal)
									.putExtra("pageUrl",agreement));
						}
					});
				} else {
					user_zhengce_ll.setVisibility(View.GONE);
					user_zhengzhe_view.setVisibility(View.GONE);

				}
			} else {
				yinsi_ll.setVisibility(View.GONE);
				yinsi_view.setVisibility(View.GONE);
				user_zhengce_ll.setVisibility(View.GONE);
				user_zhengzhe_view.setVisibility(View.GONE);
			}

			//判断账户注销
			if(info.getShowPrivacy()==1){
				findViewById(R.id.o06_cancle_user).setVisibility(View.VISIBLE);
				findViewById(R.id.o06_cancle_user_view).setVisibility(View.VISIBLE);
				findViewById(R.id.o06_cancle_user).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users who are not logged in are sent to the login page instead of the
						// prompt.
						if (dataManager.getUser(activity) == null) {
							LoginWebActivity.startLoginPage(activity);
						}else{
							String useCancellationPhone = "";
							if(!TextUtils.isEmpty(info.getTel())){
								// Only the first number from the tel field is appended to the
								// prompt, e.g. "123:desk,456" gives "123".
								List<String>telList = parseTelList(info.getTel());
								if(telList!=null&&telList.size()>0){
									useCancellationPhone = telList.get(0);
								}
							}
							// Both buttons are given null listeners, so the dialog only informs
							// and starts no cancellation itself.
							CommonDialog.showTwoButtonDialog(
									activity,
									getString(R.string.comstring_warmtip),
									getString(R.string.cancle_user_string) + useCancellationPhone,
									getString(R.string.cancel),
									getString(R.string.confirm),
									null,null);
						}
					}
				});
			}else{
				findViewById(R.id.o06_cancle_user).setVisibility(View.GONE);
				findViewById(R.id.o06_cancle_user_view).setVisibility(View.GONE);
			}
		} else {
			yinsi_ll.setVisibility(View.GONE);
			yinsi_view.setVisibility(View.GONE);
		}

		//根据是否登录判断 底部的退出登录或者登录
		if (!dataManager.isLoggedOut(activity)) {
			button_loginorclear.setText(getString(R.string.set_logout));
		} else {
			button_loginorclear.setText(getString(R.string.comstring_login));
		}
		al.setOnClickListener(this);
		button_loginorclear.setOnClickListener(this);

	}
	private void updateCacheSize(){
		// 获取总缓存
		try {
			String size = FileUtils.getTotalCacheSize(getApplicationContext());
			final TextView cachesize = (TextView) findViewById(R.id.o06_cachesize);
			cachesize.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_loginorclear:
			if (!dataManager.isLoggedOut(activity)) {
				String msg = getString(R.string.o05_string_03);
				CommonDialog.showTwoButtonDialogByResIdDefault(
						activity,
						R.string.prompt_message,
						msg,
						R.string.cancel,
						R.string.confirm,
						null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The user and saved password are cleared before updateView, so
								// the refreshed button shows the logged-out label just before the
								// screen finishes.
								dataManager.setUser(activity, null);
								PrefsManager pm = PrefsManager.getInstance(activity);
								pm.saveLoginState(pm.getLoginUser(), "");

								updateView();
								finish();

								clearCookies(activity);

								dataManager.postMessageType2();
							}
						}
				);
			} else {
				// When logged out, the button opens the login page and closes settings.
				LoginWebActivity.startLoginPage(activity);
				finish();
			}
			
			break;
		case R.id.delet_cache:
			CommonDialogs.showDoubleButtonDialogResDefault(
					activity,
					R.string.o06_string_clearcache,
					getString(R.string.o06_string_clearcachetip),
					R.string.comstring_cacel,
					R.string.confirm,
					null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearCache();
							// Recomputes the displayed size after clearing, so the new total shows
							// right away.
							updateCacheSize();
							ToastUtils.showToast(activity, getString(R.string.o06_string_clearcachesuccess));
						}
					}
			);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理联系电话字段，每项取冒号前的部分
	 * @param telList 以逗号分隔的电话字段
	 * @return
	 */
	private List<String> parseTelList(String telList){
		// Splits the field on commas and keeps the part before the first colon of each item, e.g.
		// "123:desk,456" gives ["123", "456"]; null input gives an empty list.
		List<String> list = new ArrayList<>();
		if(telList!=null){
			String[] telStr = telList.split(",");
			if(telStr!=null&&telStr.length!=0){
				for(int i=0;i<telStr.length;i++){
					String tel = telStr[i];
					if(tel.contains(":")){
						tel = tel.substring(0,tel.indexOf(":"));
					}
					list.add(tel);
				}
			}
		}
		return list;
	}
	/**
	 * 清除Cookie
	 * @param context
	 */
	private void clearCookies(Context context) {
	    // createInstance must run before CookieSyncManager.getInstance, which fails if no instance
	    // exists; all WebView cookies are then removed and synced to storage.
	    CookieSyncManager.createInstance(context);
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.removeAllCookie();
	    CookieSyncManager.getInstance().sync();
	}
	
}
