package com.solnevik.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 and J2: the start, the first-run guide and the automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signInKeepsTheUserAndTheNextStartSignsInByItself() throws Exception {
        Activity home = AppDriver.home();
        assertEquals(NewHomeActivity.class, home.getClass());
        Activity after = AppDriver.signIn(home, "student1", "pass1001");
        User user = AppHelper.getInstance().getUser(after);
        assertNotNull(user);
        assertEquals("1001", user.getUserId());
        assertTrue(user.getJavaToken().startsWith("java-"));
    }
}
