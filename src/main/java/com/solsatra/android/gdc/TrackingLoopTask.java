/*
 * WidgetService's tracking task, posted by scheduleTrackingUpdate. A launch that was saved as
 * GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH while no tracker existed is tracked here once the
 * tracker is there, and the saved flag is cleared.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class TrackingLoopTask implements Runnable {

    @Override
    public void run() {
        if (WidgetService.tracker != null && GDCUtil.getSaveDataBoolean("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH")) {
            WidgetService.tracker.trackLaunch();
            GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", false);
        }
    }
}
