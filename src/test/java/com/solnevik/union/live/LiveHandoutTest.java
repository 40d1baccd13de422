package com.solnevik.union.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.barteksc.pdfviewer.PDFView;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.solnevik.union.module.own.activity.PDFViewActivity;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The live room's handouts: download, list, read the PDF. */
@RunWith(RobolectricTestRunner.class)
public class LiveHandoutTest {

    /** The handout tab of room 9001, as student1 opens it. */
    static Activity signedIn() throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        // a device with its storage mounted, the app allowed to use it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted on the application, so every activity of the app has them.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return home;
    }

    static Activity handoutTab(Activity home) throws Exception {
        Activity room = LiveRoomTest.goLive(home, "9001", 2);
        room.findViewById(R.id.handout).performClick();
        AppDriver.run(room, 300);
        return room;
    }

    static View row(Activity room, int i) {
        // Rows are the container's children by index, in the order the backend lists the handouts.
        return ((ViewGroup) room.findViewById(R.id.ll_live_handout_add)).getChildAt(i);
    }

    static String status(Activity room, int i) {
        return ((TextView) row(room, i).findViewById(R.id.tv_live_statue)).getText().toString();
    }

    @Test
    public void downloadedHandoutOpensInTheReaderWhichKeepsThePage() throws Exception {
        Activity home = signedIn();
        Activity room = handoutTab(home);
        assertEquals(2, ((ViewGroup) room.findViewById(R.id.ll_live_handout_add)).getChildCount());
        assertEquals("第一讲 长期股权投资", ((TextView) row(room, 0).findViewById(R.id.tv_live_handout_child_title)).getText().toString());
        assertEquals(room.getString(R.string.r05_string_03), status(room, 0));

        row(room, 0).findViewById(R.id.al_live_handout_down).performClick();
        // runUntil waits up to 3000 ms. The assert repeats the check, so a timeout fails here and
        // shows the actual status.
        AppDriver.runUntil(room, 3000, a -> status(room, 0).equals(room.getString(R.string.d04_string_d)));
        assertEquals(room.getString(R.string.d04_string_d), status(room, 0));
        // The download is recorded per lecture and user, here lecture 501 of user 1001.
        LiveHandoutDbDataEntiy saved = LiveHandoutDbHelper.getInstance(room).findByLectureAndUser("501", "1001");
        File file = new File(saved.getLoadPath());
        assertEquals(room.getExternalFilesDir("liveHandoutDown"), file.getParentFile());
        // ISO_8859_1 maps every byte to a character, so the binary PDF decodes without error.
        // "/Count 3" is the page count behind "(1/3)".
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("/Count 3"));

        row(room, 0).findViewById(R.id.ll_item_view).performClick();
        // A filled page counter means the PDF has loaded.
        Activity reader = AppDriver.runUntil(room, 2000, a -> a instanceof PDFViewActivity
                && ((TextView) a.findViewById(R.id.pageCount)).getText().length() > 0);
        assertEquals("第一讲 长期股权投资", ((TextView) reader.findViewById(R.id.title)).getText().toString());
        assertEquals("(1/3)", ((TextView) reader.findViewById(R.id.pageCount)).getText().toString());
        ((PDFView) reader.findViewById(R.id.pdfView)).jumpTo(2);
        // The page is stored when the reader pauses. Without this call the read plan is not
        // written.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reader);
        assertEquals(2, LiveHandoutDbHelper.getInstance(room).findByLectureAndUser("501", "1001").getReadPlan());

        // opened again, the reader starts at the page it was left on
        row(room, 0).findViewById(R.id.ll_item_view).performClick();
        reader = AppDriver.runUntil(room, 2000, a -> a instanceof PDFViewActivity
                && ((TextView) a.findViewById(R.id.pageCount)).getText().length() > 0);
        assertEquals("(3/3)", ((TextView) reader.findViewById(R.id.pageCount)).getText().toString());

        // in the room again, the handout shows as downloaded
        Activity again = handoutTab(home);
        assertEquals(room.getString(R.string.d04_string_d), status(again, 0));
    }

    @Test
    public void aFailedDownloadShowsAsFailedAndRecordsNothing() throws Exception {
        Activity room = handoutTab(signedIn());
        row(room, 1).findViewById(R.id.al_live_handout_down).performClick();
        AppDriver.runUntil(room, 3000, a -> status(room, 1).equals(room.getString(R.string.handout_detail_down_fail)));
        assertEquals(room.getString(R.string.handout_detail_down_fail), status(room, 1));
        assertEquals(room.getString(R.string.datum_fail, "第二讲 金融资产"), AppDriver.toast());
        // An empty list also shows that nothing else was recorded for user 1001 in this test.
        assertTrue(LiveHandoutDbHelper.getInstance(room).listByUserId("1001").isEmpty());
        // the other handout is still there to download
        assertEquals(room.getString(R.string.r05_string_03), status(room, 0));
    }
}
