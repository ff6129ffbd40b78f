/*
 * Handles package broadcasts. When this app's own package is replaced, it updates the stored
 * download records through DownloadDatabaseHandler. When any other package is removed, it reloads
 * the game list from GameDataManager. All other actions are ignored.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

public class PackageChangeReceiver extends BroadcastReceiver
{
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The intent data is a package URI, so its scheme-specific part is the bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        GDCUtil.logDebug("******** action: " + action);
        GDCUtil.logDebug("******** package change: " + packageName);
        // A case-insensitive match with this app's own package picks the branch; events for the
        // own package other than a replace do nothing.
        if (context.getPackageName().equalsIgnoreCase(packageName)) {
            if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
                GDCUtil.logDebug("AUTO UPDATE");
                DownloadDatabaseHandler downloadDb = new DownloadDatabaseHandler(context);
                downloadDb.updateFileDownload();
                return;
            }
            return;
        }
        if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            GDCUtil.logDebug("********  ACTION_PACKAGE_REMOVED  ******** ");
            GameDataManager.reloadGames();
        }
    }
}
