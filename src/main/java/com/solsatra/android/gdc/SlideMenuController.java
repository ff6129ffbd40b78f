/*
 * The slide-menu controller type that GDCShopOfflineActivity declares. The screen keeps its menu in
 * a DrawerLayout and never creates a controller; it only calls these two members, each behind a
 * null check: setMode with 1 (narrow) or 2 (wide) after a layout change, and refresh when the
 * window regains focus.
 */
package com.solsatra.android.gdc;

class SlideMenuController {
    int mode = 1;

    void setMode(int mode) {
        this.mode = mode;
    }

    void refresh() {
    }
}
