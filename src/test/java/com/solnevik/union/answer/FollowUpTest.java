package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.newanswerquestion.activity.CourseExamComplaintActivity;
import com.solnevik.union.module.newanswerquestion.activity.HistoryAnwerActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Follow-up within the history limit, phone appointment past it, complaint and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    private static void historyLimit(BackendStub b, int limit) {
        // Sets student 1001's historyLimit in askQuota. The entry must already exist.
        b.state.getAsJsonObject("askQuota").getAsJsonObject("1001").addProperty("historyLimit", limit);
    }

    private static JsonObject complaint(BackendStub b, String askId) {
        JsonObject found = null;
        for (JsonElement e : b.state.getAsJsonArray("askComplaints")) {
            // Keeps the last matching complaint, not the first. Returns null when none matches.
            if (askId.equals(e.getAsJsonObject().get("askId").getAsString())) found = e.getAsJsonObject();
        }
        return found;
    }

    /** Types into a form screen and submits it; returns once the screen has closed. */
    private static void submit(Activity form, String text) throws Exception {
        ((EditText) form.findViewById(R.id.ed_inputContent)).setText(text);
        AppDriver.run(form, 600);
        form.findViewById(R.id.ll_submit).performClick();
        // assertTrue makes a screen that never closes fail the test here.
        AppDriver.runUntil(form, 6000, a -> form.isFinishing());
        assertTrue(form.isFinishing());
    }

    @Test
    public void followsUpThenComplainsAndWithdraws() throws Exception {
        BackendStub b = AppDriver.backend();
        // A limit of 2 with one teacher answer of type 1 leaves room for one follow-up.
        historyLimit(b, 2);
        JsonObject ask = AskQuestionTest.addAsk(b, "821", "8021", "第一章的公式推导看不懂", 1);
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity tab = CourseAnswerTest.openTab(home, "3001", "8021");
        CourseAnswerTest.button(tab, "追问").performClick();
        Activity history = AppDriver.run(tab, 1000);
        assertEquals(HistoryAnwerActivity.class, history.getClass());
        submit(history, "第二步为什么要取对数？");
        // The follow-up is appended after the answer at index 0 and saved as type 3.
        JsonObject followUp = ask.getAsJsonArray("answers").get(1).getAsJsonObject();
        assertEquals(3, followUp.get("type").getAsInt());
        assertEquals("第二步为什么要取对数？", followUp.get("content").getAsString());

        // The row now offers to modify the follow-up; that screen carries the complaint bar.
        tab = AppDriver.run(tab, 1600);
        CourseAnswerTest.button(tab, "修改追问").performClick();
        history = AppDriver.run(tab, 1000);
        assertEquals("第二步为什么要取对数？", ((EditText) history.findViewById(R.id.ed_inputContent)).getText().toString());
        history.findViewById(R.id.ll_complaint_state).performClick();
        Activity complain = AppDriver.run(history, 1000);
        assertEquals(CourseExamComplaintActivity.class, complain.getClass());
        submit(complain, "老师没有回答我的问题");
        // A new complaint has status 0. Withdrawing sets 1 and stores the text as cancelContent.
        // The bar text follows each change.
        assertEquals(0, complaint(b, "821").get("status").getAsInt());
        TextView bar = history.findViewById(R.id.tv_complaint);
        assertEquals("已投诉，等待处理", bar.getText().toString());

        // The same bar opens the complaint screen again, this time to withdraw.
        history.findViewById(R.id.ll_complaint_state).performClick();
        complain = AppDriver.run(history, 1000);
        submit(complain, "老师已经电话联系我了");
        assertEquals(1, complaint(b, "821").get("status").getAsInt());
        assertEquals("老师已经电话联系我了", complaint(b, "821").get("cancelContent").getAsString());
        assertEquals("投诉已处理", bar.getText().toString());
    }

    @Test
    public void pastTheLimitAFollowUpBecomesAPhoneAppointment() throws Exception {
        BackendStub b = AppDriver.backend();
        // A limit of 1 with answers of types 1, 3 and 4 already present leaves no follow-up, so
        // the row shows the used-up text.
        historyLimit(b, 1);
        JsonObject ask = AskQuestionTest.addAsk(b, "822", "8022", "现金流量图的方向怎么判断", 1, 3, 4);
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity tab = CourseAnswerTest.openTab(home, "3001", "8022");
        assertTrue(CourseAnswerTest.withText(tab.getWindow().getDecorView(), "追问次数已用完") != null);
        CourseAnswerTest.button(tab, "追问").performClick();
        // Past the limit, 追问 opens a phone-appointment dialog instead of the follow-up screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_truename)).setText("小明");
        ((EditText) dialog.findViewById(R.id.et_phonenumber)).setText("13800001001");
        dialog.findViewById(R.id.abtsubmit).performClick();
        AppDriver.runUntil(tab, 6000, a -> ask.get("isTelReserve").getAsInt() == 1);
        assertEquals("13800001001", ask.get("telReservePhone").getAsString());
        // The appointment sets isTelReserve and the phone but adds no answer, so there are still
        // 3.
        assertEquals(3, ask.getAsJsonArray("answers").size());

        // A follow-up sent from the screen past the limit is refused and nothing is added.
        HistoryAnwerActivity.launch(tab, "822", "8220", 1, 1, 0);
        Activity history = AppDriver.run(tab, 1000);
        ((EditText) history.findViewById(R.id.ed_inputContent)).setText("再追问一次");
        AppDriver.run(history, 600);
        history.findViewById(R.id.ll_submit).performClick();
        AppDriver.runUntil(history, 6000, a -> "追问次数已用完".equals(AskQuestionTest.toast()));
        assertEquals("追问次数已用完", AskQuestionTest.toast());
        assertEquals(3, ask.getAsJsonArray("answers").size());

        // An empty complaint is refused before anything is sent.
        CourseExamComplaintActivity.launch(history, "822", 1, 1);
        Activity complain = AppDriver.run(history, 1000);
        complain.findViewById(R.id.ll_submit).performClick();
        // Read before the looper runs: the empty check refuses on the click itself.
        assertEquals("请输入投诉内容", AskQuestionTest.toast());
        AppDriver.run(complain, 500);
        assertEquals(null, complaint(b, "822"));
    }
}
