package com.solnevik.union.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.module.newdown.activty.D02_TowOfflineCachingActivity;
import com.solnevik.union.module.newdown.activty.D04_CachePublicActivity;
import com.solnevik.union.module.newdown.server.DownloadMovieCache;
import com.solnevik.union.module.video.activity.NVD01_VideoActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloaded courses and offline playback with its expiry check. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlaybackTest {
    private static final String VID = "5e0d7c1a9b3f4e26a8d1c7b000050011_5";

    @After
    public void end() throws Exception {
        Offline.end();
    }

    @Test
    public void aDownloadedLessonPlaysFromItsFile() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity downloaded = downloadedTab(b);
        Offline.click(downloaded, Offline.CLASS);
        Activity lessons = Offline.until(downloaded, () -> Offline.current() instanceof D02_TowOfflineCachingActivity
                && Offline.text(Offline.current(), Offline.LESSON) != null, 3000);
        int fetched = b.reports("video").size();
        Offline.click(lessons, Offline.LESSON);
        Activity video = Offline.until(lessons, () -> Offline.current() instanceof NVD01_VideoActivity
                && AppDriver.find(Offline.current().getWindow().getDecorView(), PolyvVideoView.class).getDuration() > 0, 3000);
        assertEquals(600000, AppDriver.find(video.getWindow().getDecorView(), PolyvVideoView.class).getDuration());
        assertEquals(fetched, b.reports("video").size());
    }

    @Test
    public void pastTheEndDateOfflinePlaybackIsRefusedUntilCheckcourseRenewsTheClassOnline() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity downloaded = downloadedTab(b);
        JsonObject own = ownership(b);
        String end = own.get("endDateTime").getAsString();
        try {
            own.addProperty("endDateTime", "2025-01-01");
            PrefsManager.getInstance(downloaded).putString("3001", "2025-01-01");
            Offline.click(downloaded, Offline.CLASS);
            Offline.until(downloaded, () -> downloaded.getString(R.string.video_str_21).equals(Offline.toast()), 3000);
            assertFalse(Offline.current() instanceof D02_TowOfflineCachingActivity);
            // Renewed on the server, but with no network the stored end date decides: still refused.
            own.addProperty("endDateTime", end);
            int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
            Offline.network(-1);
            Offline.click(downloaded, Offline.CLASS);
            Offline.until(downloaded, () -> org.robolectric.shadows.ShadowToast.shownToastCount() > shown
                    && downloaded.getString(R.string.video_str_21).equals(Offline.toast()), 3000);
            assertFalse(Offline.current() instanceof D02_TowOfflineCachingActivity);
            assertEquals("2025-01-01", PrefsManager.getInstance(downloaded).getString2("3001"));
            // Online again: checkcourse refreshes the stored end date and the lessons open.
            Offline.network(android.net.ConnectivityManager.TYPE_WIFI);
            Offline.click(downloaded, Offline.CLASS);
            Offline.until(downloaded, () -> Offline.current() instanceof D02_TowOfflineCachingActivity, 3000);
            assertEquals(end, PrefsManager.getInstance(downloaded).getString2("3001"));
        } finally {
            own.addProperty("endDateTime", end);
        }
    }

    /** Downloads the first lesson of the class through the app and opens the downloaded tab. */
    private static Activity downloadedTab(BackendStub b) throws Exception {
        int logged = b.state.getAsJsonObject("downloads").getAsJsonArray("logs").size();
        Activity chooser = Offline.chooser(Offline.player());
        Offline.click(chooser, Offline.LESSON);
        AppDriver.runWithServices(chooser, 1000);
        chooser.findViewById(R.id.r18_but01).performClick();
        Activity cache = Offline.until(chooser, () -> Offline.current() instanceof D04_CachePublicActivity
                && b.state.getAsJsonObject("downloads").getAsJsonArray("logs").size() > logged
                && DownloadMovieCache.getInstance().getMovieList().isEmpty(), 8000);
        Offline.view(cache, R.id.d01_tv_right).performClick();
        return Offline.until(cache, () -> Offline.text(cache, Offline.CLASS) != null, 2000);
    }

    private static JsonObject ownership(BackendStub b) {
        for (JsonElement e : b.state.getAsJsonArray("userClasses")) {
            JsonObject o = e.getAsJsonObject();
            if ("1001".equals(o.get("userId").getAsString()) && "3001".equals(o.get("myClassId").getAsString())) return o;
        }
        throw new AssertionError("no class 3001");
    }
}
