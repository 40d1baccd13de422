/*
 * Shows the mobile number passed in the "mobile" intent extra and offers two buttons: one simply
 * closes the screen, the other resubmits that number through UnionApi.checkMobile.
 * NO16_ChangeModifyBindActivity opens this screen when the server answers its bind request with
 * arg2 10069. The reply comes back through an OperationCallback, which shows and hides a loading
 * dialog around the request. On success it marks the cached User as phone-bound with this number,
 * saves it, runs the activation check and finishes.
 */
package com.solnevik.union.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.synono.library.view.animation.AnimationButton;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.json.JSONObject;

/**
 * 已绑定手机号
 */
public class NO15AreadyBindMobileActivity extends BaseActivity implements View.OnClickListener {

    private AnimationButton goWhereButton, noUseButton;
    private TextView readTextView;
    private LoadingDialog progressDialog;
    private UnionApi requestSender;
    /**
     * Comes only from the intent extra, so it stays null when the extra is absent, and that null
     * is both displayed and submitted.
     */
    private String mobile;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no15_ab_gowhere:
                this.finish();
                break;
            case R.id.no15_ab_nouse:
                submitMobile();//提交手机号
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no15areadybindmobileactivity);
        initViews();
    }

    /**
     * 初始化相应功能
     */
    private void initViews() {
        noUseButton = (AnimationButton) findViewById(R.id.no15_ab_nouse);
        goWhereButton = (AnimationButton) findViewById(R.id.no15_ab_gowhere);
        readTextView = (TextView) findViewById(R.id.no15_tv_read);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        showTitle(R.string.o09_string_06, R.color.title_head, R.color.title_text_black);
        mobile = getIntent().getStringExtra("mobile");
        readTextView.setText(getResources().getString(R.string.no15_string01, mobile));
        noUseButton.setOnClickListener(this);
        goWhereButton.setOnClickListener(this);
    }

    /**
     * 提交手机号
     */
    private void submitMobile() {
        // Stays empty when no user is cached, so the request still goes out with an empty user id.
        String userid = "";
        User user = dataManager.getUser(this);
        if (user != null) {
            userid = user.getUserId();
        }
        // Created on the first tap and reused on later taps.
        if (requestSender == null) {
            requestSender = new UnionApi();
        }
        // Sends the literal flag "2", the number from the intent and an empty code, so no dynamic
        // code is needed on this path.
        requestSender.checkMobile(NO14BindMobile_ThirdActivity.class, 1, "2", userid, mobile, "", new OperationCallback() {
            @Override
            public void onStart(int operaID) {
                progressDialog = new LoadingDialog(activity, getString(R.string.submit), false);
            }

            @Override
            public void operationWin(int operaID, Message msg) {
                // Only a non-null reply with arg2 10006 changes anything; any other arg2 is
                // ignored and the screen stays open.
                if (null != msg.obj) {
                    switch (msg.arg2) {
                        case 10006: /*成功*/
                            JSONObject object = (JSONObject) msg.obj;
                            ToastUtils.showIconToast(activity, object.optString("msg"), R.drawable.icon_tishi_right);
                            // Reads the user again at reply time, and finishes only when one
                            // exists; with no cached user the success toast shows but the screen
                            // remains.
                            User user = dataManager.getUser(activity);
                            if (user != null) {
                                user.setIsBindPhone(1);
                                user.setMobilePhone(mobile);
                                dataManager.saveUser(activity, user, false);
                                dataManager.checkActivation(activity, false);
                                finish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void serviceExceptionError(int operaID, Message msg) {
                // Assumes msg.obj carries the error text as a String.
                ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
            }

            @Override
            public void onFinish(int operaID) {
                // Dismisses the dialog that onStart created for this request.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
