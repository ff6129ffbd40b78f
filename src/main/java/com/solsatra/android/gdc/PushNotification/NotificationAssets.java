/*
 * Loads a notification bitmap from a raw resource named by PushNotificationReceiver.userAccount
 * and caches it statically for getBitmap.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsatra.android.gdc.util.GDCUtil;

public class NotificationAssets
{

    public NotificationAssets()
    {
    }

    public static Bitmap getBitmap()
    {
        GDCUtil.logError("PushNotification", "[GetAsset]");
        return bitmap;
    }

    public static boolean loadLocalAsset(Context context)
    {
        GDCUtil.logError("PushNotification", "[GetLocalAsset]");
        // Cleared first so that a failed load leaves null rather than an earlier bitmap.
        bitmap = null;
        int i = 0;
        try
        {
            i = context.getResources().getIdentifier(PushNotificationReceiver.userAccount, "raw", context.getPackageName());
            bitmap = BitmapFactory.decodeResource(context.getResources(), i);
        }
        catch(Exception exception)
        {
            bitmap = null;
            GDCUtil.logDebug(exception);
        }
        // True only when the resource was found (ID above 0) and decoding produced a bitmap.
        return bitmap != null && i > 0;
    }

    private static Bitmap bitmap = null;

}
