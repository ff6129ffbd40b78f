/*
 * When a billing dialog button is released, yes and ok both start billing for the activity and
 * cancel acts as a back press. Other ids do nothing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.R;

public class DialogButtonTouchListener implements View.OnTouchListener {
	final GDCDetailBilling activity;

	public DialogButtonTouchListener(GDCDetailBilling activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			int id = v.getId();
			
			if (id == R.id.gdc_btn_dialog_yes || id == R.id.gdc_btn_dialog_ok) {
				GDCDetailBilling.startBilling(activity);
			} else if (id == R.id.gdc_btn_dialog_cancel) {
				activity.onBackPressed();
			}		
		}
		// Returning false leaves the touch unconsumed for the view's own handling.
		return false;
	}
}
