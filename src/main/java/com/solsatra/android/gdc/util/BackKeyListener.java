/*
 * Dialog key handler that consumes the back key and shows a localized toast instead, so back does
 * not close the dialog; any other key returns false and keeps its default handling.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final Activity activity;

  BackKeyListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    // back key
    if (paramInt == 4)
    {
      String str = GameDataManager.getLocalizedString("gdc_string_can_not_back");
      // The toast is posted through runOnUiThread, and ToastRunnable receives this listener and
      // the message.
      if (paramKeyEvent.getAction() == KeyEvent.ACTION_UP) {
        this.activity.runOnUiThread(new ToastRunnable(this, str));
      }
      // Returning true marks the key event as handled, so the dialog does not react to it.
      bool = true;
    }
    return bool;
  }
}
