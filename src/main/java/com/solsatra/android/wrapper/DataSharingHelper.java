package com.solsatra.android.wrapper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.solsatra.android.gdc.util.GDCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value store shared by the maker's apps. Every app serves its rows through its own
 * <package>.KeyProvider (table glshare, columns key and value); a value is read from this app's
 * provider first and then from the other installed ones, and is written to all of them by
 * DataSaveThread and DataSaveAllThread.
 */
public final class DataSharingHelper
{
    /** Authorities of all installed KeyProviders; also the lock of every provider access. */
    static final List<String> providerAuthorities = new ArrayList<String>();

    static Context context;

    public static Context getContext()
    {
        return context;
    }

    /**
     * Keeps the app context and looks the installed KeyProviders up again; screens call it from
     * onResume, as apps may have come or gone meanwhile.
     */
    public static void onResume(Context ctx)
    {
        context = ctx.getApplicationContext();
        synchronized (providerAuthorities)
        {
            providerAuthorities.clear();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS))
            {
                if (info.providers == null)
                    continue;
                for (ProviderInfo provider : info.providers)
                {
                    if (provider.authority != null && provider.authority.endsWith(".KeyProvider"))
                        providerAuthorities.add(provider.authority);
                }
            }
        }
    }

    /**
     * Returns the value of this app's provider, else the first one another provider holds, else
     * null.
     */
    public static String getValue(String key)
    {
        synchronized (providerAuthorities)
        {
            String value = readKey(Uri.parse("content://" + context.getPackageName() + ".KeyProvider/key/"), key);
            for (int i = 0; i < providerAuthorities.size() && TextUtils.isEmpty(value); ++i)
                value = readKey(Uri.parse("content://" + providerAuthorities.get(i) + "/key/"), key);
            return value;
        }
    }

    public static void setValue(String key, String value)
    {
        new DataSaveThread(key, value).start();
        new DataSaveAllThread(key, value).start();
    }

    private static String readKey(Uri uri, String key)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, new String[] { "value" }, "key=?", new String[] { key }, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        catch (Exception e)
        {
            GDCUtil.logError("DataSharing", (Object) ("Cannot read " + key + " from " + uri + ": " + e));
            return null;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    /** Updates the key's row behind the uri, or inserts it when there is none. */
    static void saveKey(Uri uri, String key, String value)
    {
        try
        {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            if (resolver.update(uri, values, "key=?", new String[] { key }) == 0)
                resolver.insert(uri, values);
        }
        catch (Exception e)
        {
            GDCUtil.logError("DataSharing", (Object) ("Cannot save " + key + " to " + uri + ": " + e));
        }
    }
}
