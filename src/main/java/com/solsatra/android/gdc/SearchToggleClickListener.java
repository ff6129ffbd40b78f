/*
 * Toggles the static search panel: shows and focuses it with a back-style icon when it is gone,
 * otherwise hands over to hideSearch.
 */
package com.solsatra.android.gdc;

import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {
    final GDCCollectionsActivity activity;
    SearchToggleClickListener(GDCCollectionsActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        // Visibility 8 is View.GONE, so an INVISIBLE panel counts as open and gets closed.
        boolean collapsed = GDCCollectionsActivity.searchAutoComplete.getVisibility() == 8;
        if (collapsed) {
            GDCCollectionsActivity.searchAutoComplete.setVisibility(View.VISIBLE);
            GDCCollectionsActivity.searchAutoComplete.requestFocus();
            GDCCollectionsActivity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search_back);
        } else {
            GDCCollectionsActivity.hideSearch();
        }
    }
}
