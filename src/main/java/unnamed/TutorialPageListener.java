/*
 * Touch listener for the tutorial's next and previous buttons that, on finger release, steps the
 * page index held by GDCTutorialActivity and updates button visibility so next is hidden on the
 * last page and previous on the first; it returns false so the touch is not consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCTutorialActivity;
import com.solsatra.android.gdc.R;

public class TutorialPageListener implements View.OnTouchListener {
    final GDCTutorialActivity activity;

    public TutorialPageListener(GDCTutorialActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & 0xFF) {
            case 1: {
                switch (view.getId()) {
                    case R.id.gdc_btn_tutorial_next: {
                        // Advances only while below the last index, and reveals previous since a
                        // page now lies behind.
                        if (GDCTutorialActivity.getPageIndex(this.activity) < GDCTutorialActivity.getPageCount(this.activity) - 1) {
                            GDCTutorialActivity.getPreviousButton(this.activity).setVisibility(0);
                            GDCTutorialActivity.displayPage(this.activity, GDCTutorialActivity.incrementPageIndex(this.activity));
                        }
                        // Rechecked after the step: with 3 pages, reaching index 2 fails 2 < 2, so
                        // next is hidden (4 is INVISIBLE, 0 is VISIBLE).
                        if (GDCTutorialActivity.getPageIndex(this.activity) < GDCTutorialActivity.getPageCount(this.activity) - 1) {
                            break;
                        }
                        GDCTutorialActivity.getNextButton(this.activity).setVisibility(4);
                        break;
                    }
                    case R.id.gdc_btn_tutorial_previous: {
                        // Mirrors the next button: at index 0, previous is hidden.
                        if (GDCTutorialActivity.getPageIndex(this.activity) > 0) {
                            GDCTutorialActivity.getNextButton(this.activity).setVisibility(0);
                            GDCTutorialActivity.displayPage(this.activity, GDCTutorialActivity.decrementPageIndex(this.activity));
                        }
                        if (GDCTutorialActivity.getPageIndex(this.activity) > 0) {
                            break;
                        }
                        GDCTutorialActivity.getPreviousButton(this.activity).setVisibility(4);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
        return false;

    }
}
