package com.solnevik.union.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.database.CacheDbHelper;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The course player, its lessons, study-time reports and the single-device check. */
@RunWith(RobolectricTestRunner.class)
public class WatchCourseTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** Opens class 3001 from the course tab and waits until its lesson plays. */
    static Activity player() throws Exception {
        Activity home = MyCoursesTest.courseTab();
        MyCoursesTest.row(MyCoursesTest.page(home, 0), "建设工程经济 精讲班").findViewById(R.id.layout).performClick();
        // Waits until the front activity is the player and its video is actually playing.
        return AppDriver.runUntil(home, 5000, a -> a instanceof PolyvCourseDetailsActivity && video(a) != null && video(a).isPlaying());
    }

    static PolyvVideoView video(Activity a) {
        // The first PolyvVideoView in the window, or null while there is none.
        return AppDriver.find(a.getWindow().getDecorView(), PolyvVideoView.class);
    }

    /** The chapter list of the lessons tab. */
    static ExpandableListView lessons(Activity a) {
        return lessons(a.getWindow().getDecorView());
    }

    private static ExpandableListView lessons(View v) {
        // Depth first, the first expandable list that has an adapter, skipping
        // other_layout_listview, which is also an expandable list in the window. Returns null if
        // none is found.
        if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null
                && v.getId() != R.id.other_layout_listview) {
            return (ExpandableListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ExpandableListView found = lessons(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String texts(View v) {
        // Each text is ended by "|", so tests can match ordered runs such as "2026版|". Views that
        // hold no text add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void playerResumesAtTheLastLessonSwitchesLessonsAndReportsStudyTime() throws Exception {
        BackendStub b = AppDriver.backend();
        // Reports sent before the player opens are counted, so get(reported) below is the first
        // new report.
        int reported = b.reports("synsytudytime").size();
        Activity player = player();
        // The player resumes at the last lesson watched, 50012.
        assertEquals("5e0d7c1a9b3f4e26a8d1c7b000050012_5", video(player).getCurrentVid());
        assertEquals("第2讲 等值计算", ((TextView) player.findViewById(R.id.title_layout_tv)).getText().toString());
        // Five seconds of play give study time to report when the lesson is switched.
        player = AppDriver.run(player, 5000);
        ExpandableListView list = lessons(player);
        View third = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        third.findViewById(R.id.layout).performClick();
        player = AppDriver.runUntil(player, 3000, a -> "5e0d7c1a9b3f4e26a8d1c7b000050013_5".equals(video(a).getCurrentVid()) && video(a).isPlaying());
        assertTrue(video(player).isPlaying());
        player = AppDriver.runUntil(player, 3000, a -> b.reports("synsytudytime").size() > reported);
        // The report body is URL-encoded. Once decoded, it must name the lesson that was left,
        // 50012.
        String logs = java.net.URLDecoder.decode(b.reports("synsytudytime").get(reported), "UTF-8");
        assertTrue(logs, logs.contains("\"DcourseId\":\"50012\""));
    }

    @Test
    public void signingInElsewhereEndsTheSessionAndQueuesTheStudyTime() throws Exception {
        Activity player = player();
        player = AppDriver.run(player, 5000);
        // The same user signs in on another device.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.backend().base + "/m/uc/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("userName=student1&password=pass1001".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // The app notices the other sign-in and clears its user; the wait lasts until that
        // happens.
        player = AppDriver.runUntil(player, 3000, a -> AppHelper.getInstance().getUser(a) == null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(player.getString(R.string.nq_string_accountoffline)));
        assertNull(AppHelper.getInstance().getUser(player));
        assertTrue(!video(player).isPlaying());
        // The study time of the ended session could not be sent: it waits in the queue.
        Activity a = AppDriver.runUntil(player, 3000, x -> !CacheDbHelper.getInstance(x).listByUserAndType("1001", "video", 10).isEmpty());
        assertEquals("50012", CacheDbHelper.getInstance(a).listByUserAndType("1001", "video", 10).get(0).getDataId());
    }

    @Test
    public void anotherVersionReloadsTheChaptersAndTheWebBridgePlaysFullScreen() throws Exception {
        Activity player = player();
        player.findViewById(R.id.but).performClick();
        player = AppDriver.runUntil(player, 3000, a -> org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        View versions = org.robolectric.Shadows.shadowOf(player.getApplication()).getLatestPopupWindow().getContentView();
        // Versions and their teachers are listed in this order, newest version first.
        assertTrue(texts(versions), texts(versions).contains("2027版|王老师|李老师|2026版|"));
        ViewGroup entries = (ViewGroup) ((ViewGroup) versions).getChildAt(0);
        View older = null;
        // The entry whose only text is the older version's label.
        for (int i = 0; i < entries.getChildCount(); i++) if (texts(entries.getChildAt(i)).equals("2026版|")) older = entries.getChildAt(i);
        older.performClick();
        // The older version has a single chapter, so a group count of 1 shows the chapters were
        // reloaded.
        player = AppDriver.runUntil(player, 3000, a -> lessons(a).getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListView list = lessons(player);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).contains("第1讲 工程经济概述"));
        // A web page's goFullScreen plays a lesson in the full-screen player.
        Activity home = AppDriver.home();
        // The bridge is registered as "android" on the home screen's web view.
        webjs.JsBridge bridge = (webjs.JsBridge) org.robolectric.Shadows.shadowOf(AppDriver.webView(home)).getJavascriptInterface("android");
        // A payload with type 1 opens this video in the full-screen player.
        bridge.goFullScreen("{\"type\":1,\"videoid\":\"5e0d7c1a9b3f4e26a8d1c7b000050013_5\",\"myClassName\":\"建设工程经济 精讲班\",\"dcourseid\":\"50013\"}");
        Activity full = AppDriver.runUntil(home, 3000, a -> a instanceof com.solnevik.union.module.video.activity.NVD01_VideoActivity
                && video(a) != null && video(a).isPlaying());
        assertEquals(com.solnevik.union.module.video.activity.NVD01_VideoActivity.class, full.getClass());
        assertEquals("5e0d7c1a9b3f4e26a8d1c7b000050013_5", video(full).getCurrentVid());
    }
}
