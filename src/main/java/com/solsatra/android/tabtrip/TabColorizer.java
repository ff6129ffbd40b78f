/*
 * Supplies the indicator color for a given tab position.
 */
package com.solsatra.android.tabtrip;

public interface TabColorizer {

    int getIndicatorColor(int position);
}
