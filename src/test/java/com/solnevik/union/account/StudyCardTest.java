package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.module.lesson.ActivateLessonActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A user with an active study card is sent to the study-card page at sign-in and start; back doesn't leave it;
 * a card activated on the page opens the courses.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCardTest {

    @Test
    public void signInWithActiveCardOpensTheStudyCardPageAndBackStays() throws Exception {
        // Signing in as student2 lands on ActivateLessonActivity instead of home, and the page's
        // web view shows the study-card URL.
        Activity card = AppDriver.signIn(AppDriver.home(), "student2", "pass1002");
        assertEquals(ActivateLessonActivity.class, card.getClass());
        assertTrue(AppDriver.webView(card).getUrl().endsWith("/m/usercenter/studyCard"));

        // Back is sent as a key-up event. The page must stay open and show the nq_string_share13
        // toast instead of finishing.
        card.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(card.isFinishing());
        assertEquals(card.getString(R.string.nq_string_share13), AppDriver.toast());

        // The next start signs in by itself and is sent there again.
        assertEquals(ActivateLessonActivity.class, AppDriver.run(AppDriver.launch(), 3000).getClass());
    }

    @Test
    public void aCardActivatedOnThePageOpensMyCoursesAndAWrongOneIsRefused() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonObject card = b.state.getAsJsonArray("studyCards").get(0).getAsJsonObject();
        Activity page = AppDriver.signIn(AppDriver.home(), "student2", "pass1002");
        try {
            // A wrong password gets the error text in the page's reply. The user's activeCard flag
            // and the card's userId must stay exactly as they were.
            String refused = AppDriver.submit(AppDriver.webView(page), Map.of("cardNo", card.get("cardNo").getAsString(), "password", "000000"));
            assertTrue(refused, refused.contains("卡号或密码错误"));
            assertEquals(1, b.user("1002").get("activeCard").getAsInt());
            assertEquals("", card.get("userId").getAsString());

            AppDriver.submit(AppDriver.webView(page), Map.of("cardNo", card.get("cardNo").getAsString(), "password", card.get("password").getAsString()));
            // The right password finishes the page and opens home. activeCard drops to 0 and the
            // card is bound to user 1002.
            Activity home = AppDriver.runUntil(page, 3000, a -> a instanceof NewHomeActivity);
            assertEquals(NewHomeActivity.class, home.getClass());
            assertTrue(page.isFinishing());
            assertEquals(0, b.user("1002").get("activeCard").getAsInt());
            assertEquals("1002", card.get("userId").getAsString());
        } finally {
            // Put back even when an assertion fails, so student2 again has an active card and the
            // card has no owner.
            b.user("1002").addProperty("activeCard", 1);
            card.addProperty("userId", "");
        }
    }
}
