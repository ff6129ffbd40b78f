/*
 * Shows a loading screen while a background thread waits for the native GL view to publish its
 * renderer strings: GPU, vendor, version and extensions. onCreate installs a crash handler, sets
 * the layout, starts the polling thread and records the start time that the poll measures its
 * timeout against. The thread checks every 20 ms. Once all four strings are available, or more
 * than timeoutMillis has passed, it hands off to a GpuInfoReporter if at least one string is
 * known, logs the values and finishes the activity. Pause and resume are forwarded to GDCUtil
 * together with the shared pauseState flag.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GpuInfoReporter;
import com.solsatra.android.wrapper.GL2JNIView;

public class GLSurfaceViewActivity extends Activity implements GameCategories, Runnable
{
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity activity = null;

    public static boolean ready = false;
    static Thread loadingThread = null;
    static long startTime = 0;
    /**
     * Longest wait for the renderer strings, in milliseconds, compared against the time elapsed
     * since startTime.
     */
    static long timeoutMillis = 3000L;

    /**
     * Pause flag handed to GDCUtil on every pause and resume; being static, it is shared by all
     * instances.
     */
    public static MutableFlag pauseState;

    static {
        pauseState = new MutableFlag(false);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("****************** GLSurfaceViewActivity: onCreate: ******************");
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();
        // Installed before the loading thread is started below, so uncaught failures on that
        // thread also reach the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
        activity = this;
        setContentView(R.layout.gdc_loading_opengl);
        loadingThread = new Thread(this);
        loadingThread.start();
        startTime = System.currentTimeMillis();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        GDCUtil.logDebug("****************** GLSurfaceViewActivity: onPause: ******************");
        super.onPause();
        GDCUtil.onActivityPause(this, pauseState);
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
    }

    @Override // android.app.Activity
    protected void onResume() {
        GDCUtil.logDebug("****************** GLSurfaceViewActivity: onResume: ******************");
        super.onResume();
        GDCUtil.onActivityResume(this, pauseState);
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    @Override // java.lang.Runnable
    public void run() {
        // Gives this worker thread a Looper, which Android requires of any thread that creates a
        // Handler.
        Looper.prepare();
        GDCUtil.logDebug("****************** GLSurfaceViewActivity: run(): ******************");
        // Wait until the GL renderer has reported all its strings, or until the timeout runs out.
        while (true) {
            // For example, with timeoutMillis at 3000, a device whose renderer never reports
            // extensions still leaves the loop after just over 3 s.
            if ((GL2JNIView.getGPU() != null && GL2JNIView.getGL_VENDOR() != null && GL2JNIView.getGL_VERSION() != null && GL2JNIView.getGL_EXTENSIONS() != null) || System.currentTimeMillis() - startTime > timeoutMillis) {
                // Reports only when partial information exists; if the timeout hit with all four
                // strings null, nothing is reported but the activity still finishes.
                if (GL2JNIView.getGPU() != null || GL2JNIView.getGL_VENDOR() != null || GL2JNIView.getGL_VERSION() != null || GL2JNIView.getGL_EXTENSIONS() != null) {
                    // Takes both the context and the activity for the reporter from
                    // GDCShopActivity.currentActivity.
                    new GpuInfoReporter(GDCShopActivity.currentActivity.getBaseContext(), GDCShopActivity.currentActivity);
                }
                GDCUtil.logDebug("****************** GL2JNIView.getGPU(): " + GL2JNIView.getGPU());
                GDCUtil.logDebug("****************** GL2JNIView.getGL_VENDOR(): " + GL2JNIView.getGL_VENDOR());
                GDCUtil.logDebug("****************** GL2JNIView.getGL_VERSION(): " + GL2JNIView.getGL_VERSION());
                GDCUtil.logDebug("****************** GL2JNIView.getGL_EXTENSIONS(): " + GL2JNIView.getGL_EXTENSIONS());
                finish();
                return;
            }
            try {
                // Polls at 20 ms intervals; interruptions are swallowed, so the loop exits only
                // through the condition above.
                Thread.sleep(20L);
            } catch (Exception e) {
            }
        }
    }
}
