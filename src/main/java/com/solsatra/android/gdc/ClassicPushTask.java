/*
 * Builds the classic carousel notification in two AsyncTask phases. The fields snapshot the saved
 * PN_CLASSIC values when the task is constructed. The background phase downloads one artwork
 * bitmap per semicolon-separated product id into RichMediaPushNotifier's shared lists. The
 * main-thread phase lays those bitmaps out in a custom view with previous, next and close buttons
 * and posts it under id 99. The carousel index and the step requests are static, so each run
 * redraws from where the last one stopped, stepping once if a request is pending.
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

import java.util.ArrayList;

class ClassicPushTask extends AsyncTask<Void, Bitmap, Void>{

	/**
	 * Raw saved id list such as "12; 34;"; it is rewritten in place below, so the post-execute
	 * phase sees the cleaned form.
	 */
	private String productIds = GDCUtil.getSaveDataString("PN_CLASSIC_SAVE_PRODUCT_ID");
	private String title =  GDCUtil.getSaveDataString("PN_CLASSIC_SAVE_TITLE");
	private String body = GDCUtil.getSaveDataString("PN_CLASSIC_SAVE_BODY");
	private String url =  GDCUtil.getSaveDataString("PN_CLASSIC_SAVE_URL");
	private String broadcastId =  GDCUtil.getSaveDataString("PN_CLASSIC_SAVE_BROADCAST_ID");
	private boolean isOpenProductPage = GDCUtil.getSaveDataBoolean("RICH_MEIDA_PN_CLASSIC_SAVE_IS_OPEN_PRODUCT_PAGE");
	private boolean playSound;
	
	public ClassicPushTask(boolean playSound){
		this.playSound = playSound;
	}
	/**
	 * Example: "12; 34;" loses its spaces to become "12;34;", and split drops the trailing empty
	 * piece, giving items 12 and 34. Empty pieces between semicolons are skipped. The first bitmap
	 * that fails to load stops the loop, leaving only the items added before it.
	 */
	protected Void loadProductImages(Void... arg0) {
		if ( productIds== null || productIds.equalsIgnoreCase(""))
			return null;
		
		RichMediaPushNotifier.bitmaps = new ArrayList<Bitmap>();
		RichMediaPushNotifier.productIds = new ArrayList<String>();
		int i = 0;
		// in case the string has spaces between the IDs
		while (productIds.indexOf(" ") != -1)
			productIds = productIds.replaceAll(" ", "");
		String[] word = productIds.split(";");
		for (String w : word) {
			if(playSound)//a new notification starts the carousel at the first item
			{
				RichMediaPushNotifier.carouselIndex = 0;
				RichMediaPushNotifier.showPrevious = false;
				RichMediaPushNotifier.showNext = false;
				}
			if ( !w.equals("") ) {
				String urlCarousel = "http://media01.example/products/PRODUCT_ID/default/wap/android/artwork/PRODUCT_ID.jpg ";
				// replace substitutes every PRODUCT_ID placeholder, in both the path and the file
				// name; the cache name is keyed by the id as well.
				urlCarousel = urlCarousel.replace("PRODUCT_ID", ""+w);
				Bitmap bitmap = GDCUtil.loadBitmap(urlCarousel, "classicImage"+w);
				i++;
				if (bitmap == null) 
					return null;
				RichMediaPushNotifier.bitmaps.add(bitmap);	
				RichMediaPushNotifier.productIds.add(w);
			}
		}
		
		return null;
	}

	protected void showClassicNotification(Void result) {
		
		// With no ids or no loaded bitmaps nothing is posted, and carouselIndex would have nothing
		// to index.
		if ( productIds== null || productIds.equalsIgnoreCase("") || RichMediaPushNotifier.bitmaps == null || RichMediaPushNotifier.bitmaps.isEmpty())
			return;
		
		Intent launchIntent = PushNotificationReceiver.getLaunchIntentPushNotification(false, broadcastId);
		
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
					// getIdentifier returns 0 when no raw resource has that name; that case, like
					// a missing token or an exception, gives the builder -1.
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
		productIds = productIds.trim();

		// VIEW COURESEL LEFT.
		int requestCodeChangeButton = 99;
		Intent intentChangeButton = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentChangeButton.setAction( "CLASSIC_PRE" );
		PendingIntent pendingIntentChangeButton = PendingIntent.getBroadcast( GCMIntentService.appContext, requestCodeChangeButton, intentChangeButton, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// VIEW COURESEL RIGHT.
		Intent intentChangeButton2 = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentChangeButton2.setAction( "CLASSIC_NEXT" );
		PendingIntent pendingIntentChangeButton2 = PendingIntent.getBroadcast( GCMIntentService.appContext, requestCodeChangeButton, intentChangeButton2, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// GET COLLAPSE VIEW
		RemoteViews view = new RemoteViews(GCMIntentService.appContext.getPackageName(), R.layout.gdc_pn_classic);
		// Drawn at the current index first, then redrawn below if a previous or next step is
		// pending.
		view.setImageViewBitmap(R.id.imageView1, (Bitmap)RichMediaPushNotifier.bitmaps.get(RichMediaPushNotifier.carouselIndex));
		view.setTextViewText(R.id.txtBody, body);
		view.setTextViewText(R.id.txtTitle, title);
		view.setImageViewResource(R.id.imgIcon, R.drawable.pn_status_icon);
		
		view.setOnClickPendingIntent(R.id.leftbutton, pendingIntentChangeButton);
		view.setOnClickPendingIntent(R.id.rightbutton, pendingIntentChangeButton2);
		int pagesCount =RichMediaPushNotifier.bitmaps.size();
		// With a single item both arrows are hidden, since stepping would wrap back to the same
		// image.
		if (pagesCount == 1) {
			view.setViewVisibility(R.id.leftbutton, View.GONE);
			view.setViewVisibility(R.id.rightbutton, View.GONE);
		} 
		// Each request flag is cleared as it is consumed, so a later run without a new request
		// redraws the same item. Example with 3 items: index 0 plus previous gives 2.
		if (RichMediaPushNotifier.showPrevious) {
			RichMediaPushNotifier.showPrevious = false;
			if (RichMediaPushNotifier.carouselIndex == 0)
				//if carousel is at index = 0, we need to wrap it to last element.
				RichMediaPushNotifier.carouselIndex = (RichMediaPushNotifier.bitmaps.size() - 1);
			else
				
				RichMediaPushNotifier.carouselIndex--;
				
			view.setImageViewBitmap(R.id.imageView1, (Bitmap)RichMediaPushNotifier.bitmaps.get(RichMediaPushNotifier.carouselIndex));

		}

		// Example with 3 items: index 2 plus next gives 0, and index 0 plus next gives 1.
		if (RichMediaPushNotifier.showNext) {
			RichMediaPushNotifier.showNext = false;	
			if (RichMediaPushNotifier.carouselIndex >= (RichMediaPushNotifier.bitmaps.size() - 1) )
				//if carousel is at the last element, wrap it to the first one.
				RichMediaPushNotifier.carouselIndex = 0;
			else 
				RichMediaPushNotifier.carouselIndex++;
			
			view.setImageViewBitmap(R.id.imageView1, (Bitmap)RichMediaPushNotifier.bitmaps.get(RichMediaPushNotifier.carouselIndex));

		}
		
		PendingIntent pendingIntent = null;
		// A non-empty URL takes precedence and opens in a new cleared task. Otherwise
		// isOpenProductPage chooses between the product page for the item now shown, after any
		// step above, and the plain launch intent.
		if ( !(url == null || url.equalsIgnoreCase("")) ) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			pendingIntent = PendingIntent.getActivity(GCMIntentService.appContext, requestCodeChangeButton, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = (isOpenProductPage)?RichMediaPushNotifier.getProductPendingIntent(launchIntent, requestCodeChangeButton, (String)RichMediaPushNotifier.productIds.get(RichMediaPushNotifier.carouselIndex), broadcastId):PendingIntent.getActivity(GCMIntentService.appContext, requestCodeChangeButton, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		mBuilder.setContentIntent(pendingIntent);

		// CLOSE BUNTTON
		Intent intentCloseButton = new Intent(GCMIntentService.appContext, PushIntentHandler.class);
		intentCloseButton.setAction("CLASSIC_CLOSE");
		PendingIntent pendingIntentCloseButton = PendingIntent.getBroadcast(GCMIntentService.appContext,requestCodeChangeButton, intentCloseButton, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setDeleteIntent(pendingIntentCloseButton);
		
		mBuilder.setContent(view);
		
		// GET NOTIFICAITON MANAGER.
		NotificationManager nm = (NotificationManager) GCMIntentService.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels are required from API 26, so on those versions the channel is
		// created before notify.
		if (android.os.Build.VERSION.SDK_INT > 25)
			nm.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
		// Reusing id 99 replaces the existing classic notification, so each carousel step shows in
		// place.
		nm.notify(99, mBuilder.build());
		
	}

	protected void reportProgress(Bitmap... img) {
		// progress updates are ignored
	}

	/**
	 * Runs on a worker thread, which keeps the network loads off the main thread where
	 * onPostExecute then runs.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		return loadProductImages(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showClassicNotification(result);
	}

	@Override
	protected void onProgressUpdate(Bitmap... values) {
		reportProgress(values);
	}
}
