/*
 * Binds a mobile number to the logged-in account in two steps: getting an SMS code after a captcha
 * check, then submitting the number with that code. The get-code button runs startCaptcha; a
 * successful captcha result is parsed into a CaptchaBean and, once isPhoneValid accepts the
 * number, passed to requestSmsCode, whose success restarts the 60-second VerifyCodeCountdown on
 * the same button. The submit button checks that both fields are filled and calls bindMobile,
 * which sends bindFlag, the user id, the number and the code through UnionApi.checkMobile. On
 * success the stored user is marked as bound with the new number and the screen closes; error code
 * 10069 hands off to NO15AreadyBindMobileActivity instead. The CaptchaManager is created in
 * initViews and released in onDestroy.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.library.methods.util.MethodsUtil;
import com.synono.library.view.animation.AnimationButton;
import com.geetest.captcha.GTCaptcha4Client;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.captcha.CaptchaManager;
import com.solnevik.union.entitys.CaptchaBean;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.utils.VerifyCodeCountdown;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class NO14BindMobile_ThirdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private EditText codeInput;
    private ImageView clearCodeButton;
    private AnimationButton getCodeButton;
    private TextView tipView;
    private AnimationButton submitButton;
    /**
     * Drives the get-code button's countdown; built in initViews and restarted after each
     * successful code request.
     */
    private VerifyCodeCountdown countdown;
    /**
     * Seconds left on the countdown, kept current by onTick; 0 means no countdown is in progress
     * when initViews runs.
     */
    private int countdownSeconds;
    private LoadingDialog loadingDialog;
    /**
     * Passed unchanged to checkMobile as the bind identifier.
     */
    private String bindFlag;// 绑定标识
    /**
     * Created in onCreate, and created again by bindMobile or requestSmsCode if it is null.
     */
    private UnionApi apiClient;
    /**
     * Null until initViews creates it; startCaptcha does nothing while it is null.
     */
    private CaptchaManager captchaHelper;

    @Override
    public void onClick(View v) {
        // The code field's clear button is registered with this listener too, but it has no case
        // here, so its clicks reach the default branch.
        switch (v.getId()) {
        case R.id.no14_ab_getgetdynamiccode:
            startCaptcha();
            break;
        case R.id.no01_telet2_clear:
            phoneInput.setText("");
            break;
        case R.id.no14_submit:
            submit();
            break;
        default:
            break;
        }
    }

    /* 提交绑定手机信息 */
    private void submit() {
        // Only emptiness is checked here; the number is sent as typed, without the trimming and
        // format check that isPhoneValid applies before a code request.
        String moblie = phoneInput.getText().toString();
        if (TextUtils.isEmpty(moblie)) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.no01_string_03), R.drawable.icon_warning);
            return;
        }
        String dyncode = codeInput.getText().toString();
        if (TextUtils.isEmpty(dyncode)) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.string_input_dyncode), R.drawable.icon_warning);
            return;
        }
        bindMobile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no14bindmobileactivity);
        apiClient = new UnionApi();
        bindFlag = getIntent().getStringExtra("isFlag");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captchaHelper != null) {
            captchaHelper.release();
        }
    }

    /* 绑定手机 */
    private void bindMobile() {
        // Without a stored user, the request still goes out with an empty user id.
        User user = dataManager.getUser(this);
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        }
        if (apiClient == null) {
            apiClient = new UnionApi();
        }
        apiClient.checkMobile(NO14BindMobile_ThirdActivity.class, 1, bindFlag, userId, phoneInput.getText().toString(), codeInput.getText().toString(),
                new OperationCallback() {

                    @Override
                    public void serviceExceptionError(int operationid, Message msg) {
                        // Error code 10069 in arg2 opens NO15AreadyBindMobileActivity with the
                        // typed number and closes this screen; any other error shows the server
                        // text from msg.obj.
                        if (msg.arg2 == 10069) {
                            Intent intent = new Intent(activity, NO15AreadyBindMobileActivity.class);
                            intent.putExtra("mobile", phoneInput.getText().toString());
                            startActivity(intent);
                            finish();
                        }else{
                            ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
                        }
                    }

                    @Override
                    public void operationWin(int operationid, Message msg) {
                        // A null body does nothing, and a reply whose arg2 is not RESPONSESUCCESS
                        // is also ignored without a message.
                        if (msg.obj == null) {
                            return;
                        } else if (msg.arg2 == ApiResponseCode.RESPONSESUCCESS.TYPEVALUE) {
                            JSONObject obj = (JSONObject) msg.obj;
                            String toast = obj.optString("msg");
                            ToastUtils.showIconToast(activity, toast, R.drawable.icon_tishi_right);
                            // The stored user is marked as bound, given the typed number and saved
                            // back; the screen closes only when a stored user exists, otherwise it
                            // stays open after the toast.
                            User user = dataManager.getUser(activity);
                            if (user != null) {
                                user.setIsBindPhone(1);
                                user.setMobilePhone(phoneInput.getText().toString());
                                dataManager.saveUser(activity, user, false);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onStart(int operationid) {
                        // onFinish dismisses the dialog created here.
                        loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
                    }

                    @Override
                    public void onFinish(int operationid) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    /* 检测手机号码输入 */
    private boolean isPhoneValid() {
        // The trimmed value is checked: empty gives the enter-number toast, a value rejected by
        // both checkPhoneNumber and check gives the invalid-number toast, and passing either check
        // returns true.
        String str_usrname = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(str_usrname)) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.no01_string_03), R.drawable.icon_warning);
        } else if (!new MethodsUtil().checkPhoneNumber(str_usrname) && !new MethodsUtil().check(str_usrname)) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.rl01_string_22), R.drawable.icon_warning);
        } else {
            return true;
        }
        return false;
    }

    private void sendCodeIfValid(CaptchaBean captchaBean) {
        // Runs only after the captcha succeeds, so the number is checked after the captcha, not
        // before it.
        if (isPhoneValid()) {
            requestSmsCode(captchaBean);
        }
    }

    /* 先进行人机验证，通过后再获取短信验证码 */
    private void startCaptcha() {
        if (captchaHelper != null) {
            captchaHelper.verify(activity, new GTCaptcha4Client.OnSuccessListener() {
                @Override
                public void onSuccess(boolean canSubmit, String jsonResult) {
                    // canSubmit false shows one warning, and canSubmit true with an empty result
                    // shows another; only a non-empty result is parsed and used.
                    if (canSubmit) {
                        if (!TextUtils.isEmpty(jsonResult)) {
                            CaptchaBean captchaBean = CaptchaBean.getCaptchaBean(jsonResult);
                            sendCodeIfValid(captchaBean);
                        } else {
                            ToastUtils.showIconToast(activity, activity.getString(R.string.no01_string_51), R.drawable.icon_warning);
                        }
                    } else {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.no01_string_50), R.drawable.icon_warning);
                    }
                }
            }, new GTCaptcha4Client.OnFailureListener() {
                @Override
                public void onFailure(String error) {
                    // The failure text goes to showErrorMessage, which tries to read it as JSON.
                    showErrorMessage(error);
                }
            });
        }
    }

    private void initViews() {
        phoneInput = (EditText) this.findViewById(R.id.no14_et_moblienum);
        clearPhoneButton = (ImageView) this.findViewById(R.id.no01_telet2_clear);
        codeInput = (EditText) this.findViewById(R.id.no14_et_dynamiccode);
        clearCodeButton = (ImageView) this.findViewById(R.id.no01_dynamicodeet2_clear);
        getCodeButton = (AnimationButton) this.findViewById(R.id.no14_ab_getgetdynamiccode);
        tipView = (TextView) this.findViewById(R.id.no14_tv_01);
        submitButton = (AnimationButton) this.findViewById(R.id.no14_submit);

        showBackIcon(Integer.valueOf(R.drawable.btn_arrow_grey_left));
        showTitle(R.string.o09_string_06, R.color.title_head, R.color.title_text_black);
        String tipString = getResources().getString(R.string.no14_bindmoblie_string01);
        // The tip string is rendered as HTML, so markup in the resource is formatted rather than
        // shown as text.
        tipView.setText(Html.fromHtml(tipString));

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        // 验证码按钮重置
        if (countdownSeconds == 0) {
            countdown = new VerifyCodeCountdown(activity, getCodeButton, 60);
        } else {
            countdown.reset();
            countdown = new VerifyCodeCountdown(activity, getCodeButton, countdownSeconds);
            countdown.start();
        }
        // onTick keeps countdownSeconds current so the branch above can resume from it.
        countdown.setListener(new VerifyCodeCountdown.CountdownListener() {
            @Override
            public void onTick(int timeLeft) {
                countdownSeconds = timeLeft;
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone clear button is hidden while the field is empty and shown once it has
                // text.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    if (clearPhoneButton.getVisibility() == View.GONE) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code field shows its clear button; this watcher never hides it.
                if(clearCodeButton.getVisibility() == View.GONE){
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // The captcha helper is created here after the views are set up; onDestroy releases it.
        captchaHelper = new CaptchaManager();
        captchaHelper.initCaptcha(activity);
    }

    private void showErrorMessage(String jsonStr) {
        String msg = activity.getString(R.string.no01_string_52);
        // Builds "msg_code" from the failure JSON. For example, {"msg":"timeout","code":"-1"}
        // gives the base text followed by "(timeout_-1)". An empty or unparsable string leaves the
        // brackets empty, and optString turns missing keys into empty strings.
        StringBuffer errorInfo = new StringBuffer();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                errorInfo.append(obj.optString("msg"));
                errorInfo.append("_").append(obj.optString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ToastUtils.showIconToast(activity, msg + "(" + errorInfo + ")", R.drawable.icon_warning);
    }

    /* 获取验证码 */
    private void requestSmsCode(CaptchaBean captchaBean) {
        if (apiClient == null) {
            apiClient = new UnionApi();
        }
        // The trimmed number is sent together with the captcha result.
        apiClient.sendVerifyCode(this, 1, phoneInput.getText().toString().trim(), "", 1, captchaBean, new OperationCallback() {
            @Override
            public void serviceExceptionError(int operationid, Message msg) {
                // The open loading dialog is closed before the error toast.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
            }

            @Override
            public void operationWin(int operationid, Message msg) {
                // Each successful send resets the countdown and starts it again from 60 seconds.
                countdown.reset();
                countdown.setRemainingSeconds(60);
                countdown.start();
            }

            @Override
            public void onStart(int operationid) {
                // An earlier dialog is dismissed first so it does not stay open under the new one.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
            }

            @Override
            public void onFinish(int operationid) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
