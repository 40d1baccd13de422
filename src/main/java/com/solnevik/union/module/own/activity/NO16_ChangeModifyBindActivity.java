/*
 * Runs a two-step flow for changing the bound mobile number, with the step held in the string flag
 * and shown by recoloring two step labels. To get a dynamic code, the user first passes a captcha,
 * then the phone field is validated, then sendVerifyCode starts the shared countdown on success.
 * Submit sends phone, code and flag through checkMobile. A 10006 success with flag "0" clears the
 * form and moves to step "1", and a later success saves the new number into the cached User. The
 * captcha manager must be initialized in initViews before any code request, and it is released in
 * onDestroy.
 */
package com.solnevik.union.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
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
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.captcha.CaptchaManager;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.entitys.CaptchaBean;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.utils.VerifyCodeCountdown;
import com.solnevik.union.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NO16_ChangeModifyBindActivity extends BaseActivity implements View.OnClickListener {
    private TextView stepOneText, stepTwoText;

    private EditText phoneEdit;
    private ImageView phoneClearImage;

    private EditText codeEdit;
    private ImageView codeClearImage;

    private AnimationButton getCodeButton, submitButton;

    /**
     * Shared by the code request, which restarts it, and by a first-step success, which resets it.
     */
    private VerifyCodeCountdown countDown;
    /**
     * Updated on every countdown tick by the listener set in initViews.
     */
    private int countDownSeconds;

    private LoadingDialog progressDialog;

    private UnionApi requestSender;

    /**
     * Read from the intent "isFlag"; sent as-is to checkMobile and switched from "0" to "1" after
     * the first step succeeds.
     */
    private String flag;//0 第一步，1 第二步

    /**
     * Created and initialized at the end of initViews, and freed in onDestroy.
     */
    private CaptchaManager captchaHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The SMS request is not sent directly: it runs only after the captcha succeeds and
            // the phone passes validatePhone.
            case R.id.no14_ab_getgetdynamiccode:
                //获取动态码
                requestCaptcha();
                break;
            case R.id.no14_submit:
                //提交
                submit();
                break;
            case R.id.no01_telet2_clear:
                phoneEdit.setText("");
                break;
            case R.id.no01_dynamicodeet2_clear:
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no16_changebindtel);
        // Read before initViews, so it is null when the extra is missing, and a null flag is then
        // treated as the second step.
        flag = getIntent().getStringExtra("isFlag");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captchaHelper != null) {
            captchaHelper.release();
        }
    }

    private void submit() {
        // Only checks that both fields are non-empty; the number format is checked only when a
        // code is requested.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.no01_string_03), R.drawable.icon_warning);
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.string_input_dyncode), R.drawable.icon_warning);
        } else {
            bindNewMobile();
        }
    }

    /**
     * 绑定新手机号
     */
    private void bindNewMobile() {
        String userid = "";
        User user = dataManager.getUser(this);
        if (user != null) {
            userid = user.getUserId();
        }
        if (requestSender == null) {
            requestSender = new UnionApi();
        }
        // The current flag selects the step, and the same two fields supply the phone and the code
        // for both steps.
        requestSender.checkMobile(NO14BindMobile_ThirdActivity.class, 1, flag, userid,
                phoneEdit.getText().toString(), codeEdit.getText().toString(), new OperationCallback() {
                    @Override
                    public void onStart(int operaID) {
                        progressDialog = new LoadingDialog(activity, getString(R.string.submit), false);
                    }

                    @Override
                    public void operationWin(int operaID, Message msg) {
                        if (null != msg.obj) {
                            switch (msg.arg2) {
                                case 10006: /*成功*/
                                    // Example: with flag "0", a 10006 reply resets the timer, sets
                                    // flag to "1", clears both fields and highlights step two, so
                                    // the next submit sends "1" and takes the else branch.
                                    if ("0".equals(flag)) {
                                        countDown.reset();
                                        flag = "1";
                                        phoneEdit.setText("");
                                        codeEdit.setText("");
                                        stepOneText.setTextColor(getResources().getColor(R.color.color_8a8a8a));
                                        stepTwoText.setTextColor(getResources().getColor(R.color.color_e13b29));
                                    } else {
                                        JSONObject object = (JSONObject) msg.obj;
                                        ToastUtils.showIconToast(activity, object.optString("msg"), R.drawable.icon_tishi_right);
                                        User user = dataManager.getUser(activity);
                                        if (user != null) {
                                            user.setIsBindPhone(1);
                                            // Uses the field's text at reply time, not the value
                                            // that was submitted.
                                            user.setMobilePhone(phoneEdit.getText().toString());
                                            dataManager.saveUser(activity, user, false);
                                            // Finishes only when a cached user exists; otherwise
                                            // the toast shows and the screen stays.
                                            finish();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void serviceExceptionError(int operaID, Message msg) {
                        // For arg2 10069 this screen is replaced by NO15AreadyBindMobileActivity,
                        // which receives the entered number; any other error is shown as msg.obj
                        // text.
                        if (msg.arg2 == 10069) {
                            Intent intent = new Intent(activity, NO15AreadyBindMobileActivity.class);
                            intent.putExtra("mobile", phoneEdit.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
                        }
                    }

                    @Override
                    public void onFinish(int operaID) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void initViews() {
        stepOneText = (TextView) findViewById(R.id.no05_firststep);
        stepTwoText = (TextView) findViewById(R.id.no05_secondstep);
        phoneEdit = (EditText) findViewById(R.id.no01_telet2);
        phoneClearImage = (ImageView) findViewById(R.id.no01_telet2_clear);
        codeEdit = (EditText) findViewById(R.id.no14_et_dynamiccode);
        codeClearImage = (ImageView) findViewById(R.id.no01_dynamicodeet2_clear);
        getCodeButton = (AnimationButton) findViewById(R.id.no14_ab_getgetdynamiccode);
        submitButton = (AnimationButton) findViewById(R.id.no14_submit);

        showBackIcon(R.drawable.btn_arrow_grey_left);
        showTitle(R.string.no05_string_change, R.color.title_head, R.color.title_text_black);

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        codeClearImage.setOnClickListener(this);
        stepOneText.setTextColor(getResources().getColor(R.color.color_e13b29));
        stepTwoText.setTextColor(getResources().getColor(R.color.color_8a8a8a));

        // On a fresh instance countDownSeconds is 0, so the timer gets 60 seconds but is not
        // started here; sendDynamicCode starts it.
        if (countDownSeconds == 0) {
            countDown = new VerifyCodeCountdown(activity, getCodeButton, 60);
        } else {
            countDown.reset();
            countDown = new VerifyCodeCountdown(activity, getCodeButton, countDownSeconds);
            countDown.start();
        }
        // Keeps countDownSeconds equal to the last remaining value reported.
        countDown.setListener(new VerifyCodeCountdown.CountdownListener() {

            @Override
            public void onTick(int remainingSeconds) {
                countDownSeconds = remainingSeconds;
            }
        });
        /**
         * 手机号编辑框的监听器
         */
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the phone field: hidden when it is empty, shown
                // otherwise.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneClearImage.setVisibility(View.GONE);
                } else {
                    if (phoneClearImage.getVisibility() == View.GONE) {
                        phoneClearImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only ever shows the code clear icon; nothing here hides it again.
                if (codeClearImage.getVisibility() == View.GONE) {
                    codeClearImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // 初始化极验
        captchaHelper = new CaptchaManager();
        // Must run before requestCaptcha, which skips everything while captchaHelper is null.
        captchaHelper.initCaptcha(activity);
    }

    /**
     * 验证输入框内容
     */
    private boolean validatePhone() {
        boolean validateOk = true;
        // Trimmed before checking, so a number of spaces only counts as empty here.
        String telString = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(telString)) {
            validateOk = false;
            ToastUtils.showIconToast(activity, getResources().getString(R.string.no01_string_03), R.drawable.icon_warning);
        } else if ((!new MethodsUtil().checkPhoneNumber(telString)) && (!new MethodsUtil().check(telString))) {
            validateOk = false;
            ToastUtils.showIconToast(activity, getResources().getString(R.string.rl01_string_22), R.drawable.icon_warning);
        }
        return validateOk;
    }

    // 请求极验
    private void requestCaptcha() {
        if (captchaHelper != null) {
            captchaHelper.verify(activity, new GTCaptcha4Client.OnSuccessListener() {
                @Override
                public void onSuccess(boolean result, String captchaOutput) {
                    // There are three outcomes: a failed result, a passed result with empty
                    // output, each with its own toast, or parsed output that goes on to the phone
                    // check.
                    if (result) {
                        if (!TextUtils.isEmpty(captchaOutput)) {
                            final CaptchaBean captchaBean = CaptchaBean.getCaptchaBean(captchaOutput);
                            checkAndSendCode(captchaBean);
                        } else {
                            ToastUtils.showIconToast(activity, activity.getString(R.string.no01_string_51), R.drawable.icon_warning);
                        }
                    } else {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.no01_string_50), R.drawable.icon_warning);
                    }
                }
            }, new GTCaptcha4Client.OnFailureListener() {
                @Override
                public void onFailure(String captchaOutput) {
                    showCaptchaError(captchaOutput);
                }
            });
        }
    }

    // 请求验证码
    private void checkAndSendCode(CaptchaBean captcha) {
        // Validation happens after the captcha, so an invalid number is only reported once the
        // captcha has passed.
        if (validatePhone()) {
            // 发送短信获取验证码
            sendDynamicCode(captcha);
        }
    }

    // 极验失败提示
    private void showCaptchaError(String captchaOutput) {
        // Builds "style(msg_code)". For example, {"msg":"x","code":"7"} gives style(x_7), while
        // empty or non-JSON output leaves the parentheses empty.
        String style = activity.getString(R.string.no01_string_52);
        StringBuffer msg = new StringBuffer();
        if (!TextUtils.isEmpty(captchaOutput)) {
            try {
                JSONObject error = new JSONObject(captchaOutput);
                msg.append(error.optString("msg"));
                msg.append("_").append(error.optString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ToastUtils.showIconToast(activity, style + "(" + msg + ")", R.drawable.icon_warning);
    }

    // 发送短信验证码
    private void sendDynamicCode(CaptchaBean captcha) {
        if (requestSender == null) {
            requestSender = new UnionApi();
        }
        // Sends the trimmed number together with the parsed captcha result.
        requestSender.sendVerifyCode(this, 1, phoneEdit.getText().toString().trim(), "", 1, captcha, new OperationCallback() {
            @Override
            public void onStart(int operaID) {
                // Shows the dialog left over from an earlier request again, or creates one when
                // none exists yet.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new LoadingDialog(activity, NO16_ChangeModifyBindActivity.this.getString(R.string.submit), false);
                }
            }

            @Override
            public void operationWin(int operaID, Message msg) {
                // Reset, then set to 60, then start, so a successful send always begins a full
                // 60-second countdown, even if one was already running.
                countDown.reset();
                countDown.setRemainingSeconds(60);
                countDown.start();
            }

            @Override
            public void onFinish(int operaID) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void serviceExceptionError(int operaID, Message msg) {
                // Dismisses the dialog here as well, not only in onFinish.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
            }
        });
    }
}
