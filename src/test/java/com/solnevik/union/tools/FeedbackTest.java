package com.solnevik.union.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.own.activity.FeedbackActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Feedback with an option, text, contact and a photo from the camera. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or a dismissed one, reads as no text, so the contains checks fail instead of
        // throwing.
        return dialog == null || !dialog.isShowing() ? "" : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void feedbackWithAPhotoIsUploadedAndKept() throws Exception {
        // Granted up front so neither the camera nor the storage prompt blocks the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Mounted storage lets the page get its external files dir for photos.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity page = MessageTest.openFromMyTab("student1", "pass1001", 7);
        assertEquals(FeedbackActivity.class, page.getClass());
        LinearLayout options = page.findViewById(R.id.ll_feedback_options_parent);
        RadioGroup firstRow = (RadioGroup) options.getChildAt(0);
        assertEquals("课程问题", ((RadioButton) firstRow.getChildAt(0)).getText().toString());
        ((RadioButton) ((RadioGroup) options.getChildAt(1)).getChildAt(0)).setChecked(true);

        AppDriver.freshFileProvider();
        takePhoto(page, R.id.imglayout1);
        // The first slot keeps its size; the second is on screen beside it and takes a second photo.
        AppDriver.run(page, 300);
        View first = page.findViewById(R.id.imglayout1), second = page.findViewById(R.id.imglayout2);
        assertEquals(page.findViewById(R.id.imgiv1).getWidth(), first.getWidth());
        assertTrue(second.getWidth() > 0 && second.getRight() <= ((View) second.getParent()).getWidth());
        takePhoto(page, R.id.imglayout2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.delicon2).getVisibility());
        // A third one too, its delete mark on it.
        AppDriver.run(page, 300);
        takePhoto(page, R.id.imglayout3);
        AppDriver.run(page, 300);
        assertEquals(page.findViewById(R.id.imgiv3).getWidth(), page.findViewById(R.id.imglayout3).getWidth());

        ((EditText) page.findViewById(R.id.edit_fankui_tucao)).setText("视频偶尔卡顿");
        ((EditText) page.findViewById(R.id.edit_fankui_niuhao)).setText("13800001001");
        page.findViewById(R.id.but_menu).performClick();
        AppDriver.run(page, 2000);

        assertTrue(dialogText(), dialogText().contains(page.getString(R.string.o06_string_18)));
        JsonArray kept = AppDriver.backend().state.getAsJsonArray("feedbacks");
        // The newest feedback is the last one in the list.
        JsonObject feedback = kept.get(kept.size() - 1).getAsJsonObject();
        assertEquals("1001", feedback.get("userId").getAsString());
        assertEquals("13800001001", feedback.get("contact").getAsString());
        assertEquals("4", feedback.get("typeId").getAsString());
        String content = feedback.get("content").getAsString();
        assertTrue(content, content.startsWith("视频偶尔卡顿![image](" + AppDriver.backend().base + "/files/"));
        // Counting markers via split: "a![image](x)![image](y)" splits into 3 parts, so 2 markers;
        // three photos make three.
        assertEquals(content, 3, content.split("!\\[image]").length - 1);
    }

    /** Taps the picture slot, then the camera; the camera writes the photo where the page asked. */
    private static void takePhoto(Activity page, int slot) throws Exception {
        page.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_camara).performClick();
        // Lets the dialog's click start the capture intent before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes where the page asked: a file in its external "image" dir named after the
        // URI's last segment.
        File photo = new File(page.getExternalFilesDir("image"), out.getLastPathSegment());
        Files.write(photo.toPath(), BackendStub.png(40, 30, 0x3366cc));
        // Data is null, as from a camera given EXTRA_OUTPUT; the page must read the file it asked
        // for.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void emptyTextAndABadContactAreRefusedAndNothingIsSent() throws Exception {
        Activity page = MessageTest.openFromMyTab("student2", "pass1002", 7);
        // Taken before tapping send, so the final check proves nothing was stored.
        int before = AppDriver.backend().state.getAsJsonArray("feedbacks").size();
        page.findViewById(R.id.but_menu).performClick();
        AppDriver.run(page, 300);
        assertTrue(dialogText().contains(page.getString(R.string.o06_string_04)));
        // Dismissed so dialogText reads the next dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) page.findViewById(R.id.edit_fankui_tucao)).setText("建议增加夜间模式");
        ((EditText) page.findViewById(R.id.edit_fankui_niuhao)).setText("not-a-contact");
        page.findViewById(R.id.but_menu).performClick();
        AppDriver.run(page, 500);
        assertTrue(dialogText().contains(page.getString(R.string.o06_string_11)));
        assertEquals(before, AppDriver.backend().state.getAsJsonArray("feedbacks").size());
    }
}
