/*
 * Toggles the category list screen's search field. When the field is GONE, it is shown and focused
 * and the search icon switches to the back style. In any other state, hiding is left to
 * hideSearch. searchView is static, so all activity instances share it.
 */
package com.solsatra.android.gdc;

import android.view.View;

class SearchToggleListener implements View.OnClickListener
{
    final GDCCategoryListActivity activity;

    SearchToggleListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void onClick(View v)
    {
        boolean fromHiddenToVisible = GDCCategoryListActivity.searchView.getVisibility() == View.GONE;

        if (fromHiddenToVisible) {
            GDCCategoryListActivity.searchView.setVisibility(View.VISIBLE);
            GDCCategoryListActivity.searchView.requestFocus();
            activity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search_back);

        } else {
            activity.hideSearch();
        }

    }

}
