package com.solnevik.union.answer;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.newanswerquestion.activity.AskQuestionActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** J17: ask a question with a tag, text, the play time and a camera photo; edit and delete it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    static JsonObject ask(BackendStub b, String content) {
        for (JsonElement e : b.state.getAsJsonArray("asks")) {
            if (content.equals(BackendStub.str(e.getAsJsonObject(), "content"))) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void asksWithTagPhotoAndPlayTime() throws Exception {
        BackendStub b = AppDriver.backend();
        Activity home = AppDriver.signIn(AppDriver.home(), "student1", "pass1001");
        AskQuestionActivity.launch(home, "7001", "8001", AskQuestionActivity.TYPE_NEW_ASK, 125);
        Activity ask = AppDriver.run(home, 1500);
        assertEquals(AskQuestionActivity.class, ask.getClass());
        ViewGroup tags = ask.findViewById(R.id.rg_ask_group);
        assertEquals(3, tags.getChildCount());
        assertEquals("请写下课程中没听懂的地方", ((EditText) ask.findViewById(R.id.ed_inputContent)).getHint().toString());

        // A photo from the camera.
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

        ((EditText) ask.findViewById(R.id.ed_inputContent)).setText("复利公式里的n指什么？");
        ask.findViewById(R.id.ll_submit).performClick();
        AppDriver.run(ask, 2500);
        JsonObject saved = ask(b, "复利公式里的n指什么？");
        assertNotNull(saved);
        assertEquals(125, saved.get("kcPlayTime").getAsInt());
        assertEquals("21", saved.get("askTypeParentId").getAsString());
        assertEquals("211", saved.get("askTypeId").getAsString());
        String url = saved.getAsJsonArray("imgs").get(0).getAsJsonObject().get("path").getAsString();
        assertTrue(url, url.startsWith(b.base + "/files/ask/"));

        // The reply-time dialog; closing it closes the screen.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.tv_content)).getText().toString().contains("24小时"));
        done.findViewById(R.id.iv_close_dialog).performClick();
        assertTrue(ask.isFinishing());
    }
}
