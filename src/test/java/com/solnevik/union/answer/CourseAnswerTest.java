package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.newanswerquestion.activity.CourseDetailAnswerActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course Q&A tab lists my questions and all questions, collects and marks read. */
@RunWith(RobolectricTestRunner.class)
public class CourseAnswerTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** Starts the tab the way the course player starts it. */
    static Activity openTab(Activity from, String cid0, String cid2) throws Exception {
        // cid0 and cid2 are the only extras the tab receives.
        Intent intent = new Intent(from, CourseDetailAnswerActivity.class);
        intent.putExtra("cid0", cid0);
        intent.putExtra("cid2", cid2);
        from.startActivity(intent);
        // Returns whatever activity is on top after 2 seconds.
        return AppDriver.run(from, 2000);
    }

    /** The row (the list item or head item) that shows the given question text. */
    static View row(Activity activity, String content) {
        // Matches a shown TextView containing the text, so part of the question is enough.
        TextView text = withText(activity.getWindow().getDecorView(), content);
        assertNotNull("no row for " + content, text);
        View v = text;
        while (v.findViewById(R.id.tvcollect) == null || v.getId() == R.id.tv_answer_ask_content) v = (View) v.getParent();
        return v;
    }

    static TextView withText(View view, String part) {
        // Depth-first, first match wins. Views that are not shown are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view with exactly this text that reacts to a click. */
    static View button(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches by containment and ignores case, so exact equality and a click
        // listener are checked afterwards. Every match is assumed to be a TextView.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void listsMyAndAllQuestionsCollectsAndMarksRead() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity tab = openTab(home, "3001", "50011");
        assertEquals(CourseDetailAnswerActivity.class, tab.getClass());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_answer_my_ask).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_answer_all_ask).getVisibility());
        // Another student's question with the teacher's answer.
        View other = row(tab, "名义利率和实际利率");
        // Searching within the row ties this answer to that question.
        assertNotNull(withText(other, "实际利率考虑了一年内的多次计息"));
        // My answered question was unread: listing it marks it read.
        assertFalse(AskQuestionTest.ask(b, "资金时间价值的计算公式怎么用？").getAsJsonArray("unreadBy").contains(new JsonPrimitive("1001")));

        TextView collect = other.findViewById(R.id.tvcollect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        // 1600 ms lets the collect request finish and the label refresh before state and text are
        // read.
        AppDriver.run(tab, 1600);
        JsonObject asked = AskQuestionTest.ask(b, "名义利率和实际利率有什么区别？");
        assertTrue(asked.getAsJsonArray("collectedBy").contains(new JsonPrimitive("1001")));
        assertTrue(collect.getText().toString(), collect.getText().toString().contains("1"));
        collect.performClick();
        AppDriver.run(tab, 500);
        // A second click un-collects: 1001 leaves collectedBy and the label shows no count.
        assertEquals(0, asked.getAsJsonArray("collectedBy").size());
        assertEquals("收藏", collect.getText().toString());
    }

    @Test
    public void qaTabInsideThePlayerShowsTheLessonsQuestionsAndAsks() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llCourse).performClick();
        // Waits until the course list is shown with this course in it. The click then goes to the
        // enclosing R.id.layout item.
        home = AppDriver.runUntil(home, 5000, a -> AppDriver.find(a.getWindow().getDecorView(), android.widget.ListView.class) != null
                && withText(a.getWindow().getDecorView(), "建设工程经济 精讲班") != null);
        View course = withText(home.getWindow().getDecorView(), "建设工程经济 精讲班");
        while (course.getId() != R.id.layout) course = (View) course.getParent();
        course.performClick();
        Activity player = AppDriver.runUntil(home, 5000, a -> a instanceof PolyvCourseDetailsActivity);
        // Waits until the Q&A button is shown, then another second before clicking it.
        player = AppDriver.runUntil(player, 5000, a -> a.findViewById(R.id.r04_radiobutton02).isShown());
        AppDriver.run(player, 1000);
        player.findViewById(R.id.r04_radiobutton02).performClick();
        // The lesson the player opened (the last one studied) and my question on it, with its answers.
        player = AppDriver.runUntil(player, 6000, a -> withText(a.getWindow().getDecorView(), "第二讲的案例能再讲一遍吗？") != null);
        assertNotNull(withText(player.getWindow().getDecorView(), "第二讲的案例能再讲一遍吗？"));
        assertNotNull(withText(player.getWindow().getDecorView(), "案例的关键是现金流量图。"));
        // The ask button of the Q&A page asks about this lesson at the play position.
        player.findViewById(R.id.nr10_menu).performClick();
        Activity ask = AppDriver.run(player, 1000);
        assertEquals(com.solnevik.union.module.newanswerquestion.activity.AskQuestionActivity.class, ask.getClass());
        assertEquals("3001", ask.getIntent().getStringExtra("cid0"));
        // 50012 is the lesson the player opened, not the 50011 used elsewhere.
        assertEquals("50012", ask.getIntent().getStringExtra("cid2"));
    }
}
