package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.stub.BackendStub;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Sign-in, forgotten password, a session ended by the stand-in, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final BackendStub b = AppDriver.backend();
    private final JsonArray users = b.state.getAsJsonArray("users").deepCopy();

    @After
    public void restoreUsers() {
        b.state.add("users", users);
    }

    @Test
    public void signInThenForgottenPasswordSignsOutEverywhere() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        assertEquals("1001", AppHelper.getInstance().getUser(home).getUserId());
        assertTrue(CrashApplication.getInstance().getDataManager().hasAuthCookie());

        // Arguments 0 and 1 open the forgotten-password page, as the URL check below shows.
        LoginWebActivity.launch(home, 0, 1);
        Activity find = AppDriver.run(home, 1000);
        assertTrue(AppDriver.webView(find).getUrl().endsWith("/m/uc/findpwd"));
        // A successful reset signs the app out entirely: the user, the auth cookie and the WebView
        // cookie. Only the new password works afterwards.
        AppDriver.submit(AppDriver.webView(find), Map.of("userName", "student1", "mobile", "13800001001", "password", "newpass1"));
        AppDriver.run(find, 500);

        assertNull(AppHelper.getInstance().getUser(home));
        assertFalse(CrashApplication.getInstance().getDataManager().hasAuthCookie());
        assertNull(CookieManager.getInstance().getCookie(b.base + "/m"));
        assertEquals("newpass1", b.user("1001").get("password").getAsString());
        assertNotNull(AppHelper.getInstance().getUser(AppDriver.signIn(home, "student1", "newpass1")));
    }

    @Test
    public void wrongPasswordOrUnknownPhoneIsRefusedByThePages() throws Exception {
        Activity home = AppDriver.home();
        LoginWebActivity.startLoginPage(home);
        Activity login = AppDriver.run(home, 1000);
        // submit returns the body of the page the form leads to, which is where the refusal
        // message appears.
        String page = AppDriver.submit(AppDriver.webView(login), Map.of("userName", "student1", "password", "wrong1"));
        assertTrue(page.contains("用户名或密码错误"));
        assertNull(AppHelper.getInstance().getUser(login));

        LoginWebActivity.launch(home, 0, 1);
        Activity find = AppDriver.run(home, 1000);
        // An unknown phone for a known user is refused, and the password stays the same.
        page = AppDriver.submit(AppDriver.webView(find), Map.of("userName", "student1", "mobile", "13800009999", "password", "newpass1"));
        assertTrue(page.contains("用户名或手机号不正确"));
        assertEquals("pass1001", b.user("1001").get("password").getAsString());
    }

    @Test
    public void signInElsewhereEndsThisSessionAndTheMyTabAsksForSignIn() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        // Signing the same user in again on the backend gives a new session, which ends the one
        // the app holds.
        b.signIn(b.user("1001"));
        // Opening the My tab is what runs into the ended session here.
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1500);

        assertNull(AppHelper.getInstance().getUser(home));
        assertEquals(home.getString(R.string.comstring_login), ((TextView) home.findViewById(R.id.my_name)).getText().toString());
        home.findViewById(R.id.my_user_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCoursePlayerFindsTheSessionEndedElsewhereAndOffersSignIn() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        // The player as a current class's row on the course tab opens it.
        Activity player = AppDriver.run(AppDriver.start(new Intent(home, PolyvCourseDetailsActivity.class)
                .putExtra("free", 0).putExtra("classId", "3001").putExtra("queryId", "3001").putExtra("courseEndDate", "2027-12-31")), 2000);
        assertEquals(PolyvCourseDetailsActivity.class, player.getClass());
        b.signIn(b.user("1001"));
        // Pausing the player is what triggers its session check in this test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        AppDriver.run(player, 1000);

        assertNull(AppHelper.getInstance().getUser(player));
        assertEquals(player.getString(R.string.comstring_account_loginex), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_tv)).getText().toString());
        // Confirming the dialog finishes the player and starts the sign-in page.
        AppDriver.clickInDialog(R.id.dialog_but_r);
        assertTrue(player.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), next.getComponent().getClassName());
    }
}
