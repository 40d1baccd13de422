/*
 * Static helpers that each build a full-width Dialog in CommonDialogStyle, pinned to the bottom
 * edge and inflated from a layout. Each helper wires the buttons, shows the dialog and returns it
 * so the caller can dismiss it later. Every button first runs the caller's listener when it is not
 * null and then dismisses the dialog, so callers never close it on click themselves. The two
 * picture dialogs share one layout and differ only in the title, and the phone dialog fills a
 * container with one dial button per number.
 */
package com.solnevik.union.view.popup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.library.view.animation.AnimationButton;
import com.solnevik.union.R;

import java.util.List;

public class PopupDialogs {

    /**
     * Any of the three listeners may be null, and tapping that button then only closes the dialog.
     * Outside taps and the back key also cancel it without calling any listener.
     */
    @SuppressLint("InlinedApi")
    public static Dialog showPhotoPicker(Activity activity, View popupView,
                                         final View.OnClickListener cancel,
                                         final View.OnClickListener photos,
                                         final View.OnClickListener camera) {
        View view = View.inflate(activity, R.layout.poupwindow_picture, null);
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height, plus BOTTOM gravity, makes the dialog a
        // strip along the bottom edge as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View cancel_pop = view.findViewById(R.id.button_cancel_photo);// 取消
        View photos_pop = view.findViewById(R.id.button_photos_photo);// 相册
        View camera_pop = view.findViewById(R.id.button_camara);// 拍照
        // The caller's listener receives the tapped button view and runs before dismiss, so the
        // dialog is still showing while it runs.
        cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancel!=null){
                    cancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        photos_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photos!=null){
                    photos.onClick(v);
                }
                dialog.dismiss();
            }
        });
        camera_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(camera!=null){
                    camera.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    // 与上面相同的选图弹窗，标题改为“图片上传”
    @SuppressLint("InlinedApi")
    public static Dialog showUploadPhotoDialog(Activity activity, final View.OnClickListener cancel, final View.OnClickListener photos, final View.OnClickListener camera) {
        View view = View.inflate(activity, R.layout.poupwindow_picture, null);
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View cancel_pop = view.findViewById(R.id.button_cancel_photo);// 取消
        View photos_pop = view.findViewById(R.id.button_photos_photo);// 相册
        View camera_pop = view.findViewById(R.id.button_camara);// 拍照
        // The cast needs R.id.textView1 in poupwindow_picture to be a TextView. Only this title
        // text differs from showPhotoPicker.
        TextView title = (TextView) view.findViewById(R.id.textView1);
        title.setText("图片上传");
        cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancel!=null){
                    cancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        photos_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photos!=null){
                    photos.onClick(v);
                }
                dialog.dismiss();
            }
        });
        camera_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(camera!=null){
                    camera.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A null or empty phonelist leaves the item container empty, so only the title and the cancel
     * button show. Duplicate numbers give duplicate buttons.
     */
    @TargetApi(11)
    public static Dialog showPhoneListDialog(final Activity activity, String title, List<String> phonelist, final View.OnClickListener cancel) {
        View view = View.inflate(activity, R.layout.poupwindow_comstyle, null);
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        TextView titleTv = (TextView) view.findViewById(R.id.comstyle_titletv);
        titleTv.setText(title);
        LinearLayout litemLayout = (LinearLayout) view.findViewById(R.id.additemlayout);
        // Clears any children already in additemlayout so only the generated buttons remain.
        litemLayout.removeAllViews();
        if (phonelist != null && phonelist.size() > 0) {
            for (int i = 0; i < phonelist.size(); i++) {
                // phone is a final local made on each pass, so each button's listener dials its
                // own number.
                final String phone = phonelist.get(i);
                final View phoneItem = View.inflate(activity, R.layout.common_additem, null);
                AnimationButton addPhoneBtn = (AnimationButton) phoneItem.findViewById(R.id.itembtn);
                addPhoneBtn.setText(phone);
                addPhoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call. For example, 12345 gives the URI tel:12345.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + phone));
                            activity.startActivity(callIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                litemLayout.addView(phoneItem);
            }
        }
        // This cancel button is button_cancel from poupwindow_comstyle, not the picture layout's
        // button_cancel_photo.
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancel!=null){
                    cancel.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

}
