/*
 * Defers activity.handleMenuItem, with a section index fixed at construction, until the runnable is
 * run.
 */
package com.solsatra.android.gdc;

class ItemSelectRunnable implements Runnable {
    final GDCCollectionsActivity activity;
    final int sectionIndex;
    ItemSelectRunnable(GDCCollectionsActivity activity, int sectionIndex) {
        this.activity = activity;
        this.sectionIndex = sectionIndex;
    }

    public void run() {
        activity.handleMenuItem(sectionIndex);
    }
}
