/*
 * Implements ViewPager.OnPageChangeListener with all three callbacks empty, so calls to it have no effect on the category list
 * activity.
 */
package com.solsatra.android.gdc;

import android.support.v4.view.ViewPager;

class ListPageChangeListener implements ViewPager.OnPageChangeListener
{
    final GDCCategoryListActivity activity;

    ListPageChangeListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void onPageSelected(int arg0)
    {

    }

    @Override
    public void onPageScrollStateChanged(int position)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }
}
