package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.module.own.activity.O06_SettingActivity;
import com.solnevik.union.module.own.activity.PermissionDetailActivity;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.module.own.activity.SystemPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings (switches, cache, pages, sign-out) and the permission screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity settings(Activity home) throws Exception {
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1000);
        GridView grid = home.findViewById(R.id.my_grid);
        // Settings is opened as the last grid entry, so it depends on the skin listing it last.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, last);
        Activity settings = AppDriver.run(home, 500);
        assertEquals(O06_SettingActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void settingsKeepSwitchesClearCacheOpenPagesAndSignOut() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        Activity settings = settings(home);
        PrefsManager prefs = PrefsManager.getInstance(settings);
        // The label is "v" followed by the version name, e.g. "v1.2.0".
        assertEquals("v" + prefs.getVersionName(), ((TextView) settings.findViewById(R.id.currentVersion)).getText().toString());
        CheckBox cellular = settings.findViewById(R.id.o06_checkbox_wifior3g);
        // Checking it lets downloads and playback use the mobile network; the label says so.
        assertEquals("允许使用移动网络下载和播放", cellular.getText().toString());
        CheckBox compatible = settings.findViewById(R.id.o06_checkbox_compatible);
        // The switches are compared with their values before the click. The test then holds
        // whatever state they start in.
        boolean wasCellular = prefs.isWifiOr3gEnabled();
        boolean wasCompatible = prefs.isCompatible();
        cellular.performClick();
        compatible.performClick();
        assertEquals(!wasCellular, prefs.isWifiOr3gEnabled());
        assertEquals(!wasCompatible, prefs.isCompatible());

        settings.findViewById(R.id.delet_cache).performClick();
        // The cache is cleared only after the dialog's right button confirms.
        AppDriver.clickInDialog(R.id.dialog_rightbtn);
        assertEquals(settings.getString(R.string.o06_string_clearcachesuccess), AppDriver.toast());

        settings.findViewById(R.id.o06_yinsi).performClick();
        Activity privacy = AppDriver.run(settings, 500);
        assertEquals(PublicWebActivity.class, privacy.getClass());
        // The page URLs are built on the backend's base address.
        assertEquals(AppDriver.backend().base + "/m/privacy", AppDriver.webView(privacy).getUrl());
        settings.findViewById(R.id.o06_user).performClick();
        assertEquals(AppDriver.backend().base + "/m/agreement", AppDriver.webView(AppDriver.run(settings, 500)).getUrl());

        settings.findViewById(R.id.button_loginorclear).performClick();
        // Confirming sign-out must clear the user, the data manager's auth cookie and the WebView
        // cookie for the /m pages.
        AppDriver.clickInDialog(R.id.dialog_but_r);
        AppDriver.run(settings, 300);
        assertTrue(settings.isFinishing());
        assertNull(AppHelper.getInstance().getUser(settings));
        assertFalse(CrashApplication.getInstance().getDataManager().hasAuthCookie());
        assertNull(CookieManager.getInstance().getCookie(AppDriver.backend().base + "/m"));
    }

    @Test
    public void permissionScreensShowTheStatesAndOpenTheSystemSettings() throws Exception {
        // Only CAMERA is granted. The assertions expect the first of the three rows to read
        // allowed and the second to need setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity settings = settings(AppDriver.home());
        settings.findViewById(R.id.al_system_set).performClick();
        Activity list = AppDriver.run(settings, 500);
        assertEquals(SystemPermissionActivity.class, list.getClass());
        LinearLayout rows = list.findViewById(R.id.llpermissions);
        assertEquals(3, rows.getChildCount());
        String[] states = new String[3];
        // The list always has exactly three rows. A different count fails the assertion above
        // before the loop.
        for (int i = 0; i < 3; i++) {
            states[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.tvrefuseallow)).getText().toString();
        }
        assertEquals(list.getString(R.string.permission_string_allowed), states[0]);
        assertEquals(list.getString(R.string.permission_string_set), states[1]);

        rows.getChildAt(1).performClick();
        Activity detail = AppDriver.run(list, 500);
        assertEquals(PermissionDetailActivity.class, detail.getClass());
        View state = detail.findViewById(R.id.tvrefuseallow);
        assertEquals(detail.getString(R.string.permission_string_toset), ((TextView) state).getText().toString());
        state.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The state label opens the system's app details page for this package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", open.getAction());
        assertEquals("package:" + detail.getPackageName(), open.getData().toString());
    }
}
