/*
 * Redraws the category grid's item views, skipping the call while the grid is null.
 */
package com.solsatra.android.gdc;

class NewCategoryRefreshRunnable implements Runnable {
    final NewCategoryStatusReceiver receiver;

    NewCategoryRefreshRunnable(NewCategoryStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.gameGrid != null) {
            receiver.activity.gameGrid.invalidateViews();
        }
    }
}
