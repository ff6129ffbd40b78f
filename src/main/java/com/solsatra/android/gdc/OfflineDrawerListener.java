/*
 * Drawer callbacks for the offline shop: opening sets isMenuOpen and logs a fixed interaction
 * event, closing clears the flag, and sliding moves the menu button. Unlike the shop listener it
 * does no ad work and schedules nothing.
 */
package com.solsatra.android.gdc;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class OfflineDrawerListener
    implements DrawerLayout.DrawerListener
{
    final GDCShopOfflineActivity activity;
    final float offset;

    OfflineDrawerListener(GDCShopOfflineActivity gdcshopofflineactivity)
    {
        activity = gdcshopofflineactivity;
        // Ten dp in pixels, fixed for the listener's lifetime.
        offset = GDCUtil.dpToPx(10);
    }

    @Override
    public void onDrawerStateChanged(int i)
    {
    }

    @Override
    public void onDrawerOpened(View view)
    {
        activity.isMenuOpen = true;
        GDCUtil.sendInteractionEvent(new String[] {
            "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0x37e22)
        });
    }

    @Override
    public void onDrawerSlide(View view, float f)
    {
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)activity.menuButton.getLayoutParams();
        // The margin runs from -offset when closed to -2 times offset when fully open; at f = 0.25
        // with a 40 px offset it is -10 - 40 = -50.
        layoutparams.setMargins((int)((-1F * f) * offset - offset), 0, 0, 0);
        activity.menuButton.setLayoutParams(layoutparams);
    }

    @Override
    public void onDrawerClosed(View view)
    {
        activity.isMenuOpen = false;
    }
}
