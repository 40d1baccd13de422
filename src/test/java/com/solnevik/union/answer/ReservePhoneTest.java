package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.newanswerquestion.activity.ReservePhoneAnswerActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A question with a phone appointment, within the phone quota the stand-in reports. */
@RunWith(RobolectricTestRunner.class)
public class ReservePhoneTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** Leaves student1 the given number of phone appointments. */
    private static void phoneLeft(BackendStub b, int left) {
        // Counts student1's phone appointments already saved and sets phoneTotal to used + left,
        // so exactly `left` remain whatever the backend holds. For example, 2 used and left 1
        // gives phoneTotal 3.
        int used = 0;
        for (JsonElement e : b.state.getAsJsonArray("asks")) {
            JsonObject a = e.getAsJsonObject();
            if ("1001".equals(a.get("userId").getAsString()) && a.get("isTelReserve").getAsInt() == 1) used++;
        }
        b.state.getAsJsonObject("askQuota").getAsJsonObject("1001").addProperty("phoneTotal", used + left);
    }

    private static Activity open(String content) throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        // The saved ask is later expected to carry this phone and a kcPlayTime of 30, both taken
        // from the arguments here.
        ReservePhoneAnswerActivity.start3(home, "小明", "13800001001", "3001", "50011", "0", 30, 1, "", null);
        Activity reserve = AppDriver.run(home, 1000);
        assertEquals(ReservePhoneAnswerActivity.class, reserve.getClass());
        assertEquals("预约通话", ((android.widget.TextView) reserve.findViewById(R.id.title)).getText().toString());
        ((EditText) reserve.findViewById(R.id.ed_inputContent)).setText(content);
        return reserve;
    }

    @Test
    public void asksWithPhoneAppointment() throws Exception {
        BackendStub b = AppDriver.backend();
        phoneLeft(b, 1);
        Activity reserve = open("想电话咨询报考条件");
        assertEquals("小明", ((EditText) reserve.findViewById(R.id.et_reserve_name)).getText().toString());
        reserve.findViewById(R.id.ll_submit).performClick();
        // Submitting is asynchronous. The screen finishing is the sign that the ask was sent, so
        // the saved ask is read only after that.
        AppDriver.runUntil(reserve, 6000, a -> reserve.isFinishing());
        JsonObject saved = AskQuestionTest.ask(b, "想电话咨询报考条件");
        assertEquals(1, saved.get("isTelReserve").getAsInt());
        assertEquals("13800001001", saved.get("telReservePhone").getAsString());
        assertEquals(30, saved.get("kcPlayTime").getAsInt());
    }

    @Test
    public void usedUpQuotaAndShortPhoneAreRefused() throws Exception {
        BackendStub b = AppDriver.backend();
        phoneLeft(b, 0);
        Activity reserve = open("电话次数用完了还能约吗");
        reserve.findViewById(R.id.ll_submit).performClick();
        // With no quota left the submit is refused by a toast and nothing is saved.
        AppDriver.runUntil(reserve, 6000, a -> "电话答疑次数已用完".equals(AskQuestionTest.toast()));
        assertEquals("电话答疑次数已用完", AskQuestionTest.toast());
        assertNull(AskQuestionTest.ask(b, "电话次数用完了还能约吗"));

        // The quota is restored first, so the three-digit phone is the only reason left for a
        // refusal.
        phoneLeft(b, 1);
        ((EditText) reserve.findViewById(R.id.et_reserve_tel)).setText("138");
        AppDriver.run(reserve, 600);
        reserve.findViewById(R.id.ll_submit).performClick();
        // The toast is read right after the click, with no run in between, so the phone check has
        // to happen synchronously on click.
        assertEquals("请输入正确的手机号", AskQuestionTest.toast());
        // Gives any request the click might have sent time to land before checking that nothing
        // was saved.
        AppDriver.run(reserve, 500);
        assertNull(AskQuestionTest.ask(b, "电话次数用完了还能约吗"));
    }
}
