/*
 * Lets the user crop an image passed in by path and hands the cropped result back to the caller.
 * onCreate sets the crop proportion from the "aspectY" and "aspectX" extras, then loadImage
 * decodes the "data" path into the ClipImageLayout; if anything fails there, the activity simply
 * finishes. Tapping the confirm view clips the bitmap, writes it under the app's external "image"
 * directory and sets result code 3. The saved path goes in the "data" extra only when that
 * directory is available.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.synono.library.methods.util.BitmapUtil;
import com.synono.library.view.clippic.ClipImageLayout;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.utils.AppSystemUtils;

import java.io.File;
import java.io.FileOutputStream;

public class O03_CutPictureActivity extends BaseActivity {
	private ClipImageLayout clipImageLayout;
	
	/**
	 * Compresses the bitmap to the given path and then recycles it, so the caller must not use the
	 * bitmap afterwards. Returns the path on success, or an empty string if any step throws.
	 */
	public String saveBitmap(Bitmap bitmap,String saveImgPath){
		try {
			FileOutputStream fos = new FileOutputStream(saveImgPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			bitmap.recycle();
			fos.flush();
			fos.close();
			return saveImgPath;
		} catch (Exception e) {
			return "";
		}	

	}

	private void loadImage() {
		try {
			BitmapUtil bu=new BitmapUtil();
			clipImageLayout.setImageBitmap(bu.
					revitionImageSize(getIntent().getExtras().getString("data").replaceAll("file:"+File.separator+
							File.separator, "")));
		} catch (Exception e) {
			finish();
			System.gc();
			System.runFinalization();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o03_cutpictureactivity);
		showTitleText(getString(R.string.o03_string_title),
				R.color.color_f5f5f5, R.color.color_000000);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.setProportion(getIntent().getExtras().getInt("aspectY"), getIntent().getExtras().getInt("aspectX"));
		findViewById(R.id.shiyongbut).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap = clipImageLayout.clip();
				File fileSD;
				String path = AppSystemUtils.isExternalStorageMounted() && (fileSD = getExternalFilesDir("image"))!=null ? fileSD.getAbsolutePath() : "";
				if (!new File(path).exists()) {
					new File(path).mkdirs();
				}
				Intent intent = new Intent();
				// The "data" extra is set only when external storage is mounted and the directory
				// exists; otherwise the caller gets result code 3 with no path.
				if (AppSystemUtils.isExternalStorageMounted() && (fileSD = getExternalFilesDir("image"))!=null) {
					intent.putExtra("data", saveBitmap(bitmap,fileSD.getAbsolutePath()+File.separator+"headPhoto2.jpg"));
				}
				setResult(3, intent);
				finish();
			}
		});
		loadImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}

}
