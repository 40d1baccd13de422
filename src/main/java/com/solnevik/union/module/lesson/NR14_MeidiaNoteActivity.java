/*
 * Lets the user write a note for a course at a given note time and submit it through UnionApi.
 * start launches this screen for a result with the note time and course ids, and onCreate reads
 * them. The menu button checks the text before postNote sends it. On success the screen returns
 * RESULT_OK and closes; on failure it shows the server message in a dialog and stays open.
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

public class NR14_MeidiaNoteActivity extends BaseActivity{
	private String dCourseId;
	private String noteTime;
	private String noteText;
	private EditText noteEditText;
	private LoadingDialog loadingDialog;
	private String courseId;
	private String courseName;

	@SuppressLint({"NewApi", "InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_note_activity);
		showTitleText(
				getString(R.string.nr10_string_28),
				Integer.valueOf(R.color.back_color),
				Integer.valueOf(R.color.title_text_black));
		showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
		ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);
		try {
			// Turns off overscroll effects; any exception is printed and ignored so the screen
			// still opens.
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		noteTime = getIntent().getStringExtra("note_time");
		courseName = getIntent().getStringExtra("courseName");
		courseId = getIntent().getStringExtra("courseId");
		dCourseId = getIntent().getStringExtra("dCourseId");

		// A missing or empty note time is sent as "0".
		if (noteTime == null || noteTime.equals("")) {
			noteTime = "0";
		}
		initNoteEditText();
		showMenuText(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so text made only of spaces counts as empty.
				noteText = noteEditText.getText().toString().trim();
				if (noteText.equals("") || noteText == null) {
					ToastUtils.showToast(activity, getResources().getString(R.string.note_content_is_null));
				} else {
					// A logged-out user is sent to the login page and nothing is posted.
					if(dataManager.isLoggedOut(activity)){
						LoginWebActivity.startLoginPage(activity);
						return;
					}else{
						// 往服务器提交数据
						if(noteText.length() < 10){
							// Notes shorter than 10 characters after trimming are rejected: 9
							// characters shows this toast, while 10 goes on to postNote.
							ToastUtils.showToast(activity, getResources().getString(R.string.nr10_string_27));
						}else {
							postNote();
						}
					}
				}

			}
			
		},getString(R.string.c01_string_61),
				Integer.valueOf(R.color.default_red_typeface_color));

	}

	private void initNoteEditText() {
		noteEditText = (EditText) findViewById(R.id.edite_note);
		noteEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}
	
	
	
	
	private void postNote(){
		OperationCallback callback = new OperationCallback() {

			@Override
			public void onStart(int reqCode) {
				// The loading dialog is created on start and dismissed in onFinish, which checks
				// for null first.
				loadingDialog = new LoadingDialog(activity, R.string.note_post_ing, false);
			}

			@Override
			public void onFinish(int reqCode) {
				if(loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void operationWin(int reqCode, Message msg) {
				// The result carries fixed values: "free" is 0, and both "myclassid" and
				// "teacherid" are "0".
				Intent intent = new Intent();
				intent.putExtra("free",0);
				intent.putExtra("myclassid","0");
				intent.putExtra("teacherid","0");
				setResult(RESULT_OK,intent);
				ToastUtils.showToast(activity, getResources().getString(R.string.note_post_success));
				finish();
			}

			@Override
			public void serviceExceptionError(int reqCode, Message msg) {
				// msg.obj is cast to a String and shown as the dialog message.
				CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message,
						(String) msg.obj, R.string.confirm, null);
			}

		};

		UnionApi api = new UnionApi();
		// Sent with request code 1, the course id from dCourseId, the trimmed text and the note
		// time.
		api.submitNote(this, 1, dCourseId, noteText, noteTime,callback);
	}
	

	/**
	 * Opens the note screen for a result under the given request code, so the caller receives the
	 * RESULT_OK intent after a successful post.
	 */
	public static void start(String noteTime,String courseId,String dCourseId,String courseName,Activity activity, int REQUST_CODE){
		Intent intent= new Intent();
		intent.setClass(activity, NR14_MeidiaNoteActivity.class);
		intent.putExtra("note_time", noteTime);
		intent.putExtra("courseId", courseId);
		intent.putExtra("dCourseId", dCourseId);
		intent.putExtra("courseName", courseName);
		activity.startActivityForResult(intent, REQUST_CODE);
	}


}
