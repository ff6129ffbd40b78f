/*
 * Pager listener whose a(int) refreshes the activity's page indicator through updateIndicator; the
 * other two callbacks do nothing.
 */
package com.solsatra.android.gdc;

class PagerChangeListener implements android.support.v4.view.bg {

    final GDCGameItemDetailAcitivity activity;
    PagerChangeListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void a(int position) {
        activity.updateIndicator();
    }

    @Override
    public void b(int newState) {
    }
}
