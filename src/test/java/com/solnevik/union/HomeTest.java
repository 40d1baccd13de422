package com.solnevik.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The home shell with its tabs, exit, update prompt and study-time upload; the web tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void updatePromptDownloadsTheNewVersionAndDoubleBackExits() throws Exception {
        Activity home = AppDriver.home();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("以后再说", ((TextView) update.findViewById(R.id.dialog_but_l)).getText().toString());
        update.findViewById(R.id.dialog_but_r).performClick();
        AppDriver.run(home, 3000);
        Intent install = AppDriver.external.get(AppDriver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", AppDriver.toast());
        assertTrue(!home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void forcedUpdateOffersOnlyExit() throws Exception {
        BackendStub b = AppDriver.backend();
        b.state.getAsJsonObject("appVersion").addProperty("android_force_update", 1);
        try {
            Activity home = AppDriver.home();
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("退出", ((TextView) update.findViewById(R.id.dialog_but_l)).getText().toString());
            update.findViewById(R.id.dialog_but_l).performClick();
            assertTrue(home.isFinishing());
        } finally {
            b.state.getAsJsonObject("appVersion").addProperty("android_force_update", 0);
        }
    }

    @Test
    public void studyTimeQueuedOfflineIsUploadedWhenHomeResumes() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        User user = AppHelper.getInstance().getUser(home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHelper.getInstance().recordStudyTime(home, user.getUserId(), "dc-77", "mc-1", "0", 30, 40, "vid77", 600,
                "2026-01-01 10:00:00", "2026-01-01 10:00:40", null);
        AppDriver.run(home, 500);
        shadowOf(cm).setActiveNetworkInfo(online);
        int before = b.reports("synsytudytime").size();
        AppDriver.run(AppDriver.start(new Intent(home, NewHomeActivity.class).putExtra("isfrom", true)), 3000);
        assertEquals(before + 1, b.reports("synsytudytime").size());
        assertTrue(b.reports("synsytudytime").get(before).contains("dc-77"));
    }

    @Test
    public void webTabsLoadTheUnionPagesAndFollowTheBridge() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.home();
        WebView homePage = AppDriver.webView(home);
        assertEquals(b.base + "/m", shadowOf(homePage).getLastLoadedUrl());

        home.findViewById(R.id.llQuestion).performClick();
        AppDriver.run(home, 500);
        WebView tiku = visibleWebView(home);
        assertEquals(b.base + "/m/tiku", shadowOf(tiku).getLastLoadedUrl());
        // The page's script asks the app to open another question-bank page.
        Object bridge = shadowOf(tiku).getJavascriptInterface("android");
        Method refresh = bridge.getClass().getMethod("reFreshTikuHome", String.class);
        refresh.invoke(bridge, "exam");
        AppDriver.run(home, 300);
        assertEquals(b.base + "/m/tiku/exam", shadowOf(tiku).getLastLoadedUrl());
        assertTrue(AppDriver.load(tiku).contains("<h1>题库</h1>"));
    }

    @Test
    public void linksToOtherHostsOpenOutsideTheBridgedPage() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.home();
        WebView web = AppDriver.webView(home);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/ad"));
        AppDriver.run(home, 300);
        Intent out = AppDriver.external.get(AppDriver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/ad", out.getDataString());
        assertEquals(b.base + "/m", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, b.base + "/m/tiku");
        assertEquals(b.base + "/m/tiku", shadowOf(web).getLastLoadedUrl());
    }

    private static WebView visibleWebView(Activity activity) {
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(activity.findViewById(R.id.data_layout));
        while (!todo.isEmpty()) {
            android.view.View v = todo.poll();
            if (v instanceof WebView && v.isShown()) return (WebView) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }
}
