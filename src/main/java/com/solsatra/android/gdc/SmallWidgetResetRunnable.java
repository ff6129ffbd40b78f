/*
 * Clears GDCWidgetProviderSmall.delayedUpdatePending when it runs.
 */
package com.solsatra.android.gdc;

class SmallWidgetResetRunnable
implements Runnable {
    final GDCWidgetProviderSmall small;

    SmallWidgetResetRunnable(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    @Override
    public void run() {
        GDCWidgetProviderSmall.delayedUpdatePending = false;
    }
}
