/*
 * Lists the signed-in user's offline-cached classes from the local course database, lets the user
 * switch into an edit mode to select and delete them, and opens a tapped class in
 * D02_TowOfflineCachingActivity when its stored end time has not passed. Each resume, a type-5
 * message and the end of a deletion call reload, which first gives unowned class, chapter and
 * detail rows the current user id and then rebuilds the list. A tapped class that has expired
 * triggers an end-time refresh from the server when online, then a course download that records
 * the old-to-new class id mapping and chapter orders before the open is retried. End times live in
 * preferences keyed by class id. Deletion runs on a worker thread and returns to the main thread
 * through messageHandler.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.CommDataOfDb;
import com.solnevik.union.entitys.CourseDetail;
import com.solnevik.union.entitys.EMyClassFile;
import com.solnevik.union.entitys.EOffChapterFlle;
import com.solnevik.union.entitys.EOffDetall;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存课程首页
 *
 */
public class D01_OfflineCachingActivity extends BaseActivity {
	/**
	 * Class whose row was last tapped outside edit mode; fetchEndTimes and its error path download
	 * this class.
	 */
	private EMyClassFile currentFile;
	private ClassFileAdapter adapter;
	private ListView listView;
	/**
	 * Created by the delete button and reused as the progress dialog in downloadCourse, where it
	 * is shown only if it already exists; dismissed by messageHandler, downloadCourse and
	 * onDestroy.
	 */
	private LoadingDialog loadingDialog;
	private LoadingDialog dialog;
	/**
	 * Version id of the most recently fetched course detail; added as the "versionid" extra only
	 * when non-empty.
	 */
	private String versionId;

	/**
	 * True while checkboxes and the delete/select-all bar are shown; getView and the row click
	 * handler read it to choose between selecting and opening.
	 */
	private boolean editMode;

	/**
	 * Most recently fetched course detail; saveChapterOrders takes chapter orders from its
	 * sub-details.
	 */
	private CourseDetail courseDetail;
	@Override
	public void onBackPressed() {
		if (editMode) {
			reload();
		} else {
			super.onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.d01_offlinecachingactivity);

		initView();
	}

	@Override
	protected void onDestroy() {
		((Button)findViewById(R.id.r17_but02)).getBackground().setAlpha(255);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from this block, including one thrown by reload, is discarded, so the list
		// may stay as it was.
		try {
			D04_CachePublicActivity.getImageMenu().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Leaving edit mode through the menu clears every selection, so the
							// next edit session starts with nothing selected.
							editMode = !editMode;
							updateEditLayout();
							if (!editMode) {
								adapter.setAllChecked(false);
							}
						}
					});
			reload();
		} catch (Exception e) {
		}
	}

	/**
	 * Only when a user is signed in, stamps that user's id onto each class row with an empty user
	 * id. For those classes only, it does the same for chapters found by class and teacher, and
	 * for the details of each chapter that was itself unowned. Rows stamped this way then match
	 * getMyClassesByUser in refresh.
	 */
	private void assignUserIds() {
		User user = dataManager.getUser(activity);
		if (user != null) {
			String userId = user.getUserId();
			List<EMyClassFile> myClasses = CourseDatabase.getInstance(activity)
					.getAllMyClasses();
			if (myClasses != null && myClasses.size() > 0) {
				for (int i = 0; i < myClasses.size(); i++) {
					if (TextUtils.isEmpty(myClasses.get(i).getUserId())) {
						CourseDatabase.getInstance(activity).updateMyClassUser(
								myClasses.get(i).getMyClassId(), userId);
						List<EOffChapterFlle> chaps = CourseDatabase
								.getInstance(activity).getChaptersByClassTeacher(
										myClasses.get(i).getMyClassId(),
										myClasses.get(i).getTeacherId());
						if (chaps != null && chaps.size() > 0) {
							for (int j = 0; j < chaps.size(); j++) {
								if (TextUtils.isEmpty(chaps.get(j).getUserId())) {
									CourseDatabase.getInstance(activity)
											.updateChapterUser(chaps.get(j).getId(),
													userId);
									
									List<EOffDetall> details = CourseDatabase
											.getInstance(activity).getDetailsByChapter(
													chaps.get(j).getId());
									if (details != null && details.size() > 0) {
										for (int k = 0; k < details.size(); k++) {
											if (TextUtils.isEmpty(details.get(k)
													.getUserId())) {
												CourseDatabase
														.getInstance(activity)
														.updateDetailUser(
																details.get(k)
																		.getId(),
																userId);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Ownership is assigned before the adapter queries by user id, so rows that were unowned show
	 * up in the same refresh. Because editMode was just set to false, the selection is always
	 * cleared.
	 */
	private void reload() {
		editMode = false;
		assignUserIds();
		adapter.refresh();
		updateEditLayout();
		if (!editMode) {
			adapter.setAllChecked(false);
		}
	}
	
	/**
	 * The delete button is clickable only while at least one row is selected. The select-all
	 * button shows the cancel text when no row is unselected. For example, with 3 rows all
	 * checked, hasUnchecked is false and the button reads cancel; an empty list gives the same
	 * result.
	 */
	private void updateButtons() {
		Button layout = (Button) findViewById(R.id.r17_but02);
		if (adapter.hasChecked()) {
			layout.setClickable(true);
		} else {
			layout.setClickable(false);
		}
		
		Button but01=(Button)findViewById(R.id.r17_but01);
		if(!adapter.hasUnchecked()){
			but01.setText(R.string.cancel);
		}else{
			but01.setText(R.string.d01_string_06);
		}
	}
	
	private void updateEditLayout() {
		View layout = findViewById(R.id.r17_layout);
		if (editMode) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		// Rows redraw so each shows either its checkbox or its icon according to editMode.
		adapter.notifyDataSetChanged();
	}
	 

	protected void initView() {
		findViewById(R.id.r17_but02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadingDialog = new LoadingDialog(activity,
								R.string.executing, true);
						// Each class whose revert flag is set is deleted by class, teacher and
						// user id, and its stored end time is blanked. Message what=1 then moves
						// the dialog dismissal and the reload onto the handler's thread.
						new Thread() {
							public void run() {
								List<EMyClassFile> array = adapter.getClassFiles();
								for (int i = 0; i < array.size(); i++) {
									EMyClassFile item = array.get(i);
									if (item.isRevert()) {
										CourseDatabase database = CourseDatabase
												.getInstance(activity);
										database.deleteMyClass(item.getMyClassId(),
												item.getTeacherId(), item.getUserId());
										// 将所删除的课程结束时间清除
										PrefsManager.getInstance(activity).putString(
												item.getMyClassId(), "");
									}
								}
								Message message = Message.obtain();
								message.what = 1;
								messageHandler.sendMessage(message);
							}
						}.start();
					};
				});

		findViewById(R.id.r17_but01).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击此按钮 做全选 取消操作
						if(adapter.hasUnchecked()){
							adapter.setAllChecked(true);
						}else{
							adapter.setAllChecked(false);
						}
					}

				});

		adapter = new ClassFileAdapter(this);
		listView = (ListView) findViewById(R.id.lstview);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onMessageReceived(Context context, int type) {
		switch (type) {
		case 5:
			reload();
			break;
		}
	}

	/**
	 * Runs only when at least one chapter in list has an empty order and a course detail is held.
	 * Each chapter that still has an empty order takes the order of the sub-detail with the same
	 * id, written to the database. Example: chapter A has order "2" and chapter B has order ""; a
	 * sub-detail B with order 5 updates only B, to "5". The in-memory list is not changed.
	 */
	private void saveChapterOrders(List<EOffChapterFlle> list) {
		//未分组章节动态顺序
		boolean hasEmptyOrder=false;
		for (int i = 0; i < list.size(); i++) {
			if(TextUtils.isEmpty(list.get(i).getOrders())){
				hasEmptyOrder=true;
				break;
			}
		}
		if(courseDetail!=null && hasEmptyOrder){
			List<CourseDetail> subDetails = courseDetail.getSubDetails();
			if(subDetails!=null && subDetails.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < subDetails.size(); j++) {
						if(TextUtils.isEmpty(list.get(i).getOrders())){
							if(list.get(i).getId().equals(subDetails.get(j).getId()) && !TextUtils.isEmpty(String.valueOf(subDetails.get(j).getOrders()))){
								CourseDatabase.getInstance(activity).updateChapterOrders(subDetails.get(j).getId(), String.valueOf(subDetails.get(j).getOrders()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Backs the list with classFiles; each item's revert flag serves as its selection state for
	 * deletion.
	 */
	private class ClassFileAdapter extends BaseAdapter {
		private List<EMyClassFile> classFiles;
		private Context context;

		public ClassFileAdapter(Context context) {
			this.context = context;
			classFiles = new ArrayList<EMyClassFile>();
		}
		//获取结束时间
		private void fetchEndTimes(){
			UnionApi unionApi=new UnionApi();
			unionApi.fetchClassesByIds(D01_OfflineCachingActivity.class, 1, currentFile.getMyClassId(), new OperationCallback() {
				@Override
				public void serviceExceptionError(int requestCode, Message msg) {
					if(msg!=null && msg.arg2==ApiResponseCode.LOGINOUTTIME.TYPEVALUE){
						EventMessage message=new EventMessage();
						message.setType(4);
						EventBus.getDefault().post(message);
						handleMessage2(msg);
					}else{
						requestDownload(currentFile);
					}
				}
				@Override
				public void onStart(int arg0) {
	
				}
				
				@Override
				public void operationWin(int requestCode, Message msg) {
					Object obj=msg.obj;
					if(obj!=null){
						JSONArray array=((JSONObject)obj).optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json;
							try {
								json = array.getJSONObject(i);
								String myClassId=json.optString("myClassId");
								String endTime=json.optString("endTime");
								PrefsManager.getInstance(context).putString(myClassId, endTime);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					requestDownload(currentFile);
				}
				
				@Override
				public void onFinish(int arg0) {
	
				}
			});
		}

		/**
		 * When signed in, loads the user's classes and shows the empty view if there are none.
		 * When signed out, classFiles is left unchanged and a prompt with a login button is shown.
		 */
		public void refresh() {
			showUploadView();
			if (dataManager.getUser(activity) != null) {
				classFiles = CourseDatabase.getInstance(context)
						.getMyClassesByUser(dataManager.getUser(activity).getUserId());
				if(classFiles.size()==0){
					showFailView(R.drawable.lm_xz,R.string.d01_string_08,R.string.no13_stirng_05,0,null,"");
				}else{
					showSucceedView();
				}
			}else{
				showFailView(R.drawable.default_no_content,R.string.nq_string_downedlesson,R.string.o06_string_03,R.string.comstring_login,new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						LoginWebActivity.startLoginPage(activity);
					}
				},false,1,"");
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return classFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return classFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view;
			final ViewHolder holder;

			// A recycled row reuses the ViewHolder stored in its tag instead of looking its views
			// up again.
			if (convertView == null) {
				view = ((Activity) context).getLayoutInflater().inflate(
						R.layout.d01_offlinecachingactivity_itmeview, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final EMyClassFile file = classFiles.get(position);
			if (editMode) {
				holder.checkBox.setChecked(file.isRevert());
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
			}

			// Every touch is consumed (the listener returns true), so the checkbox's own click
			// toggle never runs. The toggle happens once, on ACTION_DOWN, and is written back to
			// the item's revert flag.
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						classFiles.get(position).setRevert(
								holder.checkBox.isChecked());
						updateButtons();
						notifyDataSetChanged();
					}

					return true;
				}

			});

			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In edit mode a row tap toggles selection in the same way as touching the
					// checkbox.
					if (editMode) {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						classFiles.get(position).setRevert(
								holder.checkBox.isChecked());
						updateButtons();
						notifyDataSetChanged();
					} else {
						// 可以跳转了
						currentFile = file;
						// The end time is read under the class's mapped new id when the database
						// has one; otherwise under its own id.
						String newMyClassId=CourseDatabase.getInstance(activity).getNewMyClassId(file.getMyClassId());
						String s = "";
						if (TextUtils.isEmpty(newMyClassId)) {
							s=PrefsManager.getInstance(context).getString2(file.getMyClassId());
						}else {
							s=PrefsManager.getInstance(context).getString2(newMyClassId);
						}
						// The class opens when no end time is stored or when the stored date has
						// not passed.
						boolean isCanOpen = !TextUtils.isEmpty(s) ? !DateUtils.isDatePassed(D01_OfflineCachingActivity.this, s) : true;
						if(isCanOpen){
							Intent intent=new Intent(activity,D02_TowOfflineCachingActivity.class);
							Bundle b=new Bundle();
							b.putString("myClassId", file.getMyClassId());
							b.putString("teacherId", file.getTeacherId());	
							b.putString("className", file.getMyClassName());	
							if(!TextUtils.isEmpty(versionId)){
								b.putString("versionid", versionId);
							}
							intent.putExtras(b);
							startActivity(intent);
						}else{
							// For an expired class, end times are refreshed first when online;
							// offline it goes straight to the download.
							boolean haveInternet=new MethodsUtil().isHaveInternet(context);
							if(haveInternet){
								fetchEndTimes();
							}else{
								requestDownload(currentFile);
							}
						}
					}
				}
			});

			holder.titleView.setText(file.getMyClassName());
			holder.teacherView.setText(file.getTeacherName());
			 holder.yearView.setText(file.getYearTf());
			
			return view;
		}
		 
		 
		/**
		 * Returns false for an empty list, as does hasChecked.
		 */
		public boolean hasUnchecked() {
			for (EMyClassFile item : classFiles) {
				if (!item.isRevert()) {
					return true;
				}
			}

			return false;
		}
		public boolean hasChecked() {
			for (EMyClassFile item : classFiles) {
				if (item.isRevert()) {
					return true;
				}
			}

			return false;
		}
		//请求接口下载课程
		private void requestDownload(EMyClassFile file){
			if (dataManager.getUser(activity) != null){
				if (file == null) {
					return;
				}
				downloadCourse(file);
			}else{
				ToastUtils.showIconToast(
						activity,
						getResources().getString(
								R.string.o01_string_09),
						R.drawable.icon_warning);
			}
		}
		public List<EMyClassFile> getClassFiles() {
			return classFiles;
		}
		//打开离线课程
		private void openOfflineCourse(EMyClassFile file){
			String newMyClassId=file.getMyClassId();
			String myClassId=CourseDatabase.getInstance(activity).getNewMyClassId(newMyClassId);
			// 判断课程有效性
			String s="";
			if (!TextUtils.isEmpty(myClassId)) {
				s = PrefsManager.getInstance(context).getString2(myClassId);	
			}else {
				s = PrefsManager.getInstance(context).getString2(newMyClassId);
			}
			
			if (TextUtils.isEmpty(s) || !DateUtils.isDatePassed(D01_OfflineCachingActivity.this,s)) {
				Intent intent=new Intent(activity,D02_TowOfflineCachingActivity.class);
				Bundle b=new Bundle();
				b.putString("myClassId", file.getMyClassId());
				b.putString("teacherId", file.getTeacherId());	
				b.putString("className", file.getMyClassName());	
				if(!TextUtils.isEmpty(versionId)){
					b.putString("versionid", versionId);
				}
				intent.putExtras(b);
				startActivity(intent);
			}else {
				ToastUtils.showToastRes(D01_OfflineCachingActivity.this, R.string.video_str_21);
			}
		}
		/**
		 * Sets every item's flag, then syncs the button state and redraws the rows.
		 */
		public void setAllChecked(boolean revert) {
			for (EMyClassFile item : classFiles) {
				item.setRevert(revert);
			}

			updateButtons();
			notifyDataSetChanged();
		}
		//调接口获取课程内容
		private void downloadCourse(final EMyClassFile file){
			new UnionApi().fetchVideoList(D01_OfflineCachingActivity.class, 1, file.getMyClassId(),
					file.getTeacherId(), "", new OperationCallback() {

						@Override
						public void onStart(int arg0) {
							if (activity != null) {
								if (loadingDialog != null) {
									loadingDialog.show();
								}
							}
						}

						@Override
						public void serviceExceptionError(int requestCode, Message msg) {

						}

						@Override
						public void onFinish(int arg0) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							openOfflineCourse(file);
						}

						@Override
						public void operationWin(int requestCode, Message msg) {
							// Parses the "list" object into a CourseDetail and keeps its version
							// id and the detail for later use. It then loads this user's chapters
							// of the class so that saveCourseDetails can fill their orders.
							JSONObject object = (JSONObject) msg.obj;
							JSONObject detailObject = object.optJSONObject("list");
						
							CourseDetail courseDetail = CourseDetail.getCourseDetails(detailObject);
							versionId=courseDetail.getVersionId();
							D01_OfflineCachingActivity.this.courseDetail=courseDetail;
						 
							// 将下载下来的新课程对应的ID存入表中
							List<EOffChapterFlle> list=CourseDatabase.getInstance(activity).getChaptersByClassTeacherUser(
									file.getMyClassId(),file.getTeacherId(), dataManager.getUser(activity).getUserId());
							saveCourseDetails(courseDetail,list);
							
						}
					});
		}
		/**
		 * Maps the first sub-detail's class id to the course detail's class id, inserting a
		 * mapping row when none exists and updating it otherwise. Example: sub-detail id "A" and
		 * course id "B" make getNewMyClassId("A") return "B", so later expiry checks read B's end
		 * time. Chapter orders are saved afterward.
		 */
		private void saveCourseDetails(CourseDetail courseDetail,List<EOffChapterFlle> list){
			if(courseDetail!=null){
				List<CourseDetail> subDetails = courseDetail.getSubDetails();
				if(subDetails!=null && subDetails.size() > 0){
					String newId=CourseDatabase.getInstance(activity).getNewMyClassId(subDetails.get(0).getMyClassId());
					if(TextUtils.isEmpty(newId)){
						CommDataOfDb item = new CommDataOfDb();
						item.setMyClassId(subDetails.get(0).getMyClassId());
						item.setNewMyClassId(courseDetail.getMyClassId());
						CourseDatabase.getInstance(activity).saveCommData(item);
					}else {
						// 更新newId
						CourseDatabase.getInstance(activity).updateCommNewMyClassId(subDetails.get(0).getMyClassId(), courseDetail.getMyClassId());
					}
				}
				
				//保存未分组章节动态顺序
				saveChapterOrders(list);
			}
		}
		
	 

		/**
		 * Holds a row's views so getView looks them up once per inflated row.
		 */
		private class ViewHolder {
			public ImageView icon;
			public CheckBox checkBox;
			public View layout;
			public TextView titleView;
			public TextView teacherView;
			public TextView yearView;

			public ViewHolder(View view) {
				icon = (ImageView) view.findViewById(R.id.imageview);
				checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				layout = view.findViewById(R.id.layout);
				titleView = (TextView) view.findViewById(R.id.chapter_grop_text);
				teacherView = (TextView) view.findViewById(R.id.teachname);
				yearView = (TextView) view.findViewById(R.id.yearTf);
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the activity. what=1 comes from the delete thread and dismisses the dialog, then reloads the
	 * list.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				reload();
				break;

			}
		}
	};

}
