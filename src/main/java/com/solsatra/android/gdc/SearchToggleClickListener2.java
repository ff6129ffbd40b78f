/*
 * Toggles the search field of the category screen. If the static searchView is gone, it is shown
 * and focused and the search button switches to its back icon; otherwise activity.closeSearch
 * handles it.
 */
package com.solsatra.android.gdc;

import android.view.View;

class SearchToggleClickListener2
  implements android.view.View.OnClickListener
{
  final GDCGridCatalogiesActivity activity;

  SearchToggleClickListener2(GDCGridCatalogiesActivity gdcgridcatalogiesactivity)
  {
    activity = gdcgridcatalogiesactivity;
  }

  @Override
public void onClick(View v)
  {
    // Only GONE counts as hidden, so an INVISIBLE view goes to closeSearch.
    boolean flag = GDCGridCatalogiesActivity.searchView.getVisibility() == View.GONE;
    if (flag)
    {
      GDCGridCatalogiesActivity.searchView.setVisibility(View.VISIBLE);
      GDCGridCatalogiesActivity.searchView.requestFocus();
      activity.searchButton.setImageResource(R.drawable.gdc_style_selector_button_search_back);
    }
    else
    {
      activity.closeSearch();
    }
  }
}
