package com.solnevik.union.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.stub.BackendStub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.live.TXLivePlayActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import webjs.JsBridge;

/** The live room, started from a web page's goLive. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /** What the home page's script does on a live link: android.goLive(liveId, openid, type, roomId). */
    static Activity goLive(Activity home, String liveId, int type) throws Exception {
        // This calls the interface the home page registers as "android" directly, skipping the
        // page script. openid is empty and the room id repeats the live id.
        JsBridge bridge = (JsBridge) shadowOf(AppDriver.webView(home)).getJavascriptInterface("android");
        bridge.goLive(liveId, "", type, liveId);
        // The wait ends on any other activity that is not a player, such as the login page. It
        // also ends on a player that is finishing, has its title, or shows its failure view. The
        // extra 300 ms lets the room settle.
        Activity room = AppDriver.runUntil(home, 5000, a -> a != home && (!(a instanceof TXLivePlayActivity) || a.isFinishing()
                || ((TextView) a.findViewById(R.id.liveTitle)).length() > 0
                || a.findViewById(R.id.commonfailview).getVisibility() == View.VISIBLE));
        return AppDriver.run(room, 300);
    }

    /** The texts the chat list shows, row by row. */
    static List<String> chat(Activity room) {
        ListView list = room.findViewById(R.id.xlvmessagelist);
        // The list has header views. Unwrapping the adapter makes index 0 the first message.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvusername)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tvcontent)).getText());
        }
        return rows;
    }

    @Test
    public void cdnRoomIsRefusedWithoutALicenceAndShowsTheChatAndTheIntroPage() throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity room = goLive(home, "9001", 2);
        assertEquals(TXLivePlayActivity.class, room.getClass());
        assertEquals("中级会计实务 直播串讲", ((TextView) room.findViewById(R.id.liveTitle)).getText().toString());
        assertEquals("u1001", V2TIMManager.getInstance().getLoginUser());
        assertEquals(View.VISIBLE, room.findViewById(R.id.imChat).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.handout).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.txcdnLiveFrame).getVisibility());
        // The player's licence is never valid here: the stream is refused and the room doesn't show it as playing.
        assertEquals(View.GONE, room.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(room.getString(R.string.txlive_livestatus_notstart), ((TextView) room.findViewById(R.id.tvlivestatus)).getText().toString());

        EditText input = room.findViewById(R.id.input_et);
        // The text is whitespace only, so it is refused as empty.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(room.getString(R.string.txlive_chat_toast_send_text_empty), AppDriver.toast());
        input.setText("老师好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // the first tap opens the keyboard, the second the face panel
        room.findViewById(R.id.toggle_emoji_iv).performClick();
        room.findViewById(R.id.toggle_emoji_iv).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.emoji_ly).getVisibility());
        RecyclerView faces = room.findViewById(R.id.emoji_rv);
        // A face cell is built by hand with view type 0 and bound to position 1. Clicking it sends
        // the "[666]" face checked below.
        RecyclerView.ViewHolder face = faces.getAdapter().createViewHolder(faces, 0);
        faces.getAdapter().bindViewHolder(face, 1);
        face.itemView.performClick();
        AppDriver.run(room, 500);
        List<String> rows = chat(room);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).endsWith("老师好"));
        assertTrue(rows.get(1), rows.get(1).endsWith("[666]"));
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());

        WebView intro = room.findViewById(R.id.webview);
        String url = AppDriver.backend().base + "/m/live/intro?liveId=9001";
        assertEquals(url, intro.getUrl());
        // The intro page must carry the sign-in cookie for its exact URL. The assertion message
        // shows the cookies found.
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).contains("Auth="));
    }

    @Test
    public void interactiveRoomShowsTheWhiteboardWithTheVideoFloating() throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity room = goLive(home, "9001", 1);
        ViewGroup main = room.findViewById(R.id.txLiveFrame);
        ViewGroup floating = room.findViewById(R.id.board_view_container);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.frameboard).getVisibility());
        // Type 1 puts the whiteboard in the main frame and the video in the floating container,
        // with exactly one child each.
        assertEquals(1, main.getChildCount());
        assertEquals(1, floating.getChildCount());
        assertTrue(floating.getChildAt(0) instanceof TXCloudVideoView);
        assertFalse(main.getChildAt(0) instanceof TXCloudVideoView);
        // the switch button puts the video back in the main frame
        room.findViewById(R.id.abtvideoboardswitch).performClick();
        assertTrue(main.getChildAt(0) instanceof TXCloudVideoView);
    }

    @Test
    public void roomIsRefusedWithoutSignInForATeacherAndForAnExpiredSession() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.home();
        // With no user signed in, goLive opens the login page instead of the room.
        Activity login = goLive(home, "9001", 2);
        assertEquals(LoginWebActivity.class, login.getClass());

        AppDriver.submit(AppDriver.webView(login), Map.of("userName", "student2", "password", "pass1002"));
        AppDriver.run(login, 2000);
        Activity room = goLive(home, "9001", 2);
        assertEquals(TXLivePlayActivity.class, room.getClass());
        assertEquals(room.getString(R.string.txlive_teacher_forbid_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());

        // student2 signs in on another device: this one's session has ended
        b.signIn(b.user("1002"));
        room = goLive(home, "9001", 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.commonfailview).getVisibility());
        assertNull(AppHelper.getInstance().getUser(room));
    }

    @Test
    public void aBreakPausesTheVideoAndARoomNotLiveHasNoChat() throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity room = goLive(home, "9002", 2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_live_wait).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.imChat).getVisibility());

        // The same home starts a second room for 9003, which is not live.
        room = goLive(home, "9003", 2);
        assertEquals("经济法 明日开讲", ((TextView) room.findViewById(R.id.liveTitle)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.imChat).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.handout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.txcdnLiveFrame).getVisibility());
        assertEquals(room.getString(R.string.txlive_livestatus_notstart), ((TextView) room.findViewById(R.id.tvlivestatus)).getText().toString());
    }
}
