package com.solnevik.union.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.lesson.NQ07_MockExamActivity;
import com.solnevik.union.module.lesson.NQ29_SpecialisedListActivity;
import com.solnevik.union.module.lesson.adapter.ViewPagerAdapter;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.tools.MessageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Practice exams from my courses: the bought sales classes, their papers, a paper's page. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /** The row of a class on the course tab's "all" page, for a signed-in student1. */
    public static View courseRow(String className) throws Exception {
        Activity home = MessageTest.signedIn("student1", "pass1001");
        home.findViewById(R.id.llCourse).performClick();
        AppDriver.run(home, 2000);
        ((RadioButton) ((RadioGroup) home.findViewById(R.id.q25_ov_rg_nav_content)).getChildAt(0)).performClick();
        ViewPager pager = home.findViewById(R.id.q25_ov_question_daily_mViewPager);
        ListView list = (ListView) ((ViewPagerAdapter) pager.getAdapter()).items.get(0);
        // Robolectric does not lay out a ListView's children by itself; without populateItems the
        // child count is 0 and every lookup below fails.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is exact and the first row with that name wins.
            if (((TextView) row.findViewById(R.id.nr02_item02_myClassName)).getText().toString().equals(className)) return row;
        }
        throw new AssertionError("no row " + className);
    }

    /**
     * Each row is built from the adapter with no recycled view, so rows outside the visible area
     * are found too. The name is matched with contains, so a name that is part of an earlier row's
     * text matches that row.
     */
    private static View paperRow(ListAdapter adapter, ListView list, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (AppDriver.texts(row).contains(name)) return row;
        }
        throw new AssertionError("no paper " + name);
    }

    @Test
    public void boughtSalesClassesListTheirPapersAndAPaperOpensItsPage() throws Exception {
        View row = courseRow("建设工程经济 精讲班");
        // The row belongs to the signed-in home activity, so the next activity is awaited from
        // there.
        Activity host = (Activity) row.getContext();
        row.findViewById(R.id.tv_study_learn).performClick();
        Activity sales = AppDriver.run(host, 1500);
        assertEquals(NQ29_SpecialisedListActivity.class, sales.getClass());
        ExpandableListView groups = sales.findViewById(R.id.nq29_speexpandlist);
        // Only the bought group, with its two sales classes.
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        View child = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        // AppDriver.texts ends every text with a newline, so the three fields give three line
        // breaks.
        assertEquals("工程经济 章节练习\n3套\n128人做过\n", AppDriver.texts(child));

        child.performClick();
        Activity exam = AppDriver.run(sales, 1500);
        assertEquals(NQ07_MockExamActivity.class, exam.getClass());
        ListView papers = exam.findViewById(R.id.succeedview);
        ListAdapter adapter = papers.getAdapter();
        paperRow(adapter, papers, "第一章 资金时间价值 练习").findViewById(R.id.llparent).performClick();
        Activity web = AppDriver.run(exam, 1000);
        assertEquals(PublicWebActivity.class, web.getClass());
        // The domain is read from the backend's own config, so the expected URL follows whatever
        // the backend serves.
        String domain = AppDriver.backend().union().get("dozDomain").getAsString();
        assertEquals("http://" + domain + "/m/tiku/exam/item/60001", web.getIntent().getStringExtra("pageUrl"));
        assertEquals("http://" + domain + "/m/tiku/exam/item/60001", AppDriver.webView(web).getUrl());
    }

    @Test
    public void aPaperNotYetOnlineIsRefusedAndAnUnboughtSalesClassGetsNoPapers() throws Exception {
        View row = courseRow("建设工程经济 精讲班");
        Activity host = (Activity) row.getContext();
        row.findViewById(R.id.tv_study_learn).performClick();
        Activity sales = AppDriver.run(host, 1500);
        ExpandableListView groups = sales.findViewById(R.id.nq29_speexpandlist);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick();
        Activity exam = AppDriver.run(sales, 1500);
        ListView papers = exam.findViewById(R.id.succeedview);
        View pending = paperRow(papers.getAdapter(), papers, "第三章 技术方案不确定性分析 练习");
        pending.findViewById(R.id.llparent).performClick();
        // The short run only lets the toast appear. No activity may start: the paper is refused on
        // the list itself.
        AppDriver.run(exam, 300);
        assertEquals(exam.getString(R.string.nq_string_preonline_paper) + "\n",
                AppDriver.texts(ShadowToast.getLatestToast().getView()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The unbought sales class: the stand-in refuses its papers, the page shows the failure.
        NQ07_MockExamActivity.startExamActivity(exam, "9201", "一建 模考密卷", true);
        Activity refused = AppDriver.run(exam, 1500);
        assertEquals(NQ07_MockExamActivity.class, refused.getClass());
        assertTrue(AppDriver.texts(refused.getWindow().getDecorView()).contains(refused.getString(R.string.failview_str2)));
    }
}
