/*
 * Edits an existing answer or follow-up question and shows the question's complaint state in a
 * banner that links to the complaint screen. initViews reads ids, action type, data type and
 * complaint status from the intent built by launchWithContent, titles the screen and draws the
 * banner. onImagesUploaded, overriding the base activity, hands the uploaded image list to
 * submitAnswer, which calls AnswerQuestionRequest.modifyAnswer. On success it sets RESULT_OK,
 * posts a refresh event of type 11, shows a toast and closes, sometimes after a reply-time dialog.
 * The activity stays registered on EventBus from onCreate to onDestroy, so type 14 events from
 * CourseExamComplaintActivity redraw the banner.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.ImgUpLoadBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HistoryAnwerActivity extends BaseAskQuestionActivity {

    private String TAG = "HistoryAnwerActivity";

    /**
     * Chooses the title and is also sent to modifyAnswer.
     */
    private int actionType;//1 回答问题  2 追问
    private String askId;
    private String askAnswerId;
    private int dataType;
    /**
     * 0 means no complaint yet; any value outside 0 to 2 hides the banner.
     */
    private int complaintStatus;//填写当前的申诉状态1已申诉2撤诉



    /**
     * onStart dismisses any earlier dialog before creating one, so a single reference is ever
     * live.
     */
    private LoadingDialog submitDialog;

    private LinearLayout complaintStateLayout;//引导区
    private ImageView complaintIcon;
    private TextView complaintText;

    //发送刷新事件
    private void postRefreshEvent() {
        EventMessage eventMessage = new EventMessage();
        // Posted with no data attached.
        eventMessage.setType(11);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_anwer_activity);

        // Registering here and unregistering in onDestroy keeps the bus from holding a finished
        // activity while still catching type 14 posts made while this screen is open.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which the view changes in refreshComplaintState
     * need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event != null) {
            //投诉状态变更事件
            if (event.getType() == 14) {

                // The data is the complaint screen's action type: 1 (complaint filed) gives status
                // 1, and anything else, such as 2 for a withdrawal, gives status 2.
                if ((Integer) event.getData() == 1) {
                    complaintStatus = 1;
                } else {
                    complaintStatus = 2;
                }


                refreshComplaintState();
            }
        }
    }


    @Override
    boolean canSubmit() {
        return true;
    }


    /**
     * 提交修改回答
     */
    private void submitAnswer(List<ImgUpLoadBean> imageids) {

        // The answer is identified by askAnswerId, not askId; the text and imageChanged come from
        // the base activity, and the trailing 0 and empty strings are fixed.
        new AnswerQuestionRequest().modifyAnswer(TAG, activity, 1, actionType, askAnswerId, contentEdit.getText().toString(),dataType, imageids, imageChanged,0,"","", new OperationCallback() {
            @Override
            public void onFinish(int operationId) {
                if (submitDialog != null) submitDialog.dismiss();
            }

            @Override
            public void onStart(int operationId) {
                if (submitDialog != null) submitDialog.dismiss();
                submitDialog = new LoadingDialog(activity,
                        R.string.submit, false);
            }

            @Override
            public void operationWin(int operationId, Message message) {

                // For example, a success whose data holds a non-empty replyTimeMsg shows the
                // dialog and finishes on its click. A missing data object or an empty message
                // finishes at once.
                if (message.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    // optJSONObject yields null when "data" is absent or not an object, and that
                    // case leads straight to finishWithSuccess.
                    JSONObject data = ((JSONObject) message.obj).optJSONObject("data");
                    if (data != null) {
                        String replyTimeMsg = data.optString("replyTimeMsg");

                        if (!TextUtils.isEmpty(replyTimeMsg)) {
                            showReplyTimeDialog(replyTimeMsg);

                        } else {
                            finishWithSuccess();
                        }
                    } else {
                        finishWithSuccess();
                    }


                } else {
                    // optString gives an empty string when the reply has no "message" field.
                    JSONObject jsonObject = (JSONObject) message.obj;
                    ToastUtils.showIconToast(activity,jsonObject.optString("message"), R.drawable.icon_warning);
                }
            }

            @Override
            public void serviceExceptionError(int operationId, Message message) {
                // No dialog is shown once the activity is finishing; the error text is read from
                // the message object as a String.
                if (activity != null && !activity.isFinishing()) {
                    CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) message.obj, R.string.confirm, null);
                }

                if (submitDialog != null) submitDialog.dismiss();
            }
        });
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK.
     */
    private void finishWithSuccess() {
        setResult(RESULT_OK);
        postRefreshEvent();
        ToastUtils.showToast(activity, getResources().getString(R.string.note_post_success));
        finish();
    }


    private void initViews() {

        TextView title = (TextView) findViewById(R.id.tv_modify_title);
        complaintStateLayout = (LinearLayout) findViewById(R.id.ll_complaint_state);
        complaintIcon = (ImageView) findViewById(R.id.iv_complaint);
        complaintText = (TextView) findViewById(R.id.tv_complaint);


        askId = getIntent().getStringExtra("askId");
        actionType = getIntent().getIntExtra("actionType", 1);
        dataType = getIntent().getIntExtra("dataType", 1);
        askAnswerId = getIntent().getStringExtra("askAnswerId");
        // The default of 0 shows the banner in its "to complaint" form.
        complaintStatus = getIntent().getIntExtra("complaintStatus", 0);

        if (actionType == 1) {
            title.setText(getResources().getString(R.string.answer_reply));
        } else {
            title.setText(getResources().getString(R.string.nq_string_modifychaseask));
        }

        refreshComplaintState();
    }

    //刷新投诉状态
    private void refreshComplaintState() {

        // For example, status 2 gives a green background with grey text, and tapping it does
        // nothing.
        switch (complaintStatus) {
            case 0:
                complaintStateLayout.setVisibility(View.VISIBLE);
                complaintStateLayout.setBackgroundResource(R.drawable.answer_ask_tip_bg);
                complaintIcon.setImageResource(R.drawable.answer_complaint_red);
                complaintText.setTextColor(getResources().getColor(R.color.color_e13b29));
                complaintText.setText(getResources().getString(R.string.nq_string_tocomplaint));
                break;
            case 1:
                complaintStateLayout.setVisibility(View.VISIBLE);
                complaintStateLayout.setBackgroundResource(R.drawable.answer_ask_tip_bg);
                complaintIcon.setImageResource(R.drawable.answer_complaint_red);
                complaintText.setTextColor(getResources().getColor(R.color.color_e13b29));
                complaintText.setText(getResources().getString(R.string.nq_string_had_nolle_complaint));
                break;
            case 2:
                complaintStateLayout.setVisibility(View.VISIBLE);
                complaintStateLayout.setBackgroundResource(R.drawable.answer_ask_tipgren_bg);
                complaintIcon.setImageResource(R.drawable.answer_complaint);
                complaintText.setTextColor(getResources().getColor(R.color.color_8a8a8a));
                complaintText.setText(getResources().getString(R.string.nq_string_nolle_complaint));
                break;

            default:
                complaintStateLayout.setVisibility(View.GONE);
                break;
        }

        // The listener is set again on each refresh but reads complaintStatus at click time, so
        // only statuses 0 and 1 react to a tap.
        complaintStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (complaintStatus == 0) {//未投诉时进入投诉界面
                    // The complaint screen receives the question's askId, with action 1 to file
                    // and 2 to withdraw.
                    CourseExamComplaintActivity.launch(activity, askId, dataType, 1);
                } else if (complaintStatus == 1){//已投诉时进入撤诉界面
                    CourseExamComplaintActivity.launch(activity, askId, dataType, 2);
                }
            }
        });
    }


    public static void launch(Activity activity, String askId, String askAnswerId, int actionType, int dataType, int complaintStatus) {

        // Launches with empty content and no image list.
        launchWithContent(activity, askId, askAnswerId, "", null, actionType, dataType, complaintStatus);
    }

    public static void launchWithContent(Activity activity, String askId, String askAnswerId, String answerContent, List<ImgRspListBean> imgRspListBeans, int actionType, int dataType, int complaintStatus) {

        Intent intent = new Intent(activity, HistoryAnwerActivity.class);
        intent.putExtra("askId", askId);
        intent.putExtra("askAnswerId", askAnswerId);
        intent.putExtra("content", answerContent);
        // A null list is stored as a null extra.
        intent.putExtra("imgList", (Serializable) imgRspListBeans);
        intent.putExtra("actionType", actionType);
        intent.putExtra("dataType", dataType);
        intent.putExtra("complaintStatus", complaintStatus);
        activity.startActivity(intent);
    }


    @Override
    void onImagesUploaded(List<ImgUpLoadBean> imgUpLoadBeans) {

        // Copies into a new list so submitAnswer always gets a non-null list, which is empty when
        // no images came back.
        List<ImgUpLoadBean> imgUpLoadBeanList = new ArrayList<ImgUpLoadBean>();
        if (imgUpLoadBeans != null && imgUpLoadBeans.size() > 0) {
            imgUpLoadBeanList.addAll(imgUpLoadBeans);
        }
        submitAnswer(imgUpLoadBeanList);
    }


    private void showReplyTimeDialog(String replyTimeMsg) {

        // Finishing waits for the click on the dialog, so the screen stays open while the
        // reply-time message is shown.
        CommonDialog.showAskSuccessDialog(activity, 1, replyTimeMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSuccess();
            }
        });
    }


}
