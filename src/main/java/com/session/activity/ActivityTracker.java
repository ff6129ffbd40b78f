/*
 * Keeps a process-wide list of activity references and decides which activity's window is the
 * current screen root. Callers add activities through track. Later, getActiveRootViews removes
 * references whose activity is gone and returns at most one decor view: the last tracked one that
 * has focus and is shown. The list is shared, unsynchronized state on the single instance, so all
 * calls should come from one thread.
 */
package com.session.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.norlerio.avid.sdk.core.weakref.ActivityReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker {
    private static ActivityTracker instance = new ActivityTracker();
    /**
     * Holds ActivityReference entries in the order the activities were first tracked, and that
     * order decides which visible root wins.
     */
    private final ArrayList activities = new ArrayList();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Returns null unless the activity is still referenced, its window has focus and its decor
     * view is shown, so background or unfocused activities never count as roots.
     */
    private View findVisibleDecorView(ActivityReference activityRef) {
        Activity activity = (Activity) activityRef.getTarget();
        if (activity == null)
            return null;

        Window window = activity.getWindow();
        if (window == null || !activity.hasWindowFocus())
            return null;

        View decorView = window.getDecorView();
        if (decorView == null || !decorView.isShown())
            return null;

        return decorView;
    }

    /**
     * Duplicates are ignored: findHolder matches by reference, so tracking the same activity twice
     * keeps a single entry.
     */
    public void track(Activity activity) {
        ActivityReference ref = findHolder(activity);
        if (ref == null) {
            activities.add(new ActivityReference(activity));
        }
    }

    boolean isActivityGone(ActivityReference activityRef) {
        Activity activity = (Activity) activityRef.getTarget();
        if (activity == null)
            return true;

        // isDestroyed exists only from API 17. Older devices fall back to isFinishing, which also
        // counts an activity that is closing but not yet destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    ActivityReference findHolder(Activity activity) {
        for (Iterator i = activities.iterator(); i.hasNext(); ) {
            ActivityReference ref = (ActivityReference)i.next();
            if (ref.refersTo(activity)) {
                return ref;
            }
        }
        return null;
    }

    /**
     * Side effect: gone activities are removed here through the iterator, the only place the list
     * is pruned apart from clear.
     */
    public List getActiveRootViews() {
        ArrayList roots = new ArrayList();

        View topRoot = null;
        Iterator i = activities.iterator();
        while (i.hasNext()) {
            ActivityReference ref = (ActivityReference)i.next();
            if (isActivityGone(ref)) {
                i.remove();
                continue;
            }

            View view = findVisibleDecorView(ref);
            if (view != null) {
                // Later entries overwrite earlier ones, so with two focused, shown activities the
                // one tracked last is returned.
                topRoot = view;
            }
        }

        if(topRoot != null) {
            roots.add(topRoot);
        }
        return roots;
    }

    public void clear() {
        activities.clear();
    }
}
