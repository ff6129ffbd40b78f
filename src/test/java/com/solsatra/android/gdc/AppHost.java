package com.solsatra.android.gdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The Android host's part of a start, and no more: resolves the launcher activity from the
 * manifest, starts it with the launcher's intent, then keeps the main looper turning while the
 * app's own threads run, and creates each activity and service that the app starts in turn.
 */
public class AppHost {
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** Free 4 KB blocks of the device's storage: 8 GB of 32 GB, as on a phone, unless a test says otherwise. */
    public int freeStorageBlocks = 2 * 1024 * 1024;

    /** Launches the MAIN/LAUNCHER activity and runs the app until its screen settles or the time is up. */
    public Activity launch(long maxMillis, long settleMillis) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app.getPackageName(), info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 * 1024 * 1024, freeStorageBlocks, freeStorageBlocks);
        start(intent);
        ShadowApplication host = shadowOf(app);
        long end = System.currentTimeMillis() + maxMillis;
        // The quiet time is measured on the app's clock, which this loop advances.
        long quietSince = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric hands out the newest start first; they start in the order the app asked.
            List<Intent> asked = new ArrayList<>();
            for (Intent next; (next = host.getNextStartedActivity()) != null; ) {
                asked.add(0, next);
            }
            for (Intent next : asked) {
                start(next);
            }
            boolean changed = !asked.isEmpty();
            for (Intent next; (next = host.getNextStartedService()) != null; changed = true) {
                startService(next);
            }
            if (changed) {
                quietSince = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - quietSince > settleMillis && current() != null
                    && current() != activities.get(0).get()) {
                break;
            }
        }
        return current();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        activities.add(controller);
        controller.setup();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** The newest started activity that the test holds true of (finished or not), or null. */
    public Activity started(java.util.function.Predicate<Activity> test) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (test.test(activities.get(i).get())) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    /** The newest activity that has not finished. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The screen as a person sees it: the activity, its visible texts and images, and a dialog on top. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        walk(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog on top:\n");
            walk(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void walk(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append("  text: ").append(text).append('\n');
            }
        } else if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d != null) {
                int id = shadowOf(d).getCreatedFromResId();
                out.append("  image: ").append(id > 0 ? view.getResources().getResourceEntryName(id) : "(loaded)").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out);
            }
        }
    }
}
