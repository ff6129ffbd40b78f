/*
 * Runs a widget refresh on its own thread. It creates a DataLoader, starts loading, then polls
 * WidgetBase.pendingState every 200 ms, stepping the large and small widget controllers until the
 * state is 0. After that it makes sure WidgetService runs, schedules tracking and stays in a
 * Looper.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

final class WidgetRefreshRunnable
implements Runnable {
    final Context context;

    WidgetRefreshRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Other code can read this shared flag to tell that a refresh loop is in progress.
        WidgetProviderManager.refreshing = true;
        GDCUtil.logDebug((Object) "****************** GDCWidgetProviderManager: RefreshAction: run ******************");
        // Looper.prepare is needed because this plain thread ends in Looper.loop. Both calls
        // belong to the same thread, and prepare must come first.
        Looper.prepare();
        GDCUtil.logDebug((Object) ("==================  GDCWidgetLayout.m_currentState" + WidgetBase.pendingState));
        WidgetBase.controller = new DataLoader(this.context);
        WidgetBase.controller.loadData();
        // LOADING_RESULT starts as false and only state 4 sets it to true. If loadData leaves
        // pendingState at 0, the loop is skipped and the saved result stays false.
        GDCUtil.saveData("LOADING_RESULT", Boolean.valueOf(false));
        // Step the widget loading state machine until it returns to the idle state (0).
        while (WidgetBase.pendingState != 0) {
            GDCUtil.logDebug((Object) ("==================  GDCWidgetLayout.m_currentState" + WidgetBase.pendingState));
            switch (WidgetBase.pendingState) {
                // State 2 refreshes the game data, stops both controllers and moves to state 4.
                // Only the large controller is resumed here.
                case 2: {
                    GDCUtil.logDebug((Object) "==================  WIDGET_STATE_FINISH_LOADING:");
                    GameDataManager.refreshUpdateDate();
                    GameDataManager.refreshIfNeeded(true);
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onStop();
                    }
                    if (GDCWidgetProviderSmall.dataManager != null) {
                        GDCWidgetProviderSmall.dataManager.onStop();
                    }
                    WidgetBase.pendingState = 4;
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onResume();
                    }
                    break;
                }
                // State 1 is the loading state. Each tick calls updateLoading, which must move
                // pendingState away from 1, or the loop keeps polling.
                case 1: {
                    WidgetBase.controller.updateLoading();
                    break;
                }
                // State 4 is the success path. The widgets are stopped, initialized and clicked,
                // then the state returns to idle and success is saved. A normal finish takes two
                // ticks, 2 to 4 to 0, which is about 400 ms of sleep.
                case 4: {
                    GDCUtil.logDebug((Object) "==================  WIDGET_STATE_MAIN_LAYOUT_INIT:");
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onStop();
                    }
                    if (GDCWidgetProviderSmall.dataManager != null) {
                        GDCWidgetProviderSmall.dataManager.onStop();
                    }
                    WidgetBase.initWidget();
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onClick();
                    }
                    if (GDCWidgetProviderSmall.dataManager != null) {
                        GDCWidgetProviderSmall.dataManager.onClick();
                    }
                    WidgetBase.pendingState = 0;
                    GDCUtil.saveData("LOADING_RESULT", Boolean.valueOf(true));
                    break;
                }
                // State 3 is the error path. It shows the loading error and refreshes data, then
                // chooses by categories: with none it moves to state 5, and otherwise it goes idle
                // and stops the controllers.
                case 3: {
                    GDCUtil.logDebug((Object) "==================  WIDGET_STATE_ERROR_LOADING:");
                    WidgetBase.showNetworkError(R.string.gdc_string_notify_loading_error);
                    GameDataManager.refreshIfNeeded(true);
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onRefreshData();
                    }
                    if (GDCWidgetProviderSmall.dataManager != null) {
                        GDCWidgetProviderSmall.dataManager.onRefreshData();
                    }
                    if (GameDataManager.getCategories() == null) {
                        GDCUtil.logDebug((Object) "==================  changeToOfflineMode");
                        WidgetBase.pendingState = 5;
                        break;
                    }
                    GDCUtil.logDebug((Object) "==================  changeToOnlineMode");
                    WidgetBase.pendingState = 0;
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onStop();
                    }
                    if (GDCWidgetProviderSmall.dataManager == null) break;
                    GDCWidgetProviderSmall.dataManager.onStop();
                    break;
                }
                // State 5 pauses both controllers and goes idle. As the last case it needs no
                // break.
                case 5: {
                    GDCUtil.logDebug((Object) "==================  WIDGET_STATE_OFFLINE:");
                    if (GDCWidgetProvider.widget != null) {
                        GDCWidgetProvider.widget.onPause();
                    }
                    if (GDCWidgetProviderSmall.dataManager != null) {
                        GDCWidgetProviderSmall.dataManager.onPause();
                    }
                    WidgetBase.pendingState = 0;
                }
            }
            // The loop sleeps 200 ms on every tick. An interruption or any other exception just
            // starts the next tick early.
            try {
                Thread.sleep(200L);
                continue;
            }
            catch (Exception e) {
                continue;
            }
        }
        WidgetProviderManager.refreshing = false;
        // The service is started only when it is not already active, and the saved flag is set
        // only after startService returns without throwing.
        if (!WidgetService.isActive()) {
            try {
                Intent i = new Intent(this.context, WidgetService.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startService(i);
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", Boolean.valueOf(true));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        WidgetService.failCount = 0;
        // failCount is reset on every finish, but tracking is only rescheduled when the service is
        // not stopping; trackingTask is cleared first.
        if (!WidgetService.stopping) {
            WidgetService.trackingTask = null;
            WidgetService.scheduleTrackingUpdate();
        }
        // Messages already due are handled before the loop ends, so the thread can terminate.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
