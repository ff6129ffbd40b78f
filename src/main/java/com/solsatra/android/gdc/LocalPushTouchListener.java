/*
 * Handles the local push dialog when the finger lifts. Yes opens the game profile's launch URL or
 * the shop, then closes the dialog; Later records the click and closes it. The static launchFlag
 * lets Yes act only once.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

class LocalPushTouchListener
  implements View.OnTouchListener
{
  final GDCLocalPushNotification notification;

  LocalPushTouchListener(GDCLocalPushNotification notification)
  {
    this.notification = notification;
  }

  @Override
public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction() & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_UP:
      int id = v.getId();

      if (id == R.id.gdc_btn_dialog_yes)
      {
        // Set before any work, so every later tap on Yes returns at once; nothing here clears it.
        if (GDCLocalPushNotification.launchFlag) {
          return false;
        }
        GDCLocalPushNotification.launchFlag = true;
        notification.trackYesClick();

        GDCUtil.sendInteractionEvent(new String[] { "0", 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(228894) });

        // The URL route needs a subscription banner, a non-empty region URL and a game that is not
        // free. If any of these fails, the shop is opened instead.
        if ((GameDataManager.hasSubscriptionBanner) && 
          (!GDCLocalPushNotification.gameProfile.getBuyUrl().equals("")) && 
          (!GDCLocalPushNotification.gameProfile.isFree())) {
          GDCUtil.openUrl(GDCLocalPushNotification.currentActivity, 
            GDCLocalPushNotification.gameProfile.getBuyUrl(), Integer.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        else
        {
          // renewWidget runs only when GDCWidgetProvider.widget is null, and always before
          // openShop.
          if (GDCWidgetProvider.widget == null) {
            GDCWidgetProvider.renewWidget(notification);
          }

          // A push's game page opens in the shop only once the user has said Yes.
          if (GDCLocalPushNotification.isPushNotification) {
            GDCShopActivity.openProductPageFromPush = true;
          }
          GDCLocalPushNotification.openShop();
        }

        notification.finish();
        // With appContextIsNull set on API 21 or higher, the process is killed after finishing,
        // and exit code 10 is requested.
        if ((GDCLocalPushNotification.appContextIsNull) && (Build.VERSION.SDK_INT >= 21))
        {
          Process.killProcess(Process.myPid());
          System.exit(10);
        }

      }
      else if (id == R.id.gdc_btn_dialog_later)
      {
        notification.trackLaterClick();

        notification.finish();
      }
    }

    return false;
  }
}
