/*
 * Implements bg with all three callbacks empty, so calls to it have no effect on the category list
 * activity.
 */
package com.solsatra.android.gdc;

import android.support.v4.view.bg;

class ListPageChangeListener implements bg
{
    final GDCCategoryListActivity activity;

    ListPageChangeListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void a(int arg0)
    {

    }

    @Override
    public void b(int position)
    {

    }

    @Override
    public void a(int arg0, float arg1, int arg2)
    {

    }
}
