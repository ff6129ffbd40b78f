/*
 * Click handler that opens the shop activity and finishes the category list activity, removing it
 * from the back stack.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class ListBackToShopListener implements View.OnClickListener
{
    final GDCCategoryListActivity activity;

    ListBackToShopListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent configureIntent = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        activity.startActivity(configureIntent);
        activity.finish();

    }
}
