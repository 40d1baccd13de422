/*
 * Backs a question-asking screen where the user types up to 500 characters and attaches at most 3
 * images, some already on the server (from the "imgList" extra) and some picked or shot locally.
 * All selected images live in the static list GridviewPicLoader.selectedPaths, shared with the
 * picker and viewer screens; entries containing "http" count as already uploaded, all others as
 * local files. On submit, local files are downscaled and re-encoded one by one on a background
 * thread, sent in a single upload call, and the returned URLs are merged with the existing images
 * before the subclass's onImagesUploaded takes over. Subclasses must call setContentView with a
 * layout holding the expected view ids, since that call runs initView.
 */
package com.solnevik.union.module.newanswerquestion.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.UploadBean;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.module.newanswerquestion.entitys.ImgRspListBean;
import com.solnevik.union.module.newanswerquestion.entitys.ImgUpLoadBean;
import com.solnevik.union.module.own.activity.GridviewPicLoader;
import com.solnevik.union.module.own.activity.ImagerLoader;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Subclasses decide through canSubmit whether a submit may proceed and receive the final image
 * list through onImagesUploaded.
 */
public abstract class BaseAskQuestionActivity extends BaseFragmentActivity {
    protected String TAG = "BaseAskQuestionActivity";
    protected LinearLayout submitLayout;
    private TextView submitText;
    protected EditText contentEdit;
    private InputMethodManager inputMethodManager;
    /**
     * Hard cap on the question text length, enforced in the text watcher by cutting off the extra
     * characters.
     */
    private final int MAX_LENGTH = 500;
    private TextView countText;

    /**
     * 提问区域容器
     */
    private LinearLayout groupLayout;
    /**
     * 图片容器
     */
    private LinearLayout imageContainer;
    /**
     * 上传文件数字描述
     */
    private TextView loadupCountText;
    /**
     * 上传文件图标
     */
    private ImageView loadupImage;

    private String content;

    /**
     * Request code used both for the storage permission request and for the camera capture intent,
     * so it is the code onActivityResult sees when a photo comes back.
     */
    private final int galleryRequestCode = 1;
    /**
     * Request code used both for the camera permission request and for opening the ImagerLoader
     * picker.
     */
    private final int cameraRequestCode = 2;
    /**
     * Target file the camera app writes the photo into; onActivityResult reads it back when it
     * exists.
     */
    private File photoFile;//摄像头返回结果
    /**
     * Set to 1 whenever an activity result arrives that is not a cancel and whenever an image is
     * removed; the base class never resets it.
     */
    protected int imageChanged;

    /**
     * Server-side images passed in through the intent, kept so a remote URL in selectedPaths can
     * be mapped back to its image id.
     */
    private List<ImgUpLoadBean> imgUploadBeans;
    /**
     * Re-encoded copies of the local images, indexed like getLocalImagePaths(); sized in
     * startUpload and filled slot by slot by writeBytesToFile.
     */
    private File[] uploadFiles = null;
    private LoadingDialog loadingDialog;
    /**
     * Wires up the views and listeners, then fills the editor and image strip from the intent
     * extras; it runs from setContentView, so fields are null before that call.
     */
    private void initView() {
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交按钮
        submitLayout = (LinearLayout) this.findViewById(R.id.ll_submit);
        submitText = (TextView) this.findViewById(R.id.tv_submit);
        contentEdit = (EditText) this.findViewById(R.id.ed_inputContent);
        inputMethodManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        groupLayout = (LinearLayout) this.findViewById(R.id.ll_ask_group);
        countText = (TextView) this.findViewById(R.id.inputCount);

        imageContainer = (LinearLayout) this.findViewById(R.id.ll_img_addview);//图片容器
        loadupCountText = (TextView) this.findViewById(R.id.tv_text_loadup_count);
        loadupImage = (ImageView) this.findViewById(R.id.iv_ask_text_loadup);
        loadupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened after a 100 ms delay through message 2, which first hides
                // the soft keyboard.
                handler.sendMessageDelayed(handler.obtainMessage(2), 100);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText re-enters this watcher once; on that pass the length is exactly
                // 500, so no further cut happens and only the counter and button update run.
                if (s.length() > MAX_LENGTH) {
                    contentEdit.setText(s.subSequence(0, MAX_LENGTH));
                    // Puts the cursor at the end, since replacing the text would otherwise move it
                    // to the start.
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                }
                countText.setText(getResources().getString(R.string.nr10_string_60, contentEdit.getText().toString().length()));
                updateSubmitButton();

            }
        });

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Drops a click when DateUtils.isWithinInterval(500) reports one too close to the
                // last, so a quick double tap does not start two uploads.
                if (DateUtils.isWithinInterval(500)) {
                    return;
                }
                // A logged-out user is sent to the login page instead of submitting.
                if (controller.getUser(activity) != null) {
                    if (canSubmit()) {
                        // 点击提交之后
                        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                            //封装图片
                            if (getLocalImagePaths().size() > 0) {
                                // Any local file forces the upload chain; onImagesUploaded then
                                // runs from the upload callback with the merged list.
                                startUpload();
                            }else {
                                // With only server-side images (or none), the existing images are
                                // handed over at once without any network upload.
                                onImagesUploaded(getExistingImages());
                            }
                        } else {
                            ToastUtils.showToast(activity, getResources().getString(R.string.answer_string_no_tip));
                        }
                    }
                } else {
                    LoginWebActivity.startLoginPage(activity);
                }
            }
        });

        // 设置默认文本
        content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // Setting the text fires the watcher above, so the counter and submit button match the
            // prefilled content.
            contentEdit.setText(content);
        }

        // Must follow the view lookups, because it ends by refreshing imageContainer.
        loadImagesFromIntent();
    }

    abstract void onImagesUploaded(List<ImgUpLoadBean> list);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera leaves both imageChanged and selectedPaths untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        imageChanged = 1;
        switch (requestCode) {
            // Results from the ImagerLoader picker arrive here; nothing is added in this method,
            // and the new selections appear through onResume's refresh of the shared list.
            case cameraRequestCode:

                break;
            case galleryRequestCode:
                // A photo taken with the camera arrives under this code; it is added only if the
                // camera app actually wrote the file.
                if (photoFile != null && photoFile.exists()) {
                    GridviewPicLoader.selectedPaths.add(photoFile.getAbsolutePath());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Message 1 shows the soft keyboard on the editor; message 2 hides it and opens the
            // image picker dialog.
            switch (msg.what) {
                case 1:
                    inputMethodManager.showSoftInput(contentEdit, 0);
                    break;
                case 2:
                    inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    showImagePicker();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection list is static, so it is emptied here so that the next screen using it
        // does not start with this screen's images.
        GridviewPicLoader.selectedPaths.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == galleryRequestCode) {
            // An empty grantResults array leaves granted as true, so that case takes the granted
            // path; one denied permission is enough to take the denied path.
            boolean granted = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                onStoragePermissionGranted();
            } else {
                onStoragePermissionDenied();
            }

        } else if (requestCode == cameraRequestCode) {
            boolean granted = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                onCameraPermissionGranted();
            } else {
                onCameraPermissionDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the image strip each time the screen returns, picking up any changes other
        // screens made to the shared selection list.
        refreshImageViews();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    /**
     * Builds a fresh list on every call of the non-empty selected paths that do not contain
     * "http"; the upload chain calls it repeatedly, so it assumes the shared list stays unchanged
     * during an upload.
     */
    private List<String> getLocalImagePaths() {
        List<String> list = new ArrayList<>();
        if (GridviewPicLoader.selectedPaths != null && GridviewPicLoader.selectedPaths.size() > 0) {
            for (int i = 0; i < GridviewPicLoader.selectedPaths.size(); i++) {
                String path = GridviewPicLoader.selectedPaths.get(i);
                if (!TextUtils.isEmpty(path) && !path.contains("http")) {
                    list.add(path);
                }
            }
        }
        return list;
    }

    /**
     * Position in getLocalImagePaths() of the image being processed; it also picks the slot in
     * uploadFiles and the temp file name, and goes back to 0 when the chain ends or fails.
     */
    private int uploadIndex = 0;

    /**
     * One step of a recursive chain: decodeImageFile re-encodes the current image,
     * writeBytesToFile stores it, advances uploadIndex and calls this again, until the index
     * equals the count and the whole array is sent with upload type 1.
     */
    private void uploadNextImage() {
        if (uploadIndex < getLocalImagePaths().size()) {
            try {
                String uploadPath = getLocalImagePaths().get(uploadIndex).replaceAll("file:" + File.separator + File.separator, "");
                decodeImageFile(uploadPath);
            } catch (IOException e) {
                e.printStackTrace();
                // An image that can't be read ends the chain: nothing is sent and the user is told.
                uploadIndex = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showIconToast(activity, getString(R.string.aq03_img_unreadable), R.drawable.icon_warning);
                    }
                });
            }
        } else if (uploadIndex == getLocalImagePaths().size()) {
            uploadIndex = 0;
            // The upload starts only when the first slot was filled, so a chain that produced no
            // file sends nothing.
            if (uploadFiles != null && uploadFiles.length > 0 && uploadFiles[0] != null) {
                uploadFiles(1, uploadFiles);
            }
        }
    }

    /**
     * Maps each selected remote URL to the image id of the intent image with the same URL; a URL
     * with no matching entry is left out, and one that matches several entries is added once per
     * match.
     */
    private List<ImgUpLoadBean> getExistingImages() {
        List<ImgUpLoadBean> list = new ArrayList<>();
        if (GridviewPicLoader.selectedPaths != null && GridviewPicLoader.selectedPaths.size() > 0) {
            for (int i = 0; i < GridviewPicLoader.selectedPaths.size(); i++) {
                String path = GridviewPicLoader.selectedPaths.get(i);
                if (!TextUtils.isEmpty(path) && path.contains("http")) {
                    if (imgUploadBeans != null && imgUploadBeans.size() > 0) {
                        for (int k = 0; k < imgUploadBeans.size(); k++) {
                            ImgUpLoadBean bean = imgUploadBeans.get(k);
                            if (bean != null && !TextUtils.isEmpty(bean.getImgUrl()) && bean.getImgUrl().equals(path)) {
                                ImgUpLoadBean rsp = new ImgUpLoadBean();
                                rsp.setImgUrl(path);
                                rsp.setImgId(bean.getImgId());
                                list.add(rsp);
                            }
                        }
                    }

                }
            }
        }
        return list;
    }

    private void startUpload() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The loading dialog is created on the UI thread before the background thread starts
            // the decode chain.
            loadingDialog = new LoadingDialog(activity, R.string.submit, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sized from the local path count at this moment; the chain then fills one
                    // slot per local image in order.
                    uploadFiles = new File[getLocalImagePaths().size()];
                    uploadNextImage();
                }
            }).start();
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.o30_no_net));
        }
    }

    private void loadImagesFromIntent() {
        // Reads the server-side images passed in; a null entry is skipped, and an empty or missing
        // list leaves imgUploadBeans empty and skips syncing.
        List<ImgRspListBean> temps = (List<ImgRspListBean>) getIntent().getSerializableExtra("imgList");
        imgUploadBeans = new ArrayList<>();
        if (temps != null && temps.size() > 0) {
            for (int i = 0; i < temps.size(); i++) {
                ImgRspListBean items = temps.get(i);
                if (items != null) {
                    ImgUpLoadBean imgUpLoadBean = new ImgUpLoadBean();
                    imgUpLoadBean.setImgUrl(items.getPath());
                    imgUpLoadBean.setImgId(items.getId());
                    imgUploadBeans.add(imgUpLoadBean);
                }
            }
            syncImagesToGrid();
        }
    }

    private void syncImagesToGrid() {
        if (imgUploadBeans != null && imgUploadBeans.size() > 0) {
            for (int i = 0; i < imgUploadBeans.size(); i++) {
                ImgUpLoadBean bean = imgUploadBeans.get(i);
                // Adds the remote URLs to the shared selection so they appear and count toward the
                // three-image limit next to local picks.
                GridviewPicLoader.selectedPaths.add(bean.getImgUrl());
            }
        }
        refreshImageViews();
    }

    private void refreshImageViews() {
        try {
            // Clearing first makes childViewCount 0, so the loop always inflates one cell for
            // every selected path, starting from index 0.
            imageContainer.removeAllViews();
            int childViewCount = imageContainer.getChildCount();
            for (int i = childViewCount; i < GridviewPicLoader.selectedPaths.size(); i++) {
                // Each cell keeps its index at build time; removing one rebuilds the whole strip,
                // so the captured indexes stay in step with the list.
                final int position = i;
                View view = View.inflate(activity, R.layout.answer_img_addview, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.answer_showimg);
                View addView = view.findViewById(R.id.answer_canceimg);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageContainer.removeAllViews();
                        imageChanged = 1;
                        // Removes by index in the shared list; the rebuild that follows makes the
                        // remaining cells refer to their new positions.
                        GridviewPicLoader.selectedPaths.remove(position);
                        refreshImageViews();
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        E04_CoolViewActivity.startWithList(activity, getString(R.string.e04_string_06), position, GridviewPicLoader.selectedPaths);
                    }
                });
                ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(i), imageView);
                imageContainer.addView(view);
            }
            //记录图片个数
            if (GridviewPicLoader.selectedPaths.size() > 0) {
                loadupCountText.setText(getString(R.string.answer_ask_compt_count, GridviewPicLoader.selectedPaths.size()));
            } else {
                loadupCountText.setText(getString(R.string.answer_ask_compt_count, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the strip closes the screen rather than showing a partial
            // image list.
            finish();
        }
    }

    protected void showImagePicker() {
        // The limit counts every selected path, remote and local together, so for example 2
        // existing server images leave room for only 1 new one.
        if (GridviewPicLoader.selectedPaths.size() >= 3) {
            ToastUtils.showToast(activity, "最多上传3张图片");
            return;
        }
        CommonDialog.showPhotoPickerDialog(activity, null, new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            public void onClick(View v) {
                // This listener opens the ImagerLoader picker, first requesting the storage
                // permissions under galleryRequestCode when they are missing;
                // onStoragePermissionGranted then opens the picker after a grant.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(activity, perms)) {
                    new PermissionRequest.Builder(activity,
                            galleryRequestCode, perms)
                            .build()
                            .getHelper()
                            .directRequestPermissions(galleryRequestCode, perms);
                } else {
                    Intent in = new Intent(activity, ImagerLoader.class);
                    startActivityForResult(in, cameraRequestCode);
                }
            }
        }, new View.OnClickListener() {

            public void onClick(View v) {
                // This listener starts the camera; when any of the three permissions is missing it
                // asks through isRequestedCameraPermission with 2, which is the same value as
                // cameraRequestCode.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(activity, perms)) {
                    isRequestedCameraPermission(activity, findViewById(R.id.title_layout), 2);
                } else {
                    if (AppSystemUtils.isExternalStorageMounted()) {
                        File file = getExternalFilesDir("answerPhoto");
                        if (file != null) {
                            String path = file.getAbsolutePath();
                            FileUtils.createDirectory(path);
                            photoFile = new File(path, "voice" + System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, ApiUrls.getFileUri(activity, photoFile));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            }
                            startActivityForResult(intent, galleryRequestCode);
                        } else {
                            ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);

                        }
                    } else {
                        ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
                    }
                }

            }
        });
    }

    /**
     * 根据输入内容来配置提交按钮
     */
    protected void updateSubmitButton() {
        // Any non-empty text shows the active style; the style alone does not block submitting,
        // which is checked in the click handler.
        if (contentEdit.getText().toString().length() > 0) {
            submitText.setTextColor(getResources().getColor(R.color.white));
            submitLayout.setBackgroundResource(R.drawable.answer_ask_bt_bg);
        } else {
            submitLayout.setBackgroundResource(R.drawable.answer_ask_bt_def_bg);
            submitText.setTextColor(getResources().getColor(R.color.color_e13b29));
        }

    }

    abstract boolean canSubmit();

    public void onCameraPermissionDenied() {
        ToastUtils.showToast(this, getResources().getString(R.string.permissionDenied));
    }

    /**
     * Same capture steps as the camera listener in showImagePicker, run after the permission is
     * granted; a device with no camera app is caught and only logged.
     */
    public void onCameraPermissionGranted() {
        if (AppSystemUtils.isExternalStorageMounted()) {
            File file = getExternalFilesDir("answerPhoto");
            if (file != null) {
                String path = file.getAbsolutePath();
                FileUtils.createDirectory(path);
                photoFile = new File(path, "voice" + System.currentTimeMillis() + ".jpg");
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, ApiUrls.getFileUri(activity, photoFile));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    startActivityForResult(intent, galleryRequestCode);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
            }
        } else {
            ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
        }
    }

    public void onStoragePermissionDenied() {
        ToastUtils.showToast(this, getResources().getString(R.string.permissionDenied));
    }

    public void onStoragePermissionGranted() {
        Intent in = new Intent(activity, ImagerLoader.class);
        startActivityForResult(in, cameraRequestCode);
    }

    /**
     * Reads only the image bounds first, then picks a power-of-two sample size so both sides end
     * up about 1000 pixels or less, for example 4000x3000 gives scale 2 (4000>>2 is 1000, not
     * above 1000) and inSampleSize 4, decoding to 1000x750.
     */
    private void decodeImageFile(String uploadImagePath) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BufferedInputStream ins = new BufferedInputStream(new FileInputStream(new File(uploadImagePath)));
        //inJustDecodeBounds = true 的时候，用来获取图片的信息 不实际加载到内存
        BitmapFactory.decodeStream(ins, null, opts);
        ins.close();
        int scale = 0;
        while ((opts.outWidth >> scale > 1000) || (opts.outHeight >> scale > 1000)) {
            scale++;
        }
        ins = new BufferedInputStream(new FileInputStream(new File(uploadImagePath)));
        opts.inSampleSize = (int) Math.pow(2.0D, scale);
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(ins, null, opts);
        // A file BitmapFactory cannot decode returns null; turning that into an IOException lets
        // uploadNextImage stop the chain and tell the user.
        if (bmp == null) {
            throw new IOException("not an image: " + uploadImagePath);
        }
        saveBitmapToFile(bmp);
    }

    private void saveBitmapToFile(Bitmap bitmap) {


        // Encodes as JPEG at quality 100; size is checked in whole kilobytes by integer division,
        // and while the result is over 1024 KB it is encoded again at quality 90.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        }
        if (AppSystemUtils.isExternalStorageMounted()) {
            File file = getExternalFilesDir("answePic");
            if (file != null) {
                String path = file.getAbsolutePath();
                File dirType = new File(path);
                if (!dirType.exists()) {
                    new File(path).mkdirs();
                }
                // Names the copy after uploadIndex, for example imgFile0.jpg for the first image,
                // so a later submit overwrites earlier copies at the same positions.
                path = path + "/imgFile" + uploadIndex + ".jpg";
                writeBytesToFile(baos.toByteArray(), path);
            }
        }
    }

    /**
     * Writes the bytes, closes the stream even after a failure, and then always stores the file in
     * uploadFiles and continues the chain, so a failed write still uses this File object.
     */
    private void writeBytesToFile(byte[] data, String path) {
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
        uploadFiles[uploadIndex] = file;
        uploadIndex++;
        uploadNextImage();
    }

    /**
     * Sends all re-encoded files in one request and, on success, passes existing images first and
     * newly uploaded ones after them, each new one with id 0, to onImagesUploaded.
     */
    private void uploadFiles(int uploadType, final File[] fs) {
        new UnionApi().uploadFiles(TAG, activity, uploadType, fs, new OperationCallback() {
            @Override
            public void onFinish(int action) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onStart(int action) {
                // Any earlier loading dialog is dismissed before a new one is created, so only one
                // is tracked at a time.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(activity, R.string.submit, false);
            }

            @Override
            public void operationWin(int arg0, Message msg) {
                // On a success code msg.obj is parsed as an upload response; any other code reads
                // it as a JSONObject and shows its "message" field.
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    UploadBean bean = UploadBean.getUploadBean(msg.obj.toString());
                    List<UploadBean.DataBean> items = bean.getData();
                    List<ImgUpLoadBean> list = new ArrayList<>();
                    List<ImgUpLoadBean> existItems = getExistingImages();
                    if (existItems != null && existItems.size() > 0) {
                        list.addAll(existItems);
                    }
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            UploadBean.DataBean dataBean = items.get(i);
                            if (dataBean != null) {
                                ImgUpLoadBean rsp = new ImgUpLoadBean();
                                rsp.setImgUrl(dataBean.getUrl());
                                rsp.setImgId(0);
                                list.add(rsp);
                            }
                        }
                    }
                    onImagesUploaded(list);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject tmpJsonObject = (JSONObject) msg.obj;
                    ToastUtils.showIconToast(activity, tmpJsonObject.optString("message"), R.drawable.icon_warning);
                }
            }

            @Override
            public void serviceExceptionError(int arg0, Message msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The error dialog is skipped when the activity is gone or finishing, since a
                // dialog cannot be shown there.
                if (activity != null && !activity.isFinishing()) {
                    CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
                }

            }
        });
    }

}
