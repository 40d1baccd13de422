/*
 * Lets a signed-in user file a complaint about an answer or withdraw one, then tells other screens
 * the outcome. launch packs the ask id, data type and action type (1 complaint, 2 withdraw) into
 * the intent, and initViews reads them back. initViews also sets the title and hint by action
 * type, caps input at 500 characters and wires the submit area. A submit posts the text through
 * AnswerQuestionRequest.postAskAction. On success it posts an EventBus event of type 14 carrying
 * the action type, sets RESULT_OK and closes; otherwise it shows the server's message.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CourseExamComplaintActivity extends BaseActivity {

    /**
     * Passed as the request tag to postAskAction.
     */
    private String TAG = "CourseExamComplaintActivity";

    private String askId;
    private int actionType;//1 投诉  2 撤销投诉
    /**
     * Not interpreted here; it is only carried from the intent into the request, defaulting to 1.
     */
    private int dataType;



    /**
     * Created in the request's onStart and dismissed in onFinish or on a service error; it stays
     * null until the first submit.
     */
    private LoadingDialog loadingDialog;


    private EditText contentEdit;//输入区
    private TextView countText;//字数统计 num/500
    private LinearLayout submitLayout;//提交区
    private TextView submitText;


    /**
     * Enforced in afterTextChanged by truncation and reflected in countText.
     */
    private final int MAX_LENGTH = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.answer_course_exam_complaint_activity);

        initViews();
    }

    private void initViews() {

        TextView title = (TextView) findViewById(R.id.tv_complaint_title);
        submitLayout = (LinearLayout) findViewById(R.id.ll_submit);
        submitText = (TextView) findViewById(R.id.tv_submit);
        LinearLayout submitLayout = (LinearLayout) findViewById(R.id.ll_submit);

        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.ed_inputContent);
        countText = (TextView) findViewById(R.id.inputCount);

        askId = getIntent().getStringExtra("askId");
        // A missing extra defaults to 1, so the screen behaves as a complaint.
        actionType = getIntent().getIntExtra("actionType", 1);
        dataType = getIntent().getIntExtra("dataType", 1);

        // Any action type other than 1 gets the withdrawal title and hint.
        if (actionType == 1){
            title.setText(getString(R.string.nq_string_tocomplaint));
            contentEdit.setHint(getString(R.string.nq_string_complainthint));
        } else {
            title.setText(getString(R.string.complaint_string_01));
            contentEdit.setHint(getString(R.string.nq_string_revocation_complainthint));
        }

        contentEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Truncating through setText runs this watcher again, but the second pass sees
                // exactly 500 characters, so it stops there; pasting 520 characters keeps the
                // first 500.
                if (s.length() > MAX_LENGTH) {
                    contentEdit.setText(s.subSequence(0, MAX_LENGTH));
                    // setText leaves the cursor at the start, so it is moved to the end of the
                    // kept text.
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                }

                // The count format is filled with the length after any truncation, so it never
                // exceeds 500.
                countText.setText(getResources().getString(R.string.nr10_string_60, contentEdit.getText().toString().length()));


                // Runs on every edit so the submit colors follow whether the box is empty.
                updateSubmitButton();
            }

        });

       submitLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // With no user, the login page opens instead and nothing is sent.
               if (dataManager.getUser(activity) != null) {

                   // Only a complaint needs text; an empty complaint shows the hint as a toast,
                   // while a withdrawal is sent even when the box is empty.
                   if (actionType == 1) {
                       if (!TextUtils.isEmpty(contentEdit.getText().toString())) {

                           //提交投诉
                           submitComplaint(1);
                       } else {
                           ToastUtils.showToast(activity, getResources().getString(R.string.nq_string_complainthint));
                       }
                   } else {
                       //提交撤诉
                       submitComplaint(1);
                   }
               } else {
                   //未登录
                   LoginWebActivity.startLoginPage(activity);
               }
           }
       });
    }

    /**
     * Changes only background and text color; the submit area stays clickable, and the empty check
     * lives in the click handler.
     */
    private void updateSubmitButton() {

        if (contentEdit.getText().toString().length() > 0) {
            submitLayout.setBackgroundResource(R.drawable.answer_ask_bt_bg);
            submitText.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitLayout.setBackgroundResource(R.drawable.answer_ask_bt_def_bg);
            submitText.setTextColor(getResources().getColor(R.color.color_e13b29));
        }
    }

    /**
     * The extra keys must match the ones initViews reads back.
     */
    public static void launch(Activity activity, String askAnswerId, int dataType, int actionType) {
        Intent intent = new Intent(activity, CourseExamComplaintActivity.class);
        intent.putExtra("askId", askAnswerId);
        intent.putExtra("dataType", dataType);
        intent.putExtra("actionType", actionType);
        activity.startActivity(intent);
    }


    //打投诉
    private void submitComplaint(int changed){
        // The text is sent as typed, which may be empty for a withdrawal; callers here always pass
        // 1 as changed.
        new AnswerQuestionRequest().postAskAction(TAG, activity, changed, actionType,askId,contentEdit.getText().toString(),dataType, new OperationCallback() {
            @Override
            public void onFinish(int operationId) {
                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onStart(int operationId) {
                // Each start creates a fresh dialog and replaces the reference that onFinish
                // dismisses.
                loadingDialog = new LoadingDialog(activity,
                        getString(R.string.load), false);

            }

            @Override
            public void operationWin(int operationId, Message message) {
                // Success needs both the success code and a body; any other reply goes to the else
                // branch, which casts message.obj to JSONObject and reads its "message" when present.
                if (message.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE && message.obj != null) {

                    //投诉状态变更事件
                    EventMessage eventMessage = new EventMessage();
                    // Type 14 is the complaint-state event; HistoryAnwerActivity maps data 1 to
                    // complained and any other value to withdrawn.
                    eventMessage.setType(14);
                    eventMessage.setData(Integer.valueOf(actionType));
                    EventBus.getDefault().post(eventMessage);

                    // The launching intent is returned as the result data.
                    setResult(RESULT_OK, getIntent());
                    finish();

                } else {
                    JSONObject jsonObject = (JSONObject) message.obj;
                    if (jsonObject != null) {
                        ToastUtils.showIconToast(activity,jsonObject.optString("message"), R.drawable.icon_warning);
                    }
                }
            }

            @Override
            public void serviceExceptionError(int operationId, Message message) {
                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }

                // A service error shows the reply object's text only when one is present.
                if (message.obj != null) {
                    ToastUtils.showIconToast(activity, message.obj.toString(), R.drawable.icon_warning);
                }
            }
        });
    }
}
