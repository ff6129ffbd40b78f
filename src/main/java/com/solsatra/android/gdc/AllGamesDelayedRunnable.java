/*
 * Runnable that calls handleMenuItem with a stored index, so a menu item action can be
 * scheduled to run later.
 */
package com.solsatra.android.gdc;

class AllGamesDelayedRunnable implements Runnable
{
    final GDCCategoryAllGamesActivity activity;
    final int index;
    
    AllGamesDelayedRunnable(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity, int aindex)
    {
        activity = gdcCategoryAllGamesActivity;
        index = aindex;
    }

    @Override
    public void run()
    {
        activity.handleMenuItem(index);
    }

}
