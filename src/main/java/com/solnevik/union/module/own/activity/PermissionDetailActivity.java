/*
 * Shows the details of one system permission passed in the launching Intent: its title, image, why
 * it is needed and the reason given, plus a label saying whether the app holds it. Tapping the
 * label opens the system settings screen for this app. Binding happens in onResume rather than
 * onCreate, so the label is refreshed when the user comes back from settings.
 */
package com.solnevik.union.module.own.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.entitys.SystemPermission;
import com.solnevik.union.utils.CompatResources;

public class PermissionDetailActivity extends BaseActivity {
    private SystemPermission permission;
    /**
     * The activity is started for a result, but this class never sets a result, so the caller only
     * learns that the screen was closed.
     */
    public static void start(Activity mActivity, SystemPermission permission, int requestCode){
        Intent intent = new Intent(mActivity, PermissionDetailActivity.class);
        intent.putExtra("systemPermission",permission);
        mActivity.startActivityForResult(intent,requestCode);
    }

    private void bindPermission(){
        showBackIcon(R.drawable.btn_arrow_grey_left);
        permission = (SystemPermission) getIntent().getSerializableExtra("systemPermission");
        // With no permission extra, only the back icon is shown and the state label is left
        // unbound.
        if(permission!=null){
            showTitle(permission.getPermissionTitle(),R.color.C11,R.color.title_text_black);
            ((ImageView)findViewById(R.id.ivpermission)).setImageDrawable(CompatResources.getDrawableCompat(activity,permission.getPermissionDraw()));
            ((TextView)findViewById(R.id.tvwhygetpermission)).setText(permission.getWhyGetPermission());
            ((TextView)findViewById(R.id.tvgetpermissionreason)).setText(permission.getGetPermissionReason());
            bindAllowState();
        }
    }

    private void bindAllowState(){

        TextView tvrefuseallow = (TextView) findViewById(R.id.tvrefuseallow);
        // The label reads "allowed" in colour C1 when the permission is held, and "to set" in
        // colour C4 otherwise.
        if(!isPermissionDenied(permission.getPermissionName())){
            tvrefuseallow.setText(getString(R.string.permission_string_allowed));
            tvrefuseallow.setTextColor(CompatResources.getColorCompat(activity, R.color.C1));
        }else{
            tvrefuseallow.setText(getString(R.string.permission_string_toset));
            tvrefuseallow.setTextColor(CompatResources.getColorCompat(activity, R.color.C4));
        }
        tvrefuseallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's own details page in settings is tried first; if starting it throws,
                // the general settings screen opens instead.
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissiondetail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume picks up a permission the user has just changed in settings.
        bindPermission();
    }

    /**
     * 检查app是否拥有xx权限
     *
     * @param permission
     * @return true 为禁止 false为允许
     */
    private boolean isPermissionDenied(String permission) {
        // On versions before Android 8.0 (API 26) this returns true without any check, so the
        // label always shows "to set".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int result = PermissionChecker.checkSelfPermission(this, permission);
            return result != PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }


}
