/*
 * Builds and shows the app's modal dialogs, each from an inflated layout wrapped in a Dialog
 * styled with CommDialogStyle: two-button and one-button confirmations, a bottom photo-source
 * picker, a registration notice, a course help card, a privacy consent prompt and an answer-result
 * card. All of them share the static currentDialog. Each show method closes whatever dialog is
 * held there, replaces it with the new one and returns it, so at most one dialog from this class
 * is tracked at a time. Button handlers close the dialog through that same field and forward the
 * click to the caller's listener, either before or after closing. The resource-id and default
 * overloads only resolve strings or fill in -1 for the window type before delegating to the Typed
 * or Full builders.
 */
package com.solnevik.union.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synono.library.view.animation.AnimationButton;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.module.own.activity.CommWebActivity;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.view.TextViewNotLongClick;

/**
 * 公用对话框工具类
 */
@SuppressLint({"InflateParams", "RtlHardcoded"})
public class CommonDialog {

    // The one dialog this class currently tracks. Every show method writes it and every click
    // handler reads it, so a handler dismisses whatever dialog is stored here at click time.
    private static Dialog currentDialog = null;

    /**
     * 两个按钮的对话框
     *
     * @param titleResouceId      标题显示资源id
     * @param message             对话信息
     * @param cancelResouceId     取消按钮资源id
     * @param confirmResouceId    确认按钮资源id
     * @param cancelLisenter      取消按钮监听
     * @param continueLisenter    确认按钮监听
     * @param systemAlertPriority 窗口类型，-1为使用Dialog默认的类型
     * @return Dialog
     */
    public static Dialog showTwoButtonDialogByResId(Context context, int titleResouceId, String message, int cancelResouceId,
                                                    int confirmResouceId, OnClickListener cancelLisenter, OnClickListener continueLisenter, int systemAlertPriority) {
        // Resolves the three string resources before delegating. An unknown id makes getString
        // throw here, outside the try in showTwoButtonDialogTyped, so the exception reaches the
        // caller.
        String title = context.getString(titleResouceId);
        String cancelTitle = context.getString(cancelResouceId);
        String confirmTitle = context.getString(confirmResouceId);
        return showTwoButtonDialogTyped(context, title, message, cancelTitle, confirmTitle, cancelLisenter, continueLisenter, systemAlertPriority);
    }

    // Same as showTwoButtonDialogByResId with -1, which leaves the Dialog's own window type
    // untouched.
    public static Dialog showTwoButtonDialogByResIdDefault(Context context, int titleResouceId, String message, int cancelResouceId,
                                                           int confirmResouceId, OnClickListener cancelLisenter, OnClickListener continueLisenter) {
        return showTwoButtonDialogByResId(context, titleResouceId, message, cancelResouceId,
                confirmResouceId, cancelLisenter, continueLisenter, -1);
    }

    // Plain-string two-button dialog with the default window type.
    public static Dialog showTwoButtonDialog(Context context, String title, String message, String cancelTitle, String confirmTitle, OnClickListener cancelLisenter, OnClickListener continueLisenter) {

        return showTwoButtonDialogTyped(context, title, message, cancelTitle, confirmTitle, cancelLisenter, continueLisenter, -1);

    }

    // Routes to showTwoButtonDialogFull so the extra close button can be shown; the window type
    // stays default through -1.
    public static Dialog showTwoButtonDialogCloseable(Context context, String title, String message, String cancelTitle, String confirmTitle, OnClickListener cancelLisenter, OnClickListener continueLisenter, boolean closeable) {

        return showTwoButtonDialogFull(context, title, message, cancelTitle, confirmTitle, cancelLisenter, continueLisenter, -1, closeable);

    }

    // Shared builder for two-button dialogs. The left button is labelled cancelTitle and the right
    // one confirmTitle; both close the dialog first and then call their listener, and either
    // listener may be null. The back key and outside taps are disabled, so only the buttons close
    // it. Any exception during inflation or setup is swallowed, and the method returns whatever
    // currentDialog holds at that moment, which may be the previous, already dismissed dialog.
    public static Dialog showTwoButtonDialogTyped(Context context, String title, String message, String cancelTitle,
                                                  String confirmTitle,
                                                  final OnClickListener cancelLisenter, final OnClickListener continueLisenter,
                                                  int systemAlertPriority) {
        try {
            View content = LayoutInflater.from(context).inflate(
                    R.layout.log02_commondialogtowbutton, null);
            // Closing the earlier dialog before the field is overwritten keeps it from staying on
            // screen with no reference left to dismiss it.
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = new Dialog(context, R.style.CommDialogStyle);
            // -1 is the sentinel for keeping the default type. Any other value goes straight to
            // Window.setType, and it is applied here, before show() adds the window.
            if (systemAlertPriority != -1) {
                currentDialog.getWindow().setType(systemAlertPriority);
            }
            currentDialog.setContentView(content);
            // With both flags false, the dialog can only be closed through its buttons.
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(false);
            TextView tvTitle = (TextView) content.findViewById(R.id.dialog_title);
            TextView tvMessage = (TextView) content.findViewById(R.id.dialog_tv);
            Button but_l = (Button) content.findViewById(R.id.dialog_but_l);
            Button but_r = (Button) content.findViewById(R.id.dialog_but_r);
            tvTitle.setText(title);
            tvMessage.setText(message);
            but_l.setText(cancelTitle);
            but_r.setText(confirmTitle);
            but_r.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissal runs before the caller's listener, so a listener that opens
                    // another dialog from this class finds currentDialog already closed.
                    currentDialog.dismiss();
                    if (continueLisenter != null) {
                        continueLisenter.onClick(v);
                    }
                }
            });
            but_l.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (cancelLisenter != null) {
                        cancelLisenter.onClick(v);
                    }

                }
            });
            currentDialog.show();
        } catch (Exception e) {
        }

        return currentDialog;
    }

    // Same as showTwoButtonDialogTyped, plus the closedialogbtn button, which appears only when
    // closeable is true.
    public static Dialog showTwoButtonDialogFull(Context context, String title, String message, String cancelTitle,
                                                 String confirmTitle,
                                                 final OnClickListener cancelLisenter, final OnClickListener continueLisenter,
                                                 int systemAlertPriority, boolean closeable) {
        try {
            View content = LayoutInflater.from(context).inflate(
                    R.layout.log02_commondialogtowbutton, null);
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = new Dialog(context, R.style.CommDialogStyle);
            if (systemAlertPriority != -1) {
                currentDialog.getWindow().setType(systemAlertPriority);
            }
            currentDialog.setContentView(content);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(false);
            TextView tvTitle = (TextView) content.findViewById(R.id.dialog_title);
            TextView tvMessage = (TextView) content.findViewById(R.id.dialog_tv);
            Button but_l = (Button) content.findViewById(R.id.dialog_but_l);
            Button but_r = (Button) content.findViewById(R.id.dialog_but_r);
            tvTitle.setText(title);
            tvMessage.setText(message);
            but_l.setText(cancelTitle);
            but_r.setText(confirmTitle);
            but_r.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (continueLisenter != null) {
                        continueLisenter.onClick(v);
                    }
                }
            });
            but_l.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (cancelLisenter != null) {
                        cancelLisenter.onClick(v);
                    }

                }
            });

            Button close = content.findViewById(R.id.closedialogbtn);
            // When closeable is false the button is GONE, so it takes no space and cannot be
            // tapped; its listener is still attached.
            close.setVisibility(closeable ? View.VISIBLE : View.GONE);
            // The close button only dismisses. Neither caller listener runs, so closing here is
            // silent to the caller.
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        } catch (Exception e) {
        }

        return currentDialog;
    }

    /**
     * 一个按钮的对话框
     *
     * @param titleResouceId 标题显示资源id
     * @param message        对话信息
     * @param cancelTitle    按钮信息
     * @param confirmLisenter 按钮监听
     * @return Dialog
     */
    public static Dialog showOneButtonDialogByResId(Context context, int titleResouceId, String message,
                                                    int cancelTitle, final OnClickListener confirmLisenter, int systemAlertPriority) {
        // Despite its name, the cancelTitle argument is a string resource id for the single
        // button's label.
        String title = context.getString(titleResouceId);
        String cancel = context.getString(cancelTitle);
        return showOneButtonDialogTyped(context, title, message, cancel, confirmLisenter, systemAlertPriority);
    }

    /**
     * 一个按钮的对话框-默认类型
     *
     * @param titleResouceId 标题显示资源id
     * @param message        对话信息
     * @param cancelTitle    按钮信息
     * @param confirmLisenter 按钮监听
     * @return Dialog
     */
    public static Dialog showOneButtonDialogByResIdDefault(Context context, int titleResouceId, String message,
                                                           int cancelTitle, OnClickListener confirmLisenter) {
        // Resolves both ids and goes through showOneButtonDialog, which fixes the window type at
        // -1.
        String title = context.getString(titleResouceId);
        String cancel = context.getString(cancelTitle);
        return showOneButtonDialog(context, title, message, cancel, confirmLisenter);
    }

    public static Dialog showOneButtonDialog(Context context, String title, String message, String cancelTitle,
                                             final OnClickListener confirmLisenter) {
        return showOneButtonDialogTyped(context, title, message, cancelTitle, confirmLisenter, -1);
    }

    // Builds the one-button dialog, whose button shows cancelTitle in the typeface_red_orderstatus
    // color. Unlike the two-button builders, the listener runs before the dialog is dismissed.
    // Exceptions during setup are swallowed, and the current value of currentDialog is returned.
    public static Dialog showOneButtonDialogTyped(Context context, String title, String message, String cancelTitle,
                                                  final OnClickListener confirmLisenter, int systemAlertPriority) {
        try {
            View content = LayoutInflater.from(context).inflate(
                    R.layout.log03_commondialogonebutton, null);
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = new Dialog(context, R.style.CommDialogStyle);
            if (systemAlertPriority != -1) {
                currentDialog.getWindow().setType(systemAlertPriority);
            }
            currentDialog.setContentView(content);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(false);
            TextView tvTitle = (TextView) content.findViewById(R.id.dialog_title);
            TextView tvMessage = (TextView) content.findViewById(R.id.dialog_tv);
            Button but = (Button) content.findViewById(R.id.dialog_but);
            tvTitle.setText(title);
            tvMessage.setText(message);
            but.setText(cancelTitle);
            but.setTextColor(context.getResources().getColor(R.color.typeface_red_orderstatus));
            but.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs while this dialog is still showing. The dismiss that
                    // follows acts on whatever currentDialog holds once the listener returns.
                    if (confirmLisenter != null) {
                        confirmLisenter.onClick(v);
                    }
                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        } catch (Exception e) {
        }
        return currentDialog;
    }

    /**
     * 弹出的照片选择窗口
     *
     * @param parent         父对象
     * @param photosListener 相册监听
     * @param cameraListener 相机监听
     * @return Dialog
     */
    public static Dialog showPhotoPickerDialog(final Activity parent,
                                               final OnClickListener cancelListener,
                                               final OnClickListener photosListener,
                                               final OnClickListener cameraListener) {
        // There is no try block here, so an inflation or view-lookup failure propagates to the
        // caller after the previous dialog has already been dismissed.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        View view = View.inflate(parent, R.layout.poup03_poupwindowpicture, null);
        currentDialog = new Dialog(parent, R.style.CommDialogStyle);
        currentDialog.setContentView(view);
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the picker a
        // full-width sheet anchored to the bottom of the screen. The layout is set after
        // setContentView.
        currentDialog.getWindow().setGravity(Gravity.BOTTOM);
        currentDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the confirmation dialogs, the picker closes on back or an outside tap. Those
        // paths skip all three listeners, including cancelListener.
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        View cancel = view.findViewById(R.id.button_cancel_photo);
        View photos = view.findViewById(R.id.button_photos_photo);
        View camera = view.findViewById(R.id.button_camara);
        // Each of the three buttons calls its listener, if one was given, and then dismisses.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                currentDialog.dismiss();
            }
        });
        photos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photosListener != null) {
                    photosListener.onClick(v);
                }
                currentDialog.dismiss();
            }
        });
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraListener != null) {
                    cameraListener.onClick(v);
                }
                currentDialog.dismiss();
            }
        });

        currentDialog.show();

        return currentDialog;
    }

    /**
     * 注册成功的对话框
     *
     * @param context  上下文
     * @param mesg     对话框信息
     * @param listener 监听
     * @return Dialog
     */
    public static Dialog showRegisterSuccessDialog(final Activity context, String mesg,
                                                   final OnClickListener listener) {
        // Inflation happens before the old dialog is dismissed, so a failing inflate leaves the
        // previous dialog showing. Nothing in this method is wrapped in try.
        View view = LayoutInflater.from(context).inflate(R.layout.registersuceessdig, null);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new Dialog(context, R.style.CommDialogStyle);
        currentDialog.setContentView(view);
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(false);

        ImageView iv_cansel = (ImageView) view.findViewById(R.id.register_iv_close);
        TextView tv_count = (TextView) view.findViewById(R.id.register_tv_count);
        AnimationButton bnt_open = (AnimationButton) view.findViewById(R.id.register_bnt);
        tv_count.setText(mesg);
        // The close image is the only way to dismiss this dialog, since back and outside taps are
        // disabled.
        iv_cansel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentDialog.dismiss();
            }
        });
        // The open button forwards the click but does not dismiss. The dialog stays up unless the
        // listener closes it, for example through the returned Dialog.
        bnt_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        currentDialog.show();

        return currentDialog;
    }

    /**
     * 我的课程添加课程帮助
     *
     * @param context 上下文
     * @return Dialog
     */
    public static Dialog showCourseHelpDialog(final Activity context) {
        // Informational card with a single button that only dismisses; no caller callback is
        // involved.
        View view = LayoutInflater.from(context).inflate(R.layout.showcoursehelp_dialog, null);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new Dialog(context, R.style.CommDialogStyle);
        currentDialog.setContentView(view);
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(false);
        AnimationButton but = (AnimationButton) view.findViewById(R.id.dialog_but);
        but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                currentDialog.dismiss();
            }
        });

        currentDialog.show();

        return currentDialog;
    }

    /**
     * 显示隐私协议弹窗
     */
    public static Dialog showPrivacyPolicyDialog(final Activity context, final OnClickListener confirmLisenter,
                                                 final OnClickListener agreeLisenter) {
        // The previous dialog is dismissed before the try, so it is closed even if building the
        // consent dialog fails. In that case the printed stack trace is the only trace, and the
        // return value is whatever currentDialog holds then.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        try {
            // A one-element array serves as a mutable flag the anonymous listener can change,
            // because captured locals must be effectively final. It records whether the disagree
            // button was already tapped once.
            final boolean[] agree = {false};
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_yinsixieyi, null);
            // Drawable alpha runs from 0 to 255, so 100 leaves the content background at about 39
            // percent opacity.
            content.getBackground().setAlpha(100);

            currentDialog = new Dialog(context, R.style.CommDialogStyle);
            currentDialog.setContentView(content);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(false);
            // The app label is the format argument for the title here and for the body strings
            // built in setPrivacyText.
            String appName = PrefsManager.getInstance(context).getAppLabel(context);
            final TextView titleText = content.findViewById(R.id.tv_yisi_title);
            titleText.setText(context.getString(R.string.o06_string_yinsi_05, appName));
            final TextViewNotLongClick privacyContent = content.findViewById(R.id.tv_yinsi_content);
            final TextView contentText01 = content.findViewById(R.id.tv_yinsi_content_01);
            final AnimationLinearLayout noAgreeLayout = content.findViewById(R.id.al_no_agree);
            AnimationLinearLayout agreeLayout = content.findViewById(R.id.al_agree);
            final TextView noAgreeText = content.findViewById(R.id.tv_no_agree);
            setPrivacyText(context, appName, privacyContent);
            // Refusal takes two taps. The first tap swaps the title, body and button text to the
            // second-notice strings and hides the extra paragraph. The second tap dismisses and
            // calls confirmLisenter. The flag is set only after both checks, so the first tap
            // cannot fall through into the dismiss branch.
            noAgreeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!agree[0]) {
                        titleText.setText(context.getString(R.string.o06_string_yinsi_06));
                        // setText replaces the spanned body built by setPrivacyText, so the policy
                        // links are gone after the first refusal tap.
                        privacyContent.setText(context.getString(R.string.o06_string_yinsi_02, appName));
                        contentText01.setVisibility(View.GONE);
                        noAgreeText.setText(context.getString(R.string.o06_string_no_agree_01));
                    }
                    if (agree[0]) {
                        currentDialog.dismiss();
                        if (confirmLisenter != null) {
                            confirmLisenter.onClick(v);
                        }
                    }
                    //点击两次退出
                    agree[0] = true;

                }
            });
            // Accepting dismisses, stores sp_yinsi = true through SharedPrefsHelper and only then
            // calls agreeLisenter, so the listener can already read the stored consent.
            agreeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    SharedPrefsHelper.getInstance(context).put("sp_yinsi", true);
                    if (agreeLisenter != null) {
                        agreeLisenter.onClick(v);
                    }
                }
            });
            currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDialog;
    }

    // Appends to tv the consent body with two tappable red titles, in this order: intro text, the
    // user-agreement title, a joining string, the privacy-policy title, then two closing strings.
    // Each title opens CommWebActivity with a URL read from UnionInfo at tap time. It does nothing
    // if no UnionInfo is available or the URL is empty.
    private static void setPrivacyText(final Context context, String appName, @NonNull TextViewNotLongClick tv) {
        // A transparent highlight hides the selection color that LinkMovementMethod would
        // otherwise paint over a tapped span.
        tv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder sp = new SpannableStringBuilder();
        String yinsiString = context.getResources().getString(R.string.o06_string_yinsi_03, appName, appName);
        String yinsiString2 = context.getResources().getString(R.string.o06_string_yinsi_04);
        String yinsiString3 = context.getResources().getString(R.string.o06_string_yinsi_07);
        // The two titles are built from the app label, not from resources: the user-agreement and
        // privacy-policy names, each wrapped in 《 》.
        String protocolName = "《" + appName + "用户协议》";
        String protocolName2 = "《" + appName + "隐私政策》";
        // Despite its name, this builder holds the privacy-policy title, and its span opens
        // getPrivacyPolicy.
        SpannableStringBuilder agreement = new SpannableStringBuilder();
        agreement.append(protocolName2);
        // 设置点击事件
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL is fetched when the link is tapped, not when the text is built, so it
                // reflects the UnionInfo available at that moment.
                UnionInfo info = AppHelper.getInstance().getUnionInfo(context);
                if (info != null) {
                    String privacy = info.getPrivacyPolicy();
                    if (!TextUtils.isEmpty(privacy)) {
                        // The title extra is the int resource id of o06_string_yinsi, not a
                        // resolved string, and both links pass the same id.
                        context.startActivity(new Intent(context, CommWebActivity.class)
                                .putExtra("title", R.string.o06_string_yinsi)
                                .putExtra("pageUrl", privacy));
                    }
                }
            }

            // Left empty so that ClickableSpan's default link color and underline are not applied.
            // The ForegroundColorSpan below supplies the red color instead.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //非点击状态下的风格和颜色
            }
        }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 单独设置字体颜色
        agreement.setSpan(new ForegroundColorSpan(Color.RED), 0, agreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This builder holds the user-agreement title, and its span opens getAgreement.
        SpannableStringBuilder xieyi = new SpannableStringBuilder();
        xieyi.append(protocolName);
        // 设置点击事件
        xieyi.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UnionInfo info = AppHelper.getInstance().getUnionInfo(context);
                if (info != null) {
                    String agreement = info.getAgreement();
                    if (!TextUtils.isEmpty(agreement)) {
                        context.startActivity(new Intent(context, CommWebActivity.class)
                                .putExtra("title", R.string.o06_string_yinsi)
                                .putExtra("pageUrl", agreement));
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //非点击状态下的风格和颜色
            }
        }, 0, xieyi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 单独设置字体颜色
        xieyi.setSpan(new ForegroundColorSpan(Color.RED), 0, xieyi.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String yunxu = context.getString(R.string.no01_string_19);
        // yinsiString2 is fetched before yinsiString3 but is placed after it, as the last piece of
        // the text.
        sp.append(yinsiString)
                .append(xieyi)
                .append(yunxu)
                .append(agreement)
                .append(yinsiString3)
                .append(yinsiString2);

        // 使文字中的链接可以点击
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // append adds to any text the layout already set rather than replacing it. The movement
        // method set above is what lets the ClickableSpans receive taps.
        tv.append(sp);
    }

    /**
     * 答题结果对话框
     *
     * @param context 上下文
     * @param type 为1时显示并高亮answer，其他值显示另一种提示
     * @return Dialog
     */
    public static Dialog showAskSuccessDialog(Context context, int type, String answer,
                                              final OnClickListener listener) {
        // Shows the answer-result card. Type 1 gives the success title and a message in which the
        // answer is colored; any other value shows the alternative title and message and ignores
        // answer. Back and outside taps close the card without calling listener; only the close
        // image calls listener, then dismisses.
        try {
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_askl_success, null);
            // Unlike the other methods, this one dismisses the old dialog only when it is still
            // showing.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = new Dialog(context, R.style.CommDialogStyle);
            currentDialog.setContentView(content);
            currentDialog.setCanceledOnTouchOutside(true);
            currentDialog.setCancelable(true);
            if (currentDialog.getWindow() != null) {
                currentDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            TextView top_title = (TextView) content.findViewById(R.id.tv_top_title);
            TextView tv_content = (TextView) content.findViewById(R.id.tv_content);
            if (type == 1) {
                top_title.setText(context.getResources().getString(R.string.answer_success_string_03));
                String string = context.getResources().getString(R.string.answer_success_string_01, answer);
                SpannableString spannableString = new SpannableString(string);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e13b29"));
                // The color covers the first occurrence of answer in the formatted message. For
                // example, with the message "Answer: B" and answer "B", indexOf gives 8 and the
                // span covers 8 to 9.
                int index = string.indexOf(answer);
                spannableString.setSpan(colorSpan, index, index + answer.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_content.setText(spannableString);
            } else {
                top_title.setText(context.getResources().getString(R.string.answer_success_string_04));
                tv_content.setText(context.getResources().getString(R.string.answer_success_string_02));
            }
            ImageView iv_close = (ImageView) content.findViewById(R.id.iv_close_dialog);
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                    currentDialog.dismiss();
                }
            });
            currentDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during setup is printed, and the method returns whatever currentDialog
        // holds at that moment.
        return currentDialog;
    }

}
