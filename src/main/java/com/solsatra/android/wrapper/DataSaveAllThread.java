package com.solsatra.android.wrapper;

import android.net.Uri;

import com.solsatra.android.gdc.util.GDCUtil;

final class DataSaveAllThread extends Thread
{
    final String key;
    final String value;

    DataSaveAllThread(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run()
    {
        // Locks the shared authority list itself, so other code synchronizing on it cannot
        // interleave with this loop, which relies on the size read below.
        synchronized(DataSharingHelper.providerAuthorities)
        {
            GDCUtil.logError("DataSharing", (Object) ("Start  Save " + this.key + " with value " + this.value));
            int tc = DataSharingHelper.providerAuthorities.size();

            for (int i = 0; i < tc; ++i)
            {
                DataSharingHelper.saveKey(Uri.parse("content://" + DataSharingHelper.providerAuthorities.get(i) + "/key/"), this.key, this.value);
            }
        }
    }
}
