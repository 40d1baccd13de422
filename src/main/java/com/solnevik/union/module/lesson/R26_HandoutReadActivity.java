/*
 * Shows a handout for the catalogId extra by placing a CourseHandoutReadFragment into the r26_fl
 * container; when the coursenodata extra is true it shows the no-data layout instead and loads
 * nothing.
 */
package com.solnevik.union.module.lesson;

import android.os.Bundle;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.module.lesson.handout.CourseHandoutReadFragment;

public class R26_HandoutReadActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("coursenodata", false)) {
			setContentView(R.layout.course_nodata_view);
		} else {
			setContentView(R.layout.r26_handoutreadactivity);
			loadFromIntent();
		}
	}

	private void showCatalogFragment(int catalogId) {
		CourseHandoutReadFragment fragment = CourseHandoutReadFragment
				.newInstance(catalogId);
		// replace swaps out any fragment already in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.r26_fl, fragment).commit();
	}

	private void loadFromIntent() {
		int catalogId = getIntent().getIntExtra("catalogId", 0);
		// A missing extra defaults to 0, so it falls into the fail page just like negative ids.
		if (catalogId > 0) {
			showCatalogFragment(catalogId);
		} else {// 无效的CatalogId提示错误
			comFailView(R.drawable.default_no_content,
					R.string.common_string_nodata, R.string.failview_str9, 0,
					null, 0, null, false, 0, "");
		}
	}
}
