/*
 * Lists the camera, storage and phone-state permissions, shows whether each is granted, and opens
 * a detail screen when a row is tapped. On each resume it may first show a dialog that offers to
 * open the app's system settings when storage access is missing. It then rebuilds the whole list
 * from fresh permission checks, so a change made in settings shows on return. buildPermissionList
 * gathers the entries, refreshPermissionList turns them into rows, and isPermissionMissing feeds
 * both the dialog check and the granted flags.
 */
package com.solnevik.union.module.own.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.SystemPermission;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SystemPermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systempermission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog needs API 26 or later and a storage permission that is not granted. Below 26
        // isPermissionMissing always reports missing, but this version check keeps the dialog from
        // showing. The first button's listener does nothing.
        if (Build.VERSION.SDK_INT >= 26 && isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CommonDialog.showTwoButtonDialog(activity, getString(R.string.warm_prompt_message), getString(R.string.permission_string_sdclosed), getString(R.string.examination_remind_i_know), getString(R.string.permission_string_toopen), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens this app's details page in system settings, identified by a package
                    // URI. If starting it throws, the general settings screen is opened instead.
                    try {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                    } catch (Exception e) {
                        Intent localIntent = new Intent("android.settings.SETTINGS");
                        startActivity(localIntent);
                    }
                }
            });
        }
        // Runs on every resume, after the dialog is shown, so returning from settings rebuilds the
        // rows with current grants.
        refreshPermissionList();
    }

    private void refreshPermissionList() {
        showTitle(R.string.permission_string_system, R.color.title_head, R.color.title_text_black);
        showBackIcon(R.drawable.btn_arrow_grey_left);
        LinearLayout lin = (LinearLayout) findViewById(R.id.llpermissions);
        // Old rows are cleared first; without this, each resume would append another full set.
        lin.removeAllViews();
        List<SystemPermission> itemlists = buildPermissionList();
        for (int i = 0; i < itemlists.size(); i++) {
            final SystemPermission permission = itemlists.get(i);
            View item = View.inflate(activity, R.layout.activity_systempermission_item, null);
            // The divider is hidden on the last row only. With three entries, the row at i equals
            // 2 gets INVISIBLE, which still keeps its space.
            item.findViewById(R.id.vvline).setVisibility(i == itemlists.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            lin.addView(item);
            TextView tvTitle = item.findViewById(R.id.tvpermissiontitle);
            tvTitle.setText(permission.getPermissionAllowItem());
            TextView tvRefuse = item.findViewById(R.id.tvrefuseallow);
            // Granted rows show the allowed text in color C1; other rows show the set text in
            // color C4.
            if (permission.isAllowed()) {
                tvRefuse.setText(getString(R.string.permission_string_allowed));
                tvRefuse.setTextColor(CompatResources.getColorCompat(activity, R.color.C1));
            } else {
                tvRefuse.setText(getString(R.string.permission_string_set));
                tvRefuse.setTextColor(CompatResources.getColorCompat(activity, R.color.C4));
            }
            TextView tvDesc = item.findViewById(R.id.tvpermissiondesc);
            tvDesc.setText(permission.getPermissionDesc());
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tapped entry and request code 10 go to the detail screen, and onResume
                    // rebuilds the list when this screen comes back.
                    PermissionDetailActivity.start(activity, permission, 10);
                }
            });
        }
    }

    /**
     * Builds three entries in fixed order: camera, storage, then phone state. Each holds its
     * permission name, texts, banner image and a granted flag read at build time.
     */
    private List<SystemPermission> buildPermissionList() {
        List<SystemPermission> itemlists = new ArrayList<SystemPermission>();
        SystemPermission permission = new SystemPermission();
        permission.setPermissionName(Manifest.permission.CAMERA);
        permission.setPermissionTitle(R.string.permission_string_camera);
        permission.setPermissionAllowItem(getString(R.string.permission_string_cameratitle));
        permission.setPermissionDesc(getString(R.string.permission_string_cameradesc));
        permission.setPermissionDraw(R.drawable.banner_camera);
        permission.setWhyGetPermission(getString(R.string.permission_string_whygetcamera));
        permission.setGetPermissionReason(getString(R.string.permission_string_cameradesc));
        permission.setAllowed(!isPermissionMissing(Manifest.permission.CAMERA));
        SystemPermission permission1 = new SystemPermission();
        permission1.setPermissionName(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission1.setPermissionTitle(R.string.permission_string_photo);
        permission1.setPermissionAllowItem(getString(R.string.permission_string_phototitle));
        permission1.setPermissionDesc(getString(R.string.permission_string_photodesc));
        permission1.setPermissionDraw(R.drawable.banner_ablum);
        permission1.setWhyGetPermission(getString(R.string.permission_string_whygetphoto));
        permission1.setGetPermissionReason(getString(R.string.permission_string_getphotoreason));
        permission1.setAllowed(!isPermissionMissing(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        SystemPermission permission2 = new SystemPermission();
        permission2.setPermissionName(Manifest.permission.READ_PHONE_STATE);
        permission2.setPermissionTitle(R.string.permission_string_phone);
        permission2.setPermissionAllowItem(getString(R.string.permission_string_phonetitle));
        permission2.setPermissionDesc(getString(R.string.permission_string_phonedesc));
        permission2.setPermissionDraw(R.drawable.banner_telephone);
        permission2.setWhyGetPermission(getString(R.string.permission_string_whygetphone));
        permission2.setGetPermissionReason(getString(R.string.permission_string_getphonereason));
        permission2.setAllowed(!isPermissionMissing(Manifest.permission.READ_PHONE_STATE));
        itemlists.add(permission);
        itemlists.add(permission1);
        itemlists.add(permission2);
        return itemlists;
    }

    /**
     * Starts this screen from the given activity with a plain intent and no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SystemPermissionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true when the permission is not granted. Below API 26 it returns true without
     * checking, so every row then shows as not allowed. PermissionChecker counts both a denied
     * runtime permission and a denied app-op as not granted.
     */
    private boolean isPermissionMissing(String permission) {
        if (Build.VERSION.SDK_INT < 26) /* Build.VERSION_CODES.O */ return true;
        return ! (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED);
    }
}
