/*
 * Changes the account password after checks on the device. The save menu action requires a stored
 * user, then validates the three fields in a fixed order and stops at the first failure with a
 * toast. Only when every check passes does submitPassword send the old and new values. On success
 * the saved login state gets the new password and the activity finishes with RESULT_OK; a server
 * error shows a single-button dialog with the server's message.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialogs;
import com.solnevik.union.view.dialog.LoadingDialog;

/**
 * 修改密码
 * 
 */
public class O05_ModifyPasswordActivity extends BaseActivity {

	private EditText oldPwdEdit;
	
	private EditText newPwdEdit;
	
	private EditText confirmPwdEdit;
    
    private LoadingDialog loadingDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o05_modifypassword);
		showBackIcon(R.drawable.btn_arrow_grey_left);
		showMenuText(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dataManager.getUser(activity) == null) {
					ToastUtils.showToastRes(activity, R.string.o02_string_logintip);
					return;
				}

				Editable oldPwd = oldPwdEdit.getText();
				Editable newPwd = newPwdEdit.getText();
				Editable cfpwd = confirmPwdEdit.getText();
				// Each empty field shows its own hint text as the toast, so the layout hints also
				// serve as the error messages.
				if ( TextUtils.isEmpty(oldPwd) ) {
					ToastUtils.showToast(activity, oldPwdEdit.getHint().toString());
					return;
				}
				
				if ( TextUtils.isEmpty(newPwd) ) {
					ToastUtils.showToast(activity, newPwdEdit.getHint().toString());
					return;
				} 
				
				if ( TextUtils.isEmpty(cfpwd) ) {
					ToastUtils.showToast(activity, confirmPwdEdit.getHint().toString());
					return;
				}
				
				// Matching is checked before length, so a new value of "abc" with a confirmation
				// of "abd" reports the mismatch rather than the minimum-length message.
				if (!newPwd.toString().equals(cfpwd.toString())) {
					ToastUtils.showToast(activity, getString(R.string.o05_string_pwd_compare));
					return;
				}
				
				// Both the old and the new password need at least 6 characters; the confirmation
				// already equals the new value here, so it needs no separate check.
				if ( oldPwd.length() < 6 || newPwd.length() < 6) {
					ToastUtils.showToast(activity, getString(R.string.o05_string_pwd_minlimit));
					return;
				}
				
				new CommonUtils();
				// Which characters the new password may contain is decided by
				// CommonUtils.isUsername; a false result blocks submission.
				if (!CommonUtils.isUsername(newPwd.toString())) {
					ToastUtils.showToast(activity, getString(R.string.o05_string_pwd_validlimit));
					return;
				}
				
				submitPassword();
			}
		}, getString(R.string.o04_string_save), R.color.color_e13b29);
		showTitleText(getString(R.string.o02_string_modifypwd), R.color.color_fafafa, R.color.color_000000);
	
		// These fields are assigned after the menu listener is installed; that works because the
		// listener reads them only when tapped.
		oldPwdEdit = (EditText) findViewById(R.id.currentpwd_et);
		newPwdEdit = (EditText) findViewById(R.id.newpwd_et);
		confirmPwdEdit = (EditText) findViewById(R.id.confirmpwd_et);
	}
	
	private void submitPassword() {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		
		new UnionApi().changePassword(
    			this,
    			1,
    			oldPwd,
    			newPwd,
    			new OperationCallback(){
    				
    	    		@Override
    	    		public void onFinish(int method) {
    	    			if (loadingDialog != null ) {
    	    				loadingDialog.dismiss();
    	    			}
    	    		}

    	    		@Override
    	    		public void onStart(int method) {
    	    			loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
    	    		}

    	    		@Override
    	    		public void serviceExceptionError(int method, Message msg) {
    	    			CommonDialogs.showSingleButtonDialogResDefault(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
    	    		}

    	    		@Override
    	    		public void operationWin(int method, Message msg) {
    	    			PrefsManager pm = PrefsManager.getInstance(activity);
						// Keeps the stored login name and replaces only the saved password, so
						// later logins that use the saved state send the new one.
						pm.saveLoginState(pm.getLoginUser(), newPwd);
						ToastUtils.showToastRes(activity, R.string.o04_string_modifiedsuccess);
						setResult(RESULT_OK, new Intent());
						finish();
    	    		}
    			}
    	);
	}

}
