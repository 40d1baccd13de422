package com.solnevik.union.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.MsgDetialActivity;
import com.solnevik.union.module.own.activity.NewMsgCenter;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message centre, the messages, clearing them; the session's end on the way. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** Starts the app signed out (the app's helper outlives one test), and signs in. */
    public static Activity signedIn(String user, String password) throws Exception {
        // AppHelper is a singleton that outlives a test; a user left from an earlier test would
        // skip the sign-in.
        AppHelper.getInstance().setUser(RuntimeEnvironment.getApplication(), (User) null);
        Activity home = AppDriver.home();
        AppDriver.signIn(home, user, password);
        return home;
    }

    /** Signs in and opens an entry of the "my" tab. */
    public static Activity openFromMyTab(String user, String password, int entry) throws Exception {
        Activity home = signedIn(user, password);
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 300);
        GridView grid = home.findViewById(R.id.my_grid);
        // A null view works here, so the grid needs no laid-out children.
        grid.performItemClick(null, entry, entry);
        return AppDriver.run(home, 1500);
    }

    private static String row(ListView list, int i) {
        // Each text of a fresh row, one per line, in layout order.
        return AppDriver.texts(list.getAdapter().getView(i, null, list));
    }

    @Test
    public void messageCentreListsClassesShowsMessagesAndClearsThem() throws Exception {
        // The stand-in's state is shared with later tests: the messages are put back afterwards.
        com.google.gson.JsonArray seed = AppDriver.backend().state.getAsJsonArray("messages").deepCopy();
        try {
            readAndClear();
        } finally {
            // Puts the saved messages back in place of the changed array, even when an assertion
            // failed.
            AppDriver.backend().state.add("messages", seed);
        }
    }

    private void readAndClear() throws Exception {
        Activity centre = openFromMyTab("student1", "pass1001", 4);
        assertEquals(NewMsgCenter.class, centre.getClass());
        ListView list = centre.findViewById(R.id.o14_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Newest class first, with its latest message and the unread count.
        assertEquals("课程消息\n2026-12-05 10:30:00\n基础精讲班更新了第3章。\n1\n", row(list, 0));
        assertTrue(row(list, 1).startsWith("招生消息\n"));

        list.performItemClick(null, 0, 0);
        Activity detail = AppDriver.run(centre, 1500);
        assertEquals(MsgDetialActivity.class, detail.getClass());
        ListAdapter items = ((ListView) detail.findViewById(R.id.o15_listview)).getAdapter();
        String shown = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(shown, items.getCount() >= 3);
        // Listed messages are read now.
        for (JsonElement m : AppDriver.backend().state.getAsJsonArray("messages")) {
            // The literal on the left keeps messages with no userId from throwing.
            if ("1001".equals(BackendStub.str(m.getAsJsonObject(), "userId"))) {
                // 1 marks a message as read.
                assertEquals(1, m.getAsJsonObject().get("stateTf").getAsInt());
            }
        }

        detail.findViewById(R.id.but_menu).performClick();
        AppDriver.run(detail, 1000);
        assertEquals("删除成功\n", AppDriver.texts(ShadowToast.getLatestToast().getView()));
        for (JsonElement m : AppDriver.backend().state.getAsJsonArray("messages")) {
            assertFalse("1001".equals(BackendStub.str(m.getAsJsonObject(), "userId")));
        }
        // The deleted messages are gone from the page too, not only from the backend.
        assertFalse(AppDriver.texts(detail.getWindow().getDecorView()).contains("课程更新"));
    }

    @Test
    public void loadingMoreMessagesAppendsTheNextPageOfTen() throws Exception {
        com.google.gson.JsonArray seed = AppDriver.backend().state.getAsJsonArray("messages").deepCopy();
        try {
            // student1 has 3 messages; 10 older ones make 13, two pages of 10.
            for (int i = 1; i <= 10; i++) {
                com.google.gson.JsonObject m = new com.google.gson.JsonObject();
                // ids 101 to 110, messageIds 601 to 610.
                m.addProperty("id", 100 + i);
                m.addProperty("messageId", 600 + i);
                m.addProperty("userId", "1001");
                m.addProperty("parClassId", 5);
                m.addProperty("parClassName", "课程消息");
                m.addProperty("title", "旧消息" + i);
                m.addProperty("content", "第" + i + "条旧消息。");
                // "%02d" gives 2026-10-01 to 2026-10-10, older than the seeded messages, so these
                // fill the first page's tail and the second page.
                m.addProperty("addTime", String.format("2026-10-%02d 08:00:00", i));
                // Already read, with the same 1 the listed messages get.
                m.addProperty("stateTf", 1);
                AppDriver.backend().state.getAsJsonArray("messages").add(m);
            }
            Activity centre = openFromMyTab("student1", "pass1001", 4);
            ((ListView) centre.findViewById(R.id.o14_listview)).performItemClick(null, 0, 0);
            Activity detail = AppDriver.run(centre, 1500);
            ListView list = detail.findViewById(R.id.o15_listview);
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
            assertEquals(10, adapter.getWrappedAdapter().getCount());
            // The last adapter position is the footer; its first child is the load-more text.
            TextView more = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            AppDriver.run(detail, 1500);
            // The second page follows the first, and it is the last one.
            assertEquals(13, adapter.getWrappedAdapter().getCount());
            assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("课程更新"));
            // Hidden once a page comes back short, so no further load is offered.
            assertEquals(View.GONE, more.getVisibility());
        } finally {
            AppDriver.backend().state.add("messages", seed);
        }
    }

    @Test
    public void anEndedSessionShowsTheFailureAndSignsOut() throws Exception {
        Activity home = signedIn("student2", "pass1002");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 300);
        // The user signs in on another device: this one's session ends.
        AppDriver.backend().signIn(AppDriver.backend().user("1002"));
        ((GridView) home.findViewById(R.id.my_grid)).performItemClick(null, 4, 4);
        Activity centre = AppDriver.run(home, 1500);
        assertEquals(NewMsgCenter.class, centre.getClass());
        assertTrue(AppDriver.texts(centre.getWindow().getDecorView()).contains(centre.getString(R.string.common_string_networkproblem)));
        // The ended session also clears the stored user.
        assertNull(AppHelper.getInstance().getUser(centre));
    }
}
