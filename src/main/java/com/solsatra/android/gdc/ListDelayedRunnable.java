/*
 * Runnable that calls onSlideMenuItemClick with a stored index, so a menu action can be scheduled
 * to run later.
 */
package com.solsatra.android.gdc;

class ListDelayedRunnable implements Runnable
{
    final GDCCategoryListActivity activity;
    final int index;

    ListDelayedRunnable(GDCCategoryListActivity gdcCategoryListActivity, int aindex)
    {
        activity = gdcCategoryListActivity;
        index = aindex;
    }

    @Override
    public void run()
    {
        activity.onSlideMenuItemClick(index);
    }

}
