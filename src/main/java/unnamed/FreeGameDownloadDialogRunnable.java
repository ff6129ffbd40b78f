/*
 * On the UI thread, flags the app as backgrounded and, unless a payment dialog is showing, builds
 * and shows a download dialog for the billing game and the last stored URL.
 */
package unnamed;

import com.solsatra.android.gdc.GDCDetailBilling;

class FreeGameDownloadDialogRunnable implements Runnable {
	final FreeGameDownloadListener owner;

	FreeGameDownloadDialogRunnable(FreeGameDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        GdcUtil.appBackgrounded = true;
		if (GDCDetailBilling.getCurrentPayment() == null || !GDCDetailBilling.getCurrentPayment().isShowing()) {
			// owner.owner.owner walks back through the listener and download runnable to the click
			// listener holding the activity.
			GDCDetailBilling.setCurrentPayment(new DownloadDialog(GDCDetailBilling.returnActivity, GDCDetailBilling.getGameProfile(owner.owner.owner.activity), GDCDetailBilling.getLastUrl()));
			GDCDetailBilling.getCurrentPayment().show();
		}
	}
}
