/*
 * Hosts MyCourseFragment, created with argument 1, in the fl_my_course container under a titled
 * header with a grey back arrow. Each onCreate replaces the container's contents with a fresh
 * fragment.
 */
package com.solnevik.union.module.lesson;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.home.MyCourseFragment;

public class MyCourseActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmycourseactivity);
		initView();
	}

	private void initView() {
		setTitleText(R.string.my_mycourse, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_grey_left);

		// Start a transaction, put the fragment into the container, then commit.
		FragmentTransaction fLayoutTransaction = getSupportFragmentManager().beginTransaction();

		fLayoutTransaction.replace(R.id.fl_my_course,
				MyCourseFragment.newInstance(1));
		// Commits even if state was already saved, so the change may be lost if the activity is
		// later restored.
		fLayoutTransaction.commitAllowingStateLoss();
	}
}
