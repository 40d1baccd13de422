package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.own.activity.ChangeInformActivity;
import com.solnevik.union.module.own.activity.O05_ModifyPasswordActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile hub, the nickname and the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final BackendStub b = AppDriver.backend();
    private final JsonArray users = b.state.getAsJsonArray("users").deepCopy();

    @After
    public void restoreUsers() {
        b.state.add("users", users);
    }

    private static Activity next() throws Exception {
        // Robolectric only records started intents. This starts the activity the last click asked
        // for and consumes that intent.
        return AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newNicknameShowsInTheProfileAndTheStandInKeepsIt() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1000);
        home.findViewById(R.id.my_user_layout).performClick();
        Activity inform = next();
        assertEquals(ChangeInformActivity.class, inform.getClass());
        assertEquals("小明", ((TextView) inform.findViewById(R.id.change_tv_name)).getText().toString());
        assertEquals("13800001001", ((TextView) inform.findViewById(R.id.mobilePhone)).getText().toString());

        inform.findViewById(R.id.change_ll_02).performClick();
        // The intent is peeked, not consumed. next() still needs it, and the result must be
        // delivered against this same request.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity nick = next();
        ((EditText) nick.findViewById(R.id.o04_nickname_et)).setText("大明");
        nick.findViewById(R.id.but_menu).performClick();
        AppDriver.run(nick, 1000);
        assertTrue(nick.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the result
        // is delivered to the profile by hand.
        shadowOf(inform).receiveResult(request, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        assertEquals("大明", ((TextView) inform.findViewById(R.id.change_tv_name)).getText().toString());
        assertEquals("大明", AppHelper.getInstance().getUser(inform).getNickName());
        assertEquals("大明", b.user("1001").get("nickName").getAsString());
    }

    @Test
    public void emptyNicknameAndWrongOldPasswordAreRefused() throws Exception {
        // With isBindPhone 0 the phone row shows the bind prompt instead of the number.
        b.user("1001").addProperty("isBindPhone", 0);
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1000);
        home.findViewById(R.id.my_user_layout).performClick();
        Activity inform = next();
        // With no bound phone the phone row offers to bind one.
        TextView bind = inform.findViewById(R.id.phoneSet);
        assertTrue(bind.isShown());
        assertEquals("去绑定", bind.getText().toString());
        inform.findViewById(R.id.change_ll_02).performClick();
        Activity nick = next();
        ((EditText) nick.findViewById(R.id.o04_nickname_et)).setText("  ");
        nick.findViewById(R.id.but_menu).performClick();
        // The refusal happens on the click itself, before any request, so no run is needed before
        // the toast is checked.
        assertEquals(nick.getString(R.string.o04_string_nullnick), AppDriver.toast());
        assertEquals("小明", b.user("1001").get("nickName").getAsString());

        // Nothing in the app starts the password screen; it is opened as the manifest declares it.
        Activity pwd = AppDriver.start(new Intent(home, O05_ModifyPasswordActivity.class));
        ((EditText) pwd.findViewById(R.id.currentpwd_et)).setText("wrong01");
        ((EditText) pwd.findViewById(R.id.newpwd_et)).setText("newpass2");
        ((EditText) pwd.findViewById(R.id.confirmpwd_et)).setText("newpass2");
        pwd.findViewById(R.id.but_menu).performClick();
        AppDriver.run(pwd, 1000);
        // A wrong old password is reported in a dialog. The stored password stays unchanged.
        assertEquals("原密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msgcontent)).getText().toString());
        assertEquals("pass1001", b.user("1001").get("password").getAsString());

        ((EditText) pwd.findViewById(R.id.currentpwd_et)).setText("pass1001");
        pwd.findViewById(R.id.but_menu).performClick();
        AppDriver.run(pwd, 1000);
        assertTrue(pwd.isFinishing());
        assertEquals("newpass2", b.user("1001").get("password").getAsString());
    }
}
