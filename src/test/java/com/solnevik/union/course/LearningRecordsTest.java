package com.solnevik.union.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.entitys.MyPronBean;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.own.activity.LearningRecordActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Learning records. */
@RunWith(RobolectricTestRunner.class)
public class LearningRecordsTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /** Opens an entry of the my tab, as the user taps it, for a signed-in student1. */
    static Activity myEntry(int id) throws Exception {
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        home = AppDriver.run(home, 500);
        GridView grid = AppDriver.find(home.getWindow().getDecorView(), GridView.class);
        // Items are matched by bean id rather than position, so the grid's order does not matter.
        // performItemClick is given a freshly built row view.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MyPronBean) grid.getAdapter().getItem(i)).getId() == id) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        return AppDriver.run(home, 1000);
    }

    static ListView records(Activity a) {
        ListView list = a.findViewById(R.id.xlistview);
        // Makes the list create its child rows, so getChildAt returns rows without a layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.nr15_item_watchhistory)).getText().toString();
    }

    @Test
    public void recordsListNewestFirstAndOpenThePlayerAtTheLesson() throws Exception {
        Activity a = myEntry(2);
        assertEquals(LearningRecordActvity.class, a.getClass());
        ListView list = records(a);
        int first = list.getHeaderViewsCount();
        // The adapter count includes header and footer rows, so both are subtracted to get the
        // number of records.
        assertEquals(3, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        // Newest first: the latest record is the first row after the headers.
        assertEquals("第2讲 等值计算", title(list.getChildAt(first)));
        list.getChildAt(first).findViewById(R.id.item_view).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PolyvCourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50012", intent.getStringExtra("recentCourseId"));
        assertEquals("3001", intent.getStringExtra("myClassId"));
    }

    @Test
    public void loadingMoreRecordsShowsTheSecondPage() throws Exception {
        com.google.gson.JsonObject state = AppDriver.backend().state;
        // A deep copy is taken before the array is changed, and the finally block swaps the whole
        // array back.
        com.google.gson.JsonArray kept = state.getAsJsonArray("studyHistory").deepCopy();
        try {
            // student1 has 3 records; 22 older ones make 25, pages of 20 and 5.
            for (int i = 1; i <= 22; i++) {
                com.google.gson.JsonObject h = new com.google.gson.JsonObject();
                h.addProperty("userId", "1001");
                h.addProperty("myClassId", "3001");
                // Alternates between both lessons. Each record gets a different updateTime day, so
                // the sort order is fixed.
                h.addProperty("detailId", i % 2 == 0 ? "50011" : "50012");
                h.addProperty("playTime", 10);
                h.addProperty("updateTime", String.format("2026-10-%02d 08:00:00", i));
                state.getAsJsonArray("studyHistory").add(h);
            }
            Activity a = myEntry(2);
            ListView list = records(a);
            android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getAdapter();
            // The first page holds 20 of the 25 records.
            assertEquals(20, adapter.getWrappedAdapter().getCount());
            // The last adapter position is the footer, and its first child is the "more" link.
            TextView more = (TextView) ((android.view.ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            AppDriver.run(a, 1500);
            assertEquals(25, adapter.getWrappedAdapter().getCount());
            // The link hides once the short last page of 5 has arrived.
            assertEquals(View.GONE, more.getVisibility());
        } finally {
            state.add("studyHistory", kept);
        }
    }

    @Test
    public void deletingMarkedRecordsRemovesThemFromTheHistory() throws Exception {
        com.google.gson.JsonObject state = AppDriver.backend().state;
        com.google.gson.JsonArray kept = state.getAsJsonArray("studyHistory").deepCopy();
        try {
            deleteTheOldest();
        } finally {
            state.add("studyHistory", kept);
        }
    }

    private void deleteTheOldest() throws Exception {
        Activity a = myEntry(2);
        // Enters the delete mode. The third record row, the oldest, is then marked and the delete
        // button is pressed.
        a.findViewById(R.id.but_layoutmenu).performClick();
        ListView list = records(a);
        int first = list.getHeaderViewsCount();
        list.getChildAt(first + 2).findViewById(R.id.item_view).performClick();
        a.findViewById(R.id.p01_but_layout).performClick();
        // `first` is read before the delete. The wait ends when two records are left.
        a = AppDriver.runUntil(a, 3000, x -> records(x).getAdapter().getCount() - first - records(x).getFooterViewsCount() == 2);
        for (JsonElement e : AppDriver.backend().state.getAsJsonArray("studyHistory")) {
            // 50051 is the lesson of the deleted oldest record, so no history entry may still
            // refer to it.
            if (e.getAsJsonObject().get("detailId").getAsString().equals("50051")) throw new AssertionError("50051 kept");
        }
        assertEquals("第2讲 等值计算", title(records(a).getChildAt(first)));
    }
}
