/*
 * Toggles the shop's search bar: when the bar is hidden, a click logs an interaction event, shows
 * and focuses the bar and swaps the button to its back icon; otherwise
 * GDCShopActivity.hideSearch() does the closing.
 */
package com.solsatra.android.gdc;

import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopSearchClickListener implements View.OnClickListener
{
    final GDCShopActivity activity;

    ShopSearchClickListener(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void onClick(View view)
    {
        boolean flag;
        // Visibility 8 is View.GONE, so only a fully gone bar opens here; an INVISIBLE (4) bar
        // takes the close path.
        if (GDCShopActivity.searchAutoComplete.getVisibility() == 8)
            flag = true;
        else
            flag = false;
        if (flag)
        {
            // The last parameter is a fixed event code; the three slots before it are formatted
            // zeros.
            GDCUtil.sendInteractionEvent(new String[] {
                "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0x41e8d)
            });
            GDCShopActivity.searchAutoComplete.setVisibility(View.VISIBLE);
            GDCShopActivity.searchAutoComplete.requestFocus();
            GDCShopActivity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search_back);
        } else
        {
            GDCShopActivity.hideSearch();
        }
    }
}
