/*
 * Performs the update-version request on a background thread. It picks an endpoint by serial key,
 * appends the response lines to FeedManager.updateResponse and saves the result under
 * AUTOUPDATE_LINK. It optionally sleeps 10 seconds when a widget provider asked for a delay, then
 * waits while versionPending is set. versionRequesting is cleared last, which releases
 * UpdateLauncher and lets checkNewVersion start a new request.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.GDCWidgetProviderSmall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateRequester implements Runnable
{
    /**
     * Connect timeout in milliseconds, passed in by checkNewVersion (1000 or 50000).
     */
    final int timeout;
    
    UpdateRequester(final int timeout)
    {
        this.timeout = timeout;
    }
    
    @Override
    public void run()
    {
        String urlS = null;
        
        try
        {
            // A key that is non-null and neither "null" nor "N/A" selects the key-specific
            // endpoint; otherwise GDCUtil.getAutoUpdateUrl supplies the URL.
            if (GDCUtil.getSerialKey() != null && !GDCUtil.getSerialKey().equals("null") && !GDCUtil.getSerialKey().equals("N/A"))
            {
                urlS = "http://confirm.example/partners/android/update_check.php?key=" + GDCUtil.getSerialKey();
            }
            else
            {
                urlS = GDCUtil.getAutoUpdateUrl();
            }
            
            GDCUtil.logDebug("*************** sendRequestNewVersion: " + urlS);
            
            URL url = new URL(urlS);
            
            HttpURLConnection urlConnection1 = GDCUtil.openConnection2(url, 0);
            // Bounds only the connect phase; the read has no timeout set here.
            urlConnection1.setConnectTimeout(timeout);
            
            BufferedReader bufferReader = null;
            try
            {
                bufferReader = new BufferedReader(new InputStreamReader(urlConnection1.getInputStream()));
                String line;
                while ((line = bufferReader.readLine()) != null)
                {
                    // Appends directly to the shared field with no separators; checkNewVersion has
                    // already reset it to "".
                    FeedManager.updateResponse = FeedManager.updateResponse + line;
                }
            }
            finally
            {
                if (bufferReader != null)
                    bufferReader.close();
                urlConnection1.disconnect();
            }
            
            GDCUtil.logDebug("*************** sendRequestNewVersion: m_Response: " + FeedManager.updateResponse);
        }
        catch (UnsupportedEncodingException e)
        {
            FeedManager.feedError = true;
            GDCUtil.logDebug("*************** sendRequestNewVersion: UnsupportedEncodingException: " + e);
            e.printStackTrace();
        }
        catch (IOException e)
        {
            FeedManager.feedError = true;
            GDCUtil.logDebug("*************** sendRequestNewVersion: IOException: " + e);
            e.printStackTrace();
        }
        
        // Both widget flags are cleared before sleeping, so one pending request causes a single
        // 10-second delay.
        if (GDCWidgetProvider.enableDelayPending || GDCWidgetProviderSmall.delayedUpdatePending)
        {
            GDCWidgetProvider.enableDelayPending = false;
            GDCWidgetProviderSmall.delayedUpdatePending = false;
            try
            {
                Thread.sleep(10000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        
        // Saved even after a failed request; the offline branch of checkNewVersion later restores
        // this value.
        GDCUtil.saveData("AUTOUPDATE_LINK", "" + FeedManager.updateResponse);
        
        try
        {
            while (FeedManager.versionPending)
            {
                // Once 20000 ms have passed since versionWaitStart, the saved state is restored
                // and the loop ends. For example, if the wait started 5 seconds ago, about 15 more
                // seconds pass in 100 ms steps. A versionWaitStart of 0 makes the elapsed time
                // huge, so the restore happens at once.
                if (System.currentTimeMillis() - FeedManager.versionWaitStart >= 20 * 1000)
                {
                    FeedManager.versionWaitStart = 0;
                    FeedManager.updateChecked = true;
                    FeedManager.versionPending = false;
                    
                    if (GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE") != null)
                        FeedManager.newVersionAvailable = GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE").equalsIgnoreCase("true");
                    else
                        FeedManager.newVersionAvailable = false;
                    
                    if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY") != null)
                        FeedManager.updateMandatory = GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY").equalsIgnoreCase("true");
                    else
                        FeedManager.updateMandatory = false;
                    
                    if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED") != null)
                        GDCAutoUpdate.useWifiOnly = GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED").equalsIgnoreCase("true");
                    else
                        GDCAutoUpdate.useWifiOnly = false;
                    
                    if (GDCUtil.getSaveDataString("AUTOUPDATE_LINK") != null)
                        FeedManager.updateResponse = GDCUtil.getSaveDataString("AUTOUPDATE_LINK");
                    else
                        FeedManager.updateResponse = "";
                }
                Thread.sleep(100);
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        // Reached on every path that does not throw an unchecked exception; UpdateLauncher and
        // isLoading poll this flag.
        FeedManager.versionRequesting = false;
    }
}
