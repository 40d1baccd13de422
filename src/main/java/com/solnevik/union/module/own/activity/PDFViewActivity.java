/*
 * Displays a PDF file described by a MaterialsDataEntiy passed in the launching Intent. onCreate
 * asks for the storage permissions first; only after they are granted does loadMaterial bind the
 * views, read the entity, restore the saved page and open the file. Page changes update the title,
 * the page counter and mCurrentPageNum. onPause writes the current page back to the entity and,
 * for source type 4, to LiveHandoutDbHelper. Load and page errors pass the file to
 * FileUtils.openFile, except that an empty file is deleted and the screen closes.
 */
package com.solnevik.union.module.own.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.solnevik.union.entitys.MaterialsDataEntiy;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.ToastUtils;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {


    private PDFView mPDFView;
    private MaterialsDataEntiy materialsDataEntiy;
    private TextView titleView,pageCountView;
    /**
     * Starts as the entity's saved read position and is then updated on every page change; openPdf
     * uses it as the default page.
     */
    private Integer mCurrentPageNum = 0;
    /**
     * The entity travels as a Serializable extra under "materialsDataEntiy", which is the key
     * loadMaterial reads.
     */
    public static void start(Activity mActivity, MaterialsDataEntiy entiy){
        Intent intent = new Intent(mActivity, PDFViewActivity.class);
        intent.putExtra("materialsDataEntiy", entiy);
        mActivity.startActivity(intent);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        pageCountView = (TextView) findViewById(R.id.pageCount);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPDFView = (PDFView) findViewById(R.id.pdfView);
        mPDFView.setBackgroundColor(Color.LTGRAY);
    }

    private void loadMaterial(){
        // The views are bound here rather than in onCreate, so mPDFView stays null until
        // permission is granted; onPause relies on materialsDataEntiy being set only after this
        // call.
        initViews();
        materialsDataEntiy = (MaterialsDataEntiy) getIntent().getSerializableExtra("materialsDataEntiy");
        // A missing entity or an empty load path closes the screen with no message.
        if(materialsDataEntiy == null||TextUtils.isEmpty(materialsDataEntiy.getLoadPath())){
            finish();
            return;
        }
        mCurrentPageNum = materialsDataEntiy.getReadPlan();
        openPdf(materialsDataEntiy.getLoadPath());
    }


    private static final int REQUEST_PERMISSION_CODE = 1;
    public void onPermissionDenied() {
        // Without storage permission the file cannot be read, so the screen shows a toast and
        // closes.
        ToastUtils.showToastRes(this, R.string.permissionDenied_01);
        finish();
    }

    public void onPermissionGranted() {
        loadMaterial();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If the permissions are already held, loading happens immediately; otherwise it waits for
        // onRequestPermissionsResult.
        if(!EasyPermissions.hasPermissions(this,permissions)){
            //申请权限
            new PermissionRequest.Builder(this, 1, permissions).build().getHelper().directRequestPermissions(REQUEST_PERMISSION_CODE, permissions);
        }else{
            onPermissionGranted();
        }
    }
    @Override
    public void onError(Throwable t) {
        if(materialsDataEntiy!=null&&!TextUtils.isEmpty(materialsDataEntiy.getLoadPath())){
            // Only the message "File is empty" triggers deletion; an empty file that no longer
            // exists, and any other error, fall through to opening the path with
            // FileUtils.openFile.
            if(t!=null&&"File is empty".equals(t.getMessage())){
                //空文件则删除并退出
                File file = new File(materialsDataEntiy.getLoadPath());
                if (file.exists()) {
                    file.delete();
                    finish();
                    return;
                }
            }
            FileUtils.openFile(this, materialsDataEntiy.getLoadPath());
        }
    }

    @Override
    public void loadComplete(int page) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page number is zero-based and is shown one-based; for example, page 0 of 12 displays
        // "(1/12)". The position is saved even when the title is empty and the labels are not
        // updated.
        mCurrentPageNum = page;
        if(materialsDataEntiy==null || TextUtils.isEmpty(materialsDataEntiy.getTitle())){
            return;
        }
        titleView.setText(materialsDataEntiy.getTitle());
        pageCountView.setText(String.format("(%s/%s)",page+1,pageCount));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A non-null entity means loadMaterial got past initViews, so mPDFView is bound by the
        // time it is read here.
        if(materialsDataEntiy!=null) {
            materialsDataEntiy.setReadPlan(mPDFView.getCurrentPage());
            // Only source type 4 is written to the database; for other types the position is kept
            // only on the in-memory entity.
            if(materialsDataEntiy.getSourceFromType()==4) {
                LiveHandoutDbHelper.getInstance(this).updateReadPlan(materialsDataEntiy);
            }
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // A page that fails to render sends the whole file to FileUtils.openFile.
        if(materialsDataEntiy!=null&&!TextUtils.isEmpty(materialsDataEntiy.getLoadPath())){
            FileUtils.openFile(this, materialsDataEntiy.getLoadPath());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // The loop stops at the first result that is not granted, and that decides between
                // loading and closing.
                boolean allGranted = false;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        } else {
                            allGranted = true;
                        }
                    }
                } else {
                    allGranted = true;
                }
                if (allGranted) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    private void openPdf(String path){
        File file = new File(path);
        // A path whose file is gone shows the "file lost" toast and closes instead of loading.
        if(file.exists()){
            // The viewer is configured for vertical swiping, double-tap, 10 units of spacing
            // between pages and fitting each page in both directions, with this activity receiving
            // the page, load and error callbacks.
            mPDFView.fromFile(file)
                    .defaultPage(mCurrentPageNum.intValue())
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .enableAntialiasing(true)
                    .onPageChange((OnPageChangeListener) PDFViewActivity.this)
                    .enableAnnotationRendering(true)
                    .onLoad((OnLoadCompleteListener) PDFViewActivity.this)
                    .scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(PDFViewActivity.this))
                    .spacing(10)
                    .onError((OnErrorListener) PDFViewActivity.this)
                    .onPageError((OnPageErrorListener) PDFViewActivity.this)
                    .pageFitPolicy(FitPolicy.BOTH) // mode to fit pages in the view
                    .load();
        }else{
            ToastUtils.showToastRes(this, R.string.datum_file_lost);
            finish();
        }
    }

}
