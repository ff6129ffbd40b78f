/*
 * Receives the index and view of a clicked tab before the pager moves to it.
 */
package com.solsatra.android.tabtrip;

import android.view.View;

public interface OnTabClickListener {

    void onTabClick(int position, View v);
}
