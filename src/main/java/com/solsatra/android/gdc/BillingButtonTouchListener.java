/*
 * Handles the billing confirmation buttons on release: yes or ok starts processing, or first warns
 * when a large game would download over mobile data; cancel either forces the update screen or
 * returns to the game detail screen.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;

class BillingButtonTouchListener implements View.OnTouchListener {
    final GDCDetailBilling billing;
    BillingButtonTouchListener(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (event.getAction() & 255) {
            case 1:
                if (id == R.id.gdc_btn_dialog_yes || id == R.id.gdc_btn_dialog_ok) {
                    // A size of 20 or more on mobile data alone shows dialog 333 instead of
                    // processing; a size of 19 goes straight to startProcessing.
                    if (GameDataManager.getCurrentGame().getFileSizeMb() >= 20 && GDCUtil.isMobileDataOnly()) {
                        billing.updateOnUiThread(true);
                        billing.showDialogSafely(333);
                        break;
                    }
                    billing.startProcessing();
                    break;
                } else if (id == R.id.gdc_btn_dialog_cancel) {
                    // A pending mandatory update takes priority: the update screen opens and
                    // billing finishes without returning to the details screen.
                    if (FeedManager.isNewVersionAvailable() &&
                        FeedManager.updateMandatory) {
                        Intent mainMenuActivity = new Intent(GDCDetailBilling.parentActivity, GDCAutoUpdate.class);
                        mainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        GDCDetailBilling.parentActivity.startActivity(mainMenuActivity);
                        billing.finish();
                        break;
                    }
                    FeedManager.runWithUpdateCheck(GDCDetailBilling.parentActivity, null);
                    // Restores the current game before opening details so the detail screen shows
                    // this billing's game; parentActivity receives the result under request code
                    // 666.
                    GameDataManager.setCurrentGame(billing.gameItem);
                    Intent gameItemDetailActivity = new Intent(GDCDetailBilling.parentActivity.getApplicationContext(), GDCGameItemDetailAcitivity.class);
                    gameItemDetailActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GDCDetailBilling.parentActivity.startActivityForResult(gameItemDetailActivity, 666);
                    billing.finish();
                    break;
                }
                break;
        }
        return false;
    }
}
