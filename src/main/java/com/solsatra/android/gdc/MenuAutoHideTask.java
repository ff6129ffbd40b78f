/*
 * One of five delayed runs posted by MenuDrawerListener. While bannerInMenu is true it sets the ad
 * parent activity and cancels the interstitial; otherwise it does nothing.
 */
package com.solsatra.android.gdc;

class MenuAutoHideTask implements Runnable {

    final MenuDrawerListener listener;

    MenuAutoHideTask(MenuDrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(this.listener.activity.bannerInMenu){
            GladsAdManager.setParentActivityWithoutOrientation(GDCGameItemDetailAcitivity.activity);
            GladsAdManager.cancelGladsInterstitial2();
        }
    }
}
