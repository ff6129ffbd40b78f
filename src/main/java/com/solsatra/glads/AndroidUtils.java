/*
 * Holds the activity and parent view the ad code runs in, and moves work onto the main thread,
 * with or without waiting for it. In Unity mode orientation requests go to native code; otherwise
 * they go to the activity. SetOrientation saves the game's own orientation once, and
 * RestoreOrientation puts it back and clears the saved value.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.LibraryPrefix;

class AndroidUtils
{
    static Activity activity = null;
    static ViewGroup parentView = null;

    /**
     * -1 means no orientation is saved; SetOrientation sets it and RestoreOrientation resets it.
     */
    static int gameOrientation = -1;

    static Activity GetActivity() {
        return activity;
    }

    static Context GetContext() {
        // Uses the parent view's context once SetParentView has run, and the context from GDCUtil
        // before that.
        return GetParentView() == null ? GDCUtil.getContext() : GetParentView().getContext();
    }

    static ViewGroup GetParentView() {
        return parentView;
    }

    /**
     * Any failure of the native call, including an UnsatisfiedLinkError when the library is not
     * loaded, counts as not Unity mode.
     */
    public static boolean IsUnityMode() {
        boolean unityMode = false;

        try {
            unityMode = nativeIsUnityMode();
        } catch (UnsatisfiedLinkError | Exception ignored) { }

        return unityMode;
    }

    public static void RestoreOrientation() {
        if (IsUnityMode()) {
            try {
                nativeRestoreOrientation();
            } catch (UnsatisfiedLinkError | Exception ignored) { }
        }
        else {
            RunOnMainThread(
                new Runnable() {
                    public void run() {
                        // Expects an orientation saved by an earlier SetOrientation. Resetting to
                        // -1 lets the next SetOrientation capture the current one again.
                        GetActivity().setRequestedOrientation(gameOrientation);
                        gameOrientation = -1;
                    }
                }
            );
        }
    }

    /**
     * On the main thread the task runs inline, because posting it and then waiting there would
     * never finish. From any other thread it posts a wrapper and polls every 10 ms until the task
     * has run, so the caller sees its effects on return.
     */
    public static void RunOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        }
        else {
            BlockingRunnable bRunnable = new BlockingRunnable(task);
            new Handler(Looper.getMainLooper()).post(bRunnable);
            bRunnable.Wait();
        }
    }

    public static void RunOnMainThreadAsync(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        }
        else {
            // Needs SetParentView to have run first. The task runs later on the view's thread, and
            // the caller does not wait for it.
            GetParentView().post(task);
        }
    }

    static void SetActivity(Activity activity) {
        AndroidUtils.activity = activity;
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        AndroidUtils.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public static void SetOrientation(final int orientation) {
        if (IsUnityMode()) {
            try {
                nativeSetOrientation(orientation);
            } catch (UnsatisfiedLinkError | Exception ignored) { }
        }
        else {
            RunOnMainThread(
                new Runnable() {
                    public void run() {
                        // With a left spacing set, landscape is forced and also saved as the
                        // orientation to restore. Otherwise the activity's current request is
                        // saved only if nothing is saved yet. Then 2 maps to sensor landscape, 1
                        // to sensor portrait and 0 to full sensor; any other value changes
                        // nothing.
                        if (LibraryPrefix.leftSpacing != 0) {
                            gameOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else {
                            if (gameOrientation == -1) {
                                gameOrientation = GetActivity().getRequestedOrientation();
                            }

                            if (orientation == 2) {
                                GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                            else if (orientation == 1) {
                                GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                            else if (orientation == 0) {
                                GetActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            }
                        }
                    }
                }
            );
        }
    }

    static void SetParentView(ViewGroup parentView) {
        AndroidUtils.parentView = parentView;
    }

    public static native boolean nativeIsUnityMode();
    public static native void nativeRestoreOrientation();
    public static native void nativeSetOrientation(int orientation);

    /**
     * Wraps a task with a completion flag that Wait polls; finished turns true only after the
     * wrapped task returns.
     */
    static class BlockingRunnable implements Runnable {
        Runnable runnable;
        volatile boolean finished;

        BlockingRunnable(Runnable runnable) {
            this.runnable = runnable;
            finished = false;
        }

        public void Wait() {
            while (!finished) {
                try {
                    Thread.sleep(10);
                } catch(Exception ex) { }
            }
        }

        @Override
        public void run() {
            runnable.run();
            finished = true;
        }
    }
}
