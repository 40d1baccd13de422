/*
 * Shows the cached chapters and their lessons for one class and teacher, read from the intent
 * extras, as an expandable list built from CourseDatabase for the logged-in user. The inner
 * adapter holds the chapter list and a map from chapter id to its lessons, and each entity's
 * revert flag serves as its check state in edit mode. The menu icon toggles edit mode, while the
 * checkboxes and the select-all button set those flags. The delete button removes flagged rows on
 * a worker thread, then posts message 1 to the handler, which closes the dialog and calls
 * reloadData to rebuild the list. Tapping a lesson outside edit mode packs the whole chapter tree
 * into video entities and opens the player.
 */
package com.solnevik.union.module.newdown.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.util.FileUtil;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.EOffChapterFlle;
import com.solnevik.union.entitys.EOffDetall;
import com.solnevik.union.entitys.VideoEntity;
import com.solnevik.union.module.video.activity.NVD01_VideoActivity;
import com.solnevik.union.polyvideo.PolyvClientManager;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载课程列表展开页
 *
 */
public class D02_TowOfflineCachingActivity extends BaseActivity{

	/**是否编辑状态*/
	boolean editMode = false;
	private LoadingDialog loadingDialog;//进度提示对话框
	/**
	 * Receives the result of the worker thread started in deleteSelected; what == 1 means the
	 * delete loop has finished.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				if(loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				// Reloading leaves edit mode and clears every check, so deleted rows vanish and
				// the edit bar hides.
				reloadData();
			}
		}
	};
	private ExpandableAdapter adapter;
	private ExpandableListView expandableList;

	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode through reloadData instead of closing the page.
		if (editMode) {
			reloadData();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d02_towofflinecachingactivity);
		showTitle(R.string.d01_string_01, R.color.color_f5f5f5,
				R.color.color_000000);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		initViews();
	}

	@Override
	protected void onDestroy() {
		Button btn = (Button) this.findViewById(R.id.r17_but02);
		btn.getBackground().setAlpha(255);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user closes the page; otherwise the list is reread on every resume, so rows
		// added or removed while away show up.
		if (dataManager.isLoggedOut(this)) {
			finish();
		} else {
			reloadData();
		}
	}

	/**
	 * editMode is cleared before loadData and updateEditLayout so rows are drawn without
	 * checkboxes and the edit bar is hidden; the following check then clears every flag, because
	 * editMode is false at that point.
	 */
	private void reloadData() {
		editMode = false;
		adapter.loadData();
		updateEditLayout();
		if(!editMode) {
			adapter.setAllChecked(false);
		}
	}

	/** 更新编辑按钮*/
	final void updateButtons() {
		// Delete is clickable only while at least one lesson is checked. The select-all label
		// reads cancel once no lesson is unchecked; for example, with 3 lessons all checked,
		// hasUncheckedDetail returns false. With no lessons at all it also returns false, so the
		// label also reads cancel.
		Button btn = (Button) findViewById(R.id.r17_but02);
		if (adapter.hasCheckedDetail()) {
			btn.setClickable(true);
		} else {
			btn.setClickable(false);
		}
		Button proBtn = (Button) findViewById(R.id.r17_but01);
		if (!adapter.hasUncheckedDetail()) {
			proBtn.setText(R.string.cancel);
		} else {
			proBtn.setText(R.string.d01_string_06);
		}

	}

	private void updateEditLayout() {
		final View editLayout = findViewById(R.id.r17_layout);
		if (editMode) {
			editLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
		}
		// A redraw is needed because getGroupView and getChildView choose between checkbox and
		// arrow from editMode.
		adapter.notifyDataSetChanged();
	}

	protected void initViews() {
		showMenuImage(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editMode = !editMode;
				updateEditLayout();
				if(!editMode) {
					// Leaving edit mode from the menu icon wipes all checks, so they do not
					// reappear the next time edit mode opens.
					adapter.setAllChecked(false);
				}
			}
		}, R.drawable.btn_icon_del_nomal);

		// 删除按钮
		findViewById(R.id.r17_but02).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With nothing checked, a toast is shown instead of starting the delete.
						if (adapter.hasCheckedDetail()) {
							adapter.deleteSelected();
						}else {
							ToastUtils.showToastRes(activity, R.string.d03_string_08);
						}
					}
				});

		//手机容量显示
		TextView filAllMassTX = (TextView) findViewById(R.id.courseDownloadAct_textView_size);
		//手机总空间
		StringBuilder value = new StringBuilder();
		value.append(getString(R.string.d03_string_02));
		// The total and available sizes are appended to the label prefixes exactly as FileUtil
		// returns them.
		value.append(new FileUtil().getSDTotalSize(activity));
		filAllMassTX.setText(value.toString());
		//可用的
		TextView filLastMassTX = (TextView) findViewById(R.id.courseDownloadAct_textView_size2);
		StringBuilder value2 = new StringBuilder();
		value2.append(getString(R.string.d03_string_03));
		value2.append(new FileUtil().getSDAvailableSize(activity));
		filLastMassTX.setText(value2.toString());

		// 全选按钮
		findViewById(R.id.r17_but01).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same button toggles: it checks everything while any lesson is
						// unchecked and otherwise clears everything.
						adapter.setAllChecked(adapter.hasUncheckedDetail());
					}
				});
		// The adapter must exist before onResume runs, since reloadData calls into it; the click
		// listeners above only reach it when clicked.
		adapter = new ExpandableAdapter(activity);
		expandableList = (ExpandableListView) findViewById(R.id.downed_expandableList);
		// 去除自带的箭头
		expandableList.setGroupIndicator(null);
		expandableList.setAdapter(adapter);

	}

	@Override
	protected void onMessageReceived(Context context, int msgType) {
		// Message type 5 from the base activity triggers a full reload.
		if (msgType == 5) {
			reloadData();
		}
	}

	@SuppressLint("UseSparseArrays")
	class ExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		List<EOffChapterFlle> chapters;
		private Map<String, List<EOffDetall>> detailsByChapter;

		public ExpandableAdapter(Context context) {
			this.context = context;
			chapters = new ArrayList<EOffChapterFlle>();
			detailsByChapter = new HashMap<String, List<EOffDetall>>();
		}


		/**
		 * Reloads the chapters for the class and teacher extras and the current user, then fills
		 * the map with each chapter's lessons and expands every group. Without a user, only a
		 * redraw happens.
		 */
		public void loadData() {
			if(dataManager.getUser(activity)!=null){
				showUploadView();
				chapters = CourseDatabase.getInstance(context)
						.getChaptersByClassTeacherUser(
								getIntent().getStringExtra("myClassId"),
								getIntent().getStringExtra("teacherId"),
								dataManager.getUser(
										activity).getUserId());
				// An empty result shows the empty state and closes the page; for example, this
				// happens when the last cached chapter was deleted and the reload finds none.
				if (chapters.size() == 0) {
					showFailView(R.drawable.lm_xz,R.string.d01_string_08,R.string.no13_stirng_05, 0, null,"");
					finish();
				} else {
					showSucceedView();
					for (EOffChapterFlle chapter : chapters) {
						List<EOffDetall> details = CourseDatabase.getInstance(context)
								.getDetailsByChapterAndUser(chapter.getId(), dataManager.getUser(
										activity).getUserId());
						// put replaces any earlier list under the same id, so a reload gives fresh
						// lesson objects with their flags as stored.
						detailsByChapter.put(chapter.getId(), details);
					}
					// 默认展开所有目录
					for (int index = 0; index < chapters.size(); index++) {
						expandableList.expandGroup(index);
					}
				}

			}
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			EOffChapterFlle chapter = chapters.get(groupPosition);
			List<EOffDetall> details = detailsByChapter.get(chapter.getId());
			return details.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as stable.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition,
								 final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildHolder holder;
			// Rows are recycled: a new row stores its holder as the view tag, and a reused row
			// reads the holder back from it.
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.d02_towofflinecachingactivity_itmeview02, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final EOffDetall detall = detailsByChapter.get(
					chapters.get(groupPosition).getId()).get(childPosition);
			// The checkbox is only refreshed from the flag in edit mode; outside edit mode it is
			// hidden.
			if (editMode) {
				holder.checkBox.setChecked(detall.isRevert());
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
			}

			// The touch handler replaces the box's own toggling. It flips the box on ACTION_DOWN
			// and returns true to consume every event, so the box does not toggle a second time on
			// release. The chapter flag is then recomputed; for example, checking the last
			// unchecked lesson of a chapter also turns the chapter flag on.
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						detall.setRevert(holder.checkBox.isChecked());
						EOffChapterFlle chapter = chapters.get(groupPosition);
						chapter.setRevert(isChapterAllChecked(chapters.get(
								groupPosition).getId()));
						updateButtons();
						notifyDataSetChanged();
					}
					return true;
				}
			});
			// Numbering is 1-based: group 0, child 2 shows as "1.3 " followed by the course name.
			holder.titleText.setText((groupPosition+1)+"."+(childPosition+1)+" "+detall.getCourseName());
			// The listener receives the group position, which it uses to find the lesson's
			// chapter.
			holder.layout.setOnClickListener(new ChildClickListener(this,holder, detall, groupPosition));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			EOffChapterFlle chapter = chapters.get(groupPosition);
			List<EOffDetall> details = detailsByChapter.get(chapter.getId());
			return details.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapters.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return chapters.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
								 View convertView, ViewGroup parent) {
			final GroupHolder holder;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.d02_towofflinecachingactivity_itmeview01, null);
				holder = new GroupHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			final EOffChapterFlle chapter = chapters.get(groupPosition);
			if (editMode) {
				holder.checkBox.setChecked(chapter.isRevert());
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.arrowIcon.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.VISIBLE);
			}
			// Toggling a chapter box sets the chapter flag and copies it to every lesson of that
			// chapter through setChapterChecked.
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						chapter.setRevert(holder.checkBox.isChecked());
						setChapterChecked(chapters.get(groupPosition).getId(),
								holder.checkBox.isChecked());
					}
					return true;
				}
			});
			if (isExpanded) {
				holder.arrowIcon.setImageResource(R.drawable.ico_arrow_up);
			} else {
				holder.arrowIcon.setImageResource(R.drawable.ico_arrow_down);
			}
			holder.titleText.setText(chapter.getChapterName());
			// On an expanded group, a tap in edit mode toggles the check just like the box does,
			// and outside edit mode it collapses the group. On a collapsed group, a tap expands it
			// in either mode. isExpanded is the value captured when the row was bound.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpanded) {
						if (editMode) {
							holder.checkBox.setChecked(!holder.checkBox
									.isChecked());
							chapter.setRevert(holder.checkBox.isChecked());
							setChapterChecked(chapters.get(groupPosition)
											.getId(),
									holder.checkBox.isChecked());
						} else {
							expandableList.collapseGroup(groupPosition);
						}
					} else {
						expandableList.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Returns at the first checked lesson; with no chapters or only empty lesson lists it
		 * returns false.
		 */
		public boolean hasCheckedDetail() {
			for (EOffChapterFlle chapter : chapters) {
				for (EOffDetall detall : detailsByChapter.get(chapter.getId())) {
					if (detall.isRevert()) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Returns at the first unchecked lesson; with no lessons it returns false.
		 */
		public boolean hasUncheckedDetail() {
			for (EOffChapterFlle chapter : chapters) {
				for (EOffDetall detall : detailsByChapter.get(chapter.getId())) {
					if (!detall.isRevert()) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * A chapter whose own flag is set is removed as a whole through deleteChapter; otherwise
		 * each flagged lesson is removed singly, and only while a user exists. A chapter's flag is
		 * set by its own box or when all its lessons are checked, so checking all 4 lessons of a
		 * chapter deletes it in one call.
		 */
		public void deleteSelected() {
			loadingDialog = new LoadingDialog(activity,R.string.load,true);
			new Thread() {
				@Override
				public void run() {
					for (EOffChapterFlle chapter : chapters) {
						if (chapter.isRevert()) {
							CourseDatabase.getInstance(context).deleteChapter(chapter.getMyClassId(), chapter.getTeacherId(), chapter.getId(), chapter.getUserId());
						} else {
							for (EOffDetall detall : detailsByChapter.get(chapter.getId())) {
								if (detall.isRevert()) {
									if(dataManager.getUser(activity)!=null){
										CourseDatabase.getInstance(context).deleteDetail(detall.getMyClassId(), detall.getTeacherId(), detall.getChapterId(), detall.getId(), detall.getUserId());
									} else {
										ToastUtils.showIconToast(activity,getResources().getString(R.string.nq_string_downedlesson_01),R.drawable.icon_warning);
									}
								}
							}
						}
					}
					// Message 1 is sent once the loop ends, whatever each delete call did.
					Message msg = Message.obtain();
					msg.what = 1;
					messageHandler.sendMessage(msg);
				}
			}.start();
		}

		/**
		 * Returns true for an empty list; lesson flags [true, false] give false.
		 */
		public boolean isChapterAllChecked(String chapterId) {
			boolean checked = true;
			for (EOffDetall detall : detailsByChapter.get(chapterId)) {
				if (!detall.isRevert()) {
					checked = false;
				}
			}
			return checked;
		}

		/**
		 * Sets every chapter and lesson flag to the same value, then refreshes the buttons and the
		 * rows.
		 */
		public void setAllChecked(boolean checked) {
			for (EOffChapterFlle chapter : chapters) {
				chapter.setRevert(checked);
				for (EOffDetall detall : detailsByChapter.get(chapter.getId())) {
					detall.setRevert(checked);
				}
			}
			updateButtons();
			notifyDataSetChanged();
		}

		/**
		 * position holds the group position of the tapped lesson, not its child index.
		 */
		class ChildClickListener implements View.OnClickListener {
			final ExpandableAdapter adapter;
			final ChildHolder holder;
			final EOffDetall detall;
			final int position;
			ChildClickListener(ExpandableAdapter adapter,ChildHolder holder,EOffDetall detall,int position){
				this.adapter = adapter;
				this.holder = holder;
				this.detall = detall;
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				if (editMode) {
					// Mirrors the child checkbox touch handler, so tapping anywhere on the row
					// toggles the lesson in edit mode.
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
					detall.setRevert(holder.checkBox.isChecked());
					EOffChapterFlle chapter = adapter.chapters.get(position);
					chapter.setRevert(adapter.isChapterAllChecked(
							adapter.chapters.get(position).getId()));
					updateButtons();
					adapter.notifyDataSetChanged();
				} else {
					// While no play key is fetched (state 0), playback starts only after PolyvClientManager reports
					// success; other login types play at once.
					if(dataManager.currentState==0){
						PolyvClientManager.getInstance(activity).requestConfig(activity,1, new ChapterDownloadCallback(this));
					}else{
						adapter.playVideo(detall);
					}
				}
			}

			/**
			 * Keeps the listener so that, once the config request answers, it can reach that
			 * listener's adapter and lesson. Success plays the lesson. Failure with code 0 shows a
			 * fixed message; any other code shows msg.obj, read as a String.
			 */
			class ChapterDownloadCallback implements PolyvClientManager.PolyvClientCallback{
				final ChildClickListener listener;
				ChapterDownloadCallback(ChildClickListener listener){
					this.listener = listener;
				}
				@Override
				public void onSuccess(int type, Message msg) {
					listener.adapter.playVideo(listener.detall);
				}
				@Override
				public void onFailure(int type, int code, Message msg) {
					if (code == 0) {
						ToastUtils.showIconToast(activity,getString(R.string.r18_string_30), R.drawable.icon_warning);
					} else {
						ToastUtils.showIconToast(activity,(String) msg.obj, R.drawable.icon_warning);
					}
				}
			}
		}

		class ChildHolder {
			public CheckBox checkBox;
			public TextView titleText;
			public ImageView arrowIcon;
			public View layout;
			/**
			 * Looks up the row's four views once per inflated row. The layout field is the inner
			 * view with id layout, not the row root that is passed in.
			 */
			public ChildHolder(View layout) {
				arrowIcon = (ImageView) layout.findViewById(R.id.imageview);
				checkBox = (CheckBox) layout.findViewById(R.id.checkBox);
				this.layout = layout.findViewById(R.id.layout);
				titleText = (TextView) layout.findViewById(R.id.chapter_grop_text);
			}
		}

		private class GroupHolder {
			public CheckBox checkBox;
			public TextView titleText;
			public ImageView arrowIcon;
			public View layout;
			public GroupHolder(View layout) {
				arrowIcon = (ImageView) layout.findViewById(R.id.imageview);
				checkBox = (CheckBox) layout.findViewById(R.id.checkBox);
				this.layout = layout.findViewById(R.id.layout);
				titleText = (TextView) layout.findViewById(R.id.chapter_grop_text);
			}
		}

		/**
		 * Changes only the lesson flags; callers set the chapter flag themselves before calling.
		 */
		public void setChapterChecked(String chapterId, boolean checked) {

			for (EOffDetall detall : detailsByChapter.get(chapterId)) {

				detall.setRevert(checked);

			}
			updateButtons();
			notifyDataSetChanged();
		}

		/**
		 * Builds one VideoEntity per chapter, in list order, with all of its lessons as children,
		 * so the player receives the whole cached tree as "data". The tapped lesson is identified
		 * by its trimmed order id as "path", sent only when non-null, and by its trimmed outer
		 * video id as "vid", which must be non-null. "versionid" is forwarded only when it is
		 * non-empty.
		 */
		private void playVideo(EOffDetall detall) {

			ArrayList<VideoEntity> data = new ArrayList<VideoEntity>();
			for (int i = 0; i < chapters.size(); i++) {
				EOffChapterFlle chapter = chapters.get(i);
				VideoEntity videos = new VideoEntity(
						chapter.getId(), chapter.getChapterName(),
						"", "", chapter.getQueryId(),chapter.getOldmyClassId());
				for (EOffDetall details : detailsByChapter.get(chapter.getId())) {
					// 所有的课程视频
					videos.addData(new VideoEntity(details
							.getId(), details.getCourseName(), details
							.getOrderId(), details.getOuterVideoId(), details
							.getQueryId(), details.getOldmyClassId()));
				}
				data.add(videos);
			}

			Intent intent = new Intent(activity,
					NVD01_VideoActivity.class);
			if (detall.getOrderId() != null) {
				intent.putExtra("path", detall.getOrderId().trim());
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("versionid"))) {
				intent.putExtra("versionid", getIntent().getStringExtra("versionid"));
			}
			intent.putExtra("data", data);
			intent.putExtra("myClassId", detall.getMyClassId());
			intent.putExtra("teacherId", detall.getTeacherId());
			intent.putExtra("vid", detall.getOuterVideoId().trim());
			intent.putExtra("type", NVD01_VideoActivity.TYPE_CACHE_LIST);
			intent.putExtra("isOfflineCache",true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

}
