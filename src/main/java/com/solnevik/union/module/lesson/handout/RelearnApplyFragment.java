/*
 * Collects a relearn application (name, phone, ID card number, area and up to four photos) and
 * submits it in two network steps. Photo paths live in the static list
 * GridviewPicLoader.selectedPaths, which the camera and gallery results, restoreData, removePhoto,
 * preview and upload all read or write. picCount is re-read from that list's size after each
 * change and decides which of four slots shows a photo, a delete button or the add icon.
 * uploadAndSubmit(1) uploads local files, and its success callback writes a comma-joined URL list
 * into applyData before calling uploadAndSubmit(2), which submits, clears the list, opens a result
 * page and finishes the activity. newInstance supplies the arguments that restoreData reads in
 * onCreateView.
 */
package com.solnevik.union.module.lesson.handout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.synono.library.glide.ImageGlideModule;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.CommonStateFragment;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.ApplyRelearnData;
import com.solnevik.union.entitys.Areas;
import com.solnevik.union.entitys.UploadBean;
import com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity;
import com.solnevik.union.module.lesson.E11_SelectCityActivity;
import com.solnevik.union.module.own.activity.GridviewPicLoader;
import com.solnevik.union.module.own.activity.ImagerLoader;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.DomainUrls;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Fragment holding the relearn form; its view state and the static photo list must be kept in step
 * by every photo operation.
 */
@SuppressLint("ValidFragment")
public class RelearnApplyFragment extends CommonStateFragment {
	private EditText nameInput;
	private EditText phoneInput;
	private EditText idCardInput;
	private EditText areaInput;
	private TextView classView;

	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	private ImageButton deleteButton1;
	private ImageButton deleteButton2;
	private ImageButton deleteButton3;
	private ImageButton deleteButton4;
	private RelativeLayout addLayout1;
	private RelativeLayout addLayout2;
	private RelativeLayout addLayout3;
	private RelativeLayout addLayout4;
	private LoadingDialog loadingDialog;
	/**
	 * Number of photos, reset to selectedPaths.size() after each add, restore or removal; the
	 * click handler and layoutPhotos choose slot states from it.
	 */
	private int picCount;
	/**
	 * Application object from the arguments; submit copies the form into it and the upload step
	 * sets its image path. When it is null every setter call is skipped.
	 */
	private ApplyRelearnData applyData;
	/**
	 * Output file for the camera, set in openCamera and checked for existence when the capture
	 * result arrives.
	 */
	private File photoFile;
	private static final int REQUEST_PICK_IMAGE = 1000;
	/**
	 * Shares the value 1 with REQUEST_GALLERY_PERMISSION, which is harmless because one arrives in
	 * onActivityResult and the other in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private String myClassId;
	private static final int REQUEST_GALLERY_PERMISSION = 1;
	private static final int REQUEST_CAMERA_PERMISSION = 2;
	/**
	 * Left empty; the form is filled once in onCreateView through restoreData instead.
	 */
	@Override
	protected void lazyLoad() {

	}

	/**
	 * Routes taps on the four slots, their delete buttons and the submit button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Slot n opens the picker while picCount < n (it is the next empty slot or beyond) and
			// otherwise previews from index n-1. With picCount 2, tapping slot 2 previews position
			// 1 and tapping slot 3 opens the picker.
			case R.id.rl01_rl01_add:
				if (picCount == 0) {
					showPhotoPicker(photoView1);
				} else {
					previewPhotos(0);
				}
				break;
			case R.id.rl01_rl02_add:
				if (picCount < 2) {
					showPhotoPicker(photoView2);
				} else {
					previewPhotos(1);
				}
				break;
			case R.id.rl01_rl03_add:
				if (picCount < 3) {
					showPhotoPicker(photoView3);
				} else {
					previewPhotos(2);
				}
				break;
			case R.id.rl01_rl04_add:
				if (picCount < 4) {
					showPhotoPicker(photoView4);
				} else {
					previewPhotos(3);
				}
				break;
			// Each delete button removes the photo of the image view in its own slot.
			case R.id.rl01_ib01_del:
				removePhoto(photoView1);
				break;
			case R.id.rl01_ib02_del:
				removePhoto(photoView2);
				break;
			case R.id.rl01_ib03_del:
				removePhoto(photoView3);
				break;
			case R.id.rl01_ib04_del:
				removePhoto(photoView4);
				break;
			case R.id.rl01_abn_commit:
				submit();
				break;
			}
		}
	};
	/**
	 * Empties the static list so the next form starts without leftover photos; runs after a
	 * successful submit and in onDestroy.
	 */
	private void clearPhotos(){
		if(GridviewPicLoader.selectedPaths!=null&&GridviewPicLoader.selectedPaths.size()>0){
			GridviewPicLoader.selectedPaths.clear();
		}
	}
	/**
	 * Checks name, ID card, area and at least one photo in that order, and the first failure shows
	 * a toast and stops. Phone is not required. Only after all checks pass are the values copied
	 * into applyData and the upload step started.
	 */
	private void submit() {
		if (getActivity() == null) {
			return;
		}
		String name = textOf(nameInput);
		String phone = textOf(phoneInput);
		String address = textOf(areaInput);
		String idCard = textOf(idCardInput);
		String myClassName = textOf(classView);

		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(getActivity(), getString(R.string.rl01_string_21));
			return;
		}
		if (TextUtils.isEmpty(idCard)) {
			ToastUtils.showToast(getActivity(), getString(R.string.rl01_string_23));
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtils.showToast(getActivity(), getString(R.string.rl01_string_25));
			return;
		}
		if (picCount == 0) {
			ToastUtils.showToast(getActivity(), getString(R.string.rl01_string_27));
			return;
		}

		if (applyData != null) {
			applyData.setArea(address);
			applyData.setMobilePhone(phone);
			applyData.setMyClassName(myClassName);
			applyData.setSfzCard(idCard);
			applyData.setTrueName(name);
		}

		uploadAndSubmit(1);
	}

	/**
	 * Timestamp to the second, so two captures in the same second map to the same file name.
	 */
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		String CurrentTime = simpleDateFormat.format(date);
		return CurrentTime + ".jpg";

	}
	public static final int REQUEST_SELECT_AREA = 11;
	private Areas selectedArea;

	/**
	 * The three result checks are independent ifs, so one request code can only reach its own
	 * branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_AREA && resultCode == Activity.RESULT_OK) {
			selectedArea = (Areas) data.getSerializableExtra("data");
			if (selectedArea != null) {

				if (applyData != null) {
					applyData.setArea(selectedArea.getAreaName());
				}
				areaInput.setText(selectedArea.getAreaName());
			}
		}
		// Success is judged by whether the camera wrote photoFile, not by resultCode; the absolute
		// path is appended to the shared list and the slots are rebuilt.
		if (requestCode == REQUEST_CAPTURE_IMAGE) {
			if (photoFile != null && photoFile.exists()) {
				GridviewPicLoader.selectedPaths.add(photoFile.getAbsolutePath());
				refreshPhotos();
			}
		}
		// No data is read from the Intent; slots are rebuilt from the shared list's current
		// contents.
		if (requestCode == REQUEST_PICK_IMAGE) {// 图片
			refreshPhotos();
		}
	}

	/**
	 * Fills the form from the arguments. Image paths come as one comma-separated string and are
	 * added to the shared list only when not already present, so a list that survived from earlier
	 * is not doubled. Example: "a,b" gives slots 1 and 2 with images and delete buttons, plus slot
	 * 3 shown as the next add slot.
	 */
	private void restoreData() {
		Bundle bundle = getArguments();
		if (null != bundle && isAdded()) {
			applyData = (ApplyRelearnData) bundle.getSerializable("data");
			myClassId = bundle.getString("myClassId");
			if (null != applyData) {
				areaInput.setText(applyData.getArea());
				classView.setText(applyData.getMyClassName());
				if (!TextUtils.isEmpty(applyData.getTrueName())) {
					nameInput.setText(applyData.getTrueName());
				}
				if (!TextUtils.isEmpty(applyData.getMobilePhone())) {
					phoneInput.setText(applyData.getMobilePhone());
				}
				if (!TextUtils.isEmpty(applyData.getSfzCard())) {
					idCardInput.setText(applyData.getSfzCard());
				}
				if (!TextUtils.isEmpty(applyData.getImgPath())) {
					String[] imgArray = applyData.getImgPath().split(",");
					if (imgArray.length > 0) {
						for (int i = 0; i < imgArray.length; i++) {
							if (!GridviewPicLoader.selectedPaths.contains(imgArray[i])) {
								GridviewPicLoader.selectedPaths.add(imgArray[i]);
							}
						}
						// picCount follows the list size, which can exceed the array length when
						// the list already held other paths.
						picCount = GridviewPicLoader.selectedPaths.size();
						// Only lengths 1 to 4 change the view; longer lists leave the slots
						// untouched.
						switch (imgArray.length) {
						case 1:
							ImageGlideModule.showImageBitmap(imgArray[0], photoView1);
							deleteButton1.setVisibility(View.VISIBLE);
							addLayout1.setVisibility(View.VISIBLE);
							addLayout2.setVisibility(View.VISIBLE);
							break;
						case 2:
							ImageGlideModule.showImageBitmap(imgArray[0], photoView1);
							deleteButton1.setVisibility(View.VISIBLE);
							addLayout1.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[1], photoView2);
							deleteButton2.setVisibility(View.VISIBLE);
							addLayout2.setVisibility(View.VISIBLE);
							addLayout3.setVisibility(View.VISIBLE);
							break;
						case 3:
							ImageGlideModule.showImageBitmap(imgArray[0], photoView1);
							deleteButton1.setVisibility(View.VISIBLE);
							addLayout1.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[1], photoView2);
							deleteButton2.setVisibility(View.VISIBLE);
							addLayout2.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[2], photoView3);
							deleteButton3.setVisibility(View.VISIBLE);
							addLayout3.setVisibility(View.VISIBLE);
							addLayout4.setVisibility(View.VISIBLE);
							break;
						case 4:
							ImageGlideModule.showImageBitmap(imgArray[0], photoView1);
							deleteButton1.setVisibility(View.VISIBLE);
							addLayout1.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[1], photoView2);
							deleteButton2.setVisibility(View.VISIBLE);
							addLayout2.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[2], photoView3);
							deleteButton3.setVisibility(View.VISIBLE);
							addLayout3.setVisibility(View.VISIBLE);
							ImageGlideModule.showImageBitmap(imgArray[3], photoView4);
							deleteButton4.setVisibility(View.VISIBLE);
							addLayout4.setVisibility(View.VISIBLE);
							break;
						}
					}
				}

			}
		}
	}

	private void openCamera() {
		if (getActivity() == null) {
			return;
		}
		if (AppSystemUtils.isExternalStorageMounted()) {
			File dir = getActivity().getApplicationContext().getExternalFilesDir("course");
			if (dir == null) {
				return;
			}
			String innerPath = dir.getAbsolutePath();
			// The app's external "course" directory is created first so the camera has a place to
			// write photoFile.
			FileUtils.createDirectory(innerPath);
			photoFile = new File(innerPath, createImageFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isAdded()) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(getActivity(), "com.solnevik.yunsishu.fileProvider", photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			}
			startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		}

		else {
			ToastUtils.showIconToast(getActivity(), getResources().getString(R.string.r18_string_27), R.drawable.icon_warning);
		}

	}

	/**
	 * Passes the current area as "areaName" so the picker can start from it; the choice returns
	 * through REQUEST_SELECT_AREA.
	 */
	private void openAreaPicker() {
		if (isAdded()) {
			Intent intent = new Intent(getActivity(),E11_SelectCityActivity.class);
			if (applyData != null) {
				intent.putExtra("areaName", applyData.getArea());

			}
			startActivityForResult(intent, REQUEST_SELECT_AREA);
		}

	}

	/**
	 * Opens the viewer on the whole shared list, starting at the given index.
	 */
	private void previewPhotos(int position) {
		E04_CoolViewActivity.startWithList(getActivity(), getString(R.string.e04_string_06), position, GridviewPicLoader.selectedPaths);
	}

	/**
	 * bindViews must run before restoreData, which writes into the bound views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.rl01_relearnedapplyfragment, null);
		bindViews(view);
		restoreData();
		return view;
	}

	/**
	 * The area field takes no keyboard input, so pressing it opens the area picker on ACTION_DOWN.
	 * Returning false lets the touch continue to the view.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == R.id.rl01_et_address) {
					openAreaPicker();
				}
				break;
			}
			return false;
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearPhotos();
	}

	/**
	 * A request counts as granted only if every result is granted. An empty results array keeps
	 * granted at true. Unknown codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_GALLERY_PERMISSION) {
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
				onGalleryPermissionGranted();
			} else {
				onGalleryPermissionDenied();
			}
		} else if (requestCode == REQUEST_CAMERA_PERMISSION) {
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
	/**
	 * Opens the image picker; its picks come back through REQUEST_PICK_IMAGE.
	 */
	public void onGalleryPermissionGranted() {
		Intent intent = new Intent(getActivity(), ImagerLoader.class);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	public void onCameraPermissionGranted() {
		openCamera();
	}

	/**
	 * Falls back to the application context when not attached, so the highlighted notice text can
	 * still be built.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindViews(View view) {
		photoView3 = (ImageView) view.findViewById(R.id.rl01_iv03_show);
		addLayout2 = (RelativeLayout) view.findViewById(R.id.rl01_rl02_add);
		deleteButton2 = (ImageButton) view.findViewById(R.id.rl01_ib02_del);
		photoView2 = (ImageView) view.findViewById(R.id.rl01_iv02_show);
		addLayout1 = (RelativeLayout) view.findViewById(R.id.rl01_rl01_add);
		deleteButton1 = (ImageButton) view.findViewById(R.id.rl01_ib01_del);
		photoView1 = (ImageView) view.findViewById(R.id.rl01_iv01_show);
		addLayout4 = (RelativeLayout) view.findViewById(R.id.rl01_rl04_add);
		deleteButton4 = (ImageButton) view.findViewById(R.id.rl01_ib04_del);
		photoView4 = (ImageView) view.findViewById(R.id.rl01_iv04_show);
		classView = (TextView) view.findViewById(R.id.rl01_et_class);
		areaInput = (EditText) view.findViewById(R.id.rl01_et_address);
		idCardInput = (EditText) view.findViewById(R.id.rl01_et_idcard);
		phoneInput = (EditText) view.findViewById(R.id.rl01_et_phone);
		nameInput = (EditText) view.findViewById(R.id.rl01_et_name);
		addLayout3 = (RelativeLayout) view.findViewById(R.id.rl01_rl03_add);
		deleteButton3 = (ImageButton) view.findViewById(R.id.rl01_ib03_del);
		Context context = null;
		if (isAdded()) {
			context = getActivity();
		} else {
			context = CrashApplication.getInstance();
		}
		TextView tv = (TextView) view.findViewById(R.id.tvwarmmessage);
		if (context != null) {
			CharSequence charSequence = CommonUtils.highlightText(context, getString(R.string.rl01_string_17), getString(R.string.o_string_warmmsgprefix),
					R.color.C4);
			tv.setText(charSequence);
		}

		// TYPE_NULL keeps the soft keyboard away from the area field, whose value only comes from
		// the picker.
		areaInput.setInputType(InputType.TYPE_NULL);
		areaInput.setOnTouchListener(touchListener);
		deleteButton1.setOnClickListener(clickListener);
		deleteButton2.setOnClickListener(clickListener);
		deleteButton3.setOnClickListener(clickListener);
		deleteButton4.setOnClickListener(clickListener);
		addLayout1.setOnClickListener(clickListener);
		addLayout2.setOnClickListener(clickListener);
		addLayout3.setOnClickListener(clickListener);
		addLayout4.setOnClickListener(clickListener);
		view.findViewById(R.id.rl01_abn_commit).setOnClickListener(clickListener);
	}

	/**
	 * Stores the application and class id in the arguments for restoreData and the submit step.
	 */
	public static final RelearnApplyFragment newInstance(ApplyRelearnData relearnData, String myClassId) {
		RelearnApplyFragment fragment = new RelearnApplyFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", relearnData);
		bundle.putString("myClassId", myClassId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Asks for camera and storage permissions directly under REQUEST_CAMERA_PERMISSION; the answer
	 * arrives in onRequestPermissionsResult.
	 */
	@SuppressLint("RestrictedApi")
	private void requestCameraPermissions() {
		String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
		new PermissionRequest.Builder(this, REQUEST_CAMERA_PERMISSION,permissions)
				.build()
				.getHelper()
				.directRequestPermissions(REQUEST_CAMERA_PERMISSION,permissions);
	}

	/**
	 * Re-syncs picCount with the list and lays the slots out again. Any exception while laying out
	 * finishes the host activity.
	 */
	private void refreshPhotos() {
		picCount = GridviewPicLoader.selectedPaths.size();
		try {
			layoutPhotos(picCount);
		} catch (Exception e) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	private void showAddIcon(ImageView view) {
		view.setImageResource(R.drawable.icon_tjtp);
	}

	/**
	 * Shows the denial toast only while attached, since getResources needs a host.
	 */
	public void onGalleryPermissionDenied(){
		Resources resources = null;
		if(isAdded()){
			resources = getResources();
		}
		if(resources!=null){
			String string = resources.getString(R.string.permissionDenied);
			ToastUtils.showToast(getActivity(),string);
		}

	}
	public void onCameraPermissionDenied(){
		Resources resources = null;
		if(isAdded()){
			resources = getResources();
		}
		if(resources!=null){
			String string = resources.getString(R.string.permissionDenied);
			ToastUtils.showToast(getActivity(),string);
		}
	}
	/**
	 * position must be below selectedPaths.size(), which layoutPhotos ensures by matching the case
	 * to the count.
	 */
	private void loadPhoto(ImageView view, int position) {
		ImageGlideModule.showImageBitmap(GridviewPicLoader.selectedPaths.get(position), view);
	}

	/**
	 * Makes the view visible, focusable and clickable, but only when it is not visible already.
	 */
	private void showView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
			view.setFocusable(true);
			view.setClickable(true);
		}
	}

	/**
	 * Returns the trimmed text, or "" when the view has no text.
	 */
	private String textOf(TextView view) {
		return view.getText() != null ? view.getText().toString().trim() : "";
	}

	/**
	 * Shows a two-choice dialog. The gallery choice needs storage read and write, and the camera
	 * choice also needs CAMERA. Each choice acts at once when permitted and otherwise requests
	 * permission, with the granted handlers continuing afterwards. Exceptions are printed, and the
	 * method returns true in every case.
	 */
	private boolean showPhotoPicker(ImageView imageView) {
		try {
			if (getActivity() != null) {
				CommonDialog.showPhotoPickerDialog(getActivity(), null, new View.OnClickListener() {// 从相册取

					@SuppressLint("RestrictedApi")
					@Override
					public void onClick(View v) {
						// 这里直接取本地图库
						if (getActivity() != null) {
							String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
							if(EasyPermissions.hasPermissions(getActivity(),permissions)){
								Intent intent = new Intent(getActivity(), ImagerLoader.class);
								startActivityForResult(intent, REQUEST_PICK_IMAGE);
							}else{
								new PermissionRequest.Builder(RelearnApplyFragment.this, REQUEST_GALLERY_PERMISSION,permissions)
										.build()
										.getHelper()
										.directRequestPermissions(REQUEST_GALLERY_PERMISSION,permissions);
							}
						}
					}
				}, new View.OnClickListener() {// 拍照

					@Override
					public void onClick(View v) {
						// 直接拍照
						if (getActivity() != null) {
							String[] permssions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
							if(EasyPermissions.hasPermissions(getActivity(),permssions)){
								openCamera();
							}else{
								requestCameraPermissions();
							}
						}

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * types 1 uploads photos and types 2 submits the form, with one callback shared by both. The
	 * loading dialog is created only when step 1 starts and dismissed only when step 2 finishes,
	 * so it stays up across the chain; the error branches dismiss it earlier.
	 */
	private void uploadAndSubmit(final int types) {
		OperationCallback callback = new OperationCallback() {

			@Override
			public void onStart(int type) {
				if (type == 1) {
					loadingDialog = new LoadingDialog(getActivity(), R.string.submit, false);
				}
			}

			@Override
			public void onFinish(int type) {
				if (loadingDialog != null && type == 2) {
					loadingDialog.dismiss();
				}

			}

			@Override
			public void operationWin(int operationType, Message msg) {
				if (operationType == 1) {
					if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
						UploadBean uploadBean = UploadBean.getUploadBean(msg.obj.toString());
						List<UploadBean.DataBean> datas = uploadBean.getData();
						StringBuilder builder = new StringBuilder();
						if (datas != null && datas.size() > 0) {
							for (int i = 0; i < datas.size(); i++) {
								UploadBean.DataBean dataBean = datas.get(i);
								if (dataBean != null) {
									builder.append(dataBean.getUrl() + ",");
								}
							}
						}
						if (GridviewPicLoader.selectedPaths != null && GridviewPicLoader.selectedPaths.size() > 0) {
							for (int i = 0; i < GridviewPicLoader.selectedPaths.size(); i++) {
								String path = GridviewPicLoader.selectedPaths.get(i);
								if (path.startsWith("http") || path.startsWith("https")) {
									builder.append(path + ",");
								}
							}
						}
						String fileUrl = "";
						if (builder.length() > 0) {
							fileUrl = builder.toString().substring(0, builder.length() - 1);
						}
						if (applyData != null) {
							applyData.setImgPath(fileUrl);
						}
						uploadAndSubmit(2);

					} else {
						if (getActivity() != null) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							ToastUtils.showIconToast(getActivity(), ((JSONObject) msg.obj).optString("message"), R.drawable.icon_warning);

						}
					}
				} else if (operationType == 2) {
					clearPhotos();
					if (applyData != null) {
						applyData.setState(2);
						if(applyData.getTypes() == 1){
							AppHelper.getInstance().isNetworkReady = true;
						}
					}
					if (getActivity() != null) {
						EventMessage eventMessage = new EventMessage();
						eventMessage.setType(0);
						EventBus.getDefault().post(eventMessage);
						String url = DomainUrls.buildResultUrl(getActivity(), myClassId);
						getActivity().startActivity(
								new Intent(getActivity(), PublicWebActivity.class).putExtra("title", R.string.string_my_relearn).putExtra(
										"pageUrl", url));
						getActivity().finish();
					}

				}
			}

			// Shows the server message followed by "(arg1_arg2)", for example "(500_3)" when arg1
			// is 500 and arg2 is 3.
			@Override
			public void serviceExceptionError(int operationType, Message msg) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				String err = "(" + msg.arg1 + "_" + msg.arg2 + ")";
				if (isAdded()) {
					CommonDialog.showOneButtonDialogByResIdDefault(getActivity(), R.string.prompt_message, (String) msg.obj + err, R.string.confirm, null);
				}
			}
		};
		switch (types) {

		case 2:// 提交
			// Submits applyData, with the image path already set by the upload step, together with
			// myClassId.
			new UnionApi().submitRelearnApplication(this, types, getActivity(), applyData, myClassId, callback);
			break;
		// Only paths not starting with "http" are uploaded as local files. If every photo is
		// already remote, no upload is made: the URL string is built here and step 2 runs
		// directly. An empty list shows the same "add a photo" toast as submit.
		case 1:// 上传图片
			if (GridviewPicLoader.selectedPaths != null && GridviewPicLoader.selectedPaths.size() > 0) {
				List<String> fileList = new LinkedList<String>();
				for (int i = 0; i < GridviewPicLoader.selectedPaths.size(); i++) {
					if ((!GridviewPicLoader.selectedPaths.get(i).startsWith("http")) && (!GridviewPicLoader.selectedPaths.get(i).startsWith("https"))) {
						fileList.add(GridviewPicLoader.selectedPaths.get(i));
					}
				}
				if (fileList.size() > 0) {
					File[] files = new File[fileList.size()];
					for (int j = 0; j < fileList.size(); j++) {
						files[j] = new File(fileList.get(j));
					}
					new UnionApi().uploadFiles(getActivity(), getActivity(), types, files, callback);
				} else {
					StringBuilder builder = new StringBuilder();
					if (GridviewPicLoader.selectedPaths != null) {
						for (int j = 0; j < GridviewPicLoader.selectedPaths.size(); j++) {
							String path = GridviewPicLoader.selectedPaths.get(j);
							if (path.startsWith("http") || path.startsWith("https")) {
								builder.append(GridviewPicLoader.selectedPaths.get(j) + ",");
							}
						}
					}
					String fileUrl = "";
					if (builder.length() > 0) {
						fileUrl = builder.toString().substring(0, builder.length() - 1);
					}
					if (applyData != null) {
						applyData.setImgPath(fileUrl);
					}
					uploadAndSubmit(2);
				}
			} else if (isAdded()) {
				ToastUtils.showToastRes(getActivity(), R.string.rl01_string_27);
			}
			break;
		}

	}

	/**
	 * Keeps photos contiguous by copying drawables left from the slots after the removed one, then
	 * resets the last filled slot to the add icon, hides its delete button and hides add slots
	 * beyond. Example: picCount 3, remove slot 1 → view1 takes view2, view2 takes view3, view3
	 * shows the add icon, delete3 and addLayout4 are hidden, and the list loses index 0.
	 */
	@SuppressLint("NewApi")
	private void removePhoto(ImageView imageView) {
		String removedStr = "";
		switch (imageView.getId()) {
		case R.id.rl01_iv01_show:
			removedStr = "1";
			if (picCount == 4) {
				photoView1.setImageDrawable(photoView2.getDrawable());
				photoView2.setImageDrawable(photoView3.getDrawable());
				photoView3.setImageDrawable(photoView4.getDrawable());
				showAddIcon(photoView4);
				hideView(deleteButton4);
			} else if (picCount == 3) {
				photoView1.setImageDrawable(photoView2.getDrawable());
				photoView2.setImageDrawable(photoView3.getDrawable());
				showAddIcon(photoView3);
				hideView(deleteButton3);
				hideView(addLayout4);
			} else if (picCount == 2) {
				photoView1.setImageDrawable(photoView2.getDrawable());
				showAddIcon(photoView2);
				hideView(deleteButton2);
				hideView(addLayout3);
				hideView(addLayout4);
			} else {
				showAddIcon(photoView1);
				hideView(deleteButton1);
				hideView(addLayout2);
				hideView(addLayout3);
				hideView(addLayout4);
			}
			break;
		case R.id.rl01_iv02_show:
			removedStr = "2";
			if (picCount == 4) {
				photoView2.setImageDrawable(photoView3.getDrawable());
				photoView3.setImageDrawable(photoView4.getDrawable());
				showAddIcon(photoView4);
				hideView(deleteButton4);
			} else if (picCount == 3) {
				photoView2.setImageDrawable(photoView3.getDrawable());
				showAddIcon(photoView3);
				hideView(deleteButton3);
				hideView(addLayout4);
			} else {
				showAddIcon(photoView2);
				hideView(deleteButton2);
				hideView(addLayout3);
				hideView(addLayout4);
			}
			break;
		case R.id.rl01_iv03_show:
			removedStr = "3";
			if (picCount == 4) {
				photoView3.setImageDrawable(photoView4.getDrawable());
				showAddIcon(photoView4);
				hideView(deleteButton4);
			} else {
				showAddIcon(photoView3);
				hideView(deleteButton3);
				hideView(addLayout4);
			}
			break;

		case R.id.rl01_iv04_show:
			removedStr = "4";
			showAddIcon(photoView4);
			hideView(deleteButton4);
			break;
		}

		// Converts the slot number to a 0-based index; the removal happens only when that index
		// exists in the list.
		int removedPosition = -1;
		if (!TextUtils.isEmpty(removedStr)) {
			removedPosition = Integer.valueOf(removedStr) - 1;
		}

		if (picCount > 0 && !TextUtils.isEmpty(removedStr) && removedPosition > -1 && removedPosition < GridviewPicLoader.selectedPaths.size()) {
			// Integer.valueOf(...) - 1 unboxes to int, so this calls remove(int) by index, not
			// remove(Object).
			GridviewPicLoader.selectedPaths.remove(Integer.valueOf(removedStr) - 1);
		}
		picCount = GridviewPicLoader.selectedPaths.size();
	}

	/**
	 * INVISIBLE keeps the slot's layout space, and the view is made unfocusable and unclickable so
	 * hidden slots ignore taps.
	 */
	private void hideView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
			view.setFocusable(false);
			view.setClickable(false);
		}
	}

	/**
	 * Sets every slot from the count, hiding the ones past the last photo. The default branch
	 * covers 0 and any count outside 1 to 4, leaving only slot 1 as an add slot. The parameter
	 * shadows the field of the same name.
	 */
	private void layoutPhotos(int picCount) {
		switch (picCount) {
		default:
			showAddIcon(photoView1);
			hideView(deleteButton1);
			hideView(addLayout2);
			hideView(addLayout3);
			hideView(addLayout4);
			break;
		case 1:
			showView(deleteButton1);
			showView(addLayout2);
			hideView(deleteButton2);
			hideView(addLayout3);
			hideView(addLayout4);
			showAddIcon(photoView2);
			loadPhoto(photoView1, 0);
			break;
		case 2:
			showView(deleteButton1);
			showView(deleteButton2);
			showView(addLayout2);
			showView(addLayout3);
			hideView(deleteButton3);
			hideView(addLayout4);
			showAddIcon(photoView3);
			loadPhoto(photoView1, 0);
			loadPhoto(photoView2, 1);
			break;
		// Three photos: slot 4 becomes the visible add slot with its delete button hidden.
		case 3:
			showView(deleteButton1);
			showView(deleteButton2);
			showView(deleteButton3);
			showView(addLayout2);
			showView(addLayout3);
			showView(addLayout3);
			showView(addLayout4);
			hideView(deleteButton4);
			loadPhoto(photoView1, 0);
			loadPhoto(photoView2, 1);
			loadPhoto(photoView3, 2);
			break;
		// Four photos: all slots are filled and every delete button is shown, so no add slot
		// remains.
		case 4:
			showView(deleteButton1);
			showView(deleteButton2);
			showView(deleteButton3);
			showView(deleteButton4);
			showView(addLayout2);
			showView(addLayout3);
			showView(addLayout4);
			loadPhoto(photoView1, 0);
			loadPhoto(photoView2, 1);
			loadPhoto(photoView3, 2);
			loadPhoto(photoView4, 3);
			break;
		}

	}
}
