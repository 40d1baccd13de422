/*
 * Base fragment that gives subclasses a lazy-load hook driven by the user-visible hint, plus
 * helpers that switch one layout between three panels: upload in progress, success, and a common
 * fail or empty-data panel. Each of comFailView, showFailNodataView, showUploadView and
 * showSucceedView shows one panel and hides the other two. The fail helpers fill the panel's
 * image, text, description and button. When the caller gives no listener, the button calls reload
 * with the caller's code unless that code is -1, so subclasses override reload to retry.
 * setBackButton, setTitleImage and setTitleText configure a title bar in the same layout.
 */
package com.solnevik.union.activity.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.utils.CompatResources;

public abstract class CommonStateFragment extends Fragment{


	/**
	 * Mirrors the last hint seen by setUserVisibleHint: true after onVisible, false after
	 * onInvisible.
	 */
	protected boolean isVisible;
	/**
	 * Set in onAttach from the host activity.
	 */
	protected Activity activity;
	
	/**
	 * Shared AppHelper instance; in this class it is used only to tint the fail button in
	 * showFailNodataView.
	 */
	protected AppHelper controller = AppHelper.getInstance();

    public int state = 2;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	this.activity = activity;
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * 懒加载
	 */
	protected abstract void lazyLoad();
	
	/**
	 * Does nothing unless the layout has R.id.commonfailview and the fragment has an activity.
	 * failType 1 picks the no-content image, 2 and 3 the no-internet image, and 3 also picks the
	 * network-problem texts. style 2 switches text colours and button background to the resources
	 * named t1/t2/b7/night; any other style uses the C1/C4/dark-grey set.
	 */
	protected void comFailView(View view, int imageResId, String text, String desc, String buttonText, View.OnClickListener btnListener, int reloadCode, String compotType, int failType, int style, boolean isDefultImg) {
		View failView = view.findViewById(R.id.commonfailview);
		if (failView == null || getActivity() == null)
			return;
		FragmentActivity tActivity = getActivity();
		ImageView failImage = view.findViewById(R.id.failimage);
		TextView failText = view.findViewById(R.id.failtext);
		TextView failDesc = view.findViewById(R.id.faildesc);
		Button failDatabtn = view.findViewById(R.id.faildatabtn);
		
		// Without a connection, the else branch ignores text, desc, imageResId, buttonText and
		// btnListener and always shows a fixed network message with a refresh button.
		boolean isHaveInternet = new MethodsUtil().isHaveInternet(tActivity);
		if (isHaveInternet) {  
			//Network availability success  
			if (failImage != null && failText != null) {
				// Caller text wins. When it is empty, failType 3 gives the network-problem string
				// and every other failType gives the no-data string.
				if (!TextUtils.isEmpty(text)) {
					failText.setText(text);
				} else {
					if (failType == 3) {
						failText.setText(getString(R.string.common_string_networkproblem));
					} else {
						failText.setText(getString(R.string.common_string_nodata));
					}
				}
				
				if (style ==2) {
					failText.setTextColor(CompatResources.getColorCompat(tActivity, R.color.t2_top_title_typeface_color));
				} else {
					failText.setTextColor(CompatResources.getColorCompat(tActivity, R.color.C1));
				}
				if (isDefultImg) {
					// A positive imageResId overrides the failType default. With isDefultImg
					// false, the image is hidden whatever imageResId is.
					if (imageResId > 0) {//图片不为空
						failImage.setVisibility(View.VISIBLE);	
						failImage.setImageResource(imageResId);
					} else {
						// Each style branch loads the same drawable. A failType outside 1 to 3
						// hides the image.
						if (failType == 1) {
							failImage.setVisibility(View.VISIBLE);
							if (style == 1) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_content));
							} else if (style == 2) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_content));
							} else {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_content));
							}
						} else if (failType == 2) {
							failImage.setVisibility(View.VISIBLE);
							if (style ==1) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							} else if (style ==2) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							} else {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							}
						} else if (failType == 3) {
							failImage.setVisibility(View.VISIBLE); 
							if (style ==1) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							} else if (style ==2) {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							} else {
								failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
							}
						} else {
							failImage.setVisibility(View.GONE);
						}
					}
				} else {
					failImage.setVisibility(View.GONE);
				}
			}
			
			if (failDesc != null) {
				if (!TextUtils.isEmpty(desc)) {
					
					// A desc equal to the failview_str9 string hides the description line instead
					// of showing it.
					if (desc.equals(getString(R.string.failview_str9))) {
						failDesc.setVisibility(View.GONE);
					} else {
						failDesc.setVisibility(View.VISIBLE);
						// compotType is appended in parentheses, e.g. desc "Load failed" with
						// compotType "E1" gives "Load failed(E1)".
						if (TextUtils.isEmpty(compotType)) {
							failDesc.setText(desc);
						} else {
							failDesc.setText(desc + "("+compotType+")");
						}
					}
					
				} else {
					// With an empty desc, the line is made visible, but only failType 3 sets its
					// text. Other types keep whatever text the view already held.
					failDesc.setVisibility(View.VISIBLE);
					if (failType == 3) {//应该是网络问题
						if (TextUtils.isEmpty(compotType)) {
							failDesc.setText(getString(R.string.failview_str2));
						} else {
							failDesc.setText(getString(R.string.failview_str2)+"("+compotType+")");
						}
					}
				}
				if (style ==2) {
					failDesc.setTextColor(CompatResources.getColorCompat(tActivity, R.color.t1_normal_typeface_color));
				} else {
					failDesc.setTextColor(CompatResources.getColorCompat(tActivity, R.color.typeface_dark_grey));
				}
			}
			
			if (failDatabtn != null) {
				// An empty buttonText hides the button and leaves its click listener as it was.
				if (!TextUtils.isEmpty(buttonText)) {
					failDatabtn.setText(buttonText);
					failDatabtn.setVisibility(View.VISIBLE);
					// A caller listener replaces the default. The default calls reload(reloadCode)
					// and skips it when reloadCode is -1.
					if (btnListener!=null) {
						failDatabtn.setOnClickListener(btnListener);
					}else {
						failDatabtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							    if (reloadCode != -1){
							        reload(reloadCode);
                                }
							}
						});
					}
					if (style ==2) {
						failDatabtn.setTextColor(CompatResources.getColorCompat(tActivity, R.color.b7_red_typeface_color));
						failDatabtn.setBackground(CompatResources.getDrawableCompat(tActivity, R.drawable.night_transsolid_redstroke_30radius));
					} else {
						failDatabtn.setTextColor(CompatResources.getColorCompat(tActivity, R.color.C4));
						failDatabtn.setBackground(CompatResources.getDrawableCompat(tActivity, R.drawable.radius_e13b29stroke_transsolid_30corner));
					}
				} else {
					failDatabtn.setVisibility(View.GONE);
				}
			}  	
		    
		} else {
			//无网络
			if (failText != null && failImage != null && failDesc!=null) {
				failText.setText(getString(R.string.common_string_networkproblem1));
				if (style ==2) {
					failText.setTextColor(CompatResources.getColorCompat(tActivity, R.color.t2_top_title_typeface_color));
				} else {
					failText.setTextColor(CompatResources.getColorCompat(tActivity, R.color.C1));
				}
				failImage.setVisibility(View.VISIBLE);
				
				if (style ==2) {
					failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
				} else if (style ==1) {
					failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
				} else {
					failImage.setImageDrawable(CompatResources.getDrawableCompat(tActivity, R.drawable.default_no_internet));
				}
				failDesc.setText(getString(R.string.common_string_nopage_tip));
				if (style ==2) {
					failDesc.setTextColor(CompatResources.getColorCompat(tActivity, R.color.t1_normal_typeface_color));
				} else {
					failDesc.setTextColor(CompatResources.getColorCompat(tActivity, R.color.typeface_dark_grey));
				}
		    }
			
			if (failDatabtn != null) {
				failDatabtn.setText(getString(R.string.common_string_refresh));
				if (style ==2) {
					failDatabtn.setTextColor(CompatResources.getColorCompat(tActivity, R.color.b7_red_typeface_color));
					failDatabtn.setBackground(CompatResources.getDrawableCompat(tActivity, R.drawable.night_transsolid_redstroke_30radius));
				} else {
					failDatabtn.setTextColor(CompatResources.getColorCompat(tActivity, R.color.C4));
					failDatabtn.setBackground(CompatResources.getDrawableCompat(tActivity, R.drawable.radius_e13b29stroke_transsolid_30corner));
				}
				// Offline, the button always gets the reload listener, even when btnListener was
				// supplied.
				failDatabtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					    if (reloadCode != -1){
					        reload(reloadCode);
                        }
					}
				});
				failDatabtn.setVisibility(View.VISIBLE);
			}
			
		}
		// Hides the upload and success panels so that only the fail panel remains visible.
		if (view != null && view.findViewById(R.id.uploadview) != null ) {
			view.findViewById(R.id.uploadview).setVisibility(View.GONE);
		}
		if (view != null && view.findViewById(R.id.succeedview) != null ) {
			view.findViewById(R.id.succeedview).setVisibility(View.GONE);
		}
		// Shown last, after its content has been filled.
		failView.setVisibility(View.VISIBLE);
	}

    /**
     * Default does nothing. It receives the reloadCode given to comFailView or showFailNodataView,
     * and the default listeners never pass -1.
     */
    public void reload(int code) {

    }

    /**
     * 可见时的调用
     */
    protected void onVisible() {
        // Runs on every change of the hint to visible, not only the first, so lazyLoad can run
        // several times.
        lazyLoad();
    }
    
    /**
     * 不可见时的调用
     */
    protected void onInvisible() {
    	
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the super call, this reads back the same value that was passed in.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

	/**
	 * 设置返回按钮，点击后finish()
	 * @param act
	 * @param layout
	 * @param backIcon
	 */
	protected void setBackButton(final Activity act, View layout, Integer backIcon){
		// Null listener and null bitmap select the default finish behaviour, with only the icon
		// resource.
		setBackButton(act, layout, null, backIcon, null);
	}

	
	/**
	 * 设置返回按钮的全部配置
	 * @param act
	 * @param layout
	 * @param backListener 用于重载监听，不用监听可直接传null就用默认的	
	 * @param backIcon 用于返回图片ID，如果bitmapIcon不为空，那么bitmapIcon优先使用
	 * @param bitmapIcon
	 */
	protected void setBackButton(final Activity act, View layout, View.OnClickListener backListener, Integer backIcon, Bitmap bitmapIcon) {
		// Any failure is printed and swallowed, e.g. a layout without R.id.back throws
		// NullPointerException here. The button then stays unconfigured.
		try{
			ImageButton ib = (ImageButton) layout.findViewById(R.id.back);
			ib.setVisibility(View.VISIBLE);
			// The bitmap is applied after the resource, so it wins when both are given.
			if(backIcon!=null)ib.setImageResource(backIcon);
			if(bitmapIcon!=null)ib.setImageBitmap(bitmapIcon);
			if(backListener==null){
				// Padding is applied only with the default listener: 0 on the left and dp16 on the
				// top, right and bottom.
				int paddingSzie = (int)getResources().getDimension(R.dimen.dp16);
				ib.setPadding(0, paddingSzie, paddingSzie, paddingSzie);
				ib.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishes the activity passed in as act, not the activity field.
						act.finish();
					}
				});
			}else{
				ib.setOnClickListener(backListener);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置标题图片
	 * @param layout
	 * @param imgID
	 * @param bgColorID 背景色ID，用R.color.white ，而不是用getResources().getColor(R.color.white)
	 */
	protected void setTitleImage(View layout, int imgID, Integer bgColorID){
		try{
			// Shows the image, hides the text title and sets the bar background. bgColorID is a
			// resource ID. If it is null, unboxing fails at the last step, and the exception is
			// caught after the image and title changes have already been made.
			if(layout.findViewById(R.id.title_image)!=null){
				((ImageView)layout.findViewById(R.id.title_image)).setImageResource(imgID);
			}
			if(layout.findViewById(R.id.title_image)!=null){
				layout.findViewById(R.id.title_image).setVisibility(View.VISIBLE);
			}
			if(layout.findViewById(R.id.title)!=null){
				layout.findViewById(R.id.title).setVisibility(View.GONE);
			}
			if(layout.findViewById(R.id.title_layout)!=null){
				layout.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(bgColorID));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 设置标题文字
	 * @param layout
	 * @param title
	 * @param bgColorID
	 */
	protected void setTitleText(View layout, int title, Integer bgColorID, Integer fontColorID){
		// Resolves the string resource, then delegates to the String overload.
		setTitleText(layout,getString(title),bgColorID,fontColorID);
	}
	protected void setTitleText(View layout, String title, Integer bgColorID, Integer fontColorID){
		try{
			// The reverse of setTitleImage: sets the text and its colour from fontColorID, hides
			// the image and shows the text. Both colour IDs are resource IDs.
			if(layout.findViewById(R.id.title)!=null){
				((TextView)layout.findViewById(R.id.title)).setText(title);
				((TextView)layout.findViewById(R.id.title)).setTextColor(getResources().getColor(fontColorID));
			}
			if(layout.findViewById(R.id.title_image)!=null){
				layout.findViewById(R.id.title_image).setVisibility(View.GONE);
			}
			if(layout.findViewById(R.id.title)!=null){
				layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
			}
			if(layout.findViewById(R.id.title_layout)!=null){
				layout.findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(bgColorID));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 显示正在上传，在显示上传保存页面用
	 * @param layout
	 */
	protected void showUploadView(View layout){
		// Upload panel visible, success and fail panels hidden. Missing panels are skipped.
		try{
			if(layout.findViewById(R.id.uploadview)!=null){
				layout.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			}
			if(layout.findViewById(R.id.succeedview)!=null){
				layout.findViewById(R.id.succeedview).setVisibility(View.GONE);
			}
			if(layout.findViewById(R.id.commonfailview)!=null){
				layout.findViewById(R.id.commonfailview).setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 显示保存成功，在显示上传保存页面用
	 * @param layout
	 */
	protected void showSucceedView(View layout){
		// Success panel visible, upload and fail panels hidden.
		try{
			if(layout.findViewById(R.id.uploadview)!=null){
				layout.findViewById(R.id.uploadview).setVisibility(View.GONE);
			}
			if(layout.findViewById(R.id.succeedview)!=null){
				layout.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
			}
			if(layout.findViewById(R.id.commonfailview)!=null){
				layout.findViewById(R.id.commonfailview).setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void showFailNodataView(android.view.View cacheView, int iamgeRes, int textRes, int descRes, int btnRes, View.OnClickListener btnListener){
		// Uses reloadCode -1 and no extra text, so with a null btnListener the button does nothing
		// when clicked.
		showFailNodataView(cacheView, iamgeRes, textRes, descRes, btnRes, btnListener, -1, "");
	}

	/**
	 * 显示数据为空或失败的View，资源ID不大于0时不设置对应内容
	 * @param cacheView
	 * @param iamgeRes
	 * @param textRes
	 * @param descRes
	 * @param btnRes 不大于0时隐藏按钮
	 * @param btnListener
	 * @param reloadCode 默认按钮点击时传给reload()，-1为不重载
	 * @param descExtra
	 */
	protected void showFailNodataView(android.view.View cacheView, int iamgeRes, int textRes, int descRes, int btnRes, View.OnClickListener btnListener, final int reloadCode, String descExtra) {
		
		// Returns when the fail panel is missing or the fragment is not added, since getString
		// below needs an attached fragment.
		if(cacheView.findViewById(R.id.commonfailview)==null || !isAdded()){
			return;
		}
		
		// A resource ID of 0 or less leaves that part's current content untouched. These lookups
		// are not null-checked, so the layout must contain failimage, failtext, faildesc and
		// faildatabtn. Unlike comFailView, this overload does no network check and no style
		// colouring.
		if(iamgeRes>0) ((ImageView)cacheView.findViewById(R.id.failimage)).setImageResource(iamgeRes);
		if(textRes>0) ((TextView)cacheView.findViewById(R.id.failtext)).setText(getString(textRes));
		
		if(descRes>0) {
			// descExtra is appended in parentheses, as with compotType in comFailView.
			if(!TextUtils.isEmpty(descExtra)){
				((TextView)cacheView.findViewById(R.id.faildesc)).setText(getString(descRes)+"("+descExtra+")");
			}else{
				((TextView)cacheView.findViewById(R.id.faildesc)).setText(getString(descRes));
			}
			
		}
		Button btn = ((Button)cacheView.findViewById(R.id.faildatabtn));
		// The button is tinted through the shared controller before its visibility is decided.
		controller.applyTopTabColor(btn);
		
		if(btnRes>0){
			btn.setText(getString(btnRes));
			btn.setVisibility(View.VISIBLE);
		}else{
			btn.setVisibility(View.GONE);
		}
		//listener不为空就用设置的事件,否则就用默认的
		if(btnListener!=null){
			btn.setOnClickListener(btnListener);
		}else{
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    if (reloadCode != -1){
                        reload(reloadCode);
                    }
				}
			});
		}
		// Hides the upload and success panels, so that only the fail panel shows once it becomes
		// visible below.
		if(cacheView!=null && cacheView.findViewById(R.id.uploadview)!=null){
			cacheView.findViewById(R.id.uploadview).setVisibility(View.GONE);
		}
		if(cacheView!=null && cacheView.findViewById(R.id.succeedview)!=null){
			cacheView.findViewById(R.id.succeedview).setVisibility(View.GONE);
		}
		// Made visible last, after its content has been set.
		cacheView.findViewById(R.id.commonfailview).setVisibility(View.VISIBLE);
	}

}
