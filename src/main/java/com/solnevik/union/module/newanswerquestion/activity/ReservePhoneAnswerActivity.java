/*
 * Screen for submitting a question together with a phone-call reservation. onCreate binds the
 * views through uploadNextImage, which chains into getExistingImages to copy the launch extras
 * into fields and prefill the name, phone and content boxes. canSubmit gates submission on login
 * and input checks. The base-class override onImagesUploaded passes the uploaded image list to
 * submitAnswer, which sends everything through AnswerQuestionRequest. On a success code the screen
 * sets RESULT_OK, posts an EventBus event and finishes; on failure it shows a toast or dialog.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.ImgUpLoadBean;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约通话
 */
public class ReservePhoneAnswerActivity extends BaseAskQuestionActivity {

    /**
     * Starts false. The first tap on the fold row shows the top group and sets this to true, so
     * true means the top group is currently visible.
     */
    private boolean isFolded;
    private LinearLayout topGroupLayout;
    private EditText nameEditText;
    private EditText telEditText;
    private TextView foldTextView;
    private ImageView foldIcon;
    /**
     * Set only in getExistingImages: 1 when askId is empty or "0", otherwise 2.
     */
    private int askType;
    private String cid2, cid0;
    private int dataType;
    /**
     * Replaced by the "askId" extra in getExistingImages, so it can end up null when the extra is
     * absent.
     */
    private String askId = "0";
    private int kcPlayTime;
    /**
     * Created when a request starts and dismissed when it finishes or hits a service error.
     */
    private LoadingDialog loadingDialog3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_reserve_phone_activity);

        // Must run after setContentView, because findViewById returns null before the layout is
        // set.
        uploadNextImage();
    }

    /**
     * isCanPhoneAsk and uploadBeans come from onImagesUploaded. The text fields are read at call
     * time, so edits made after canSubmit still go into the request.
     */
    private void submitAnswer(int isCanPhoneAsk,List<ImgUpLoadBean> uploadBeans) {
        new AnswerQuestionRequest().submitAskWithReserve(TAG, activity, isCanPhoneAsk,
                askId, cid2, contentEdit.getText().toString(), dataType, uploadBeans, imageChanged, kcPlayTime, askType,
                nameEditText.getText().toString(), telEditText.getText().toString(), cid0,
                new OperationCallback() {
                    @Override
                    public void onFinish(int flag) {
                        if (loadingDialog3 != null) {
                            loadingDialog3.dismiss();
                        }
                    }

                    @Override
                    public void onStart(int flag) {
                        // Dismisses any earlier dialog before replacing the reference, so a second
                        // submission cannot leave the old dialog on screen with no handle to close
                        // it.
                        if (loadingDialog3 != null) {
                            loadingDialog3.dismiss();
                        }
                        loadingDialog3 = new LoadingDialog(activity, R.string.submit, false);
                    }

                    @Override
                    public void operationWin(int flag, Message msg) {
                        // The callback treats msg.arg2 as the server result code. On any other
                        // code it expects msg.obj to be a JSONObject carrying a "message" field.
                        if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                            setResult(RESULT_OK);
                            postEvent();
                            ToastUtils.showToast(activity, getResources().getString(R.string.note_post_success));
                            finish();
                        } else {
                            ToastUtils.showIconToast(activity, ((JSONObject) msg.obj).optString("message"), R.drawable.icon_warning);
                        }
                    }

                    @Override
                    public void serviceExceptionError(int flag, Message msg) {
                        // Skips the dialog if the activity is gone or finishing, since a dialog
                        // cannot be attached to a dead window.
                        if (activity != null && !activity.isFinishing()) {
                            CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
                        }
                        if (loadingDialog3 != null) {
                            loadingDialog3.dismiss();
                        }
                    }
                });
    }

    /**
     * 初始化视图并设置折叠按钮
     */
    private void uploadNextImage() {
        topGroupLayout = (LinearLayout) findViewById(R.id.ll_reserve_top_group);
        LinearLayout foldGroup = (LinearLayout) findViewById(R.id.ll_reserve_fold);
        nameEditText = (EditText) findViewById(R.id.et_reserve_name);
        telEditText = (EditText) findViewById(R.id.et_reserve_tel);
        foldTextView = (TextView) findViewById(R.id.tv_reserve_fold);
        foldIcon = (ImageView) findViewById(R.id.iv_reserve_fold);

        // Toggles between the collapsed state (top group GONE, "zhank" icon) and the expanded
        // state (VISIBLE, "sq" icon). The flag flips after the views are updated.
        foldGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolded) {
                    topGroupLayout.setVisibility(View.GONE);
                    foldIcon.setImageResource(R.drawable.answer_zhank);
                    foldTextView.setText(getResources().getString(R.string.answer_reserve_fold_string_01));
                } else {
                    topGroupLayout.setVisibility(View.VISIBLE);
                    foldIcon.setImageResource(R.drawable.answer_sq);
                    foldTextView.setText(getResources().getString(R.string.answer_reserve_fold_string));
                }
                isFolded = !isFolded;

            }
        });
        // Runs after every EditText is bound, because getExistingImages writes into them.
        getExistingImages();
    }

    /**
     * 读取启动时传入的参数并填充界面
     */
    private void getExistingImages() {
        // The keys match those written by start3.
        String userReallyName = getIntent().getStringExtra("userRealName");
        String userReallyPhone = getIntent().getStringExtra("userRealPhone");
        String content = getIntent().getStringExtra("content");
        cid2 = getIntent().getStringExtra("cid2");
        cid0 = getIntent().getStringExtra("cid0");
        askId = getIntent().getStringExtra("askId");
        kcPlayTime = getIntent().getIntExtra("kcPlayTime", 0);
        dataType = getIntent().getIntExtra("dataType", 0);
        if (!TextUtils.isEmpty(userReallyName)) {
            nameEditText.setText(userReallyName);
            // Puts the cursor after the prefilled text.
            nameEditText.setSelection(userReallyName.length());
        }
        if (!TextUtils.isEmpty(userReallyPhone)) {
            telEditText.setText(userReallyPhone);
            telEditText.setSelection(userReallyPhone.length());
        }
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }

        // For example, askId null, "" or "0" gives askType 1, while "57" gives askType 2.
        if (TextUtils.isEmpty(askId) || "0".equals(askId)) {
            askType = 1;
        } else {
            askType = 2;
        }
    }

    /**
     * 提交成功后通过eventBus发送通知
     */
    private void postEvent() {
        // The event's type 11 is what subscribers use to recognise a successful reserve-phone
        // submission.
        com.solnevik.union.base.EventMessage event = new com.solnevik.union.base.EventMessage();
        event.setType(11);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * 是否可以提交问题（是否所有组件的值都符合条件）
     *
     * @return 是否可以提交标识
     */
    @Override
    boolean canSubmit() {
        // A missing user opens the login page and blocks submission before any field checks run.
        if (controller.getUser(activity) == null) {
            LoginWebActivity.startLoginPage(activity);
            return false;
        }

        if (TextUtils.isEmpty(nameEditText.getText())) {
            ToastUtils.showToast(activity, getString(R.string.rl01_string_04));
            return false;
        }
        // Rejects an empty phone number or one shorter than 11 characters, so a 10-character entry
        // fails. Longer entries pass.
        if (TextUtils.isEmpty(telEditText.getText()) || (telEditText.getText().length() < 11)) {
            ToastUtils.showToast(activity, getString(R.string.nr_string_telephonetip));
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showToast(activity, getString(R.string.answer_string_no_tip));
            return false;
        }
        return true;
    }

    /**
     * Same as start3 but with cid0 set to "".
     */
    public static void start2(Activity activity, String name, String phone, String cid2, String askId, int kcPlayTime, int dataType, String content, List<ImgRspListBean> rspListBeanList) {
        start3(activity, name, phone, "", cid2, askId, kcPlayTime, dataType, content, rspListBeanList);
    }

    public static void start3(Activity activity, String name, String phone, String cid0, String cid2, String askId, int kcPlayTime, int dataType, String content, List<ImgRspListBean> rspListBeanList) {
        Intent intent = new Intent(activity, ReservePhoneAnswerActivity.class);
        intent.putExtra("userRealName", name);
        intent.putExtra("userRealPhone", phone);
        intent.putExtra("askId", askId);
        intent.putExtra("cid0", cid0);
        intent.putExtra("cid2", cid2);
        intent.putExtra("dataType", dataType);
        intent.putExtra("kcPlayTime", kcPlayTime);
        intent.putExtra("content", content);
        // The cast needs the list's runtime class to be Serializable, otherwise it throws
        // ClassCastException. ArrayList satisfies this.
        intent.putExtra("imgList", (Serializable) rspListBeanList);
        activity.startActivity(intent);
    }

    @Override
    void onImagesUploaded(List<ImgUpLoadBean> imgUploadBeanList) {
        // Copies into a fresh list so submitAnswer never receives null: a null or empty input
        // becomes an empty list.
        List<ImgUpLoadBean> uploadBeans = new ArrayList<ImgUpLoadBean>();
        if (imgUploadBeanList != null && imgUploadBeanList.size() > 0) {
            uploadBeans.addAll(imgUploadBeanList);
        }
        // This screen always submits with phone asking enabled.
        int isCanPhoneAsk = 1;

        submitAnswer(isCanPhoneAsk,uploadBeans);
    }
}
