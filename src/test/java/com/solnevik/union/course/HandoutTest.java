package com.solnevik.union.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: the handout page of the playing lesson, its images, and the page following the lesson. */
@RunWith(RobolectricTestRunner.class)
public class HandoutTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    static String page(Activity player) {
        WebView web = player.findViewById(R.id.progresswebview);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void handoutShowsTheLessonsPageOpensItsImageAndFollowsTheLesson() throws Exception {
        Activity player = WatchCourseTest.player();
        player.findViewById(R.id.play_ebhandout).performClick();
        player = AppDriver.runUntil(player, 3000, a -> page(a).contains("现值、终值、年金三者可互相换算。"));
        assertTrue(page(player).contains("现值、终值、年金三者可互相换算。"));
        WebView web = player.findViewById(R.id.progresswebview);
        Object images = shadowOf(web).getJavascriptInterface("imagelistner");
        java.lang.reflect.Method open = images.getClass().getMethod("openImage", String.class);
        open.setAccessible(true);
        open.invoke(images, AppDriver.backend().base + "/files/handout-9002.png");
        player = AppDriver.run(player, 300);
        assertEquals(View.VISIBLE, player.findViewById(R.id.pv_handout_img_ll).getVisibility());
        // The next lesson has the next page.
        ExpandableListView list = WatchCourseTest.lessons(player);
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.layout).performClick();
        player = AppDriver.run(player, 500);
        player.findViewById(R.id.play_ebhandout).performClick();
        player = AppDriver.runUntil(player, 3000, a -> page(a).contains("静态指标与动态指标。"));
        assertTrue(page(player).contains("静态指标与动态指标。"));
    }
}
