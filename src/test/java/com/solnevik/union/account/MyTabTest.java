package com.solnevik.union.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.entitys.MyPronBean;
import com.solnevik.union.module.lesson.MyCourseActivity;
import com.solnevik.union.module.lesson.R17_MyCenterNotesActivity;
import com.solnevik.union.module.newanswerquestion.activity.MyCourseAnswerActivity;
import com.solnevik.union.module.own.activity.ChangeInformActivity;
import com.solnevik.union.module.own.activity.DiscountCouponActivity;
import com.solnevik.union.module.own.activity.FeedbackActivity;
import com.solnevik.union.module.own.activity.LearningRecordActvity;
import com.solnevik.union.module.own.activity.NewMsgCenter;
import com.solnevik.union.module.own.activity.O06_SettingActivity;
import com.solnevik.union.module.own.activity.O30_NetCheckActivity;
import com.solnevik.union.module.own.activity.ShoppingCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My tab shows the user, the skin's entries with the unread count, and opens each entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** The home screen applies the skin that is stored when it opens; one downloaded later shows from the next start. */
    private static Activity homeWithSkin() throws Exception {
        Activity home = AppDriver.home();
        if (com.solnevik.union.base.manager.AppHelper.getInstance().getSkinBean() != null) return home;
        AppDriver.runUntil(home, 10000, a -> com.solnevik.union.utils.SharedPrefsHelper.getInstance(a)
                .getObject("skinBean", com.solnevik.union.skin.SkinBean.class, null) != null);
        home.finish();
        return AppDriver.home();
    }

    @Test
    public void myTabShowsTheUserAndTheSkinEntriesAndOpensTheirScreens() throws Exception {
        Activity home = homeWithSkin();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llMy).performClick();
        AppDriver.run(home, 1500);
        assertEquals("小明", ((TextView) home.findViewById(R.id.my_name)).getText().toString());

        GridView grid = home.findViewById(R.id.my_grid);
        JsonArray skinItems = AppDriver.backend().state.getAsJsonObject("skin").getAsJsonObject("list").getAsJsonArray("grid_my_items");
        assertEquals(skinItems.size(), grid.getAdapter().getCount());
        Class<?>[] screens = {MyCourseActivity.class, LearningRecordActvity.class, R17_MyCenterNotesActivity.class,
                MyCourseAnswerActivity.class, NewMsgCenter.class, DiscountCouponActivity.class, ShoppingCarActivity.class,
                FeedbackActivity.class, O30_NetCheckActivity.class, O06_SettingActivity.class};
        for (int i = 0; i < skinItems.size(); i++) {
            MyPronBean bean = (MyPronBean) grid.getAdapter().getItem(i);
            assertEquals(skinItems.get(i).getAsJsonObject().get("titleName").getAsString(), bean.getTitle());
            View item = grid.getAdapter().getView(i, null, grid);
            TextView count = item.findViewById(R.id.my_item_count);
            // Two of student1's three inner messages are unread.
            assertEquals(bean.getId() == 5 ? View.VISIBLE : View.GONE, count.getVisibility());
            if (bean.getId() == 5) assertEquals("2", count.getText().toString());
            grid.performItemClick(item, i, i);
            assertEquals(screens[bean.getId() - 1].getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.my_user_layout).performClick();
        assertEquals(ChangeInformActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherWapStyleShowsTheSkinListInOneColumn() throws Exception {
        com.google.gson.JsonObject union = AppDriver.backend().union();
        union.addProperty("wapStyle", 2);
        try {
            Activity home = homeWithSkin();
            home.findViewById(R.id.llMy).performClick();
            AppDriver.run(home, 1000);
            GridView list = home.findViewById(R.id.my_grid);
            assertEquals(1, list.getNumColumns());
            assertEquals(home.getString(R.string.comstring_login), ((TextView) home.findViewById(R.id.my_name)).getText().toString());
            JsonArray skinItems = AppDriver.backend().state.getAsJsonObject("skin").getAsJsonObject("list").getAsJsonArray("list_my_items");
            assertEquals(skinItems.size(), list.getAdapter().getCount());
            // Signed out, an entry that needs the user opens the sign-in page.
            list.performItemClick(null, 0, 0);
            assertEquals(com.solnevik.union.module.own.activity.LoginWebActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            union.addProperty("wapStyle", 1);
        }
    }
}
