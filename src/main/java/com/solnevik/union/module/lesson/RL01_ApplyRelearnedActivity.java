/*
 * Loads relearn application data for the class id from the intent and shows it in a
 * RelearnApplyFragment. loadApplyData requests the signed class data first. When that request
 * fails or returns no JSON, loadUserInfo fetches TrueName and MobilePhone and sets them, along
 * with the class name from the intent, on applyData. Every outcome of the second request ends in
 * initView, which clears the succeedview container and adds a new fragment built from applyData
 * and classId.
 */
package com.solnevik.union.module.lesson;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.ApplyRelearnData;
import com.solnevik.union.module.lesson.handout.RelearnApplyFragment;
import com.solnevik.union.net.OperationCallback;

import org.json.JSONObject;

public class RL01_ApplyRelearnedActivity extends BaseFragmentActivity {
	private ApplyRelearnData applyData;
	private String tag = "RL01_ApplyRelearnedActivity";
	private String className;
	private String classId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rl01_applyrelearnedactivity);

		setTitleText(R.string.rl01_string_01, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));

		setBackButton(Integer.valueOf(R.drawable.btn_arrow_grey_left));

		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp15);
		// Gives the back button 15dp of padding on the top, right and bottom, and none on the
		// left.
		backButton.setPadding(0, padding, padding, padding);

		className = getIntent().getStringExtra("myClassName");

		classId = getIntent().getStringExtra("myClassId");

		loadApplyData();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void initView() {

		((FrameLayout) findViewById(R.id.succeedview)).removeAllViews();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		RelearnApplyFragment fragment = RelearnApplyFragment
				.newInstance(applyData, classId);

		transaction.add(R.id.succeedview, fragment, "RelearnApply");

		// The commit is skipped once the activity is finishing; it allows state loss because
		// initView is called from the request callbacks.
		if (!this.isFinishing()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void reload(int action) {
		super.reload(action);
		// A retry from the base class re-runs the whole chain, starting from the class-data
		// request.
		loadApplyData();
	}

	private void loadApplyData() {

		UnionApi unionApi = new UnionApi();

		unionApi.sendSignedClassRequest(tag, activity,
				1, classId,
				new OperationCallback() {

					@Override
					public void onStart(int what) {
						showUploadView();
					}

					@Override
					public void onFinish(int what) {
					}

					@Override
					public void operationWin(int what, Message msg) {
						JSONObject json = (JSONObject) msg.obj;
						// Null JSON falls back to the user-info request instead of showing an
						// error.
						if (json != null) {
							applyData = ApplyRelearnData.getApplyRelearnData(json);

							showSucceedView();
							initView();

						} else {
							loadUserInfo();
						}
					}

					@Override
					public void serviceExceptionError(int what, Message msg) {
						loadUserInfo();
					}
				});
	}

	private void loadUserInfo() {

		UnionApi unionApi = new UnionApi();

		unionApi.sendSignedRequest(tag, activity,
				1,
				new OperationCallback() {

					@Override
					public void onStart(int what) {

					}

					@Override
					public void onFinish(int what) {

					}

					@Override
					public void operationWin(int what, Message msg) {
						JSONObject json = (JSONObject) msg.obj;
						if (json != null) {
							String trueName = json.optString("TrueName");

							String mobilePhone = json.optString("MobilePhone");

							// Created only when no class data was parsed earlier; otherwise the
							// user fields are set on the existing object.
							if (applyData == null) {
								applyData = new ApplyRelearnData();
							}

							applyData.setTrueName(trueName);

							applyData.setMobilePhone(mobilePhone);

							applyData.setMyClassName(className);
						}
						showSucceedView();
						initView();
					}

					@Override
					public void serviceExceptionError(int what, Message msg) {
						// Failure still shows the fragment, whose applyData stays null if no
						// earlier response set it.
						showSucceedView();
						initView();
					}
				});
	}
}
