/*
 * Sends an interaction event for a tab click whose position is below GDCUtil.STATE_EXIT. Type,
 * attempts and page are all zero, and the tab code is chosen by position.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.tabtrip.OnTabClickListener;

class ShopTabListener implements OnTabClickListener {

	final GDCShopActivity activity;

	ShopTabListener(GDCShopActivity shopActivity) {
		this.activity = shopActivity;
	}

	@Override
	public void onTabClick(int position, View view) {
		if(position < GDCUtil.STATE_EXIT) {
			String type = GDCUtil.formatIntParam(0);
			String attempts = GDCUtil.formatIntParam(0);
			String page = GDCUtil.formatIntParam(0);
			// Positions other than the three named tabs keep this code, which is the same one the
			// second tab uses.
			String tab = GDCUtil.formatIntParam(228899);
			if (position == GDCUtil.STATE_NORMAL) {
				tab = GDCUtil.formatIntParam(228900);
			} else if (position == GDCUtil.STATE_RATIONALE) {
				tab = GDCUtil.formatIntParam(228899);
			} else if (position == GDCUtil.STATE_SETTINGS) {
				tab = GDCUtil.formatIntParam(228901);
			}
			String[] p = new String[]{"0", type, attempts, page, tab};
			GDCUtil.sendInteractionEvent(p);
		}
	}
}
