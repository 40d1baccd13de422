package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.NO14BindMobile_ThirdActivity;
import com.solnevik.union.module.own.activity.NO15AreadyBindMobileActivity;
import com.solnevik.union.module.own.activity.NO16_ChangeModifyBindActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Bind or change the phone with the captcha and the SMS code the stand-in issues. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    private final BackendStub b = AppDriver.backend();
    private final JsonArray users = b.state.getAsJsonArray("users").deepCopy();

    @After
    public void restoreUsers() {
        b.state.add("users", users);
    }

    /**
     * The phone row leads to NO16_ChangeModifyBindActivity for a user with a bound phone and to
     * NO14BindMobile_ThirdActivity for one without.
     */
    private Activity phoneScreen() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1000);
        home.findViewById(R.id.my_user_layout).performClick();
        Activity inform = AppDriver.run(home, 500);
        inform.findViewById(R.id.change_ll_04).performClick();
        return AppDriver.run(inform, 500);
    }

    /** Passes the captcha and asks for a code; returns the code the stand-in sent to the phone. */
    private String requestCode(Activity screen, int phoneField, String phone) throws Exception {
        ((EditText) screen.findViewById(phoneField)).setText(phone);
        screen.findViewById(R.id.no14_ab_getgetdynamiccode).performClick();
        AppDriver.run(screen, 1000);
        // SMS reports have the form "phone:code". For "13800001001:123456" the code returned is
        // "123456", taken from index length + 1.
        List<String> sms = b.reports("sms");
        String last = sms.get(sms.size() - 1);
        assertTrue(last.startsWith(phone + ":"));
        return last.substring(phone.length() + 1);
    }

    private static void submit(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.no14_et_dynamiccode)).setText(code);
        screen.findViewById(R.id.no14_submit).performClick();
    }

    @Test
    public void changePhoneChecksTheOldOneThenBindsTheNewOne() throws Exception {
        Activity change = phoneScreen();
        assertEquals(NO16_ChangeModifyBindActivity.class, change.getClass());
        String code = requestCode(change, R.id.no01_telet2, "13800001001");
        Button getCode = change.findViewById(R.id.no14_ab_getgetdynamiccode);
        // After a request the button stops taking clicks and counts down. After about a second the
        // number in its text must be between 50 and 59.
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().matches("\\D*5\\d\\D*"));
        submit(change, code);
        AppDriver.run(change, 1000);
        // The first submit checks the current phone. The emptied field then takes the new number.
        assertEquals("", ((EditText) change.findViewById(R.id.no01_telet2)).getText().toString());

        // The second code is requested for the new number on the same field. Its submit binds the
        // number and closes the screen.
        submit(change, requestCode(change, R.id.no01_telet2, "13900001001"));
        AppDriver.run(change, 1000);
        assertTrue(change.isFinishing());
        assertEquals("13900001001", AppHelper.getInstance().getUser(change).getMobilePhone());
        assertEquals("13900001001", b.user("1001").get("mobilePhone").getAsString());
    }

    @Test
    public void wrongCodeIsRefusedAndAPhoneBoundElsewhereIsMovedAfterConfirming() throws Exception {
        // User 1001 starts without a phone, while 1002 already holds the number 1001 will ask for.
        b.user("1001").addProperty("isBindPhone", 0);
        b.user("1001").addProperty("mobilePhone", "");
        b.user("1002").addProperty("isBindPhone", 1);
        b.user("1002").addProperty("mobilePhone", "13900001002");
        Activity bind = phoneScreen();
        assertEquals(NO14BindMobile_ThirdActivity.class, bind.getClass());
        String code = requestCode(bind, R.id.no14_et_moblienum, "13900001002");
        // The wrong code is picked so it can never equal the issued one.
        submit(bind, code.equals("000000") ? "111111" : "000000");
        AppDriver.run(bind, 1000);
        assertEquals("验证码错误", AppDriver.toast());
        assertEquals("", b.user("1001").get("mobilePhone").getAsString());

        submit(bind, code);
        Activity confirm = AppDriver.run(bind, 1000);
        assertEquals(NO15AreadyBindMobileActivity.class, confirm.getClass());
        String told = ((android.widget.TextView) confirm.findViewById(R.id.no15_tv_read)).getText().toString();
        assertTrue(told, told.contains("13900001002已绑定其他账号"));
        // Confirming here moves the number to 1001 and leaves 1002 unbound.
        confirm.findViewById(R.id.no15_ab_nouse).performClick();
        AppDriver.run(confirm, 1000);
        User user = AppHelper.getInstance().getUser(confirm);
        assertEquals(1, user.getIsBindPhone());
        assertEquals("13900001002", user.getMobilePhone());
        assertEquals("13900001002", b.user("1001").get("mobilePhone").getAsString());
        assertEquals(0, b.user("1002").get("isBindPhone").getAsInt());
    }
}
