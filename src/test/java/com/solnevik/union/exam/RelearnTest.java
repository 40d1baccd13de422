package com.solnevik.union.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.module.lesson.E11_SelectCityActivity;
import com.solnevik.union.module.lesson.RL01_ApplyRelearnedActivity;
import com.solnevik.union.module.own.activity.PublicWebActivity;
import com.solnevik.union.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The relearn request of an expired class, from my courses to the result page. */
@RunWith(RobolectricTestRunner.class)
public class RelearnTest {

    private static Activity openForm() throws Exception {
        // The permissions and mounted storage are set up front so the photo step below is not
        // stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View row = ExamTest.courseRow("建设工程法规 精讲班");
        // For a class without a request this button opens the form. Once a request exists, it
        // opens a web page instead (see the end of the first test).
        row.findViewById(R.id.btnlayout).performClick();
        return AppDriver.run((Activity) row.getContext(), 1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * This is a depth-first search that returns the first exact match, or null. Callers
     * dereference the result directly, so a missing text fails with a NullPointerException.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anExpiredClassSendsItsRelearnRequestAndWaitsForTheReview() throws Exception {
        Activity form = openForm();
        assertEquals(RL01_ApplyRelearnedActivity.class, form.getClass());
        // Name and phone as the stand-in knows them.
        assertEquals("李明", text(form, R.id.rl01_et_name));
        assertEquals("13800001001", text(form, R.id.rl01_et_phone));
        ((EditText) form.findViewById(R.id.rl01_et_idcard)).setText("110101199001011234");

        // The area from the area list.
        form.findViewById(R.id.rl01_et_address).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity areas = AppDriver.run(form, 500);
        assertEquals(E11_SelectCityActivity.class, areas.getClass());
        withText(areas.getWindow().getDecorView(), "北京").performClick();
        // Robolectric does not pass results between activities. The area list's result is handed
        // to the form by hand, keyed by the intent that started it.
        shadowOf(form).receiveResult(areas.getIntent(), shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("北京", text(form, R.id.rl01_et_address));

        // The transcript, photographed.
        AppDriver.freshFileProvider();
        form.findViewById(R.id.rl01_rl01_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_camara).performClick();
        // Idling the main looper runs the work posted by the camera button, which starts the
        // capture intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs. A 60x40 PNG is written where the output Uri's last segment names it,
        // before the form is told the capture succeeded.
        File photo = new File(form.getExternalFilesDir("course"), out.getLastPathSegment());
        Files.write(photo.toPath(), BackendStub.png(60, 40, 0xcc9933));
        // With EXTRA_OUTPUT the image is at the given Uri, so the result carries no data.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);

        form.findViewById(R.id.rl01_abn_commit).performClick();
        Activity result = AppDriver.run(form, 2500);
        assertEquals(PublicWebActivity.class, result.getClass());
        assertTrue(result.getIntent().getStringExtra("pageUrl").endsWith("/special/relearn/#/result?myclassid=3002"));
        // The form finishes itself once the request has been sent.
        assertTrue(form.isFinishing());

        JsonObject request = null;
        // This keeps the last element, the newest request. If the array is empty, request stays
        // null and the next line fails.
        for (JsonElement e : AppDriver.backend().state.getAsJsonArray("relearnRequests")) request = e.getAsJsonObject();
        assertEquals("3002", request.get("MyClassId").getAsString());
        assertEquals("李明", request.get("TrueName").getAsString());
        assertEquals("110101199001011234", request.get("SfzCard").getAsString());
        assertEquals("北京", request.get("Area").getAsString());
        // The photo was uploaded first, so the request holds the backend's file URL and not a
        // local path.
        assertTrue(request.get("ImgPath").getAsString().startsWith(AppDriver.backend().base + "/files/"));
        try {
            // The class now shows the review state on my courses.
            View row = ExamTest.courseRow("建设工程法规 精讲班");
            row.findViewById(R.id.btnlayout).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PublicWebActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Other tests of this JVM find the class applicable again.
            AppDriver.backend().state.getAsJsonArray("relearnRequests").remove(request);
            for (JsonElement e : AppDriver.backend().state.getAsJsonArray("userClasses")) {
                if ("3002".equals(BackendStub.str(e.getAsJsonObject(), "myClassId"))) e.getAsJsonObject().addProperty("relearn", 2);
            }
        }
    }

    @Test
    public void anEarlierRequestFillsTheFormAndMissingFieldsOrAClosedClassAreRefused() throws Exception {
        // A refused earlier request of this class.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("UserId", 1001);
        earlier.addProperty("MyClassId", "3002");
        earlier.addProperty("MyClassName", "建设工程法规 精讲班");
        earlier.addProperty("TrueName", "李明明");
        earlier.addProperty("MobilePhone", "13900000000");
        earlier.addProperty("Area", "北京");
        earlier.addProperty("ImgPath", AppDriver.backend().base + "/files/splash.png");
        earlier.addProperty("State", 4);
        JsonArray requests = AppDriver.backend().state.getAsJsonArray("relearnRequests");
        requests.add(earlier);
        // The request is removed even on failure, otherwise it would prefill the form in other
        // tests of this JVM.
        try {
            refusals(requests);
        } finally {
            requests.remove(earlier);
        }
    }

    private static void refusals(JsonArray requests) throws Exception {
        Activity form = openForm();
        assertEquals("李明明", text(form, R.id.rl01_et_name));
        assertEquals("13900000000", text(form, R.id.rl01_et_phone));
        assertEquals("建设工程法规 精讲班", text(form, R.id.rl01_et_class));
        assertEquals("北京", text(form, R.id.rl01_et_address));
        ((EditText) form.findViewById(R.id.rl01_et_name)).setText("");
        form.findViewById(R.id.rl01_abn_commit).performClick();
        assertEquals(form.getString(R.string.rl01_string_21) + "\n", AppDriver.texts(ShadowToast.getLatestToast().getView()));
        ((EditText) form.findViewById(R.id.rl01_et_name)).setText("李明");
        form.findViewById(R.id.rl01_abn_commit).performClick();
        // The ID card field was never filled in, so restoring the name moves the refusal to that
        // check.
        assertEquals(form.getString(R.string.rl01_string_23) + "\n", AppDriver.texts(ShadowToast.getLatestToast().getView()));
        ((EditText) form.findViewById(R.id.rl01_et_idcard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.rl01_et_address)).setText("");
        form.findViewById(R.id.rl01_abn_commit).performClick();
        assertEquals(form.getString(R.string.rl01_string_25) + "\n", AppDriver.texts(ShadowToast.getLatestToast().getView()));
        ((EditText) form.findViewById(R.id.rl01_et_address)).setText("北京");

        // Meanwhile the class went to review elsewhere: the stand-in refuses, the page says why.
        JsonObject own = null;
        for (JsonElement e : AppDriver.backend().state.getAsJsonArray("userClasses")) {
            if ("3002".equals(BackendStub.str(e.getAsJsonObject(), "myClassId"))) own = e.getAsJsonObject();
        }
        // Relearn is set to 3 only around this commit. The finally block restores 2 even if the
        // commit throws.
        own.addProperty("relearn", 3);
        try {
            form.findViewById(R.id.rl01_abn_commit).performClick();
            AppDriver.run(form, 1000);
        } finally {
            own.addProperty("relearn", 2);
        }
        String dialog = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("该班级不能申请重学"));
        // After the refused commit, the list still holds only the earlier request, with its state
        // unchanged.
        assertEquals(1, requests.size());
        assertEquals(4, requests.get(0).getAsJsonObject().get("State").getAsInt());
        ShadowDialog.getLatestDialog().dismiss();

        // Without the transcript nothing is sent.
        form.findViewById(R.id.rl01_ib01_del).performClick();
        form.findViewById(R.id.rl01_abn_commit).performClick();
        assertEquals(form.getString(R.string.rl01_string_27) + "\n", AppDriver.texts(ShadowToast.getLatestToast().getView()));
    }
}
