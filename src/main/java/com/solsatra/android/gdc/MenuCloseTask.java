/*
 * Runs one second after MenuDrawerListener.b and acts only if the ad section is still Menu, the
 * drawer has not reopened, and menuExitSuppressed is false. It then moves the banner parent to the
 * menu container, hides the banner, and records the Menu exit_section.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;
import com.solsatra.android.gdc.util.GDCUtil;

class MenuCloseTask implements Runnable{

    final MenuDrawerListener listener;

    MenuCloseTask(MenuDrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if("Menu".equals(AdBannerManager.getSection()) && !listener.activity.drawerOpen && !listener.activity.menuExitSuppressed){
            GDCUtil.logDebug("****************** nvc close******************");
            AdBannerManager.setBannerParentView((ViewGroup)this.listener.activity.findViewById(R.id.glads_banner_menu));
            AdBannerManager.hideGladsBanner2();
            GDCUtil.logDebug("****************** nvc onDrawerClosed******************");
            AdBannerManager.enterSectionTracked("Menu", "exit_section", null, GDCGameItemDetailAcitivity.activity, GDCGameItemDetailAcitivity.activity);
        }

    }
}
