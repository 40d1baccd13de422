package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.answer.adapter.CourseAnswerAdapter;
import com.solnevik.union.answer.detail.MyAnswerCollectFragment;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.newanswerquestion.activity.CourseExamComplaintActivity;
import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;
import com.solnevik.union.module.newanswerquestion.entitys.RspListBean;
import com.solnevik.union.stub.BackendStub;
import com.synono.library.view.xListView.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The My Q&A centre with its grade and subject filter, four tabs and unread marks. */
@RunWith(RobolectricTestRunner.class)
public class MyAnswerTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** Runs the main looper without following started activities. */
    private static void idle(long millis) throws InterruptedException {
        // Wall-clock loop. Each round advances the looper 100 ms and then sleeps 20 ms, so the
        // looper clock runs ahead of real time. idle(300) gives at most about 15 rounds, about 1.5
        // s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void clickText(View root, String text) {
        View v = CourseAnswerTest.withText(root, text);
        assertNotNull("no " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void tabsListFromTheStandInAndUnreadMarksClear() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonObject answered = AskQuestionTest.ask(b, "资金时间价值的计算公式怎么用？");
        // unreadBy is reset to exactly ["1001"], so the course tab starts with its unread mark.
        answered.add("unreadBy", new JsonArray());
        answered.getAsJsonArray("unreadBy").add("1001");
        JsonObject complaint = null;
        for (JsonElement e : b.state.getAsJsonArray("askComplaints")) {
            if ("701".equals(e.getAsJsonObject().get("id").getAsString())) complaint = e.getAsJsonObject();
        }
        // Throws here if complaint 701 is missing from state.
        complaint.addProperty("readStatus", 1);
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        MyCourseAnswerActivity.launch(home);
        Activity my = AppDriver.run(home, 2500);
        assertEquals("一级建造师", ((TextView) my.findViewById(R.id.tvmarks)).getText().toString());
        assertEquals("工程经济", ((TextView) my.findViewById(R.id.tvsubject)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_answer_course).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_answer_complain).getVisibility());

        // Course tab: my course questions; opening the course of one marks the tab read.
        android.widget.ListView list = AppDriver.find(my.getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Scrolls to question 501 so its row is laid out and shown; withText skips views that
            // are not shown.
            if (item instanceof RspListBean && ((RspListBean) item).getId().equals("501")) list.setSelection(i);
        }
        idle(300);
        View row = CourseAnswerTest.row(my, "资金时间价值的计算公式怎么用？");
        row.findViewById(R.id.abtviewdetail).performClick();
        // idle() does not create started activities, so the player is read from the application's
        // queue.
        assertEquals(PolyvCourseDetailsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        idle(1500);
        assertFalse(answered.getAsJsonArray("unreadBy").contains(new JsonPrimitive("1001")));
        assertEquals(View.GONE, my.findViewById(R.id.iv_answer_course).getVisibility());

        // Complaints tab: withdraw the open complaint.
        my.findViewById(R.id.rb_answer_complain).performClick();
        idle(1500);
        CourseAnswerTest.withText(my.getWindow().getDecorView(), "回复没有解决我的问题");
        CourseAnswerTest.button(my, "撤销投诉").performClick();
        Activity withdraw = AppDriver.run(my, 1000);
        assertEquals(CourseExamComplaintActivity.class, withdraw.getClass());
        // Withdrawing is accepted with an empty text, unlike a new complaint.
        withdraw.findViewById(R.id.ll_submit).performClick();
        AppDriver.runUntil(withdraw, 6000, a -> withdraw.isFinishing());
        assertEquals(1, complaint.get("status").getAsInt());

        // Another grade: its first subject, and the question I collected there.
        idle(1600);
        my.findViewById(R.id.tvmarks).performClick();
        // The grade picker is a PopupWindow, so it is taken from the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(popup.getContentView(), "二级建造师");
        idle(1500);
        // Picking another grade selects its first subject.
        assertEquals("施工管理", ((TextView) my.findViewById(R.id.tvsubject)).getText().toString());
        my.findViewById(R.id.rb_answer_collect).performClick();
        idle(1500);
        assertNotNull(CourseAnswerTest.withText(my.getWindow().getDecorView(), "这道单选题为什么选C？"));
    }

    @Test
    public void myQuestionWithAllThreeMarksKeepsItsWholeText() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonObject ask = AskQuestionTest.addAsk(b, "931", "50011", "利息备付率怎么算？");
        ask.addProperty("isBest", 1);
        ask.addProperty("isTelReserve", 1);
        try {
            Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
            MyCourseAnswerActivity.launch(home);
            Activity my = AppDriver.run(home, 2500);
            // Best, phone and unanswered marks each sit on a space of their own in front of the text.
            TextView content = CourseAnswerTest.withText(my.getWindow().getDecorView(), "利息备付率怎么算？");
            assertNotNull(content);
            Spanned text = (Spanned) content.getText();
            // Three spaces precede the text, one per mark. Each carries an ImageSpan, and the text
            // itself carries none.
            assertEquals("   利息备付率怎么算？", text.toString());
            assertEquals(3, text.getSpans(0, 3, ImageSpan.class).length);
            assertEquals(0, text.getSpans(3, text.length(), ImageSpan.class).length);
        } finally {
            // Removed even when an assertion fails.
            b.state.getAsJsonArray("asks").remove(ask);
        }
    }

    @Test
    public void collectedAnswersPastTheFirstPageLoadWithViewMore() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonArray added = new JsonArray();
        // Eleven collected questions, one more than the first page of 10. They belong to user 1002
        // and are collected by 1001.
        for (int i = 1; i <= 11; i++) {
            JsonObject ask = AskQuestionTest.addAsk(b, String.valueOf(940 + i), "50011", "收藏的问题" + i, 1);
            ask.addProperty("userId", "1002");
            ask.getAsJsonArray("collectedBy").add("1001");
            added.add(ask);
        }
        try {
            Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
            MyCourseAnswerActivity.launch(home);
            Activity my = AppDriver.run(home, 2500);
            my.findViewById(R.id.rb_answer_collect).performClick();
            idle(1500);
            MyAnswerCollectFragment collect = null;
            for (Fragment f : ((FragmentActivity) my).getSupportFragmentManager().getFragments()) {
                if (f.getClass() == MyAnswerCollectFragment.class) collect = (MyAnswerCollectFragment) f;
            }
            CourseAnswerAdapter adapter = collect.getAdapter();
            assertEquals(10, adapter.getCount());
            XListView list = collect.getRootView().findViewById(R.id.listview_my_answer_collect);
            // Scrolling to the last row lays out the 查看更多 footer so findViewsWithText can find it.
            list.setSelection(list.getCount() - 1);
            idle(300);
            java.util.ArrayList<View> more = new java.util.ArrayList<>();
            list.findViewsWithText(more, "查看更多", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, more.size());
            more.get(0).performClick();
            idle(1500);
            // Viewing more adds the eleventh to the same adapter.
            assertEquals(11, adapter.getCount());
        } finally {
            for (JsonElement e : added) b.state.getAsJsonArray("asks").remove(e);
        }
    }
}
