package com.solnevik.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnevik.union.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Runs the app as a user starts it: the backend stand-in first, then the launcher activity, the main
 * looper and every activity that the app starts in turn.
 */
public final class AppDriver {

    public static BackendStub backend() {
        return BackendStub.start();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        backend();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper for about the given real time, letting the stand-in's answers arrive and delayed
     * work run, and follows the activities the app starts. Returns the newest activity.
     */
    public static Activity run(Activity current, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                continue;
            }
            Thread.sleep(20);
        }
        return current;
    }
}
