/*
 * Toggles the search field of the category screen. If the static searchAutoComplete is gone, it is shown
 * and focused and the search button switches to its back icon; otherwise activity.hideSearch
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
    // Only GONE counts as hidden, so an INVISIBLE view goes to hideSearch.
    boolean flag = GDCGridCatalogiesActivity.searchAutoComplete.getVisibility() == View.GONE;
    if (flag)
    {
      GDCGridCatalogiesActivity.searchAutoComplete.setVisibility(View.VISIBLE);
      GDCGridCatalogiesActivity.searchAutoComplete.requestFocus();
      activity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search_back);
    }
    else
    {
      activity.hideSearch();
    }
  }
}
