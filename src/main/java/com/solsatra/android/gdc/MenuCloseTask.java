/*
 * Runs one second after MenuDrawerListener.onDrawerClosed and acts only if the ad section is still Menu, the
 * drawer has not reopened, and refreshRequested is false. It then moves the banner parent to the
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
        if("Menu".equals(GladsAdManager.getSection()) && !listener.activity.bannerInMenu && !listener.activity.refreshRequested){
            GDCUtil.logDebug("****************** nvc close******************");
            GladsAdManager.setBannerParentView((ViewGroup)this.listener.activity.findViewById(R.id.glads_banner_menu));
            GladsAdManager.hideGladsBanner2();
            GDCUtil.logDebug("****************** nvc onDrawerClosed******************");
            GladsAdManager.enterSectionTracked("Menu", "exit_section", null, GDCGameItemDetailAcitivity.activity, GDCGameItemDetailAcitivity.activity);
        }

    }
}
