/*
 * Worker-thread body that finds the billing game's download URL and passes it to a Downloader,
 * with FreeGameDownloadListener as its callback. The related profile's note is the URL when that
 * profile exists, is locked, has a non-empty note, and the launch isn't a push notification.
 * Otherwise a link is built from the game and a source tag, then resolved with GdcUtil.getFreeUrl.
 * A null or empty URL, or any exception, clears GdcUtil.cacheReady.
 */
package unnamed;

import com.solsatra.android.gdc.GDCDetailBilling;

class FreeGameDownloadRunnable implements Runnable {
	final FreeDownloadClickListener owner;

	FreeGameDownloadRunnable(FreeDownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			GdcUtil.logInfo("********* start download free game *********");
			Downloader downloader = new Downloader(GDCDetailBilling.returnActivity, GDCDetailBilling.getGameProfile(owner.activity));
			String url = "";
			
			if (GDCDetailBilling.isPushNotification || owner.activity.relatedProfile == null || !owner.activity.relatedProfile.isLocked() || owner.activity.relatedProfile.getNote().equals("")) {
				String genre = GDCDetailBilling.getGameProfile(owner.activity).getSubCategory().trim();
				String link = "";
				
				// While jobRunning is set, the link uses getGenre with buildDownloadUrl; otherwise
				// it uses the trimmed subcategory with buildDownloadUrlWithCode.
				if (GdcUtil.jobRunning) {
					if (GdcUtil.freeUrlLookupDone) {
						link = GdcUtil.buildDownloadUrl(GDCDetailBilling.getGameProfile(owner.activity).getGenre(), "PUSH_NOTIF");
					} else {
						link = GdcUtil.buildDownloadUrl(GDCDetailBilling.getGameProfile(owner.activity).getGenre(), "USER_DLD");
					}
				} else {
					// Push and local-push launches share the LAUNCH_NOTIF tag and take precedence
					// over freeUrlLookupDone.
					if (GDCDetailBilling.isPushNotification) {
						link = GdcUtil.buildDownloadUrlWithCode(genre, "LAUNCH_NOTIF");
					} else if (GDCDetailBilling.isLocalPush) {
						link = GdcUtil.buildDownloadUrlWithCode(genre, "LAUNCH_NOTIF");
					} else if (GdcUtil.freeUrlLookupDone) {
						link = GdcUtil.buildDownloadUrlWithCode(genre, "PUSH_NOTIF");
					} else {
						link = GdcUtil.buildDownloadUrlWithCode(genre, "USER_DLD");
					}
				}
				
				GdcUtil.logInfo("GDC Link Download Free Game:                            " + link);				
				url = GdcUtil.getFreeUrl(link);
			} else {
				url = owner.activity.relatedProfile.getNote();
			}	
			
			GdcUtil.logInfo("********* start download free from now *********");
			
			// Only a non-empty URL starts a download; otherwise the downloader is cancelled.
			if ((url != null) && (url.length() > 0)) {
				downloader.startDownload(url, DeviceInfo2.getUserAgent(), new FreeGameDownloadListener(this));
			} else {
				GdcUtil.cacheReady = false;
				downloader.cancel();
			}
		} catch (Exception e1) {
			GdcUtil.cacheReady = false;
			e1.printStackTrace();
		}
	}
}
