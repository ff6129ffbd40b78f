/*
 * Tracks the country spinner's selection in GDCCountrySelection's static fields, which the confirm
 * button reads later.
 */
package com.solsatra.android.gdc;

import android.view.View;
import android.widget.AdapterView;
import com.solsatra.android.gdc.model.Section;

class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
    final GDCCountrySelection selection;
    CountrySpinnerListener(GDCCountrySelection selection) { this.selection = selection; }

    public void onItemSelected(AdapterView<?> spinnerView, View view, int position, long id) {
        switch (spinnerView.getId()) {
            case R.id.gdc_spin_autodetect_dialog_country:
                // The position is used as an index into countryList, so the spinner's items must
                // be in the same order as that list; events from other spinners are ignored.
                GDCCountrySelection.selectedIndex = position;
                GDCCountrySelection.selectedCountry = (Section) GDCCountrySelection.countryList.get(GDCCountrySelection.selectedIndex);
                return;
            default:
                return;
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
