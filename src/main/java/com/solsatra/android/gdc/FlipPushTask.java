/*
 * Builds the two-image flip notification with an AsyncTask. The fields snapshot the saved PN_FLIP
 * values and product ids at construction, the background phase downloads both images, and the
 * main-thread phase posts a custom view under id 999. RichMediaPushNotifier.isFlipped decides
 * which image is shown and which product a tap opens. A redraw after that flag changes therefore
 * shows the second image in place.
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
import android.view.View;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.GDCUtil;

class FlipPushTask extends AsyncTask<Void, Bitmap, Void>{

	private Bitmap flipImage1 = null; 
	private Bitmap flipImage2 = null;
	private String title = GDCUtil.getSaveDataString("PN_FLIP_SAVE_TITLE");
    private String body = GDCUtil.getSaveDataString("PN_FLIP_SAVE_BODY");
    private String image1Url =  GDCUtil.getSaveDataString("PN_FLIP_SAVE_IMAGE_1");
    private String image2Url = GDCUtil.getSaveDataString("PN_FLIP_SAVE_IMAGE_2");
    private String url =  GDCUtil.getSaveDataString("PN_FLIP_SAVE_URL");
    private String flipText = GDCUtil.getSaveDataString("PN_FLIP_SAVE_FLIP_TEXT");
    private String broadcastId =  GDCUtil.getSaveDataString("PN_FLIP_SAVE_BROADCAST_ID");
    private String product1 = GDCUtil.getSaveDataString("product1"); 
	private String product2 = GDCUtil.getSaveDataString("product2");
    /**
     * Field initializers run in textual order, so broadcastId is already read when the launch
     * intent is built from it.
     */
    private Intent launchIntent = PushNotificationReceiver.getLaunchIntentPushNotification(false, broadcastId);
    private boolean playSound; 
	
	public FlipPushTask(boolean playSound){
		this.playSound = playSound;
	}
	protected Void loadFlipImages(Void... arg0) {
		// Both loads run on the worker thread; either can leave its field null, which suppresses
		// the notification later.
		flipImage1 = GDCUtil.loadBitmap(image1Url, "flipImage1");
		flipImage2 = GDCUtil.loadBitmap(image2Url, "flipImage2");
		return null;
	}

	protected void showFlipNotification(Void result) {
		
		// Nothing is posted unless both images loaded, since either side may be shown.
		if (flipImage1 == null || flipImage2 == null)
			return;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GCMIntentService.appContext);
		
		if (android.os.Build.VERSION.SDK_INT > 25)
			mBuilder.setChannelId(PushNotificationReceiver.channelId);
		
		mBuilder.setSmallIcon(R.drawable.pn_status_icon);
		mBuilder.setTicker(title);
		mBuilder.setContentTitle((CharSequence) title);
		mBuilder.setContentText((CharSequence) body);
		mBuilder.setAutoCancel(true);

		
		if (playSound){
			if (PushNotificationReceiver.tokenPending && PushNotificationReceiver.janusToken != null) {
				try {
					GDCUtil.logError("nvc", "Custom Sound Detected!");
					// A raw resource named by janusToken supplies the sound URI. A return of 0
					// from getIdentifier, a missing token or an exception all give the builder -1
					// instead.
					int resourceId = GCMIntentService.appContext.getResources().getIdentifier(PushNotificationReceiver.janusToken, "raw", GCMIntentService.appContext.getPackageName());
					if (resourceId > 0) {
						Uri soundUri = Uri.parse("android.resource://"+GCMIntentService.appContext.getPackageName()+"/raw/"+PushNotificationReceiver.janusToken);
						mBuilder.setSound(soundUri);
						mBuilder.setDefaults(2);
						GDCUtil.logError("nvc", "Setting custom sound: "+soundUri);
					} else {
						mBuilder.setDefaults(-1);
						GDCUtil.logError("nvc", "Custom sound not found! ["+PushNotificationReceiver.janusToken+"] Setting default values");
					}
				} catch (Exception e) {
					mBuilder.setDefaults(-1);
					GDCUtil.logError("nvc", "Exception: "+e);
					e.printStackTrace();
				}
			} else {
				mBuilder.setDefaults(-1);
			}
		}
		mBuilder.setPriority(2);
		mBuilder.setWhen(System.currentTimeMillis());
		
		// Flip buton, use to flip image between 2 images.
		int requestCodeChangeButton = 999;
		Intent intentChangeButton = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentChangeButton.setAction("FLIP_BUTTON_FIRST");
		PendingIntent pendingIntentChangeButton = PendingIntent.getBroadcast(GCMIntentService.appContext, requestCodeChangeButton, intentChangeButton, PendingIntent.FLAG_UPDATE_CURRENT);
		
		/* FLIP -- CLOSE BUTTON */
		Intent intentCloseButton = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentCloseButton.setAction("FLIP_CLOSE");
		PendingIntent pendingIntentCloseButton = PendingIntent.getBroadcast(GCMIntentService.appContext,requestCodeChangeButton, intentCloseButton, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setDeleteIntent(pendingIntentCloseButton);

		RemoteViews view = new RemoteViews(GCMIntentService.appContext.getPackageName(), R.layout.gdc_layout_push_flip);
		view.setTextViewText(R.id.txtTitle, title);
		view.setTextViewText(R.id.txtBody, body);
		view.setTextViewText(R.id.txtpush_flip_question, flipText);
		view.setImageViewResource(R.id.imgIcon, R.drawable.pn_status_icon);
		view.setOnClickPendingIntent(R.id.btnFlip, pendingIntentChangeButton);
		
		// Once flipped, the second image stays and the flip button and question are hidden, so
		// this view offers no way back.
		if ( RichMediaPushNotifier.isFlipped){
			view.setImageViewBitmap(R.id.imgProductImage_Flip, flipImage2);
			view.setViewVisibility(R.id.btnFlip, View.GONE);
			view.setViewVisibility(R.id.txtpush_flip_question, View.GONE);
		} else
			view.setImageViewBitmap(R.id.imgProductImage_Flip, flipImage1);

		PendingIntent pendingIntent;
		// A non-empty URL wins and opens in a new cleared task. Otherwise the tap goes to the
		// product page of product2 when flipped or product1 before, matching the image shown.
		if (!(url == null || url.equalsIgnoreCase(""))) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			pendingIntent = PendingIntent.getActivity(GCMIntentService.appContext, requestCodeChangeButton, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = ("".equals(product2) && "".equals(product1))?PendingIntent.getActivity(GCMIntentService.appContext, requestCodeChangeButton, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT):
										(RichMediaPushNotifier.isFlipped)? RichMediaPushNotifier.getProductPendingIntent(launchIntent, requestCodeChangeButton, product2,broadcastId): RichMediaPushNotifier.getProductPendingIntent(launchIntent, requestCodeChangeButton, product1,broadcastId);
		}
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setContent(view);
		NotificationManager nm = (NotificationManager) GCMIntentService.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels are required from API 26. Id 999 keeps flip notifications apart from the
		// classic one at 99 and lets each redraw replace the last.
		if (android.os.Build.VERSION.SDK_INT > 25)
			nm.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
		nm.notify(999, mBuilder.build());
	}

	protected void reportProgress(Bitmap... img) {
		// progress updates are ignored
	}

	/**
	 * Worker-thread phase; its result is unused, because the images are kept in fields for
	 * onPostExecute on the main thread.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		return loadFlipImages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showFlipNotification(result);
	}

	@Override
	protected void onProgressUpdate(Bitmap... values) {
		reportProgress(values);
	}
}
