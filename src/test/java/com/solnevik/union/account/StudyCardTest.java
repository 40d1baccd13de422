package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.lesson.ActivateLessonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: a user with an active study card is sent to the study-card page at sign-in and start; back doesn't leave it. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardTest {

    @Test
    public void signInWithActiveCardOpensTheStudyCardPageAndBackStays() throws Exception {
        Activity card = AppDriver.signIn(AppDriver.home(), "student2", "pass1002");
        assertEquals(ActivateLessonActivity.class, card.getClass());
        assertTrue(AppDriver.webView(card).getUrl().endsWith("/m/usercenter/studyCard"));

        card.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(card.isFinishing());
        assertEquals(card.getString(R.string.nq_string_share13), AppDriver.toast());

        // The next start signs in by itself and is sent there again.
        assertEquals(ActivateLessonActivity.class, AppDriver.run(AppDriver.launch(), 3000).getClass());
    }
}
