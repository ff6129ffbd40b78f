/*
 * Runs a second after the drawer closes and leaves the Menu ad section with a tracked exit only
 * when that still applies.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class MenuExitRunnable implements Runnable {
    final DrawerSlideListener owner;
    MenuExitRunnable(DrawerSlideListener owner) { this.owner = owner; }

    public void run() {
        String currentSection = GladsAdManager.getSection();
        // Skipped when another section is current, when the menu was reopened meanwhile, or when
        // the activity is leaving.
        if ("Menu".equals(currentSection) && !owner.activity.bannerInMenu && !owner.activity.refreshRequested) {
            GDCUtil.logDebug((Object) "****************** nvc ******************");
            GladsAdManager.enterSectionTracked("Menu", "exit_section", null, GDCCollectionsActivity.currentActivity, GDCCollectionsActivity.currentActivity);
        }
    }
}
