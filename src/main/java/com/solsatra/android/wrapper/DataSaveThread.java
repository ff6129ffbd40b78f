/*
 * Background thread that writes one key and value to this app's own provider, whose authority is
 * the package name plus .KeyProvider. It locks the same list object as DataSaveAllThread, so their
 * saves do not overlap.
 */
package com.solsatra.android.wrapper;

import android.net.Uri;

import com.solsatra.android.gdc.util.GDCUtil;

final class DataSaveThread extends Thread
{
    final String key;
    final String value;

    DataSaveThread(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run()
    {
        synchronized (DataSharingHelper.providerAuthorities)
        {
            GDCUtil.logError("DataSharing", (Object) ("Saving " + this.key + " to local provider by calling get"));
            DataSharingHelper.saveKey(Uri.parse("content://" + DataSharingHelper.context.getPackageName() + ".KeyProvider/key/"), this.key, this.value);
        }
    }

}
