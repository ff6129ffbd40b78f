/*
 * Toggles the download activity's static search field: a hidden field is shown, focused and given
 * a back-style icon after an interaction event is sent, while a visible field is closed through
 * resetSearch.
 */
package com.solsatra.android.gdc;

import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class DownloadSearchClickListener implements View.OnClickListener {
    final GDCMyDownloadActivity activity;

    DownloadSearchClickListener(GDCMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden; a field that is INVISIBLE takes the reset branch.
        boolean closeSearchText =
                GDCMyDownloadActivity.searchAutoComplete.getVisibility() == View.GONE;

        if (closeSearchText) {
            GDCUtil.sendInteractionEvent(new String[]{
                    "0",
                    GDCUtil.formatIntParam(0),
                    GDCUtil.formatIntParam(0),
                    GDCUtil.formatIntParam(0),
                    GDCUtil.formatIntParam(269965),
            });
            GDCMyDownloadActivity.searchAutoComplete.setVisibility(View.VISIBLE);
            GDCMyDownloadActivity.searchAutoComplete.requestFocus();
            // After the swap, the next click on this same icon finds the field visible and resets
            // the search.
            GDCMyDownloadActivity.searchIcon.setImageResource(
                    R.drawable.gdc_style_selector_button_search_back
            );
        } else {
            GDCMyDownloadActivity.resetSearch();
        }
    }
}
