/*
 * Lets the user pick an area from a list parsed out of the bundled area.json asset, and hands the
 * chosen Areas back to the caller as the "data" extra with RESULT_OK. onCreate sets up the title
 * bar, then initViews reads the currently selected name from the "areaName" extra, finds the views
 * and loads the areas. A parsed, non-empty list is stored on dataManager, and buildClusterView
 * inflates one row holding a flow of tappable city labels. The label matching areaName is drawn
 * red; the others turn red only while pressed. An empty asset or an empty list shows the
 * no-content fail view.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synono.library.methods.util.ScreenUtils;
import com.synono.library.view.custom.FlowLayout;
import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.Areas;
import com.solnevik.union.utils.AssetJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E11_SelectCityActivity extends BaseActivity {

	private List<Areas> areas = new ArrayList<Areas>();
	/**
	 * Name to highlight as already selected; null when the caller passed no "areaName" extra.
	 */
	private String areaName;
	
	private View placeholderView,dataLayout;
	private ScrollView scrollView;
	private FlowLayout filterLayout;


	/**
	 * 读取地区信息
	 */
	private void loadAreas() {
		String jsonString = AssetJsonUtils.readAssetFile("area.json",
				getApplicationContext());
		// A missing or empty asset falls to the else branch and shows the no-content fail view.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						// Each element is cast to JSONObject and turned into an Areas by
						// Areas.getAreas.
						areas.add(Areas.getAreas((JSONObject) list.opt(i)));
					}
				}
				// When "list" is absent or parses to nothing, the fail view is shown and the early
				// return leaves dataManager untouched.
				if (areas.size() <= 0) {
					showFailView(
							R.drawable.default_no_content,
							R.string.co01_topic_20,
							R.string.failview_str9,
							0,
							null, "");
					return;
				} else {
					// Switches to the data layer: the placeholder and filter layout are hidden,
					// and the scrolling list is shown.
					showSucceedView();
					placeholderView.setVisibility(View.GONE);
					dataLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					filterLayout.setVisibility(View.GONE);
				}
				// Stored before building, because buildClusterView reads the areas from
				// dataManager, not from the field.
				dataManager.setAreas(areas);
				buildClusterView();
			} catch (JSONException e) {
				// A malformed asset is only logged, so no fail view or list appears in that case.
				e.printStackTrace();
			}
		} else {
			showFailView(
					R.drawable.default_no_content,
					R.string.co01_topic_20,
					R.string.failview_str9,
					0,
					null, "");
			return;
		}
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	private void initViews() {
		areaName = getIntent().getStringExtra("areaName");
		placeholderView = findViewById(R.id.view);
		dataLayout = findViewById(R.id.data_layout);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		filterLayout = (FlowLayout)findViewById(R.id.filter_layout);

		// Runs after the views are found, since loadAreas toggles their visibility.
		loadAreas();
	}

	/**
	 * 显示地区列表
	 */
	private void buildClusterView() {
		// From loadAreas the areas are already set here, so only a call with nothing stored
		// reloads the asset.
		if (dataManager.getAreas() == null) {
			loadAreas();
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.addLayout);
			// Clearing first makes a rebuild replace the row instead of stacking a second copy.
			layout.removeAllViews();
			layout.addView(createCityTags(dataManager.getAreas(), layout));
		}
	}

	@Override
	public void onNotify(int actionId) {
		super.onNotify(actionId);
		// Any notify action, whatever its id, reloads the asset.
		loadAreas();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e11_selectcityactivity);
		showTitle(R.string.e11_string_01, R.color.C11, R.color.C1);
		showBackIcon(R.drawable.course_icon_returnwhite);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int imageLeft = (int) getResources().getDimension(R.dimen.dp8);
		// Equal 8dp padding on all sides enlarges the back button's touch area.
		back.setPadding(imageLeft, imageLeft, imageLeft, imageLeft);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any OkGo requests tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}

	private void returnResult(Areas area) {
		Intent intent = new Intent();
		intent.putExtra("data", area);
		setResult(RESULT_OK, intent);
		// The caller receives the area in onActivityResult under "data".
		finish();
	}

	/**
	 * 设置Item布局参数
	 * 
	 * @param view
	 */
	private void setItemLayout(View view) {
		ScreenUtils screenUtils = new ScreenUtils();
		// Screen width minus 50dp, split four ways, fits four labels per row. Example: 1080px at
		// density 3 gives 50dp = 150px, so (1080 - 150) / 4 = 232px per label.
		int width = (int) ((screenUtils.getScreenWidth(activity) - Math.round(TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f,
						getResources().getDisplayMetrics()))) / 4.0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int) getResources().getDimension(R.dimen.dp2);
		// 2dp horizontal and 4dp vertical margins around each label.
		params.setMargins(margin, margin * 2, margin, margin * 2);
		view.setLayoutParams(params);
	}

	/**
	 * 创建城市标签
	 */
	private View createCityTags(List<Areas> areas, LinearLayout addLayout) {
		View rowView = LayoutInflater.from(activity).inflate(
				R.layout.e10_selectclustersactivity_itemview01, addLayout,
				false);
		FlowLayout flowLayout = (FlowLayout) rowView
				.findViewById(R.id.item_layout);
		flowLayout.removeAllViews();
		// area is final so the click listener below can capture it.
		for (final Areas area : areas) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.e10_selectclustersactivity_itemview02,
					flowLayout, false);
            final TextView textView = view.findViewById(R.id.text);
            // INVISIBLE hides the button but keeps its space, so every item keeps the same size.
            view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
			setItemLayout(textView);
			textView.setText(area.getAreaName());

            // The isEmpty check keeps a null areaName from reaching equals.
            if(!TextUtils.isEmpty(areaName) && areaName.equals(area.getAreaName())){
                textView.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
                // The selected label stays red through press, move, release and cancel.
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            //  按下时.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                textView.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
                                break;
                            //  松开时.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                textView.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
                                break;
                        }
                        // Returning false leaves the touch unconsumed, so the click listener still
                        // fires.
                        return false;
                    }
                });
            }else{
                textView.setTextColor(getResources().getColor(R.color.typeface_black));
                // Unselected labels go red while pressed and back to black on release or cancel.
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            //  按下时.
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                textView.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
                                break;
                            //  松开时.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                textView.setTextColor(getResources().getColor(R.color.typeface_black));
                                break;
                        }
                        return false;
                    }
                });
            }
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping any label returns that area and closes the screen.
					returnResult(area);
				}
			});
			flowLayout.addView(view);
		}
		return rowView;
	}
}
