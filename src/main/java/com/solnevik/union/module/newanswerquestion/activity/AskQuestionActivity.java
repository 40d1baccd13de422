/*
 * Screen for writing a new question or editing an existing one, built on BaseAskQuestionActivity,
 * whose inherited editor, submit layout and status views are driven here. onCreate binds the views
 * and reads the intent extras, then chooses the mode from askId: "0" loads the question types from
 * the server and lists them as tabs, while any other value hides the types and may show a layout
 * that calls fetchAskDetail. Choosing a type sets selectedItem, lays out its correction options
 * into selectedCorrectId, and locks or unlocks the editor. Submission sends these selections with
 * the uploaded images, and every successful path sets RESULT_OK, posts an EventBus message of type
 * 11 and finishes.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synono.library.view.custom.FlowLayout;
import com.solnevik.union.R;
import com.solnevik.union.answerquestion.request.AnswerQuestionRequest;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.ImgUpLoadBean;
import com.solnevik.union.module.newanswerquestion.entitys.ListMiniBean;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的提问界面
 */
public class AskQuestionActivity extends BaseAskQuestionActivity {

    /**
     * Of the two, only TYPE_REASK is compared, against dataType in startUpload.
     */
    public static int TYPE_NEW_ASK = 1;
    public static int TYPE_REASK = 2;

    /**
     * Request tag passed to every AnswerQuestionRequest call.
     */
    private String tag = "AskQuestionActivity";
    /**
     * An askId of "0" means a new question. launch passes "0", and a missing extra gives null,
     * which takes the edit branch in loadImagesFromIntent.
     */
    private String askId = "0", firstCatalogId, secondCatalogId;
    /**
     * productId comes from "stProductId", which startAskActivity never puts, so launches through
     * it send 0.
     */
    private int dataType, playTime, productId;
    private int editMode; //编辑模式 1为新建，2为修改
    /**
     * Read from isShowDelAskBtn; it only has an effect in edit mode, where it shows the layout
     * that calls getExistingImages.
     */
    private boolean showDeleteButton;

    private String selectedCorrectId = "0"; // 默认修正为0

    private TextView titleText;
    private LinearLayout askTypeLayout;
    private LinearLayout askTypeRadioGroup, correctGroupLayout, complaintStateLayout, askUsedLayout, bottomLayout;
    private FlowLayout correctLayout; //每个提问类型下的二级修正
    private ImageView complaintIcon;
    private TextView complaintText, askUsedText;
    private ListMiniBean selectedItem; // 选中的提问类型

    /**
     * Shared by the detail and submit requests. Each onStart dismisses any previous dialog before
     * creating a new one, and onFinish or a service exception dismisses it.
     */
    private LoadingDialog loadingDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_ask_question_activity);
        // Binds views and reads extras, then runs the mode-specific setup, so it must come after
        // setContentView.
        getLocalImagePaths();
    }

    @Override
    public void reload(int reloadType) {
        super.reload(reloadType);
        // Passes reloadType straight to queryAskByCategory; the first load from
        // loadImagesFromIntent uses 1.
        loadAskTypes(reloadType);
    }

    //显示提问类型选项
    private void showAskTypes(List<ListMiniBean> data) {
        // Rebuilds the tabs from scratch. Null beans are skipped, but the index still advances, so
        // each view's id and tag hold its position in data.
        askTypeRadioGroup.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final ListMiniBean bean = data.get(i);
            if (bean == null)
                continue;
            View view = LayoutInflater.from(activity).inflate(R.layout.rg_ask_radiobutton_item, null);
            view.setId(i);
            view.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            TextView rb_ask = (TextView) view.findViewById(R.id.rb_ask);
            rb_ask.setText(bean.getName());
            rb_ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type already used only shows a warning toast and is not selected.
                    if(bean.getIsUse() == 1) {
                        ToastUtils.showIconToast(activity, getResources().getString(R.string.answer_ask_used_string_03, bean.getName()), R.drawable.icon_warning);
                        return;
                    }
                    selectedItem = bean;
                    // startUpload may have hidden these layouts for a locked type, so picking a
                    // usable type restores them before startUpload runs again.
                    if (submitLayout.getVisibility() == View.GONE) {
                        submitLayout.setVisibility(View.VISIBLE);
                    }
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    selectAskType(bean, Integer.valueOf(String.valueOf(view.getTag())));
                    startUpload();
                }
            });
            askTypeRadioGroup.addView(view);
            // The default selection of the first entry skips the isUse check and does not reveal
            // the layouts. It happens only when data[0] is non-null.
            if (i == 0) {//默认选第一个
                selectedItem = bean;
                selectAskType(bean, Integer.valueOf(String.valueOf(view.getTag())));
                startUpload();
            }
        }
    }

    /**
     * Final success step: sets RESULT_OK, posts the type 11 event, shows the posted toast and
     * closes the screen.
     */
    private void uploadNextImage() {
        setResult(RESULT_OK);
        syncImagesToGrid();
        ToastUtils.showToast(activity, getResources().getString(R.string.note_post_success));
        finish();
    }

    /**
     * Reached only from the edit-mode layout set up in loadImagesFromIntent. Sends fetchAskDetail
     * with flag 1 for askId and dataType, and on success finishes with RESULT_OK just like a
     * submit. A failure response shows the server's message field and keeps the screen open.
     */
    private void getExistingImages() {
        AnswerQuestionRequest answerQuestionRequest = new AnswerQuestionRequest();
        answerQuestionRequest.fetchAskDetail(tag, activity, 1, askId, dataType, new OperationCallback() {
            @Override
            public void onFinish(int requestCode) {
                if (loadingDialog2 != null)
                    loadingDialog2.dismiss();
            }

            @Override
            public void onStart(int requestCode) {
                if (loadingDialog2 != null)
                    loadingDialog2.dismiss();
                loadingDialog2 = new LoadingDialog(activity, R.string.remove, false);
            }

            @Override
            public void operationWin(int requestCode, Message message) {
                if (message.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    setResult(RESULT_OK);
                    syncImagesToGrid();
                    ToastUtils.showToast(activity, getResources().getString(R.string.co01_topic_09));
                    finish();
                } else {
                    ToastUtils.showIconToast(activity, ((JSONObject) message.obj).optString("message"), R.drawable.icon_warning);
                }
            }

            @Override
            public void serviceExceptionError(int requestCode, Message message) {
                // The error dialog appears only while the activity is still alive, and message.obj
                // is cast to String as the dialog text.
                if (activity != null && !activity.isFinishing()) {
                    CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) message.obj, R.string.confirm, null);
                }
                if (loadingDialog2 != null)
                    loadingDialog2.dismiss();
            }
        });

    }

    /**
     * Looks up every view this class uses and copies the extras written by startAskActivity into
     * fields; the keys here must match the ones put there.
     */
    private void getLocalImagePaths() {
        titleText = (TextView) findViewById(R.id.tv_complaint_title);
        askTypeLayout = (LinearLayout) findViewById(R.id.ll_ask_type_group);
        askTypeRadioGroup = (LinearLayout) findViewById(R.id.rg_ask_group);
        correctGroupLayout = (LinearLayout) findViewById(R.id.ll_ask_correct_group);
        correctLayout = (FlowLayout) findViewById(R.id.fl_correctLayout);
        complaintStateLayout = (LinearLayout) findViewById(R.id.ll_complaint_state);
        complaintIcon = (ImageView) findViewById(R.id.iv_complaint);
        complaintText = (TextView) findViewById(R.id.tv_complaint);
        askUsedLayout = (LinearLayout) findViewById(R.id.ll_ask_used);
        askUsedText = (TextView) findViewById(R.id.tv_ask_used);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_ask_bottom);

        askId = getIntent().getStringExtra("askId");  //用于判断是新建提问还是修改提问
        firstCatalogId = getIntent().getStringExtra("cid0");
        secondCatalogId = getIntent().getStringExtra("cid2");
        dataType = getIntent().getIntExtra("dataType", 0);
        playTime = getIntent().getIntExtra("kcPlayTime", 0);
        showDeleteButton = getIntent().getBooleanExtra("isShowDelAskBtn", false);
        productId = getIntent().getIntExtra("stProductId", 0);
        // Runs last because the mode setup reads askId and showDeleteButton and uses the views
        // found above.
        loadImagesFromIntent();
    }

    /**
     * Applies the selected type's lock state to the editor. A type 1 entry that has run out, or
     * one already used when dataType is TYPE_REASK, disables editing, hides the submit and bottom
     * layouts and shows the used banner; every other case re-enables editing and hides the banner.
     * Example: type 1, isRunOut 0, dataType 2 and isUse 1 lock the editor with banner string 02,
     * and tapping the banner closes the screen. Nothing happens if no type is selected.
     */
    private void startUpload() {
        if(selectedItem != null){
            if(selectedItem.getType() == 1) {
                if(selectedItem.getIsRunOut() == 1) {
                    contentEdit.setEnabled(false);
                    askUsedLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    contentEdit.setHint(selectedItem.getTipsTemplate());
                    askUsedText.setText(getString(R.string.answer_ask_used_string_01));
                    askUsedLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //不能点击
                        }
                    });
                }else {
                    if(dataType == TYPE_REASK && selectedItem.getIsUse() == 1) {
                        contentEdit.setEnabled(false);
                        askUsedLayout.setVisibility(View.VISIBLE);
                        submitLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        contentEdit.setHint(selectedItem.getTipsTemplate());
                        // Only this case recolours the hint; updateHint resets it to C5 when
                        // another type is picked.
                        contentEdit.setHintTextColor(activity.getResources().getColor(R.color.C1));
                        askUsedText.setText(getString(R.string.answer_ask_used_string_02));
                        askUsedLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }else {
                        updateHint(selectedItem);
                        contentEdit.setEnabled(true);
                        askUsedLayout.setVisibility(View.GONE);
                    }
                }
            }else {
                updateHint(selectedItem);
                contentEdit.setEnabled(true);
                askUsedLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Chooses the mode from askId and records it in editMode, which submitAsk sends. New questions
     * load their types; edit mode hides the type tabs and shows the content view without loading
     * types here, so selectedItem stays null.
     */
    private void loadImagesFromIntent() {
        //提问ID 为0 走提问接口,
        if ("0".equals(askId)) {
            titleText.setText(getString(R.string.aq03_string_title)); //提问
            askTypeLayout.setVisibility(View.VISIBLE);
            editMode = 1;
            loadAskTypes(1);  // 默认是去加载提问类型
        } else { //askId 不为0时不显示提问类型
            titleText.setText(getString(R.string.nq_string_modifyask)); //修改提问
            askTypeLayout.setVisibility(View.GONE);
            editMode = 2;
            if (showDeleteButton) {
                complaintStateLayout.setVisibility(View.VISIBLE);
                complaintIcon.setVisibility(View.GONE);
                complaintText.setText(getResources().getString(R.string.revert));
                complaintStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getExistingImages();
                    }
                });
            } else {
                complaintStateLayout.setVisibility(View.GONE);
            }
            showSucceedView();
        }


    }

    /**
     * Posts an EventMessage of type 11 on the default EventBus for any subscriber registered for
     * EventMessage.
     */
    private void syncImagesToGrid() {
        EventMessage message = new EventMessage();
        message.setType(11);
        EventBus.getDefault().post(message);
    }

    // 显示所有修正
    private void showCorrectOptions(List<ListMiniBean> data) {
        // Rebuilds the correction chips as single-choice options. A tap stores the bean's id in
        // selectedCorrectId, highlights the chip by its tag index and refreshes the submit button.
        // The first entry is selected by default when non-null; if it is null, selectedCorrectId
        // keeps whatever value it had before.
        correctGroupLayout.setVisibility(View.VISIBLE);
        correctLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final ListMiniBean bean = data.get(i);
            if (bean == null)
                continue;
            // Inflated against correctLayout without attaching, so the layout params come from the
            // parent's type before addView attaches it.
            View correctItemView = LayoutInflater.from(activity).inflate(R.layout.answer_correct_item, correctLayout, false);
            final LinearLayout correctItem = (LinearLayout) correctItemView.findViewById(R.id.correctItem);
            correctItem.setTag(String.valueOf(i));
            TextView correctItemText = (TextView) correctItemView.findViewById(R.id.itemText);
            correctItemText.setText(bean.getName());
            correctLayout.addView(correctItemView);
            correctItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//单选
                    selectedCorrectId = bean.getId();
                    int selectIndex = Integer.valueOf(String.valueOf(correctItem.getTag()));
                    highlightCorrect(selectIndex);
                    updateSubmitButton();
                }
            });
            if (i == 0) {
                selectedCorrectId = bean.getId();
                int selectIndex = Integer.valueOf(String.valueOf(correctItem.getTag()));
                highlightCorrect(selectIndex);
                updateSubmitButton();
            }
        }
    }

    /**
     * Opens a new question: askId "0", no content or images, and no delete button.
     */
    public static void launch(Activity activity, String firstCatalogId, String secondCatalogId, int dataType, int playTime) {
        startAskActivity(activity, "0", firstCatalogId, secondCatalogId, dataType, playTime, "", null, false);
    }

    /**
     * Opens an existing question for editing, with an empty first catalog id and a play time of 0.
     */
    public static void launchWithImages(Activity activity, String questionId, String secondCatalogId, int dataType, String content, List<ImgRspListBean> imgRspListBeen, boolean showDelAskBtn) {
        startAskActivity(activity, questionId, "", secondCatalogId, dataType, 0, content, imgRspListBeen, showDelAskBtn);
    }

    /**
     * The extra keys here must match those read in getLocalImagePaths.
     */
    public static void startAskActivity(Activity activity, String questionId, String firstCatalogId, String secondCatalogId, int dataType, int playTime, String content, List<ImgRspListBean> imgRspListBeen, boolean showDelAskBtn) {
        Intent intent = new Intent(activity, AskQuestionActivity.class);
        intent.putExtra("askId", questionId);
        intent.putExtra("cid0", firstCatalogId);
        intent.putExtra("cid2", secondCatalogId);
        intent.putExtra("dataType", dataType);
        intent.putExtra("kcPlayTime", playTime);
        intent.putExtra("content", content);
        // The cast requires the list to be Serializable at runtime, as an ArrayList is; a null
        // list passes through.
        intent.putExtra("imgList", (Serializable) imgRspListBeen);
        intent.putExtra("isShowDelAskBtn", showDelAskBtn);
        activity.startActivity(intent);
    }


    /**
     * 提问分类被选中
     *
     * @param index
     */
    private void selectAskType(ListMiniBean bean, int index) {
        // Each tab root is cast to RelativeLayout and its first child is styled as the label. The
        // tab whose position equals index gets the red underline, and the rest get the normal
        // background.
        if (bean != null) {
            for (int i = 0; i < askTypeRadioGroup.getChildCount(); i++) {
                RelativeLayout rb = (RelativeLayout) askTypeRadioGroup.getChildAt(i);
                int count = rb.getChildCount();
                for (int j = 0; j < count; j++) {
                    TextView askText = (TextView) rb.getChildAt(0);
                    if(index == i) {
                        askText.setBackgroundResource(R.drawable.home_select_underline);
                        askText.setTextColor(getResources().getColor(R.color.color_e13b29));
                    }else {
                        askText.setBackgroundResource(R.drawable.menu_normal_bg);
                        askText.setTextColor(getResources().getColor(R.color.black_a13));
                    }
                }
            }

            // A type without child corrections hides the correction group and resets
            // selectedCorrectId to "0".
            if (bean.getChildNodeRspList() != null && bean.getChildNodeRspList().size() > 0) {
                showCorrectOptions(bean.getChildNodeRspList());
            } else {
                correctGroupLayout.setVisibility(View.GONE);
                selectedCorrectId = "0"; // 默认修正为0
            }
            // startUpload, which showAskTypes calls right after this, can replace this hint for a
            // locked type.
            updateHint(bean);
        }

    }

    /**
     * 更新Hint提示
     *
     * @param bean
     */
    private void updateHint(ListMiniBean bean) {
        // Resets the hint colour to C5, since startUpload may have set C1 for a locked type.
        contentEdit.setHintTextColor(activity.getResources().getColor(R.color.C5));
         String tips = bean.getTipsTemplate();
         if(!TextUtils.isEmpty(tips)) {
	            contentEdit.setHint(tips);
	        } else {
	            contentEdit.setHint(getResources().getString(R.string.aq03_string_title1));
	        }
    }

	/**
	 * Styles each chip by position: the one at index gets the selected stroke, C4 text and the
	 * highlighted icon, and every other chip gets the normal stroke, C3 text and the plain icon.
	 */
	private void highlightCorrect(int index) {
		int count = correctLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View childAt = correctLayout.getChildAt(i);
			if (i == index) {
				childAt.findViewById(R.id.correctItem).setBackgroundResource(R.drawable.gradius_course_correct_stroke_solid_select);
				((TextView)childAt.findViewById(R.id.itemText)).setTextColor(getResources().getColor(R.color.C4));
				((ImageView)childAt.findViewById(R.id.itemImg)).setImageResource(R.drawable.answer_ask_tub_h);
			} else {
				childAt.findViewById(R.id.correctItem).setBackgroundResource(R.drawable.gradius_course_correct_stroke_solid_normal);
				((TextView)childAt.findViewById(R.id.itemText)).setTextColor(getResources().getColor(R.color.C3));
				((ImageView)childAt.findViewById(R.id.itemImg)).setImageResource(R.drawable.answer_ask_tub);
			}
		}
	}

    /**
     * Shows the success dialog with the server's replyTimeMsg and the selected type's getType, or
     * 1 when no type is selected. Its click listener calls uploadNextImage to finish.
     */
    private void decodeImageFile(final String bean) {
        int askType = 1;
        if(selectedItem != null) {
            askType = selectedItem.getType();
        }
        CommonDialog.showAskSuccessDialog(activity, askType, bean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadNextImage();
            }
        });
    }


    /**
     * 提交提问
     *
     * @param beanList
     */
    @Override
    void onImagesUploaded(List<ImgUpLoadBean> beanList) {
        // A null or empty list becomes an empty list, and the question is always sent with
        // isComplaint 1.
        List<ImgUpLoadBean> imgBeanList = new ArrayList<ImgUpLoadBean>();
        if (beanList != null && beanList.size() > 0) {
            imgBeanList.addAll(beanList);
        }

        submitAsk(1, imgBeanList);

    }

    /**
     * 可提问
     * @return
     */
    @Override
    boolean canSubmit() {
        // Always allows submission; no field of this class is checked.
        return true;
    }

    private void submitAsk(int isComplaint, List<ImgUpLoadBean> imagesListBeanTotal) {
        // With no type selected, as in edit mode, the type id sent is "0".
        String selectedId = "0"; // 默认提问分类为0
        if (selectedItem != null) {
            selectedId = selectedItem.getId();
        }
        AnswerQuestionRequest answerQuestionRequest = new AnswerQuestionRequest();
        // imageChanged and contentEdit are inherited from the base activity; editMode is 1 for a
        // new question and 2 for an edit.
        answerQuestionRequest.submitAskWithImages(tag, activity, isComplaint, askId, secondCatalogId, contentEdit.getText().toString(), dataType, imagesListBeanTotal,imageChanged
                , playTime, selectedId, selectedCorrectId, editMode, firstCatalogId, productId, new OperationCallback() {
                    @Override
                    public void onFinish(int requestCode) {
                        if (loadingDialog2 != null)
                            loadingDialog2.dismiss();
                    }

                    @Override
                    public void onStart(int requestCode) {
                        if (loadingDialog2 != null)
                            loadingDialog2.dismiss();
                        loadingDialog2 = new LoadingDialog(activity, R.string.submit, true);
                    }

                    @Override
                    public void operationWin(int requestCode, Message message) {
                        if (message.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                            JSONObject jsonObject = (JSONObject) message.obj;
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            String replyTimeMsg = "";
                            // A non-empty replyTimeMsg shows the success dialog first. Otherwise,
                            // including when the data object is missing, the screen closes at
                            // once.
                            if (dataObj != null) {
                                replyTimeMsg = dataObj.optString("replyTimeMsg");
                                if (!TextUtils.isEmpty(replyTimeMsg)) {
                                    decodeImageFile(replyTimeMsg);
                                } else {
                                    uploadNextImage();
                                }
                            } else {
                                uploadNextImage();
                            }


                        } else {
                            // On a failure response the server's message is shown and the screen
                            // stays open.
                            ToastUtils.showIconToast(activity, ((JSONObject) message.obj).optString("message"), R.drawable.icon_warning);
                        }
                    }

                    @Override
                    public void serviceExceptionError(int requestCode, Message message) {
                        if (activity != null && !activity.isFinishing()) {
                            CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) message.obj, R.string.confirm, null);
                        }
                        if (loadingDialog2 != null)
                            loadingDialog2.dismiss();
                    }
                });

    }

    /**
     * Fetches the question types for dataType and secondCatalogId, and a request with code 1 calls
     * showUploadView at start. Entries are parsed one by one from the data array. A non-empty list
     * shows the content view and the tabs; an empty list or a failure code shows the no-content
     * view; a service exception shows the network view with a refresh label. The fail views get an
     * error code built as arg1_arg2, for example "0_500" from arg1 0 and arg2 500.
     */
    private void loadAskTypes(int reloadType) {
        AnswerQuestionRequest answerQuestionRequest = new AnswerQuestionRequest();
        answerQuestionRequest.queryAskByCategory(tag, activity, reloadType, dataType, secondCatalogId, new OperationCallback() {
            @Override
            public void onStart(int requestCode) {
                if (requestCode == 1) {
                    showUploadView();
                }
            }

            @Override
            public void operationWin(int requestCode, Message message) {
                if (message.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    List<ListMiniBean> data = new ArrayList<>();
                    JSONObject jsonObject = (JSONObject) message.obj;
                    JSONArray array = jsonObject.optJSONArray("data");

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            data.add(ListMiniBean.getListMiniBean(array.optJSONObject(i).toString()));
                        }
                    }
                    if (data.size() > 0) {
                        showSucceedView();
                        showAskTypes(data);
                    } else {
                        String msgCode = message.arg1 + "_" + message.arg2;
                        comFailView(R.drawable.default_no_content, R.string.common_string_nodata,
                                R.string.failview_str9, 0, null, 0, null, false, 0, msgCode);
                    }
                } else {
                    String msgCode = message.arg1 + "_" + message.arg2;
                    comFailView(R.drawable.default_no_content, R.string.common_string_nodata,
                            R.string.failview_str9, 0, null, 0, null, false, 0, msgCode);
                }
            }

            @Override
            public void serviceExceptionError(int requestCode, Message message) {
                String msgCode = message.arg1 + "_" + message.arg2;
                comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem,
                        R.string.failview_str2, R.string.common_string_refresh, null, 0, null, false, 0, msgCode);
            }

            @Override
            public void onFinish(int requestCode) {

            }
        });
    }
}
