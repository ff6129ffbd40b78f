/*
 * Leaves the category grid: it starts GDCShopActivity with an intent built from the application
 * context, then finishes the category activity so Back does not return to it.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class BackToShopClickListener
  implements View.OnClickListener
{
  final GDCGridCatalogiesActivity activity;

  BackToShopClickListener(GDCGridCatalogiesActivity activity)
  {
    this.activity = activity;
  }

  @Override
public void onClick(View view)
  {
    Intent newIntent = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
    activity.startActivity(newIntent);
    activity.finish();
  }
}
