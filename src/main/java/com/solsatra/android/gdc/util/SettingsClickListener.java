/*
 * Dialog button handler that opens the system app-details settings screen for the activity's own
 * package. It then clears GDCUtil.isPermissionInProgress, calls GDCUtil.exitApp and dismisses the
 * dialog.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class SettingsClickListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;

  SettingsClickListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    Uri localUri = Uri.parse("package:" + this.activity.getPackageName());
    localIntent.setData(localUri);
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which starts the settings screen in its own
    // task.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.activity.startActivity(localIntent);
    GDCUtil.isPermissionInProgress = false;
    GDCUtil.exitApp();
    paramDialogInterface.dismiss();
  }
}
