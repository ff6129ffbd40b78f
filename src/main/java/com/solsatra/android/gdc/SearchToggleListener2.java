/*
 * Toggles the search box shared through the static GDCGameItemDetailAcitivity.searchView. When the
 * box is hidden, it is shown and focused, and the search button switches to its back image. When
 * the box is visible, hideSearch closes it.
 */
package com.solsatra.android.gdc;

import android.view.View;

class SearchToggleListener2 implements View.OnClickListener {

    final GDCGameItemDetailAcitivity activity;

    SearchToggleListener2(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean notVisible = GDCGameItemDetailAcitivity.searchView.getVisibility() == View.GONE;
        if (notVisible) {
            GDCGameItemDetailAcitivity.searchView.setVisibility(View.VISIBLE);
            GDCGameItemDetailAcitivity.searchView.requestFocus();
            activity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search_back);
        } else {
            activity.hideSearch();
        }
    }

}
