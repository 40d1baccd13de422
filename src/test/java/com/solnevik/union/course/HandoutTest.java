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

/** The handout page of the playing lesson, its images, and the page following the lesson. */
@RunWith(RobolectricTestRunner.class)
public class HandoutTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    /**
     * Returns "" until the web view has loaded data, so the contains checks in the waiting loops
     * never hit a null.
     */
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
        // Calls the image callback the page's script would call. getMethod finds only public
        // methods, and setAccessible lets invoke through even if the declaring class is not
        // public.
        Object images = shadowOf(web).getJavascriptInterface("imagelistner");
        java.lang.reflect.Method open = images.getClass().getMethod("openImage", String.class);
        open.setAccessible(true);
        open.invoke(images, AppDriver.backend().base + "/files/handout-9002.png");
        player = AppDriver.run(player, 300);
        // The image opens in an overlay inside the player, not in a new activity.
        assertEquals(View.VISIBLE, player.findViewById(R.id.pv_handout_img_ll).getVisibility());
        // The next lesson has the next page.
        ExpandableListView list = WatchCourseTest.lessons(player);
        // Builds the row for the first lesson of the second chapter and taps it. The handout then
        // has to be reopened, because the shown page still belongs to the previous lesson.
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.layout).performClick();
        player = AppDriver.run(player, 500);
        player.findViewById(R.id.play_ebhandout).performClick();
        player = AppDriver.runUntil(player, 3000, a -> page(a).contains("静态指标与动态指标。"));
        assertTrue(page(player).contains("静态指标与动态指标。"));
    }

    @Test
    public void handoutImageLosesItsSizeButKeepsItsTag() throws Exception {
        // Changes the backend page in place. The finally block puts the original content back so
        // later tests reading the same state are not affected.
        com.google.gson.JsonObject page = AppDriver.backend().state.getAsJsonArray("bookCatalogs").get(1).getAsJsonObject();
        String kept = page.get("content").getAsString();
        page.addProperty("content", "<p>现值、终值、年金三者可互相换算。</p><img src=\"/files/handout-9002.png\" width=\"300\"><p>图后说明。</p>");
        try {
            Activity player = WatchCourseTest.player();
            player.findViewById(R.id.play_ebhandout).performClick();
            player = AppDriver.runUntil(player, 3000, a -> page(a).contains("现值、终值、年金三者可互相换算。"));
            // The width attribute must be gone while the img tag and the text after it stay. The
            // failure message shows the whole page.
            assertTrue(page(player), page(player).contains("/files/handout-9002.png\"><p>图后说明。</p>"));
        } finally {
            page.addProperty("content", kept);
        }
    }

    /** The handout page that the player's handout tab hosts (R26 with CourseHandoutReadFragment). */
    static String tabPage(Activity player) {
        // The handout tab runs as a child activity of the player's group under this key. Until
        // that activity or its web view exists, "" is returned.
        Activity r26 = ((android.app.ActivityGroup) player).getLocalActivityManager().getActivity("2131297133");
        return r26 == null || r26.findViewById(R.id.progresswebview) == null ? "" : page(r26);
    }

    @Test
    public void handoutTabReadsTheLessonsBookPageOpensItsImageAndFollowsTheLesson() throws Exception {
        Activity player = WatchCourseTest.player();
        player.findViewById(R.id.r04_radiobutton04).performClick();
        player = AppDriver.runUntil(player, 3000, a -> tabPage(a).contains("现值、终值、年金三者可互相换算。"));
        assertTrue(tabPage(player).contains("现值、终值、年金三者可互相换算。"));
        Activity r26 = ((android.app.ActivityGroup) player).getLocalActivityManager().getActivity("2131297133");
        assertEquals(com.solnevik.union.module.lesson.R26_HandoutReadActivity.class, r26.getClass());
        // A tap on the page's image opens it in the image viewer.
        Object images = shadowOf((WebView) r26.findViewById(R.id.progresswebview)).getJavascriptInterface("imagelistner");
        java.lang.reflect.Method open = images.getClass().getMethod("openImage", String.class);
        open.setAccessible(true);
        String image = AppDriver.backend().base + "/files/handout-9002.png";
        open.invoke(images, image);
        // peek leaves the intent queued, so the run below still brings the viewer to the front.
        android.content.Intent viewer = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity.class.getName(), viewer.getComponent().getClassName());
        Activity shown = AppDriver.run(player, 500);
        assertEquals(com.solnevik.union.module.answerquestion.activity.E04_CoolViewActivity.class, shown.getClass());
        assertTrue(shown.getIntent().getExtras().toString(), shown.getIntent().getExtras().toString().contains(image));
        // Closes the viewer so the player is in front again for the lesson switch.
        shown.finish();
        // The next lesson's page replaces it in the tab.
        ExpandableListView list = WatchCourseTest.lessons(player);
        list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.layout).performClick();
        player = AppDriver.run(player, 500);
        player.findViewById(R.id.r04_radiobutton04).performClick();
        player = AppDriver.runUntil(player, 3000, a -> tabPage(a).contains("静态指标与动态指标。"));
        assertTrue(tabPage(player).contains("静态指标与动态指标。"));
    }
}
