/*
 * Pager listener whose onPageSelected refreshes the activity's page indicator through updatePageButtons; the
 * other two callbacks do nothing.
 */
package com.solsatra.android.gdc;

class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final GDCGameItemDetailAcitivity activity;
    PagerChangeListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.updatePageButtons();
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
    }
}
