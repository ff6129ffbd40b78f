/*
 * Keeps GDCCountrySelection's static selection in step with the country spinner: each pick stores
 * its index and the country at that index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.solsatra.android.gdc.GDCCountrySelection;
import com.solsatra.android.gdc.R;

public class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
	final GDCCountrySelection activity;

	public CountrySpinnerListener(GDCCountrySelection activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Only the country spinner's id is handled, so picks from any other spinner are ignored.
		switch(parent.getId()){
		case R.id.gdc_spin_autodetect_dialog_country:
			GDCCountrySelection.setSelectedIndex(pos);
			GDCCountrySelection.setSelectedCountry( GDCCountrySelection.getCountries().get( GDCCountrySelection.getSelectedIndex() ) );
			break;
		}
	}

	/**
	 * The previously stored country stays in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
