package com.solnevik.union.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.lesson.MyCourseActivity;
import com.solnevik.union.module.lesson.NR05_VIPIamelloseActivity;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.lesson.RL01_ApplyRelearnedActivity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.module.own.activity.PublicWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My courses on the course tab, expiry and relearn, the combined class. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** The course tab of a signed-in student1, loaded. */
    static Activity courseTab() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llCourse).performClick();
        // The category radio group fills only after the class list has loaded, so a non-empty
        // group means the tab is ready.
        home = AppDriver.runUntil(home, 5000, a -> a.findViewById(R.id.q25_ov_rg_nav_content) != null
                && ((RadioGroup) a.findViewById(R.id.q25_ov_rg_nav_content)).getChildCount() > 0);
        return home;
    }

    /** The rows of the tab's page at index, as the list shows them. */
    @SuppressWarnings("unchecked")
    static ListView page(Activity home, int index) {
        ((RadioButton) ((RadioGroup) home.findViewById(R.id.q25_ov_rg_nav_content)).getChildAt(index)).performClick();
        ViewPager pager = home.findViewById(R.id.q25_ov_question_daily_mViewPager);
        // Tapping the radio button must move the pager to the same index, or the list read below
        // would belong to another page.
        assertEquals(index, pager.getCurrentItem());
        ListView list = (ListView) ((com.solnevik.union.module.lesson.adapter.ViewPagerAdapter) pager.getAdapter()).items.get(index);
        // Creates the list's child rows, so getChildAt works without a layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    static String name(View row) {
        return ((TextView) row.findViewById(R.id.nr02_item02_myClassName)).getText().toString();
    }

    static View row(ListView list, String className) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name(list.getChildAt(i)).equals(className)) return list.getChildAt(i);
        }
        // Throws instead of returning null, so a missing class fails with its name.
        throw new AssertionError("no row " + className);
    }

    static Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so each call sees only starts since the
        // previous call, and null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void courseTabListsTheClassesGroupedAndOpensACurrentOne() throws Exception {
        Activity home = courseTab();
        RadioGroup tabs = home.findViewById(R.id.q25_ov_rg_nav_content);
        // One "all" tab plus one tab per category.
        assertEquals(3, tabs.getChildCount());
        assertEquals("全部", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("一级建造师", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        ListView all = page(home, 0);
        // Four classes in total; the two current ones are sorted before the expired ones.
        assertEquals(4, all.getChildCount());
        // Current classes first, expired ones after them.
        assertEquals("建设工程经济 精讲班", name(all.getChildAt(0)));
        assertEquals("二级建造师 VIP 组合班", name(all.getChildAt(1)));
        row(all, "建设工程经济 精讲班").findViewById(R.id.layout).performClick();
        Intent intent = nextStarted();
        assertEquals(PolyvCourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", intent.getStringExtra("classId"));
        assertEquals("2027-12-31", intent.getStringExtra("courseEndDate"));
    }

    @Test
    public void expiredClassOpensNothingButOffersRelearnByItsState() throws Exception {
        Activity home = courseTab();
        ListView all = page(home, 0);
        View applicable = row(all, "建设工程法规 精讲班");
        applicable.findViewById(R.id.layout).performClick();
        // Tapping an expired class starts nothing.
        assertNull(nextStarted());
        // For this expired class the relearn button opens the apply screen. For the other expired
        // class it opens a web page with the class id in the URL.
        applicable.findViewById(R.id.btnlayout).performClick();
        Intent intent = nextStarted();
        assertEquals(RL01_ApplyRelearnedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3002", intent.getStringExtra("myClassId"));
        row(all, "二建 法规 冲刺班").findViewById(R.id.btnlayout).performClick();
        intent = nextStarted();
        assertEquals(PublicWebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("pageUrl").contains("myclassid=3006"));
    }

    @Test
    public void combinedClassOpensItsGroupsAndFromThereThePlayer() throws Exception {
        Activity home = courseTab();
        // The combined class is on the third tab, index 2.
        row(page(home, 2), "二级建造师 VIP 组合班").findViewById(R.id.layout).performClick();
        // The groups screen is ready once its expandable list has an adapter.
        Activity vip = AppDriver.runUntil(home, 3000, a -> a.findViewById(R.id.nr05__expandableListView) != null
                && ((ExpandableListView) a.findViewById(R.id.nr05__expandableListView)).getExpandableListAdapter() != null);
        assertEquals(NR05_VIPIamelloseActivity.class, vip.getClass());
        ExpandableListView groups = vip.findViewById(R.id.nr05__expandableListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        TextView banner = vip.findViewById(R.id.nr05_tv);
        assertTrue(banner.getText().toString().endsWith("第1讲 施工组织"));
        // The first class of the second group, built as an expanded child row.
        View child = groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        assertEquals("二建 施工管理 强化班", ((TextView) child.findViewById(R.id.nr05_item01_name)).getText().toString());
        child.findViewById(R.id.layout).performClick();
        Intent intent = nextStarted();
        assertEquals(PolyvCourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3005", intent.getStringExtra("myClassId"));
    }

    @Test
    public void myCoursesFromTheMyTabShowOneTitleBarWhoseBackCloses() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 500);
        ((android.widget.GridView) home.findViewById(R.id.my_grid)).performItemClick(null, 0, 0);
        Activity courses = AppDriver.run(home, 1500);
        assertEquals(MyCourseActivity.class, courses.getClass());
        // Counts "我的课程\n" in the screen's texts. split with -1 keeps trailing empty pieces, so
        // pieces minus one equals the number of occurrences. For example, "a我的课程\nb" splits into 2
        // pieces, which means 1 title.
        assertEquals(1, AppDriver.texts(courses.getWindow().getDecorView()).split("我的课程\n", -1).length - 1);
        View back = courses.findViewById(R.id.fl_my_course).findViewById(R.id.back);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(courses.isFinishing());
    }

    @Test
    public void signedOutTheTabAsksToSignIn() throws Exception {
        Activity home = AppDriver.home();
        home.findViewById(R.id.llCourse).performClick();
        home = AppDriver.run(home, 500);
        View tab = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Finds the course tab's fragment. If it is absent, tab stays null and the next line
            // fails.
            if (f instanceof com.solnevik.union.home.MyCourseFragment) tab = f.getView();
        }
        View login = tab.findViewById(R.id.commonfailview);
        // Signed out, the tab shows the fail view, whose button starts the sign-in screen.
        assertEquals(View.VISIBLE, login.getVisibility());
        AppDriver.find(login, android.widget.Button.class).performClick();
        assertEquals(LoginWebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
