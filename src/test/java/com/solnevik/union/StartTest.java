package com.solnevik.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.activity.WelcomeActivity;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start with its privacy consent, the first-run guide and the automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenShowsTheGuideOnce() throws Exception {
        BackendStub b = AppDriver.backend();
        // The count is taken before the launch, so the later check sees only the reports this
        // start adds.
        int reports = b.reports("entry").size();
        // This waits up to 6000 ms for any dialog to appear. The consent dialog is shown before
        // the guide.
        Activity start = AppDriver.runUntil(AppDriver.launch(), 6000, a -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.al_agree).performClick();
        Activity guide = AppDriver.runUntil(start, 6000, a -> a instanceof WelcomeActivity);
        assertEquals(WelcomeActivity.class, guide.getClass());
        // The union info must already be loaded by the time the guide shows.
        assertEquals("36524", AppHelper.getInstance().getUnionInfo(guide).getUnionId());
        assertTrue(b.reports("entry").size() > reports);

        guide.findViewById(R.id.start_Button).performClick();
        assertEquals(NewHomeActivity.class, AppDriver.runUntil(guide, 3000, a -> a instanceof NewHomeActivity).getClass());
        // The next start neither asks again nor shows the guide.
        Activity again = AppDriver.runUntil(AppDriver.launch(), 6000, a -> a instanceof NewHomeActivity);
        assertEquals(NewHomeActivity.class, again.getClass());
    }

    @Test
    public void nextStartSignsInByItselfUntilTheSessionEnds() throws Exception {
        Activity after = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        User user = AppHelper.getInstance().getUser(after);
        assertEquals("1001", user.getUserId());
        assertTrue(user.getJavaToken().startsWith("java-"));

        // The reset happens before each relaunch, so the user seen on the home screen comes from
        // the sign-in done at launch.
        AppDriver.freshProcess();
        Activity home = AppDriver.runUntil(AppDriver.launch(), 6000, a -> a instanceof NewHomeActivity);
        assertEquals(NewHomeActivity.class, home.getClass());
        assertNotNull(AppHelper.getInstance().getUser(home));

        // A session the stand-in no longer knows (10007) leaves the user signed out, on the home screen.
        AppDriver.backend().sessions.values().removeIf("1001"::equals);
        AppDriver.freshProcess();
        home = AppDriver.runUntil(AppDriver.launch(), 6000, a -> a instanceof NewHomeActivity);
        assertEquals(NewHomeActivity.class, home.getClass());
        assertNull(AppHelper.getInstance().getUser(home));
    }
}
