/*
 * Wraps one progress-style dialog that shows a message over a semi-transparent panel. Every
 * constructor chains into the five-argument one, which builds the dialog from the chosen theme
 * and, unless told otherwise, shows it at once. dismiss, hide, isShowing and setOnCancelListener
 * then act on that single instance.
 */
package com.solnevik.union.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnevik.union.R;

/**
 * @描述 耗时的操作提示进度
 */
public class LoadingDialog {
	
	private Dialog dialog;
	private Context context;
	private String message;
	private TextView tipTextView;

	// -1 使用默认样式，0 使用无标题样式，其他值作为主题资源
	private int themeRes = -1;

	public LoadingDialog(Context context, String message, boolean cancelable) {
		this(context, message, cancelable, -1);
	}

	public LoadingDialog(Context context, int resouceMessage, boolean cancelable) {
		this(context, context.getString(resouceMessage), cancelable, -1);
	}

	public LoadingDialog(Context context, int resouceMessage, boolean cancelable, int themeRes) {
		this(context, context.getString(resouceMessage), cancelable, themeRes);
	}

	public LoadingDialog(Context context, String message, boolean cancelable, int themeRes) {
		this(context, message, cancelable, themeRes, true);
	}

	/**
	 * Exceptions are caught and printed, so if building fails before the dialog is assigned it
	 * stays null. In that case isShowing reports false and dismiss does nothing.
	 */
	public LoadingDialog(Context context, String message, boolean cancelable, int themeRes, boolean autoShow) {
		try {
			this.context = context;
			this.message = message;
			this.themeRes = themeRes;
			buildDialog(cancelable);
			if (autoShow) {
				// Auto-show is skipped for an Activity that is finishing, so no window is opened
				// for a closing screen; other contexts are shown directly.
				if (this.context != null && this.context instanceof Activity) {
					Activity activity = (Activity) this.context;
					if (!activity.isFinishing()) {
						show();
					}
				} else {
					show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildDialog(boolean cancelable) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.loadingdialog, null);
		View tempView = (View) view.findViewById(R.id.temp_layout);
		// setAlpha takes 0 to 255, so 166 leaves the panel background about 65% opaque.
		tempView.getBackground().setAlpha(166);
		if (themeRes != -1) {
			if (themeRes == 0) {
				dialog = new Dialog(context, R.style.NotitleCommDialogStyle);
			} else {
				dialog = new Dialog(context, themeRes);
			}
		} else {
			dialog = new Dialog(context, R.style.CommDialogStyle);
		}
		dialog.setContentView(view);
		// The cancelable flag governs both the back key and outside touches; when it is false,
		// only dismiss or hide removes the dialog.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		tipTextView = (TextView) view.findViewById(R.id.temp_tipTextView);
		tipTextView.setText(message);
	}

	public void dismiss() {
		try {
			// hide runs before dismiss, both are null-checked, and failures during this teardown
			// are only printed.
			hide();
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * The listener is attached only if the dialog was built. It fires on cancellation, which
	 * includes back presses and outside touches when the dialog was constructed as cancelable.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(listener);
		}
	}
}
