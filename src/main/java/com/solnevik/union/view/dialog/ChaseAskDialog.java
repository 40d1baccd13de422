/*
 * Shows two full-screen, non-cancelable dialogs from static methods: one tells the user they have
 * reached a follow-up question limit and collects a name and phone number, and the other shows a
 * plain notice with a single acknowledge button. Both methods share one static dialog slot. Each
 * method dismisses what the slot holds before building its own dialog, and clearOnDismiss empties
 * the slot when that same dialog goes away. Each method prints and swallows any exception and
 * returns the slot's content, which may be an earlier dialog or null if building failed early.
 */
package com.solnevik.union.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.union.R;
import com.solnevik.union.answerquestion.listener.ActionResultListener;
import com.solnevik.union.utils.HtmlUtils;
import com.solnevik.union.utils.ToastUtils;

/**
 * 提示信息对话框
 */
public class ChaseAskDialog {

	/**
	 * Holds the most recently built dialog from either method and becomes null again once that
	 * dialog has been dismissed.
	 */
	private static Dialog dialog;

	/**
	 * 超过追问限制提示
	 */
	public static Dialog showChaseAskLimitDialog(final Activity activity, int chaseask_limit, final String trueName, final String phoneNumber
			, boolean prefill, final ActionResultListener listener) {

		try {

			View rootView = View.inflate(activity, R.layout.dialog_chaseask_limit, null);

			if (dialog != null) {
				dialog.dismiss();
			}

			dialog = new Dialog(activity, R.style.CommDialogStyle);
			dialog.setContentView(rootView);

			if ( dialog.getWindow() != null ) {
				// -1 is MATCH_PARENT, so the window fills the screen in both directions.
				dialog.getWindow().setLayout(-1, -1);
			}

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			clearOnDismiss(dialog);

			TextView tvchaseask = (TextView) rootView.findViewById(R.id.tvchaseask);
			tvchaseask.setMovementMethod(LinkMovementMethod.getInstance());

			// The limit number is formatted into the string resource and the result is parsed as
			// HTML. The LinkMovementMethod set above makes any links in that HTML respond to taps.
			tvchaseask.setText(HtmlUtils.toSpanned(activity.getString(R.string.answer_chaseask_limit, chaseask_limit)));

			final EditText trueNameEdit = (EditText) rootView.findViewById(R.id.et_truename);
			final EditText phoneEdit = (EditText) rootView.findViewById(R.id.et_phonenumber);

			// Prefill copies only non-empty values, so a null or empty name or phone leaves that
			// field as the layout defines it.
			if (prefill) {
				//填充姓名和电话号码
				if (!TextUtils.isEmpty(trueName)) {
					trueNameEdit.setText(trueName);
					trueNameEdit.setSelection(trueName.length());//将光标移到文尾
				}
				if (!TextUtils.isEmpty(phoneNumber)) {
					phoneEdit.setText(phoneNumber);
					phoneEdit.setSelection(phoneNumber.length());
				}
			}

			Button abtcancel = (Button)rootView.findViewById(R.id.abtcancel);

			// Cancel and the close icon only dismiss the dialog. The listener is not called, so
			// these exits report nothing to the caller.
			abtcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			Button abtsubmit = (Button)rootView.findViewById(R.id.abtsubmit);

			abtsubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					String truenameStr = "";
					String phoneNumberStr = "";

					if(trueNameEdit != null && trueNameEdit.getText() != null){
						truenameStr = trueNameEdit.getText().toString();
					}

					if(phoneEdit != null && phoneEdit.getText() != null){
						phoneNumberStr = phoneEdit.getText().toString();
					}

					if(TextUtils.isEmpty(truenameStr)) {
						ToastUtils.showToast(activity, activity.getString(R.string.rl01_string_04));
						return;
					}

					// Any phone text shorter than 11 characters is rejected. For example, "12345"
					// (5 characters) shows the tip and keeps the dialog open. There is no upper
					// bound or digit check, so any 11 or more characters pass.
					if(TextUtils.isEmpty(phoneNumberStr) || phoneNumberStr.length() < 11){
						ToastUtils.showToast(activity, activity.getString(R.string.nr_string_telephonetip));
						return;
					}

					// The listener runs only after both checks pass, and before dismissal, with
					// the raw field texts.
					if (listener != null) {
						listener.onResult(1, truenameStr, phoneNumberStr);
					}

					dialog.dismiss();
				}
			});

			ImageView ivclose = (ImageView)rootView.findViewById(R.id.ivclose);
			ivclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});


			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 显示带“我知道了”按钮的提示对话框，内容为空时隐藏文字
	 */
	public static Dialog showNoticeDialog(Activity activity, String notice) {

		try {
			// Unlike the limit dialog, an existing dialog is dismissed here only if it is
			// currently showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			View rootView = View.inflate(activity, R.layout.nq_commonnotice_dialog, null);
			TextView tv_msgcontent = (TextView) rootView.findViewById(R.id.tv_msgcontent);

			// A null or empty notice hides the text view entirely, leaving only the button.
			if (!TextUtils.isEmpty(notice)) {
				tv_msgcontent.setText(notice);
				tv_msgcontent.setVisibility(View.VISIBLE);
			} else {
				tv_msgcontent.setVisibility(View.GONE);
			}

			dialog = new Dialog(activity, R.style.CommDialogStyle);
			dialog.setContentView(rootView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			clearOnDismiss(dialog);

			View btn_iknow = rootView.findViewById(R.id.btn_iknow);
			 btn_iknow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return dialog;

	}

	private static void clearOnDismiss(Dialog d) {
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				// The dismiss callback can arrive after a newer dialog has already replaced this
				// one in the slot. Comparing identities keeps such a late callback from clearing
				// the newer dialog.
				if (dialog == di) {
					dialog = null;
				}
			}
		});
	}

}
