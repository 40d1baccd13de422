/*
 * Hosts two tab pages in one window by starting a child activity for each tab through the
 * LocalActivityManager and swapping its decor view into a container. Storage read and write
 * permission is requested on create; the views are set up only once it is granted, and a denial
 * shows a toast and closes the page. The menu image view is kept in a static field, so
 * getImageMenu can hand it to other code. The field is cleared in onDestroy and looked up again on
 * resume.
 */
package com.solnevik.union.module.newdown.activty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivityGroup;
import com.solnevik.union.utils.ToastUtils;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 下载总页
 */
public class D04_CachePublicActivity extends BaseActivityGroup{
	private ViewGroup tabContent;

	private void switchTab(int resId) {
		// The container holds only one page at a time: the old page is removed before the new one
		// is added.
		tabContent.removeAllViews();
		// 将tab索引对应页面加入到页面容器中
		tabContent.addView(createTabView(resId));
	}

	private static final int PERMISSION_REQUEST = 1;

	/** 写入权限请求失败*/
	private void requestWriteFailed() {
		ToastUtils.showToastRes(this, R.string.permissionDenied);
		finish();
	}

	/** 写入权限请求成功*/
	private void requestWriteSucc() {
		initView();
	}

	public void initView() {
		imageMenu = findViewById(R.id.image_menu);
		setImageMenu(null, R.drawable.btn_icon_del_nomal);
		tabContent = (ViewGroup) findViewById(R.id.r15_tabcontent);
		findViewById(R.id.d01_tv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(R.id.d01_tv_left);
			}
		});
		findViewById(R.id.d01_tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(R.id.d01_tv_right);
			}
		});
		// The left tab is shown first.
		switchTab(R.id.d01_tv_left);
	}

	@SuppressLint("RestrictedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d04_cachepublicactivity);
		setTitleText(R.string.d01_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_grey_left);

		// 请求读写权限
		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(this, permissions)) {
			PermissionRequest.Builder builder = new PermissionRequest.Builder(this, PERMISSION_REQUEST, permissions);
			// The answer arrives in onRequestPermissionsResult with request code
			// PERMISSION_REQUEST.
			builder.build().getHelper().directRequestPermissions(PERMISSION_REQUEST, permissions);
		} else {
			initView();
		}
	}

	@Override
	protected void onDestroy() {
		imageMenu = null;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST) {
			boolean granted = true;
			// Access counts as granted only if every entry is granted; an empty result array
			// leaves granted true.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
			if (granted) {
				requestWriteSucc();
			} else {
				requestWriteFailed();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the static field if it was cleared, for example after an earlier instance's
		// onDestroy.
		if (imageMenu == null) {
			imageMenu = findViewById(R.id.image_menu);
		}
	}

	private static View imageMenu; // 菜单按钮

	public static View getImageMenu() {
		return imageMenu;
	}
	/**
	 * 创建tab对应的视图页面
	 *
	 * @param resId
	 *            tab对应的资源id
	 * */
	private View createTabView(int resId) {
		Intent intent = null;
		// Each tab uses its id as the activity tag, so switching back reuses the child activity
		// started under that tag.
		String tag = "" + resId;
		switch (resId) {
			// Besides picking the child activity, each case shows the chosen tab's underline and
			// red text and dims the other tab.
			case R.id.d01_tv_left: {
				intent = new Intent(activity, D03_DownloadActivityAAA.class);
				findViewById(R.id.d01_red_line_left).setVisibility(View.VISIBLE);
				findViewById(R.id.d01_red_line_right).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.d01_tv_left)).setTextColor(getResources().getColor(R.color.color_e13b29));
				((TextView)findViewById(R.id.d01_tv_right)).setTextColor(getResources().getColor(R.color.color_333333));
			}
			break;
			case R.id.d01_tv_right: {
				intent = new Intent(activity, D01_OfflineCachingActivity.class);
				findViewById(R.id.d01_red_line_right).setVisibility(View.VISIBLE);
				findViewById(R.id.d01_red_line_left).setVisibility(View.INVISIBLE);
				((TextView)findViewById(R.id.d01_tv_right)).setTextColor(getResources().getColor(R.color.color_e13b29));
				((TextView)findViewById(R.id.d01_tv_left)).setTextColor(getResources().getColor(R.color.color_333333));
			}
			break;
		}
		View view = null;
		try {
			// On a RuntimeException, the child under this tag is destroyed and the view is built
			// again by calling this method recursively.
			view = getLocalActivityManager().startActivity(tag, intent).getDecorView();
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity(tag, true);
			view = createTabView(resId);
		}
		return view;
	}
}
