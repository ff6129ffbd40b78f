/*
 * On each touch of the billing dialog's scroll view, keeps a scroll-hint background until the
 * content is scrolled to its end, then makes it transparent.
 */
package unnamed;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.R;

public class DialogScrollListener implements View.OnTouchListener {
	final GDCDetailBilling activity;

	public DialogScrollListener(GDCDetailBilling activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		
		if (id == R.id.gdc_scroll_dialog){
			int scrollY = v.getScrollY();
			// maxY is the content height minus the visible height; for example, 900 - 600 = 300,
			// so scrollY 300 or more is the end. Content shorter than the view gives a negative
			// maxY, and the background turns transparent at once.
			int maxY = GDCDetailBilling.getScrollView(activity).getChildAt(0).getMeasuredHeight() - GDCDetailBilling.getScrollView(activity).getHeight();
			
			if (scrollY >= maxY) {
				GDCDetailBilling.getScrollView(activity).setBackgroundColor(Color.TRANSPARENT);
			} else {
				GDCDetailBilling.getScrollView(activity).setBackgroundResource(R.drawable.gdc_layout_background_dialog_scroll);
			}
		}
		return false;
	}
}
