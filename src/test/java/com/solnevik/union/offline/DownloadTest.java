package com.solnevik.union.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.DownloadMovieItem;
import com.solnevik.union.module.newdown.activty.D04_CachePublicActivity;
import com.solnevik.union.module.newdown.server.DownloadMovieCache;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Choosing downloads, and the download engine and its list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @org.junit.After
    public void end() throws Exception {
        Offline.end();
    }
    @Test
    public void chosenLessonsAreQueuedAtTheChosenSharpnessAfterThePermissionCheck() throws Exception {
        BackendStub b = AppDriver.backend();
        b.state.getAsJsonObject("downloads").add("devices", new JsonArray());
        Activity chooser = Offline.chooser(Offline.player());
        assertNotNull(Offline.text(chooser, "2.2 第4讲 不确定性分析"));
        chooser.findViewById(R.id.r18_chaoqing_but).performClick();
        chooser.findViewById(R.id.r18_but02).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity, 5000);
        assertEquals(1, devices(b).size());
        assertEquals("3001", devices(b).get(0).getAsJsonObject().get("myClassId").getAsString());
        List<DownloadMovieItem> queued = CourseDatabase.getInstance(cache).getDownloadsByUser("1001");
        assertEquals(4, queued.size());
        for (DownloadMovieItem item : queued) assertEquals(3, item.getBitRate());
    }

    @Test
    public void aRefusalOrACellularNetworkQueuesNothing() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonArray before = devices(b).deepCopy();
        b.state.getAsJsonObject("downloads").add("devices", new JsonArray());
        for (String code : new String[]{"phone-a", "phone-b"}) {
            JsonObject d = new JsonObject();
            d.addProperty("userId", "1001");
            d.addProperty("myClassId", "3001");
            d.addProperty("code", code);
            devices(b).add(d);
        }
        try {
            Activity player = Offline.player();
            Activity chooser = Offline.chooser(player);
            chooser.findViewById(R.id.r18_but02).performClick();
            Offline.until(chooser, () -> "该课程已在2台设备上下载，不能再下载".equals(Offline.toast()), 3000);
            Offline.click(chooser, Offline.LESSON);
            AppDriver.runWithServices(chooser, 1500);
            assertTrue(DownloadMovieCache.getInstance().getMovieList().isEmpty());
            chooser.finish();

            devices(b).remove(devices(b).size() - 1);
            Offline.network(android.net.ConnectivityManager.TYPE_MOBILE);
            chooser = Offline.chooser(player);
            Offline.click(chooser, Offline.LESSON);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertNotNull(Offline.text(dialog.getWindow().getDecorView(), chooser.getString(R.string.nq_string_downloadtip01)));
            AppDriver.runWithServices(chooser, 500);
            assertTrue(DownloadMovieCache.getInstance().getMovieList().isEmpty());
            assertTrue(CourseDatabase.getInstance(chooser).getDownloadsByUser("1001").isEmpty());
        } finally {
            b.state.getAsJsonObject("downloads").add("devices", before);
        }
    }

    @Test
    public void anEndedSessionClosesTheChooserAndSignsOut() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity player = Offline.player();
        b.sessions.values().removeIf("1001"::equals);
        player.findViewById(R.id.down).performClick();
        Offline.until(player, () -> "未登录".equals(Offline.toast()), 3000);
        Activity chooser = Offline.current();
        AppDriver.runWithServices(chooser, 300);
        assertTrue(chooser instanceof com.solnevik.union.module.newdown.activty.DownloadManagerActivity && chooser.isFinishing());
        assertNull(com.solnevik.union.base.manager.AppHelper.getInstance().getUser(chooser));
        assertTrue(DownloadMovieCache.getInstance().getMovieList().isEmpty());
    }

    @Test
    public void lessonsDownloadOneAtATimeAreReportedAndAnnounced() throws Exception {
        BackendStub b = AppDriver.backend();
        int logged = logs(b).size();
        Activity chooser = Offline.chooser(Offline.player());
        chooser.findViewById(R.id.r18_but02).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity
                && logs(b).size() == logged + 4 && DownloadMovieCache.getInstance().getMovieList().isEmpty(), 15000);
        assertTrue(Offline.toast().endsWith("第4讲 不确定性分析下载成功"));
        for (String id : new String[]{"50011", "50012", "50013", "50014"}) {
            File file = PolyvSDKUtil.findDownloadedFile("5e0d7c1a9b3f4e26a8d1c7b0000" + id + "_5", 1);
            assertNotNull(file);
            assertEquals(65536, file.length());
        }
        assertTrue(CourseDatabase.getInstance(cache).getDownloadsByUser("1001").isEmpty());
        // The "Message" broadcast had the downloaded tab reload: the class is listed there.
        Offline.view(cache, R.id.d01_tv_right).performClick();
        AppDriver.runWithServices(cache, 300);
        assertNotNull(Offline.text(cache, Offline.CLASS));
    }

    @Test
    public void theListPausesResumesAndDeletesThroughTheServiceCommands() throws Exception {
        Activity chooser = Offline.chooser(Offline.player());
        Offline.rate(16384);
        chooser.findViewById(R.id.r18_but02).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity && state(0) == 2
                && Offline.text(Offline.current(), "全部暂停") != null, 5000);
        Offline.view(cache, R.id.r04_but02).performClick();
        Offline.until(cache, () -> allPaused() && Offline.text(cache, "全部开始") != null, 3000);
        assertNotNull(Offline.text(cache, cache.getString(R.string.d03_stop)));
        Offline.view(cache, R.id.r04_but02).performClick();
        Offline.until(cache, () -> state(0) == 2, 3000);
        // Edit, select all, delete.
        Offline.view(cache, R.id.image_menu).performClick();
        Offline.view(cache, R.id.r17_but01).performClick();
        Offline.view(cache, R.id.r17_but02).performClick();
        Offline.until(cache, () -> DownloadMovieCache.getInstance().getMovieList().isEmpty(), 3000);
        assertTrue(CourseDatabase.getInstance(cache).getDownloadsByUser("1001").isEmpty());
    }

    @Test
    public void downloadingALessonAgainKeepsTheOtherQueuedLessons() throws Exception {
        Activity chooser = Offline.chooser(Offline.player());
        Offline.rate(4096);
        for (String lesson : new String[]{Offline.LESSON, "1.2 第2讲 等值计算", "2.1 第3讲 评价指标"}) {
            Offline.click(chooser, lesson);
            AppDriver.runWithServices(chooser, 300);
        }
        Offline.until(chooser, () -> state(0) == 2, 3000);
        Offline.click(chooser, Offline.LESSON);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Offline.text(dialog.getWindow().getDecorView(), chooser.getString(R.string.d05_string_19)).performClick();
        AppDriver.runWithServices(chooser, 1500);
        List<String> stored = new java.util.ArrayList<>();
        for (DownloadMovieItem item : CourseDatabase.getInstance(chooser).getDownloadsByUser("1001")) {
            stored.add(item.getCourseId());
        }
        assertTrue(stored.toString(), stored.containsAll(java.util.Arrays.asList("50011", "50012", "50013")));
    }

    @Test
    public void deletingTheDownloadingLessonStartsTheNextOne() throws Exception {
        Activity chooser = Offline.chooser(Offline.player());
        Offline.rate(4096);
        Offline.click(chooser, Offline.LESSON);
        AppDriver.runWithServices(chooser, 300);
        Offline.click(chooser, "1.2 第2讲 等值计算");
        AppDriver.runWithServices(chooser, 300);
        chooser.findViewById(R.id.r18_but01).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity
                && state(0) == 2 && state(1) == 4 && !row(R.id.textview_name).isEmpty(), 5000);
        Offline.view(cache, R.id.image_menu).performClick();
        AppDriver.runWithServices(cache, 300);
        android.widget.ListView list = (android.widget.ListView) Offline.view(cache, R.id.lstview);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        Offline.view(cache, R.id.r17_but02).performClick();
        Offline.until(cache, () -> DownloadMovieCache.getInstance().getMovieList().size() == 1 && state(0) == 2, 3000);
        assertEquals("50012", DownloadMovieCache.getInstance().getMovieList().get(0).getCourseId());
    }

    @Test
    public void aRowShowsProgressAndSpeedAndPausesAndResumesThroughItsButton() throws Exception {
        BackendStub b = AppDriver.backend();
        int logged = logs(b).size();
        Activity chooser = Offline.chooser(Offline.player());
        Offline.rate(16384);
        Offline.click(chooser, Offline.LESSON);
        AppDriver.runWithServices(chooser, 1000);
        chooser.findViewById(R.id.r18_but01).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity
                && row(R.id.tv_pause).matches("[1-9].*/s") && !row(R.id.textview_speed).startsWith("0KB"), 5000);
        assertTrue(row(R.id.textview_speed), row(R.id.textview_speed).endsWith("/64KB"));
        Offline.view(cache, R.id.button_pause).performClick();
        DownloadMovieItem item = DownloadMovieCache.getInstance().getMovieList().get(0);
        Offline.until(cache, () -> state(0) == 3 && !item.getDownloadFile().isDownloading()
                && cache.getString(R.string.d03_stop).equals(row(R.id.tv_pause)), 3000);
        AppDriver.runWithServices(cache, 200);
        String paused = row(R.id.textview_speed);
        AppDriver.runWithServices(cache, 600);
        assertEquals(3, state(0));
        assertEquals(paused, row(R.id.textview_speed));
        Offline.view(cache, R.id.button_pause).performClick();
        Offline.until(cache, () -> logs(b).size() == logged + 1 && DownloadMovieCache.getInstance().getMovieList().isEmpty(), 8000);
        File file = PolyvSDKUtil.findDownloadedFile("5e0d7c1a9b3f4e26a8d1c7b000050011_5", 1);
        assertNotNull(file);
        assertEquals(65536, file.length());
    }

    /** The text of the first row's view with this id in the downloading list, or "". */
    private static String row(int id) {
        android.widget.ListView list = (android.widget.ListView) Offline.view(Offline.current(), R.id.lstview);
        if (list == null || list.getChildCount() == 0) return "";
        return String.valueOf(((android.widget.TextView) list.getChildAt(0).findViewById(id)).getText());
    }

    @Test
    public void signingOutPausesTheDownloads() throws Exception {
        Activity chooser = Offline.chooser(Offline.player());
        Offline.rate(16384);
        chooser.findViewById(R.id.r18_but02).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity && state(0) == 2, 5000);
        List<DownloadMovieItem> items = new java.util.ArrayList<>(DownloadMovieCache.getInstance().getMovieList());
        Activity settings = AppDriver.start(new android.content.Intent(cache, com.solnevik.union.module.own.activity.O06_SettingActivity.class));
        settings.findViewById(R.id.button_loginorclear).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Offline.text(dialog.getWindow().getDecorView(), settings.getString(R.string.confirm)).performClick();
        Offline.until(settings, () -> DownloadMovieCache.getInstance().getMovieList().isEmpty(), 3000);
        for (DownloadMovieItem item : items) {
            assertEquals(3, (int) item.getDownloadState());
            assertFalse(item.getDownloadFile() != null && item.getDownloadFile().isDownloading());
        }
        for (DownloadMovieItem item : CourseDatabase.getInstance(settings).getDownloadsByUser("1001")) {
            assertEquals(3, (int) item.getDownloadState());
        }
    }

    private static int state(int index) {
        List<DownloadMovieItem> list = DownloadMovieCache.getInstance().getMovieList();
        return index < list.size() ? list.get(index).getDownloadState() : -1;
    }

    private static boolean allPaused() {
        for (DownloadMovieItem item : DownloadMovieCache.getInstance().getMovieList()) {
            if (item.getDownloadState() != 3) return false;
        }
        return true;
    }

    private static JsonArray devices(BackendStub b) {
        return b.state.getAsJsonObject("downloads").getAsJsonArray("devices");
    }

    private static JsonArray logs(BackendStub b) {
        return b.state.getAsJsonObject("downloads").getAsJsonArray("logs");
    }
}
