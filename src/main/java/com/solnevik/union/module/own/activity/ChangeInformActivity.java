/*
 * Shows the signed-in user's profile summary and routes taps on three rows to the screens that
 * edit them. Each time the screen comes to the front, onResume reads the stored user from
 * dataManager. It fills in the name, a fixed avatar, and either the bound mobile number or the
 * bind hint. Each row handler checks for a stored user first and falls back to the login page when
 * there is none. The nickname row is the only one started for a result, and its returned nickname
 * is written straight into the name view.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.User;

public class ChangeInformActivity extends BaseActivity implements OnClickListener{
	
	private ImageView avatarView;//change_iv_avatar
	private TextView nameView;//change_tv_name
	private AnimationLinearLayout nicknameRow;//change_ll_02
	private AnimationLinearLayout secondRow;//change_ll_03
	private AnimationLinearLayout phoneRow;//change_ll_04
	private TextView bindHintView;//phoneSet
	private TextView mobileView;//mobilePhone
	
	/**
	 * Compared against the result code, not the request code; 0 is the same value as
	 * Activity.RESULT_CANCELED.
	 */
	private static final int CODE_NONE=0;
	/**
	 * Request code that ties the nickname editor's result back to onActivityResult.
	 */
	private static final int CODE_NICKNAME=4;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeinformactivity);
		initViews();
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns here, before reaching the superclass call below.
		if(resultCode==CODE_NONE){
			return;
		}
		if(resultCode==RESULT_OK){
			if(data!=null){
				if(requestCode==CODE_NICKNAME){
					nameView.setText(data.getStringExtra("nickname"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	private void initViews(){
		avatarView = (ImageView) findViewById(R.id.change_iv_avatar);
		nameView = (TextView) findViewById(R.id.change_tv_name);
		nicknameRow = (AnimationLinearLayout) findViewById(R.id.change_ll_02);
		secondRow = (AnimationLinearLayout) findViewById(R.id.change_ll_03);
		phoneRow = (AnimationLinearLayout) findViewById(R.id.change_ll_04);
		bindHintView = (TextView) findViewById(R.id.phoneSet);
		mobileView = (TextView) findViewById(R.id.mobilePhone);
		showTitle(R.string.personal_modifydatum,R.color.title_head,R.color.color_535353);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		nicknameRow.setOnClickListener(this);
		secondRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
	}




	@Override
	public void onClick(View v) {
		User user;
		switch (v.getId()) {
		case R.id.change_ll_02:       //change_ll_02
			user=dataManager.getUser(activity);
			if(user!=null){
				// Started for a result so the new nickname shows at once; onResume also rereads it
				// from the stored user.
				startActivityForResult(new Intent(activity, O04_ModifyNickActivity.class),CODE_NICKNAME);
			}else{
				LoginWebActivity.startLoginPage(activity);
			}
			break;
		case R.id.change_ll_03:     //3
			user=dataManager.getUser(activity);
			if(user!=null){
				LoginWebActivity.launch(activity, 0, 1);
			}else{
				LoginWebActivity.startLoginPage(activity);
			}
			break;
		case R.id.change_ll_04:     //4
			user = dataManager.getUser(activity);
			if (user != null) {
				// Any value other than 1 counts as unbound, and the two target screens receive
				// opposite isFlag strings, "1" and "0".
				if (user.getIsBindPhone()!=1) {
					Intent noBindIntent = new Intent(activity, NO14BindMobile_ThirdActivity.class);
					noBindIntent.putExtra("isFlag", "1");
					startActivity(noBindIntent);
				}else{
					Intent bindIntent=new Intent(activity,NO16_ChangeModifyBindActivity.class);
					bindIntent.putExtra("isFlag", "0");
					startActivity(bindIntent);
				}
			} else {
				LoginWebActivity.startLoginPage(activity);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		User user = dataManager.getUser(activity);
		if(user!=null){
			nameView.setText(user.getNickName());
			// A logged-in user always gets this bundled drawable; no remote avatar is loaded here.
			avatarView.setImageResource(R.drawable.icon_user_avatrt);
			if (user.getIsBindPhone()==1) {
				bindHintView.setVisibility(View.GONE);
				mobileView.setVisibility(View.VISIBLE);
				mobileView.setText(user.getMobilePhone());
			}else{
				bindHintView.setVisibility(View.VISIBLE);
				mobileView.setVisibility(View.GONE);
			}
		}else{
			// When logged out, the name is cleared and the bind hint is shown, since there is no
			// number to display.
			nameView.setText("");
			ImageGlideModule.showResToImage(avatarView, R.drawable.ico_course_head);
			bindHintView.setVisibility(View.VISIBLE);
			mobileView.setVisibility(View.GONE);
		}
	}






}
