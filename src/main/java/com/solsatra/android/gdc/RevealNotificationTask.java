/*
 * Builds the three-card reveal notification with an AsyncTask. The fields snapshot the saved
 * PN_REVEAL values at construction, the background phase downloads the six images (a cover and a
 * product image per card), and the main-thread phase posts a custom view under id 9999, the id
 * PushIntentHandler cancels after a download tap. A card shows its cover until its reveal button is
 * tapped (RichMediaPushNotifier.isFlipEnabled, isSilent and isLoading stand for the left, middle
 * and right card); a revealed card shows its product, and tapping it opens that product. Closing
 * the notification covers all three cards again.
 */
package com.solsatra.android.gdc;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.GDCUtil;

class RevealNotificationTask extends AsyncTask<Void, Bitmap, Void>{

	private Bitmap[] images = new Bitmap[6];
	private String title = GDCUtil.getSaveDataString("PN_REVEAL_SAVE_TITLE");
	private String body = GDCUtil.getSaveDataString("PN_REVEAL_SAVE_BODY");
	private String revealText = GDCUtil.getSaveDataString("PN_REVEAL_SAVE_REVEAL_TEXT");
	private String[] imageUrls = { GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_1"), GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_2"),
			GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_3"), GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_4"),
			GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_5"), GDCUtil.getSaveDataString("PN_REVEAL_SAVE_IMAGE_6") };
	private String url = GDCUtil.getSaveDataString("PN_REVEAL_SAVE_URL");
	private String broadcastId = GDCUtil.getSaveDataString("PN_REVEAL_SAVE_BROADCAST_ID");
	private Intent launchIntent = PushNotificationReceiver.getLaunchIntentPushNotification(false, broadcastId);
	private boolean playSound;

	public RevealNotificationTask(boolean playSound){
		this.playSound = playSound;
	}

	protected Void loadRevealImages(Void... arg0) {
		// Image 2k+1 is card k's cover and image 2k+2 its product.
		for (int i = 0; i < images.length; i++)
			images[i] = GDCUtil.loadBitmap(imageUrls[i], "revealImage" + (i + 1));
		return null;
	}

	protected void showRevealNotification(Void result) {
		// Nothing is posted unless all six images loaded, since each card may show either side.
		for (Bitmap image : images)
			if (image == null)
				return;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GCMIntentService.appContext);
		if (android.os.Build.VERSION.SDK_INT > 25)
			mBuilder.setChannelId(PushNotificationReceiver.channelId);
		mBuilder.setSmallIcon(R.drawable.pn_status_icon);
		mBuilder.setTicker(title);
		mBuilder.setContentTitle((CharSequence) title);
		mBuilder.setContentText((CharSequence) body);
		mBuilder.setAutoCancel(true);
		// Only a new notification sounds; a redraw after a reveal stays silent.
		if (playSound)
			mBuilder.setDefaults(-1);
		mBuilder.setPriority(2);
		mBuilder.setWhen(System.currentTimeMillis());

		int requestCode = 9999;
		RemoteViews view = new RemoteViews(GCMIntentService.appContext.getPackageName(), R.layout.gdc_layout_push_reveal);
		view.setTextViewText(R.id.txtTitle, title);
		view.setTextViewText(R.id.txtBody, body);
		view.setTextViewText(R.id.txtpush_reveal_question, revealText);
		view.setImageViewResource(R.id.imgIcon, R.drawable.pn_status_icon);
		int[] cardIds = { R.id.imgProductImage_Reveal1, R.id.imgProductImage_Reveal2, R.id.imgProductImage_Reveal3 };
		String[] sides = { "LEFT", "MID", "RIGHT" };
		boolean[] revealed = { RichMediaPushNotifier.isFlipEnabled, RichMediaPushNotifier.isSilent, RichMediaPushNotifier.isLoading };
		for (int i = 0; i < cardIds.length; i++) {
			view.setImageViewBitmap(cardIds[i], images[2 * i + (revealed[i] ? 1 : 0)]);
			Intent cardIntent = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
			cardIntent.setAction((revealed[i] ? "DOWNLOAD_BUTTON_" : "REVEAL_BUTTON_") + sides[i]);
			view.setOnClickPendingIntent(cardIds[i], PendingIntent.getBroadcast(GCMIntentService.appContext, requestCode, cardIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}

		PendingIntent pendingIntent;
		// A non-empty URL wins and opens in a new cleared task; otherwise the shop opens.
		if (!(url == null || url.equalsIgnoreCase(""))) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			pendingIntent = PendingIntent.getActivity(GCMIntentService.appContext, requestCode, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(GCMIntentService.appContext, requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		mBuilder.setContentIntent(pendingIntent);

		Intent intentCloseButton = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentCloseButton.setAction("REVEAL_CLOSE");
		mBuilder.setDeleteIntent(PendingIntent.getBroadcast(GCMIntentService.appContext, requestCode, intentCloseButton, PendingIntent.FLAG_UPDATE_CURRENT));
		mBuilder.setContent(view);

		NotificationManager nm = (NotificationManager) GCMIntentService.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT > 25)
			nm.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
		nm.notify(requestCode, mBuilder.build());
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadRevealImages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showRevealNotification(result);
	}
}
