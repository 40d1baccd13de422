package com.solnevik.union.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.own.activity.O30_NetCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The network check pings the union's domain (this machine) and saves its report. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    @Test
    public void netCheckShowsTheFactsPingsTheDomainAndSavesTheReport() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = MessageTest.openFromMyTab("student1", "pass1001", 8);
        assertEquals(O30_NetCheckActivity.class, page.getClass());
        // Long enough for the ping to finish and fill the result text.
        page = AppDriver.run(page, 4000);
        assertEquals("student1(1001)", ((TextView) page.findViewById(R.id.o30_tv_show_userId)).getText().toString());
        String domain = AppDriver.backend().union().get("dozDomain").getAsString();
        assertEquals(domain, ((TextView) page.findViewById(R.id.o30_tv_show_domain)).getText().toString());
        assertEquals(page.getString(R.string.o30_sucess), ((TextView) page.findViewById(R.id.o30_ischeck_domain)).getText().toString());
        String result = ((TextView) page.findViewById(R.id.resulttextview)).getText().toString();
        // The domain points at this machine, so the ping goes to 127.0.0.1.
        assertTrue(result, result.startsWith("ping 127.0.0.1 (1001)"));

        // Storage as on a phone: mounted, with DCIM under its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the public dir at the storage root, DCIM resolves under it as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File report = new File(Environment.getExternalStorageDirectory(), "DCIM/uinonTestPing/uinonTestPing.png");
        // Removes an earlier report, so a nonzero length proves this tap wrote one.
        report.delete();
        try {
            page.findViewById(R.id.o30_button_make_report).performClick();
            AppDriver.run(page, 500);
            assertTrue(report.length() > 0);
        } finally {
            // Reset even on failure, so later tests get the default public directory.
            ShadowEnvironment.setExternalStoragePublicDirectory(null);
        }
    }
}
