/*
 * Edits the logged-in user's nickname and sends the new value back to the caller. initViews fills
 * the field from the stored user and shows or hides a clear icon as text appears or disappears.
 * The save menu action ignores unchanged input, rejects blank input and otherwise calls
 * submitNick. When the server update succeeds, the stored user is rewritten with the new name and
 * the activity finishes with RESULT_OK and a "nickname" extra. An EventBus subscription,
 * registered in onCreate and removed in onDestroy, closes the screen when a type-3 event arrives
 * and no user is stored.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改用户的昵称
 * 
 */
public class O04_ModifyNickActivity extends BaseActivity {

	private EditText nickEdit;
	
    private LoadingDialog loadingDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o04_modifynickactivity);
		EventBus.getDefault().register(this);
		showTitleText(getString(R.string.o02_string_modifynick), R.color.color_f5f5f5, R.color.color_000000);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		showMenuText(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked first because the comparison below reads the nickname from the stored
				// user.
				if (dataManager.getUser(activity) == null) {
					ToastUtils.showToastRes(activity, R.string.o02_string_logintip);
					return;
				}
				//修改用户信息接口
				if(nickEdit.getText().toString().trim().equals(dataManager.getUser(activity).getNickName())){
					return;
				}else{
					if(nickEdit.getText().toString().trim().equals("")){
						ToastUtils.showToastRes(activity, R.string.o04_string_nullnick);
					} else {
						submitNick();
					}
				}
			}
		}, getString(R.string.o04_string_save), R.color.color_e13b29);
        initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	

	
	//登录过期通知
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
		// Only type-3 events are handled, and the screen closes only if the stored user has
		// already been cleared when the event is delivered.
		if(event!=null && event.getType() == 3){
			if (dataManager.getUser(activity) == null) {
				ToastUtils.showToastRes(activity, R.string.o02_string_logintimeout);
				finish();
			}
		}
    }
	


    /**
     * 初始化控件
     */
    
    private void initViews() {
    	nickEdit = ((EditText)findViewById(R.id.o04_nickname_et));
    	// Requires a stored user, because the starting nickname is read from it directly.
    	nickEdit.setText(dataManager.getUser(activity).getNickName());
    	nickEdit.setSelection(nickEdit.length());//设置指针位置
    	final ImageView delIcon = (ImageView)findViewById(R.id.delicon);
    	
    	nickEdit.addTextChangedListener(new TextWatcher() {
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			// count is the number of characters just inserted, so typing one character shows
    			// the icon; multi-character inserts are handled by afterTextChanged, which shows
    			// the icon for any non-empty text.
    			if (count == 1) {
    				if (s.length() > 0) {
    					delIcon.setVisibility(View.VISIBLE);
    				}
    			} else if (count == 0) {
    				// A count of 0 means a pure deletion; the icon is hidden only once the field
    				// is completely empty.
    				if (s.length() == 0) {
    					delIcon.setVisibility(View.GONE);
    				}
    			}
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    			
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			if (s.length() > 0) {
    				delIcon.setVisibility(View.VISIBLE);
    			}
    		}
    	});
    	
    	delIcon.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			nickEdit.setText("");
    			nickEdit.setSelection(0);
    			delIcon.setVisibility(View.GONE);
    		}
    	});
	}
    
    private void submitNick() {
    	//获取昵称
		String nick = "";
		if (nickEdit != null && nickEdit.getText() != null) {
			nick = nickEdit.getText().toString().trim();
		}
		// A final copy lets the anonymous callback store and return the exact name that was
		// submitted.
		final String nickname = nick;
    	new UnionApi().updateNickname(
    			this,
    			1,
    			nick,
    			new OperationCallback(){
    	    		@Override
    	    		public void onFinish(int method) {
    	    			if (loadingDialog != null) {
    	    				loadingDialog.dismiss();
    	    			}
    	    		}

    	    		@Override
    	    		public void onStart(int method) {
    	    			// The dialog is created when the request starts and dismissed in onFinish,
    	    			// which guards against it never having been created.
    	    			loadingDialog = new LoadingDialog(activity, R.string.recompose, false);
    	    		}

    	    		@Override
    	    		public void serviceExceptionError(int method, Message msg) {
    	    			// Shows the server's error text, which is carried as a String in msg.obj.
    	    			Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_LONG).show();
    	    		}

    	    		@Override
    	    		public void operationWin(int method, Message msg) {
						ToastUtils.showToastRes(activity, R.string.o04_string_modifiedsuccess);
						// Updates the user from AppHelper with the submitted name and saves it
						// through dataManager, so later screens read the new nickname.
						User user = AppHelper.getInstance().getUser(activity);
						user.setNickName(nickname);
						dataManager.saveUser(activity, user, false);
						Intent it = new Intent();
						it.putExtra("nickname", nickname);
						setResult(RESULT_OK, it);
						finish();
    	    		}
    			}
    	);
		
	}

   
  

}
