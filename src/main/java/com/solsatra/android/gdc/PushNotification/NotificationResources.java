/*
 * Resolves the notification layout and icon resource IDs by name at runtime and keeps them in
 * static fields. init must run before getIconId, or the fields still read 0.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.content.res.Resources;

import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.util.GDCUtil;

public class NotificationResources
{

    public NotificationResources()
    {
    }

    public static int getIconId()
    {
        return iconId;
    }

    public static void init(Context context)
    {
        loadResources(context);
    }

    static void loadResources(Context context)
    {
        Resources resources = context.getResources();
        layoutId = resources.getIdentifier("custom_notification_layout", "layout", context.getPackageName());
        iconId = resources.getIdentifier("gdc_icon_logo", "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the icon falls back to the
        // compiled gdc_icon_logo. layoutId has no fallback and may stay 0.
        if(iconId == 0)
            iconId = R.drawable.gdc_icon_logo;
        GDCUtil.logError("PushNotification", Integer.valueOf(iconId));
        GDCUtil.logError("PushNotification", Integer.valueOf(layoutId));
    }

    public static int iconId = 0;
    public static int layoutId = 0;
}
