/*
 * Handles the two buttons of the push-notification dialog when the finger lifts. Yes records the
 * click, sends an interaction event, launches the notification's game profile and closes the
 * dialog. Later records the click and closes the dialog. Other view ids are ignored, and false is
 * always returned.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class PushNotificationTouchListener
  implements View.OnTouchListener
{
  final GDCLaunchPushNotification notification;

  PushNotificationTouchListener(GDCLaunchPushNotification notification)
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
        notification.trackYesClick();

        GDCUtil.sendInteractionEvent(new String[] { "0", 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(0), 
          GDCUtil.formatIntParam(228894) });

        GDCUtil.launchGame(GDCLaunchPushNotification.currentActivity, 
          notification.gameProfile);

        notification.finish();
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
