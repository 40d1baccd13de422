package com.solnevik.union;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric against the backend stand-in, prints the activity it
 * ends on with its view tree and writes target/screenshots/<Activity>.png.
 * mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // AppDriver.run returns the activity the app ends on, so `activity` is reassigned after
        // every step that can change screens.
        Activity activity = AppDriver.run(AppDriver.launch(), 4000);
        // A first start asks for the privacy consent: the user agrees.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and has the agree button counts as the consent. A later
        // start has no consent dialog, and the latest dialog may be some other one.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.al_agree) != null) {
            System.out.println("Privacy consent: agreed");
            dialog.findViewById(R.id.al_agree).performClick();
            activity = AppDriver.run(activity, 6000);
        }
        // The first-run guide: the user pages to its end and starts.
        if (activity.findViewById(R.id.start_Button) != null) {
            ViewPager pager = activity.findViewById(R.id.viewpage);
            // The start button is used only once the pager is on its last page. With 3 pages, for
            // example, that is item 2.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            activity.findViewById(R.id.start_Button).performClick();
            activity = AppDriver.run(activity, 6000);
        }
        System.out.println("Ended on: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // An unmeasured decor view reports 0 by 0, and Bitmap.createBitmap throws on a zero size,
        // so the screenshot falls back to 480 by 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with no id (View.NO_ID is -1) print without a "#name".
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /**
     * Generated ids have no resource entry, and the lookup throws Resources.NotFoundException, a
     * RuntimeException. The view then prints with no name instead of failing the test.
     */
    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
