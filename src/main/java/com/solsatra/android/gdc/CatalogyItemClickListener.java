/*
 * Forwards a category grid click to the activity's openCategory. It
 * passes the clicked view's id as the category id, plus the item's position in the grid.
 */
package com.solsatra.android.gdc;

import android.view.View;
import android.widget.AdapterView;

class CatalogyItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GDCGridCatalogiesActivity activity;

  CatalogyItemClickListener(GDCGridCatalogiesActivity activity)
  {
    this.activity = activity;
  }

  @Override
public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    int catId = v.getId();
    activity.openCategory(catId, position);
  }
}
