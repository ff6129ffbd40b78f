/*
 * Click handler that opens the shop activity and finishes the all-games activity, so it is removed
 * from the back stack.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class BackToShopListener implements View.OnClickListener
{
    final GDCCategoryAllGamesActivity activity;

    BackToShopListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent configureIntent = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        activity.startActivity(configureIntent);
        activity.finish();

    }
}
