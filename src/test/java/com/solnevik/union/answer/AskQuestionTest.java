package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.newanswerquestion.activity.AskQuestionActivity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Ask a question with a tag, text, the play time and a camera photo; edit and delete it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    @Before
    public void fresh() throws Exception {
        AppDriver.freshProcess();
    }

    static JsonObject ask(BackendStub b, String content) {
        for (JsonElement e : b.state.getAsJsonArray("asks")) {
            if (content.equals(BackendStub.str(e.getAsJsonObject(), "content"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Puts a question of student1 on lesson cid2 of class 3001 into the stand-in, answered or not. */
    static JsonObject addAsk(BackendStub b, String id, String cid2, String content, int... answerTypes) {
        JsonObject a = com.google.gson.JsonParser.parseString("{\"id\":\"" + id + "\",\"userId\":\"1001\",\"createBy\":\"小明\","
                + "\"createTime\":\"2026-12-01 10:00:00\",\"dataType\":1,\"cid0\":\"3001\",\"cid2\":\"" + cid2 + "\",\"fromType\":2,"
                + "\"kcPlayTime\":0,\"askTypeParentId\":\"21\",\"isTelReserve\":0,\"imgs\":[],\"answers\":[],\"collectedBy\":[],\"unreadBy\":[]}").getAsJsonObject();
        a.addProperty("content", content);
        for (int i = 0; i < answerTypes.length; i++) {
            JsonObject an = new JsonObject();
            an.addProperty("id", Integer.parseInt(id) * 10 + i);
            an.addProperty("type", answerTypes[i]);
            an.addProperty("content", "回复" + i);
            an.addProperty("createTime", "2026-12-01 12:00:00");
            an.add("imgRspList", new com.google.gson.JsonArray());
            a.getAsJsonArray("answers").add(an);
        }
        b.state.getAsJsonArray("asks").add(a);
        return a;
    }

    /** The text of the newest toast (the app's toasts have their own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : AppDriver.find(t.getView(), TextView.class).getText().toString();
    }

    /** Takes a photo with the camera button and hands it back to the screen; returns its file. */
    static File takePhoto(Activity ask) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.findViewById(R.id.iv_ask_text_loadup).performClick();
        AppDriver.run(ask, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_camara).performClick();
        Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(ask.getExternalFilesDir("answerPhoto"), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    @Test
    public void asksWithTagPhotoAndPlayTime() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        AskQuestionActivity.launch(home, "3001", "50011", AskQuestionActivity.TYPE_NEW_ASK, 125);
        Activity ask = AppDriver.run(home, 1500);
        assertEquals(AskQuestionActivity.class, ask.getClass());
        ViewGroup tags = ask.findViewById(R.id.rg_ask_group);
        assertEquals(3, tags.getChildCount());
        assertEquals("请写下课程中没听懂的地方", ((EditText) ask.findViewById(R.id.ed_inputContent)).getHint().toString());

        // A photo from the camera.
        takePhoto(ask);

        ((EditText) ask.findViewById(R.id.ed_inputContent)).setText("复利公式里的n指什么？");
        ask.findViewById(R.id.ll_submit).performClick();
        AppDriver.runUntil(ask, 6000, a -> ask(b, "复利公式里的n指什么？") != null);
        AppDriver.run(ask, 300);
        JsonObject saved = ask(b, "复利公式里的n指什么？");
        assertNotNull(saved);
        assertEquals(125, saved.get("kcPlayTime").getAsInt());
        assertEquals("21", saved.get("askTypeParentId").getAsString());
        assertEquals("211", saved.get("askTypeId").getAsString());
        String url = saved.getAsJsonArray("imgs").get(0).getAsJsonObject().get("path").getAsString();
        assertTrue(url, url.startsWith(b.base + "/files/ask/"));

        // The reply-time dialog; closing it closes the screen.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(ask.getString(R.string.answer_success_string_01, "24小时"), ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        done.findViewById(R.id.iv_close_dialog).performClick();
        assertTrue(ask.isFinishing());
    }

    @Test
    public void editsAndDeletesOwnQuestionFromItsRow() throws Exception {
        BackendStub b = AppDriver.backend();
        JsonObject mine = addAsk(b, "811", "8011", "这一讲的重点是什么？");
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        Activity tab = CourseAnswerTest.openTab(home, "3001", "8011");
        CourseAnswerTest.row(tab, "这一讲的重点是什么？").findViewById(R.id.tv_answer_modify_ask).performClick();
        Activity edit = AppDriver.run(tab, 1000);
        EditText content = edit.findViewById(R.id.ed_inputContent);
        assertEquals("这一讲的重点是什么？", content.getText().toString());
        content.setText("这一讲的重点和难点是什么？");
        edit.findViewById(R.id.ll_submit).performClick();
        final Activity editing = edit;
        AppDriver.runUntil(edit, 6000, a -> editing.isFinishing());
        assertTrue(edit.isFinishing());
        assertEquals("这一讲的重点和难点是什么？", mine.get("content").getAsString());
        // The list reloads (event 11) and shows the new text.
        tab = AppDriver.run(tab, 1600);
        CourseAnswerTest.row(tab, "这一讲的重点和难点是什么？").findViewById(R.id.tv_answer_modify_ask).performClick();
        edit = AppDriver.run(tab, 1000);
        edit.findViewById(R.id.ll_complaint_state).performClick();
        final Activity deleting = edit;
        AppDriver.runUntil(edit, 6000, a -> deleting.isFinishing());
        assertTrue(edit.isFinishing());
        assertNull(ask(b, "这一讲的重点和难点是什么？"));
    }

    @Test
    public void emptyQuestionAndUsedUpTagsAreRefused() throws Exception {
        BackendStub b = AppDriver.backend();
        int before = b.state.getAsJsonArray("asks").size();
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        AskQuestionActivity.launch(home, "3001", "50011", AskQuestionActivity.TYPE_NEW_ASK, 0);
        Activity ask = AppDriver.run(home, 1500);
        ask.findViewById(R.id.ll_submit).performClick();
        AppDriver.run(ask, 500);
        assertEquals("请输入问题内容", toast());
        assertEquals(before, b.state.getAsJsonArray("asks").size());

        // "老师答疑" allows one question and student1 has asked it: the tag blocks input.
        ViewGroup tags = ask.findViewById(R.id.rg_ask_group);
        tags.getChildAt(1).findViewById(R.id.rb_ask).performClick();
        assertFalse(ask.findViewById(R.id.ed_inputContent).isEnabled());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_ask_used).getVisibility());
        assertEquals(View.GONE, ask.findViewById(R.id.ll_submit).getVisibility());
        // "课程内容" is already used on this lesson: it can't be picked, the selection stays.
        tags.getChildAt(0).findViewById(R.id.rb_ask).performClick();
        assertEquals("“课程内容”的次数已用完，请选择其他类型", toast());
        assertFalse(ask.findViewById(R.id.ed_inputContent).isEnabled());
    }

    @Test
    public void aPhotoGoneBeforeSendingIsReportedAndNothingIsSent() throws Exception {
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        AskQuestionActivity.launch(home, "3001", "50011", AskQuestionActivity.TYPE_NEW_ASK, 0);
        Activity ask = AppDriver.run(home, 1500);
        // The photo is gone by the time the question is sent.
        assertTrue(takePhoto(ask).delete());

        ((EditText) ask.findViewById(R.id.ed_inputContent)).setText("这张图打不开吗？");
        ask.findViewById(R.id.ll_submit).performClick();
        AppDriver.runUntil(ask, 3000, a -> ask.getString(R.string.aq03_img_unreadable).equals(toast()));
        assertEquals(ask.getString(R.string.aq03_img_unreadable), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ask(AppDriver.backend(), "这张图打不开吗？"));
    }

    @Test
    public void signedOutAskOpensSignIn() throws Exception {
        Activity home = AppDriver.home();
        AskQuestionActivity.launch(home, "3001", "50011", AskQuestionActivity.TYPE_NEW_ASK, 0);
        Activity ask = AppDriver.run(home, 1500);
        ((EditText) ask.findViewById(R.id.ed_inputContent)).setText("没有登录也想问");
        ask.findViewById(R.id.ll_submit).performClick();
        assertEquals(LoginWebActivity.class, AppDriver.run(ask, 1000).getClass());
        assertNull(ask(AppDriver.backend(), "没有登录也想问"));
    }
}
