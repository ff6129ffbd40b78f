/*
 * Toggles one profiling category per tap in a grid of icons. Each item's icon is swapped between
 * its normal and selected image, and the activity's selection flags and count are kept in step.
 * Exactly three categories must be chosen: only at that count are the privacy checkbox and
 * continue button turned on.
 */
package com.solsatra.android.gdc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

class ProfilingItemClickListener implements AdapterView.OnItemClickListener {

    final GDCProfiling activity;
    final Button continueBtn;
    final CheckBox privacyCheckBox;

    ProfilingItemClickListener(GDCProfiling profiling) {
        this.activity = profiling;
        // Both views are looked up once here, so the listener must be built after the activity's
        // layout is set, or these fields will be null.
        this.continueBtn = (Button) profiling.findViewById(R.id.button_continue);
        this.privacyCheckBox = (CheckBox) profiling.findViewById(R.id.checkBox);
    }

    public void onItemClick(AdapterView av, View v, int pos, long lp) {
        // Each item view must be a ViewGroup whose first child is the ImageView to update.
        ImageView iv = (ImageView) ((ViewGroup) v).getChildAt(0);
        if (this.activity.selectedFlags[pos]) {
            iv.setImageResource(this.activity.categoryIconIds[pos]);
            GDCProfiling profiling = this.activity;
            profiling.selectedCount--;
            this.activity.selectedFlags[pos] = !this.activity.selectedFlags[pos];
        } else if (this.activity.selectedCount < 3) {
            iv.setImageResource(this.activity.selectedIconIds[pos]);
            this.activity.selectedCount++;
            this.activity.selectedFlags[pos] = !this.activity.selectedFlags[pos];
        }
        // Example: going from two to three selected enables continue; deselecting one of three
        // drops the count back to two and disables it again.
        if (this.activity.selectedCount != 3) {
            this.privacyCheckBox.setChecked(false);
            this.continueBtn.setEnabled(false);
            return;
        }
        this.privacyCheckBox.setChecked(true);
        this.continueBtn.setEnabled(true);
    }
}
