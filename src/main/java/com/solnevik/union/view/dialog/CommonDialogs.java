/*
 * Builds generic dialogs with a title, a message and one or two buttons, plus a text-input dialog
 * for naming a new directory. The many show overloads only resolve string resources and fill in
 * defaults, then funnel into showDoubleButtonDialogFull or showSingleButtonDialogFull. Those two
 * builders share one static dialog: each call dismisses the previous one, builds a fresh
 * non-cancelable dialog and returns it. Button clicks dismiss the dialog before invoking the
 * caller's listener. The directory dialog stands apart: it uses its own local dialog and keeps its
 * input field in a static field that getInputText reads.
 */
package com.solnevik.union.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.library.view.animation.AnimationButton;
import com.solnevik.union.R;
import com.solnevik.union.utils.ToastUtils;

/**
 * 通用弹窗
 */
public class CommonDialogs {
	
	/**
	 * Shared by both Full builders, so showing a one-button dialog replaces an open two-button one
	 * and vice versa. It is never reset to null, so after dismissal it still references the last
	 * dialog built.
	 */
	private static Dialog sharedDialog;


	/**
	 * 显示自定义的双按钮通用对话框
	 */
	public static Dialog showDoubleButtonDialogRes(Context ctx,
				      final int msgTitle, final String msgContent,
				      final int msgLeftBtn, final int msgrightBtn,
				      OnClickListener listener_left,
				      OnClickListener listener_right,
				      final int windowType) {
		// Resource IDs are resolved here with getString, outside the Full builder's try block, so
		// an unknown ID throws to the caller. The close button stays hidden because isCancelable
		// is passed as false.
		return showDoubleButtonDialogFull(ctx, ctx.getString(msgTitle),
				msgContent, ctx.getString(msgLeftBtn),
				ctx.getString(msgrightBtn), listener_left, listener_right,
				windowType, false);
	}

	/**
	 * 显示自定义的双按钮通用对话框
	 */
	public static Dialog showDoubleButtonDialogResDefault(Context ctx,
			final int msgTitle, final String msgContent,
			final int msgLeftBtn, final int msgrightBtn,
			OnClickListener listener_left,
			OnClickListener listener_right ) {
		// Same as the overload above, but passes -1 so the window type is left unchanged.
		return showDoubleButtonDialogFull(ctx, ctx.getString(msgTitle),
				msgContent, ctx.getString(msgLeftBtn),
				ctx.getString(msgrightBtn), listener_left,
				listener_right, -1, false);
	}

	/**
	 * 显示自定义的双按钮通用对话框
	 */
	public static Dialog showDoubleButtonDialog(Context ctx,
			      final String msgTitle, final String msgContent,
			      final String msgLeftBtn, final String msgrightBtn,
			      OnClickListener listener_left,
			      OnClickListener listener_right) {
		// Takes ready-made strings, passes no window type and hides the close button.
		return showDoubleButtonDialogFull(ctx, msgTitle, msgContent,
				msgLeftBtn, msgrightBtn, listener_left, listener_right, -1,
				false);
	}

	/**
	 * 显示自定义的双按钮通用对话框
	 */
	public static Dialog showDoubleButtonDialogCancelable(Context ctx,
			final String msgTitle, final String msgContent,
			final String msgLeftBtn, final String msgrightBtn,
			OnClickListener listener_left,
			OnClickListener listener_right, boolean isCancelable) {
		// Despite its name, isCancelable here only shows or hides the close button. The dialog
		// itself still ignores back presses and outside touches.
		return showDoubleButtonDialogFull(ctx, msgTitle, msgContent,
				msgLeftBtn, msgrightBtn, listener_left,
				listener_right, -1, isCancelable);
	}

	/**
	 * 显示自定义的双按钮通用对话框
	 */
	public static Dialog showDoubleButtonDialogFull(Context ctx,
		      final String msgTitle, final String msgContent,
		      final String msgLeftBtn, final String msgrightBtn,
		      final OnClickListener listener_left,
		      final OnClickListener listener_right, final int windowType,
		      final boolean isCancelable) {
		try {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View view = inflater.inflate(R.layout.commondialog_doublebutton, null);
			if (sharedDialog != null) {
				sharedDialog.dismiss();
			}
			sharedDialog = new Dialog(ctx, R.style.CommonDialogStyle);
			// -1 means leave the window type alone; any other value is applied as the window's
			// type.
			if (windowType != -1) {
				sharedDialog.getWindow().setType(windowType);
			}
			sharedDialog.setContentView(view);
			sharedDialog.setCanceledOnTouchOutside(false);
			// The back key and outside touches never close this dialog, whatever isCancelable
			// says; only the buttons do.
			sharedDialog.setCancelable(false);

			TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
			TextView tv_msgcontent = (TextView) view
					.findViewById(R.id.dialog_msgcontent);
			Button dialog_leftbtn = (Button) view.findViewById(R.id.dialog_leftbtn);
			Button dialog_rightbtn = (Button) view.findViewById(R.id.dialog_rightbtn);

			tv_title.setText(msgTitle);
			tv_msgcontent.setText(msgContent);
			dialog_leftbtn.setText(msgLeftBtn);
			dialog_rightbtn.setText(msgrightBtn);
			dialog_rightbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, and a null listener turns
					// the button into a plain close.
					sharedDialog.dismiss();
					if (listener_right != null)
						listener_right.onClick(v);
				}
			});
			dialog_leftbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sharedDialog.dismiss();
					if (listener_left != null)
						listener_left.onClick(v);
				}
			});

			Button close = (Button) view.findViewById(R.id.closedialogbtn);
			// The close button dismisses the dialog without calling either listener.
			close.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sharedDialog.dismiss();
				}
			});
			sharedDialog.show();
		} catch (Exception e) {
		}
		// Any failure is swallowed without logging. The return value is then whatever the slot
		// holds, which may be a newly created but unshown dialog or one from an earlier call.
		return sharedDialog;
	}

	/**
	 * 显示单按钮对话框
	 */
	public static Dialog showSingleButtonDialogRes(Context ctx,
			final int msgTitle, final String msgContent, final int msgBtn,
			OnClickListener listener, int windowType) {
		// Resolves the title and button resources; the message is passed through as given.
		return showSingleButtonDialogFull(ctx, ctx.getString(msgTitle),
				msgContent, ctx.getString(msgBtn), listener, windowType);
	}

	/**
	 * 显示单按钮对话框
	 */
	public static Dialog showSingleButtonDialogResDefault(Context ctx,
			final int msgTitle, final String msgContent, final int msgBtn,
			OnClickListener listener) {
		// Routes through showSingleButtonDialog, which supplies the -1 window type.
		return showSingleButtonDialog(ctx, ctx.getString(msgTitle),
				msgContent, ctx.getString(msgBtn), listener);
	}

	/**
	 * 显示单按钮对话框
	 */
	public static Dialog showSingleButtonDialog(Context ctx,
			final String msgTitle, final String msgContent, final String msgBtn,
			OnClickListener listener) {
		return showSingleButtonDialogFull(ctx, msgTitle, msgContent, msgBtn,
				listener, -1);
	}


	/**
	 * 显示单按钮对话框
	 */
	public static Dialog showSingleButtonDialogFull(Context ctx,
		      final String msgTitle, final String msgContent, final String msgBtn,
		      final OnClickListener listener, final int windowType) {
		try {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View view = inflater.inflate(R.layout.commondialog_singlebutton, null);
			if (sharedDialog != null) {
				sharedDialog.dismiss();
			}
			sharedDialog = new Dialog(ctx, R.style.CommonDialogStyle);
			// As in the two-button builder, -1 keeps the default window type.
			if (windowType != -1) {
				sharedDialog.getWindow().setType(windowType);
			}
			sharedDialog.setContentView(view);
			sharedDialog.setCanceledOnTouchOutside(false);
			sharedDialog.setCancelable(false);

			TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
			TextView tv_msgcontent = (TextView) view
					.findViewById(R.id.dialog_msgcontent);
			Button dialog_but = (Button) view.findViewById(R.id.dialog_but);
			tv_title.setText(msgTitle);
			tv_msgcontent.setText(msgContent);
			dialog_but.setText(msgBtn);
			dialog_but.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, then the optional listener runs.
					sharedDialog.dismiss();
					if (listener != null)
						listener.onClick(v);
				}
			});
			sharedDialog.show();
		} catch (Exception e) {
		}
		return sharedDialog;
	}


	/**
	 * 新建目录输入对话框，输入为空时右侧按钮只提示不关闭
	 */
	public static Dialog showCreateDirectoryDialog(Context context,
			OnClickListener buttonPositive) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.commondialog_createnewdirectory,null);
		// Unlike the other builders, this dialog is local and not tracked in sharedDialog, and the
		// back key or an outside touch can close it.
		final Dialog dialog =new Dialog(context ,R.style.CommonDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The field is static, so each call overwrites it. getInputText therefore reads the input
		// of the most recently created directory dialog, even after that dialog has closed.
		inputEdit = (EditText) view.findViewById(R.id.dialog_edit_newfile);
		AnimationButton btnL = (AnimationButton) view.findViewById(R.id.dialog_but_l);
		AnimationButton btnR = (AnimationButton) view.findViewById(R.id.dialog_but_r);
		
		// The left button invokes the same callback as the right one, then dismisses whatever the
		// input holds.
		btnL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (buttonPositive != null) {
					buttonPositive.onClick(v);;
				}
				dialog.dismiss();
			}
		});
		btnR.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				// The callback runs before the emptiness check, so it fires even when the input is
				// empty. It can read the text through getInputText because inputEdit is already
				// set.
				if (buttonPositive != null) {
					buttonPositive.onClick(v);;
				}
				String inputText = inputEdit.getText().toString();
				// Only an exactly empty string is rejected. Whitespace-only text such as "  "
				// counts as input and closes the dialog.
				if (inputText.equals("")) {
					ToastUtils.showToastRes(context, R.string.commondialog_string_nulltip);
				}else {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		return dialog;
	}
	private static EditText inputEdit ;
	public String getInputText() {
		// Requires showCreateDirectoryDialog to have run at least once, since inputEdit is null
		// until then.
		return  inputEdit.getText().toString();
	}
}
