/*
 * When the confirm button is released, the chosen country's subtitle becomes the SIM country code
 * and "00" becomes the network code. The choice is saved under SAVE_COUNTRY, and the country
 * screen closes.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCCountrySelection;
import com.solsatra.android.gdc.R;

public class CountryConfirmTouchListener implements View.OnTouchListener {
	final GDCCountrySelection activity;

	public CountryConfirmTouchListener(GDCCountrySelection activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		
		if (id == R.id.gdc_btn_autodetect_country_confirm && event.getActionMasked() == MotionEvent.ACTION_UP){
			DeviceInfo2.simMcc = GDCCountrySelection.getSelectedCountry().getSubtitle().trim();
			
			// Only the text before the first "|" is kept, and only when "|" isn't the first
			// character; for example, "A | B" becomes "A".
			int idx = DeviceInfo2.simMcc.indexOf("|");
			if (idx > 0) {
				DeviceInfo2.simMcc = DeviceInfo2.simMcc.substring(0, idx).trim();
			}
			
			GdcUtil.logInfo("==================  GDCDevice.simMCC:" + DeviceInfo2.simMcc);
			DeviceInfo2.simMnc = "00";
			GdcUtil.logInfo("==================  GDCDevice.simMNC:" + DeviceInfo2.simMnc);
			// The operator string is the country code followed by "00", so "A" gives "A00".
			DeviceInfo2.simOperator = DeviceInfo2.simMcc + DeviceInfo2.simMnc;
			
			// With this on, BillingTypeClickListener takes its direct PayTypeWO path.
			GdcUtil.skipVariantChecks = true;
			GdcUtil.logInfo("==================  GDCDevice.simOperator:" + DeviceInfo2.simOperator);

			GDCCountrySelection.finished = true;
			GdcUtil.saveToPreferences("SAVE_COUNTRY", (Object) DeviceInfo2.simMcc);
			activity.finish();
		}
		return false;
	}
}
