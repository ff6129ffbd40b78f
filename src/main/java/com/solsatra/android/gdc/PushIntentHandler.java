/*
 * Handles button actions from rich push notifications, matching action names without regard to
 * case. Classic previous and next set a direction flag on RichMediaPushNotifier and rebuild the
 * classic notification; classic close clears both flags. Reveal buttons set one of three flags and
 * rebuild the reveal notification; flip buttons set isFlipped and rebuild the flip notification.
 * Download buttons launch the app with a saved product, then cancel notification 9999 and close
 * the system dialogs. All the flags are static fields of RichMediaPushNotifier, so they persist
 * across broadcasts.
 */
package com.solsatra.android.gdc;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;

public class PushIntentHandler extends BroadcastReceiver implements GameCategories {

	/**
	 * The notification id cancelled after a download launch; every download branch sets it to
	 * 9999.
	 */
	private int m_pendingNotificationId = 0;
	/**
	 * Set by a download branch so the cancel step further down runs in the same call; it is
	 * cleared there.
	 */
	private Boolean m_notificationPending = false;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		GDCUtil.logDebug("************** PushIntentHandler: onReceive **************");
	
		final String action = intent.getAction();
	
		// Keeps the first context seen, so the notification manager below can be reached through
		// GCMIntentService.appContext.
		if( GCMIntentService.appContext == null )
		{
			GCMIntentService.appContext = context;
		}
	
	
	
	
	
	
		// Previous and next each set one flag and redraw; close clears both without redrawing.
		if(action.equalsIgnoreCase("CLASSIC_PRE") )
		{
			RichMediaPushNotifier.showPrevious = true;
			RichMediaPushNotifier.generateClassicNotification( false );
		}
		else if(action.equalsIgnoreCase( "CLASSIC_NEXT" ))
		{
			RichMediaPushNotifier.showNext = true;
			RichMediaPushNotifier.generateClassicNotification( false );
		}
		else if(action.equalsIgnoreCase( "CLASSIC_CLOSE" ))
		{
			RichMediaPushNotifier.showPrevious = false;
			RichMediaPushNotifier.showNext = false;
		}
	
	
		boolean openReveal = false;
		// Each reveal button sets its own flag and defers the redraw. Reveal close clears all
		// three flags without redrawing.
		if(action.equalsIgnoreCase( "REVEAL_BUTTON_LEFT" ) )
		{
			RichMediaPushNotifier.isFlipEnabled = true;
			openReveal = true;
		}else if(action.equalsIgnoreCase( "REVEAL_BUTTON_MID" ))
		{
			RichMediaPushNotifier.isSilent = true;
			openReveal = true;
		}else if(action.equalsIgnoreCase( "REVEAL_BUTTON_RIGHT" ))
		{
			RichMediaPushNotifier.isLoading = true;
			openReveal = true;
		}else if(action.equalsIgnoreCase( "REVEAL_CLOSE" ))
		{
			RichMediaPushNotifier.isFlipEnabled = false;
			RichMediaPushNotifier.isSilent = false;
			RichMediaPushNotifier.isLoading = false;
		} else if(action.equalsIgnoreCase( "DOWNLOAD_BUTTON_LEFT" ))
		{
			// Every download button reads the same broadcast id but a different saved product key:
			// 2, 4 and 6 for left, mid and right.
			String broadcastID = GDCUtil.getSaveDataString( "PN_FLIP_SAVE_BROADCAST_ID" );
			Intent intentProduct = PushNotificationReceiver.getLaunchIntentPushNotification(false,broadcastID );
			RichMediaPushNotifier.getProductPendingIntent(intentProduct,9999,
					GDCUtil.getSaveDataString( "RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_2"),broadcastID);
			PushNotificationReceiver.launchAppFromPN(context,intentProduct);
			m_notificationPending = true;
			m_pendingNotificationId = 9999;
	
		}else if ( action.equalsIgnoreCase( "DOWNLOAD_BUTTON_MID" ) )
		{
			String broadcastID = GDCUtil.getSaveDataString( "PN_FLIP_SAVE_BROADCAST_ID" );
			Intent intentProduct = PushNotificationReceiver.getLaunchIntentPushNotification(false,broadcastID);
			RichMediaPushNotifier.getProductPendingIntent(intentProduct,9999,
					GDCUtil.getSaveDataString( "RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_4"),broadcastID);
			PushNotificationReceiver.launchAppFromPN(context,intentProduct);
			m_notificationPending = true;
			m_pendingNotificationId = 9999;
	
		} else if( action.equalsIgnoreCase( "DOWNLOAD_BUTTON_RIGHT" ) )
		{
			String broadcastID = GDCUtil.getSaveDataString( "PN_FLIP_SAVE_BROADCAST_ID" );
			Intent intentProduct = PushNotificationReceiver.getLaunchIntentPushNotification(false,broadcastID);
			RichMediaPushNotifier.getProductPendingIntent(intentProduct,9999,
					GDCUtil.getSaveDataString( "RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_6"),broadcastID);
			PushNotificationReceiver.launchAppFromPN(context,intentProduct);
			m_notificationPending = true;
			m_pendingNotificationId = 9999;
		}
	
	
	
		// One redraw after the whole chain serves all three reveal buttons.
		if(openReveal)
		{
			RichMediaPushNotifier.generateRevealNotification(
					false);
		}
	
	
	
		boolean openFlip = false;
		if(action.equalsIgnoreCase("FLIP_BUTTON_FIRST" ) )
		{
			RichMediaPushNotifier.isFlipped = true;
			openFlip = true;
		}
		else if(action.equalsIgnoreCase("FLIP_BUTTON_LAST"))
		{
			RichMediaPushNotifier.isFlipped = false;
			openFlip = true;
		}
	
	
	
		// Runs only after a download launch: it cancels that notification by its stored id and
		// closes system dialogs such as the notification shade.
		if( m_notificationPending )
		{
			m_notificationPending = false;
			NotificationManager notifMgr = (NotificationManager) GCMIntentService.appContext.getSystemService( Context.NOTIFICATION_SERVICE );
			notifMgr.cancel( m_pendingNotificationId );
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	
	
		// The flip notification is redrawn last, after any pending cancel.
		if(openFlip)
		{
			RichMediaPushNotifier.generateFlipNotification(
					false);
		}
	
	}
	
}
