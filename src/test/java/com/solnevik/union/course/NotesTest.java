package com.solnevik.union.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.lesson.NR14_MeidiaNoteActivity;
import com.solnevik.union.module.lesson.PolyvCourseDetailsActivity;
import com.solnevik.union.module.lesson.R16_MyNotesActivity;
import com.solnevik.union.module.lesson.R17_MyCenterNotesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notes at the play time, a lesson's notes, my notes with delete. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final JsonObject state = AppDriver.backend().state;
    private final JsonArray kept = state.getAsJsonArray("notes").deepCopy();

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    @After
    public void restore() {
        state.add("notes", kept);
    }

    static ListView notes(Activity a, int id) {
        ListView list = a.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void noteAddedInThePlayerKeepsThePlayTimeAndRefusesAShortOne() throws Exception {
        Activity player = WatchCourseTest.player();
        player.findViewById(R.id.r04_radiobutton003).performClick();
        player = AppDriver.run(player, 1000);
        int position = WatchCourseTest.video(player).getCurrentPosition() / 1000;
        player.findViewById(R.id.nr10_menu01).performClick();
        Activity note = AppDriver.run(player, 500);
        assertEquals(NR14_MeidiaNoteActivity.class, note.getClass());
        EditText text = note.findViewById(R.id.edite_note);
        text.setText("太短");
        note.findViewById(R.id.but_menu).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals(note.getString(R.string.nr10_string_27), toast.getText().toString());
        assertEquals(2, state.getAsJsonArray("notes").size());
        text.setText("现值与终值的换算要注意计息周期。");
        note.findViewById(R.id.but_menu).performClick();
        AppDriver.runUntil(note, 3000, a -> a.isFinishing());
        JsonObject added = state.getAsJsonArray("notes").get(state.getAsJsonArray("notes").size() - 1).getAsJsonObject();
        assertEquals("现值与终值的换算要注意计息周期。", added.get("content").getAsString());
        assertEquals("50012", added.get("dcourseId").getAsString());
        int at = added.get("notetime").getAsInt();
        assertTrue(at + " vs " + position, at >= position && at <= position + 5);
    }

    @Test
    public void myNotesListAllOpenThePlayerAtANoteAndDeleteTheMarkedOnes() throws Exception {
        Activity a = LearningRecordsTest.myEntry(3);
        assertEquals(R17_MyCenterNotesActivity.class, a.getClass());
        ListView list = notes(a, R.id.nr15_xlistview);
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        TextView time = list.getChildAt(first).findViewById(R.id.r16_studyTime);
        assertEquals("00:03:20", time.getText().toString());
        time.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PolyvCourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("50012", intent.getStringExtra("recentCourseId"));
        assertEquals("00:03:20", intent.getStringExtra("addtime"));
        a.findViewById(R.id.but_layoutmenu).performClick();
        list.getChildAt(first + 1).findViewById(R.id.r16_mynote_item).performClick();
        a.findViewById(R.id.p01_but_layout).performClick();
        AppDriver.runUntil(a, 3000, x -> state.getAsJsonArray("notes").size() == 1);
        for (JsonElement e : state.getAsJsonArray("notes")) assertEquals(7002, e.getAsJsonObject().get("noteId").getAsInt());
    }

    @Test
    public void myNotesLoadingMoreAfterAFullLastPageKeepsTheList() throws Exception {
        JsonArray all = state.getAsJsonArray("notes");
        for (int i = 0; i < 8; i++) {
            JsonObject copy = all.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("noteId", 7101 + i);
            all.add(copy);
        }
        Activity a = LearningRecordsTest.myEntry(3);
        ListView list = notes(a, R.id.nr15_xlistview);
        int first = list.getHeaderViewsCount();
        assertEquals(10, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        // The footer's "more" link asks for page 2, which is empty.
        TextView more = AppDriver.find(list.getChildAt(list.getChildCount() - 1), TextView.class);
        more.performClick();
        a = AppDriver.run(a, 1000);
        list = notes(a, R.id.nr15_xlistview);
        assertEquals(10, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        assertEquals(View.GONE, a.findViewById(R.id.commonfailview).getVisibility());
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void notesTabInThePlayerListsMyNotesOnThePlayingLesson() throws Exception {
        Activity player = WatchCourseTest.player();
        player.findViewById(R.id.r04_radiobutton03).performClick();
        player = AppDriver.runUntil(player, 3000, a -> {
            Activity r16 = ((android.app.ActivityGroup) a).getLocalActivityManager().getActivity("2131297132");
            return r16 != null && notes(r16, R.id.r16_course_mynotes_listview).getChildCount() > 2;
        });
        Activity r16 = ((android.app.ActivityGroup) player).getLocalActivityManager().getActivity("2131297132");
        ListView list = notes(r16, R.id.r16_course_mynotes_listview);
        int first = list.getHeaderViewsCount();
        // Only the note on the playing lesson (50012).
        assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
        TextView content = list.getChildAt(first).findViewById(R.id.r16_textcontent);
        assertEquals("等值计算要先画现金流量图再套公式。", content.getText().toString());
    }

    @Test
    public void aNoteSavedWhileANoDataNotesPageIsOpenLeavesThatPageAlone() throws Exception {
        Activity home = AppDriver.home();
        Activity empty = AppDriver.start(new Intent(home, R16_MyNotesActivity.class).putExtra("coursenodata", true));
        // The player sends message 18 after a note is saved.
        AppHelper.getInstance().sendMessageBroadcast(empty, 18);
        AppDriver.run(empty, 300);
        assertFalse(empty.isFinishing());
    }
}
