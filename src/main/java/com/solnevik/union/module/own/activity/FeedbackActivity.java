/*
 * Runs a feedback screen where a logged-in user types a message, gives an optional contact, picks
 * one category from a server-loaded list, and attaches up to three pictures from a picker screen
 * or the camera. Picture paths live in the static list GridviewPicLoader.selectedPaths, which this
 * activity reads to draw its three slots and clears on success and on destroy. Submitting first
 * compresses and uploads the pictures, turns the returned URLs into markdown image tags appended
 * to the message, and then posts the feedback with OS, model, network and app version details.
 * Category options are laid out as rows of three radio buttons, one RadioGroup per row, and a
 * listener keeps only one button checked across all rows.
 */
package com.solnevik.union.module.own.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.GetOption;
import com.solnevik.union.entitys.UploadBean;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;
    private LoadingDialog loadingDialog;

    private String feedbackType = "8";

    /**
     * Filled only when submitting: either the typed contact after it passes validation, or a
     * fallback string when the field is empty.
     */
    private String contactInfo = "";

    //网络描述
    private String networkDescription = "";

    private RadioGroup optionGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;

    /**
     * Id sent with the feedback; set to the first option's id as soon as the list loads, before
     * any button is checked, then replaced by each later check.
     */
    private String selectedOptionId;
    private GetOption selectedOption;
    /**
     * Row index of the RadioGroup holding the current choice; starts at 0, the int default, and is
     * compared on each check to decide whether other rows must be cleared.
     */
    private int selectedGroupIndex;
    /**
     * Parent that receives one horizontal RadioGroup per row of options, rebuilt on each
     * showOptions call.
     */
    private LinearLayout optionsLayout;

    /**
     * Each of the three slots has a layout (tap target), an image view and a delete icon; a
     * visible delete icon is what marks a slot as filled.
     */
    private ImageView deleteIcon1;
    private ImageView deleteIcon2;
    private ImageView deleteIcon3;
    private ImageView pictureView1;
    private ImageView pictureView2;
    private ImageView pictureView3;

    private RelativeLayout pictureLayout1;
    private RelativeLayout pictureLayout2;
    private RelativeLayout pictureLayout3;

    /**
     * Matches the three slots; showImageSourceDialog refuses to add once the shared list reaches
     * this size.
     */
    public final static int MAX_PICTURE_COUNT = 3;
    private final int slotFirst = 0, slotSecond = 1, slotThird = 2;
    /**
     * Permission codes go to onRequestPermissionsResult and activity codes to onActivityResult, so
     * the reuse of the values 1 and 2 across the two pairs does not collide.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 1;
    private static final int PERMISSION_REQUEST_CAMERA = 2;
    public static final int REQUEST_CODE_CAPTURE = 1;
    public static final int REQUEST_CODE_PICK_IMAGE = 2;


    /**
     * Joined around each uploaded URL by buildImageMarkdown to form markdown image tags.
     */
    private String imageMarkdownPrefix = "![image](";
    /**
     * Set only after a successful upload and appended to the message text in submitFeedback; stays
     * empty when no upload has succeeded.
     */
    private String imageMarkdown = "";

    /**
     * Target file handed to the camera app; its existence after capture is what confirms a photo
     * was taken.
     */
    private File cameraFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or picker leaves the selection untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                // The camera writes straight into cameraFile, so its path is added to the shared
                // list here; picked images are not added by this method, which only redraws from
                // the list.
                if (cameraFile != null && cameraFile.exists()) {
                    GridviewPicLoader.selectedPaths.add(cameraFile.getAbsolutePath());
                    refreshPictures();
                }
                break;
            default:
                break;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                //刷新图片
                refreshPictures();
                break;
            default:
                break;
        }

        // Reached only when the result was not cancelled and carried data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackactivity);
        showTitle(R.string.my_opinion, R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        // The title-bar menu text acts as the submit button.
        showMenuTextRes(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user the login page opens and nothing is sent.
                if (dataManager.getUser(activity) == null) {
                    LoginWebActivity.startLoginPage(activity);
                } else {
                    // An empty message shows a prompt; a non-empty one goes on to contact
                    // validation.
                    if (!contentEdit.getText().toString().equals("")) {
                        // The trimmed contact passes if it matches any of the phone, email or QQ
                        // checks.
                        if (new MethodsUtil().checkPhoneNumber(contactEdit.getText().toString().trim()) || new MethodsUtil().checkEmail(contactEdit.getText().toString().trim()) || new MethodsUtil().checkQQ(contactEdit.getText().toString().trim())) {
                            contactInfo = contactEdit.getText().toString();
                            uploadImagesAndSubmit();
                        } else {
                            // An empty contact is allowed and replaced with a fallback string; a
                            // non-empty contact that matches no check shows an error dialog and
                            // blocks submission.
                            if (TextUtils.isEmpty(contactEdit.getText().toString())) {
                                contactInfo = getString(R.string.feedback_string_efriend);
                                uploadImagesAndSubmit();
                            } else {
                                CommonDialog.showOneButtonDialog(activity, "", getString(R.string.o06_string_11), getString(R.string.confirm), null);
                            }
                        }
                    } else {
                        CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, getString(R.string.o06_string_04), R.string.confirm, null);
                    }
                }
            }
        }, R.string.o06_string_02, R.color.title_text_black);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The list is static and outlives this screen, so it is cleared here to keep the next
        // feedback screen from starting with old pictures.
        List<String> imagepaths = GridviewPicLoader.selectedPaths;
        if (imagepaths != null && imagepaths.size() > 0) {
            GridviewPicLoader.selectedPaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every entry in grantResults must be granted for the action to go ahead; an empty array
        // leaves the flag true and counts as granted.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            boolean permiissionResult = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permiissionResult = false;
                    break;
                }
            }
            if (permiissionResult) {
                openImagePicker();
            } else {
                showStoragePermissionDenied();
            }
        } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
            boolean permiissionResult = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permiissionResult = false;
                    break;
                }
            }
            if (permiissionResult) {
                openCamera();
            } else {
                showCameraPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 删除图片
     *
     * @param i 图片位置
     */
    private void removePicture(int i) {
        // The size is read before removal, so the redraw count is one less than the earlier count;
        // e.g. two paths and a tap on slot 0 removes the first path, and showPictures(1) moves the
        // remaining one into slot 0.
        int size = GridviewPicLoader.selectedPaths.size();
        if (size > i) {
            GridviewPicLoader.selectedPaths.remove(i);
        }
        showPictures(size - 1);
    }

    /**
     * 单选控制在组内，清除其他组内单选按钮选中
     */
    private void clearOtherGroups(int groupIndex) {

        // Clears every row group except groupIndex so the separate RadioGroups behave as one
        // single-choice set; clearCheck fires those groups' listeners with id -1, which the
        // listener ignores.
        if (optionsLayout != null) {

            int typeCount = optionsLayout.getChildCount();
            for (int i = 0; i < typeCount; i++) {
                if (i != groupIndex) {
                    View childGroup = optionsLayout.getChildAt(i);
                    if (childGroup != null && childGroup instanceof RadioGroup) {
                        ((RadioGroup) childGroup).clearCheck();
                    }
                }
            }
        }
    }

    /**
     * 发送反馈
     **/

    private void submitFeedback() {

        // The posted text is the message followed directly by the markdown image tags, e.g. "slow
        // app" + "![image](u1)![image](u2)".
        String url = contentEdit.getText().toString() + imageMarkdown;
        // Sends request code 1, the body, the contact, an OS label with the release number, the
        // model with a suffix, the network description, the chosen option id, and the app label
        // joined with its version name.
        new UnionApi().submitFeedback(FeedbackActivity.class, 1, url, contactInfo, getString(R.string.feedback_string_12) + Build.VERSION.RELEASE,
                Build.MODEL + getString(R.string.feedback_string_13), networkDescription, selectedOptionId,
                "", "0", PrefsManager.getInstance(activity).getAppLabel(activity) + PrefsManager.getInstance(activity).getVersionName(), new OperationCallback() {
                    @Override
                    public void serviceExceptionError(int requestCode, Message msg) {
                        CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
                    }

                    @Override
                    public void operationWin(int requestCode, Message msg) {
                        // Confirming the success dialog closes the screen.
                        CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, getString(R.string.o06_string_18), R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        //选择的图片也删了
                        List<String> imagepaths = GridviewPicLoader.selectedPaths;
                        if (imagepaths != null && imagepaths.size() > 0) {
                            GridviewPicLoader.selectedPaths.clear();
                        }
                    }

                    @Override
                    public void onStart(int requestCode) {
                        // Any loading dialog still open, such as the one from the upload step, is
                        // dismissed before a new one is shown.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(activity, R.string.o06_string_02, false);
                    }

                    @Override
                    public void onFinish(int requestCode) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 提交用户上传的图片
     */
    private void uploadImagesAndSubmit() {

        // The paths are compressed first; the upload runs only when one compressed file came back
        // per path.
        int len = GridviewPicLoader.selectedPaths.size();
        File[] files = new NetworkUtils().compressImages(activity, GridviewPicLoader.selectedPaths);
        // When the result is null or its length differs from the path count, the feedback goes out
        // without a new upload and imageMarkdown keeps its current value.
        if (files != null && files.length == len) {
            new UnionApi().uploadFiles(FeedbackActivity.class, activity, 1, files, new OperationCallback() {
                @Override
                public void operationWin(int requestCode, Message msg) {
                    // Only a success code in arg2 leads to submitFeedback; any other code shows
                    // the server message and sends nothing.
                    if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                        UploadBean uploadBean = UploadBean.getUploadBean(msg.obj.toString());
                        List<UploadBean.DataBean> uploadBeens = uploadBean.getData();
                        StringBuilder stringBuilder = new StringBuilder();
                        // Non-null entries are joined as "url," each, e.g. "u1,u2,", and the
                        // trailing comma is cut below to give "u1,u2".
                        if (uploadBeens != null && uploadBeens.size() > 0) {
                            for (int i = 0; i < uploadBeens.size(); i++) {
                                UploadBean.DataBean dataBean = uploadBeens.get(i);
                                if (dataBean != null) {
                                    stringBuilder.append(dataBean.getUrl() + ",");
                                }
                            }
                        }
                        String filePath = "";
                        if (stringBuilder.length() > 0) {
                            filePath = stringBuilder.toString().substring(0, stringBuilder.length() - 1);

                        }
                        imageMarkdown = buildImageMarkdown(filePath);
                        submitFeedback();
                    } else {
                        // On a non-success code msg.obj is cast to JSONObject to read its
                        // "message" field for the toast.
                        JSONObject object = (JSONObject) msg.obj;
                        ToastUtils.showIconToast(activity, object.optString("message"), R.drawable.icon_warning);
                    }

                }

                @Override
                public void serviceExceptionError(int requestCode, Message msg) {
                    // The upload's loading dialog is dismissed here as well as in onFinish before
                    // the error dialog is shown.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
                }

                @Override
                public void onStart(int requestCode) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(activity, R.string.o06_string_uploadimg, false);
                }

                @Override
                public void onFinish(int requestCode) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            submitFeedback();
        }

    }

    /**
     * 填充反馈问题选项，请求接口
     **/
    private void loadFeedbackOptions() {

        // Uses request code 1, so onStart below takes its first branch and shows the loading text.
        new UnionApi().fetchType1List(FeedbackActivity.class, 1, new OperationCallback() {
            @Override
            public void serviceExceptionError(int requestCode, Message msg) {
                CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
            }

            @Override
            public void operationWin(int requestCode, Message msg) {
                // Options are read from the "list" array of the response; a missing array or an
                // empty list leaves the options area unchanged.
                JSONObject jsonObject = (JSONObject) msg.obj;
                List<GetOption> optionsList = new ArrayList();
                JSONArray options = jsonObject.optJSONArray("list");
                if (options != null) {
                    for (int i = 0; i < options.length(); i++) {
                        GetOption option = GetOption.getGetOption((JSONObject) options.opt(i));
                        optionsList.add(option);
                    }
                    if (optionsList.size() > 0) {
                        // The first option becomes the default selection even though no radio
                        // button is checked yet.
                        selectedOptionId = optionsList.get(0).getId();
                        showOptions(optionsList);
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                if (requestCode == 1) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(activity, R.string.load2, false);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(activity, R.string.o06_string_02, false);
                }
            }

            @Override
            public void onFinish(int requestCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("CutPasteId")
    private void initViews() {


        // getNetworkType is called up to three times; a result of 0 matches no branch and leaves
        // networkDescription empty.
        if (getNetworkType() == 1) {
            networkDescription = getString(R.string.o06_string_15);

        }
        if (getNetworkType() == 2) {
            networkDescription = getString(R.string.o06_string_16);

        }
        if (getNetworkType() == 3) {
            networkDescription = getString(R.string.o06_string_17);

        }
        contentEdit = (EditText) findViewById(R.id.edit_fankui_tucao);
        contactEdit = (EditText) findViewById(R.id.edit_fankui_niuhao);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_feedback_options_parent);
        pictureLayout1 = (RelativeLayout) findViewById(R.id.imglayout1);
        pictureLayout2 = (RelativeLayout) findViewById(R.id.imglayout2);
        pictureLayout3 = (RelativeLayout) findViewById(R.id.imglayout3);
        pictureView1 = (ImageView) findViewById(R.id.imgiv1);
        pictureView2 = (ImageView) findViewById(R.id.imgiv2);
        pictureView3 = (ImageView) findViewById(R.id.imgiv3);
        deleteIcon1 = (ImageView) findViewById(R.id.delicon1);
        deleteIcon2 = (ImageView) findViewById(R.id.delicon2);
        deleteIcon3 = (ImageView) findViewById(R.id.delicon3);
        // A tap on a slot opens the source dialog for that slot index; showImageSourceDialog
        // ignores it when the list is full or the slot is already filled.
        pictureLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(slotFirst);
            }
        });
        pictureLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(slotSecond);
            }
        });
        pictureLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog(slotThird);
            }
        });
        // Each delete icon removes the path at its slot index from the shared list.
        deleteIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture(slotFirst);
            }
        });
        deleteIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture(slotSecond);
            }
        });
        deleteIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePicture(slotThird);
            }
        });

        // Fetched once the views exist, since showOptions writes into optionsLayout.
        loadFeedbackOptions();
    }

    private void refreshPictures() {
        // Redraws from the shared list's current size; if drawing throws, the screen is closed and
        // a collection is requested.
        int size = GridviewPicLoader.selectedPaths.size();
        try {
            showPictures(size);
        } catch (Exception e) {
            //显示图片失败时关闭页面并尝试回收内存
            finish();
            System.gc();
            System.runFinalization();
        }
    }

    public void showStoragePermissionDenied() {
        ToastUtils.showToast(this, getResources().getString(R.string.permissionDenied));
    }

    public void openImagePicker() {
        // Opens the picker screen that fills the shared list; called after storage permission is
        // granted.
        startActivityForResult(new Intent(activity, ImagerLoader.class), REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * The slot just after the last filled one shows the add placeholder; e.g. size 2 fills slots 0
     * and 1, shows slot 2 with the placeholder and hides its delete icon.
     */
    private void showPictures(int size) {
        switch (size) {
            // Handles 0 and any count outside 1 to 3: slot 0 gets the empty image, its delete icon
            // is hidden, and slots 1 and 2 are hidden.
            default:
                pictureView1.setImageResource(R.drawable.yjfk_png);
                deleteIcon1.setVisibility(View.GONE);
                pictureLayout2.setVisibility(View.GONE);
                pictureLayout3.setVisibility(View.GONE);
                break;
            case 1:
                deleteIcon1.setVisibility(View.VISIBLE);
                deleteIcon2.setVisibility(View.GONE);
                pictureLayout2.setVisibility(View.VISIBLE);
                pictureLayout3.setVisibility(View.GONE);
                pictureView2.setImageResource(R.drawable.yjfk_more);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(0), pictureView1);
                break;
            case 2:
                deleteIcon1.setVisibility(View.VISIBLE);
                deleteIcon2.setVisibility((View.VISIBLE));
                deleteIcon3.setVisibility(View.GONE);
                pictureLayout2.setVisibility(View.VISIBLE);
                pictureLayout3.setVisibility(View.VISIBLE);
                pictureView3.setImageResource(R.drawable.yjfk_more);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(0), pictureView1);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(1), pictureView2);
                break;
            // Three pictures fill every slot, so no placeholder is shown.
            case 3:
                deleteIcon1.setVisibility(View.VISIBLE);
                deleteIcon2.setVisibility(View.VISIBLE);
                deleteIcon3.setVisibility((View.VISIBLE));
                pictureLayout2.setVisibility(View.VISIBLE);
                pictureLayout3.setVisibility(View.VISIBLE);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(0), pictureView1);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(1), pictureView2);
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(2), pictureView3);
                break;
        }
    }

    /**
     * @param i 点击的图片位置
     */
    private void showImageSourceDialog(final int i) {

        // A full list shows a toast with the limit formatted into it and opens no dialog.
        if (GridviewPicLoader.selectedPaths.size() >= MAX_PICTURE_COUNT) {
            String title = String.format(getString(R.string.O06_string_imgoptiontips), MAX_PICTURE_COUNT);
            ToastUtils.showToast(activity, title);
            return;
        }
        // A visible delete icon means the slot already holds a picture, so a tap on it does
        // nothing.
        if (i == 0 && deleteIcon1.getVisibility() == View.VISIBLE) {
            return;
        }
        if (i == 1 && deleteIcon2.getVisibility() == View.VISIBLE) {
            return;
        }
        if (i == 2 && deleteIcon3.getVisibility() == View.VISIBLE) {
            return;
        }

        // The first listener opens the picker after storage permission, the second the camera
        // after camera and storage permission; missing permissions are requested and the outcome
        // arrives in onRequestPermissionsResult.
        CommonDialog.showPhotoPickerDialog(activity, null, //第一个点击事件
                new View.OnClickListener() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void onClick(View v) {
                        String permissions[] = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (!EasyPermissions.hasPermissions(FeedbackActivity.this, permissions)) {
                            // Requests the permissions directly through the EasyPermissions helper
                            // with the storage code, so a grant ends in openImagePicker.
                            new PermissionRequest.Builder(FeedbackActivity.this, PERMISSION_REQUEST_STORAGE, permissions).build().getHelper().directRequestPermissions(PERMISSION_REQUEST_STORAGE, permissions);
                        } else {
                            //打开相册选取图片
                            Intent imagePickerActivity = new Intent(activity, ImagerLoader.class);
                            startActivityForResult(imagePickerActivity, REQUEST_CODE_PICK_IMAGE);
                        }
                    }
                },
//第二个点击事件
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String permissions[] = new String[]{Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (!EasyPermissions.hasPermissions(FeedbackActivity.this, permissions)) {
                            // The base-class request uses the camera code, so a grant ends in
                            // openCamera.
                            requestMediaPermissions(FeedbackActivity.this, findViewById(R.id.whole_view), PERMISSION_REQUEST_CAMERA);
                        } else {
                            boolean sdCardExist = AppSystemUtils.isExternalStorageMounted();
                            if (sdCardExist) {
                                File externalFilesDir = getExternalFilesDir("image");
                                if (externalFilesDir != null) {
                                    // A timestamped file name in the app's external "image" folder
                                    // gives each capture its own file.
                                    cameraFile = new File(externalFilesDir.getAbsolutePath(), "voice" + System.currentTimeMillis() + ".jpg");
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, ApiUrls.getFileUri(FeedbackActivity.this, cameraFile));
                                    } else {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                    }
                                    startActivityForResult(intent, REQUEST_CODE_CAPTURE);
                                } else {
                                    ToastUtils.showIconToast(activity, getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
                                }

                            } else {
                                ToastUtils.showIconToast(activity, getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
                            }

                        }

                    }

                });

    }

    public void showCameraPermissionDenied() {
        ToastUtils.showToast(this, getResources().getString(R.string.permissionDenied));
    }

    /**
     * Same capture steps as the dialog's camera listener, run after camera permission is granted;
     * no mounted external storage or no app folder shows a warning toast instead.
     */
    public void openCamera() {
        boolean sdCardExist = AppSystemUtils.isExternalStorageMounted();
        if (sdCardExist) {
            File externalFilesDir = getExternalFilesDir("image");
            if (externalFilesDir != null) {
                cameraFile = new File(externalFilesDir.getAbsolutePath(), "voice" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ApiUrls.getFileUri(FeedbackActivity.this, cameraFile));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                }
                startActivityForResult(intent, REQUEST_CODE_CAPTURE);
            } else {
                ToastUtils.showIconToast(activity, getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
            }

        } else {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
        }
    }

    private void setDrawableBounds(Drawable drawable) {
        // Gives the drawable a square of the dp18 dimension on each side, starting at the origin.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18));
    }

    /**
     * Wraps each comma-separated URL as "![image](url)"; e.g. "u1,u2" builds
     * "![image](u1)![image](u2)![image](", and the trailing prefix is then cut at its last index
     * to give "![image](u1)![image](u2)".
     */
    private String buildImageMarkdown(String imagePaths) {
        String[] imageArr = null;
        // Input with no comma becomes a one-element array and gives a single tag.
        if (imagePaths != null && imagePaths.contains(",")) {
            imageArr = imagePaths.split(",");
        } else {
            imageArr = new String[1];
            imageArr[0] = imagePaths;
        }
        int imageLen = imageArr != null ? imageArr.length : 0;
        String imageMd = imageMarkdownPrefix;
        for (int i = 0; i < imageLen; i++) {
            imageMd += (imageArr[i] + ")" + imageMarkdownPrefix);
        }
        // The loop always ends by appending the prefix, so this cut removes that dangling prefix.
        if (imageMd.endsWith(imageMarkdownPrefix)) {
            return imageMd.substring(0, imageMd.lastIndexOf(imageMarkdownPrefix));
        } else {
            return imageMd;
        }
    }


    /**
     * 获取网络类型字段（1：wifi,2：wap上网，3：net上网）
     *
     * @return 网络类型，无法判断时为0
     */
    @SuppressLint("DefaultLocale")
    public int getNetworkType() {
        // Returns 1 for wifi, 3 for a mobile network whose extra info is "cmnet" in any letter
        // case, 2 for a mobile network with other non-empty extra info, and 0 otherwise.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        //mNetWorkType:1：wifi,2：wap,3：net
        int mNetWorkType = 0;
        // 如果当前没有网络
        if (null == networkInfo) {
            return mNetWorkType;
        }
        // 获取网络类型
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // APN为cmnet时为net上网，否则为wap上网
            String extraInfo = networkInfo.getExtraInfo();

            // A mobile network with null or empty extra info keeps the value 0.
            if (extraInfo != null && !extraInfo.equals("")) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    //net
                    mNetWorkType = 3;
                } else {
                    //wap
                    mNetWorkType = 2;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            //wifi
            mNetWorkType = 1;
        }
        return mNetWorkType;
    }

    private void showOptions(List<GetOption> datas) {

        // A null or empty list leaves the existing option views in place.
        if (datas != null && datas.size() > 0) {
            optionsLayout.removeAllViews();
            int count = datas.size();
            // Rows of three, rounding up; e.g. 7 options give 7 / 3 + 1 = 3 rows holding 3, 3 and
            // 1 buttons.
            int rowCount = count % 3 == 0 ? count / 3 : count / 3 + 1;
            RadioGroup.LayoutParams groupParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Each button gets a third of the display width after four dp10 gaps; e.g. a 1080 px
            // width with a 30 px dp10 gives (1080 - 120) / 3 = 320 px.
            int widthOption = (getWindowManager().getDefaultDisplay().getWidth() - 4 * getResources().getDimensionPixelOffset(R.dimen.dp10)) / 3;

            RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(widthOption, RadioGroup.LayoutParams.WRAP_CONTENT);
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                if (rowIndex != rowCount - 1) {
                    groupParams.setMargins(0, 0, 0, 24);
                }
                RadioGroup optionGroup = new RadioGroup(activity);
                optionGroup.setLayoutParams(groupParams);
                optionGroup.setOrientation(LinearLayout.HORIZONTAL);
                int startIndex = rowIndex * 3;
                int endIndex = startIndex + 3;
                // Fills this row from startIndex, stopping at three buttons or at the end of the
                // list.
                for (int optionIndex = startIndex; optionIndex < endIndex && optionIndex < count; optionIndex++) {
                    GetOption option = datas.get(optionIndex);
                    RadioButton optionBtn = new RadioButton(this);
                    // Each option records its row index so the listener can tell when a choice
                    // moves to another row.
                    option.setRadioGroupIndex(rowIndex);
                    optionBtn.setLayoutParams(btnParams);
                    optionBtn.setText(option.getName());
                    // The option object rides on the button's tag and is read back when the button
                    // is checked.
                    optionBtn.setTag(option);

                    optionBtn.setButtonDrawable(R.drawable.checkbox_style);
                    optionBtn.setPadding(14, 0, 0, 0);
                    optionGroup.addView(optionBtn);
                }

                optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id of -1 from clearCheck finds no view, so cleared groups skip this
                        // block and leave the selection alone.
                        RadioButton button = group.findViewById(checkedId);
                        if (button != null && button.isChecked()) {
                            selectedOption = (GetOption) button.getTag();

                            // Other rows are cleared only when the check lands in a row other than
                            // the last selected one.
                            if (selectedOption != null && -1 != selectedGroupIndex && selectedGroupIndex != selectedOption.getRadioGroupIndex()) {
                                clearOtherGroups(selectedOption.getRadioGroupIndex());
                            }
                            // The row index and id are recorded after clearing so the next check
                            // compares against this row.
                            selectedGroupIndex = selectedOption.getRadioGroupIndex();
                            selectedOptionId = selectedOption.getId();

                        }
                    }
                });
                optionsLayout.addView(optionGroup);
            }
        }
    }
}
