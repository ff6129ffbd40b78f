/*
 * Fetches the games feed on a background thread. It builds the request URL from
 * FeedManager.buildQueryString, sends a GET with a user-agent header and a device header, and
 * joins the body lines. The raw body is stored in gamesResponse and the unzipped XML in gamesXml.
 * A failure or an empty result sets feedError, and gamesLoading is cleared at the end in every
 * case so isLoading callers stop waiting.
 */
package com.solsatra.android.gdc.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class GamesFeedFetcher implements Runnable 
{
    @Override
    public void run() 
    {
        FeedManager.gamesUrl = "https://shop.example/gdc/gamelist_main.php?" + FeedManager.buildQueryString();
        
        GDCUtil.logDebug(" getGamesXmlFromServer : xmlURLGame : " + FeedManager.gamesUrl);
        
        try
        {
            StringBuilder sb = new StringBuilder();
            
            URL url = new URL(FeedManager.gamesUrl);
            
            // openConnection2 returns an unconnected connection; the headers and timeout below
            // must be set before getInputStream connects it.
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 0);
            
            urlConnection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                urlConnection.setRequestProperty("x-up-gl-hdidfv", GDCUtil.getHdidfv());
            } else {
                urlConnection.setRequestProperty("x-up-gl-hdidfv", GDCUtil.getHdidfv());
            }
            // Limits only the connect phase, to 50 seconds; reads have no timeout set here.
            urlConnection.setConnectTimeout(50000);
            
            BufferedReader bufferReader = null;
            try
            {
                bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                // Lines are joined without separators; a Base64 body tolerates this because line
                // breaks are not part of the encoded data.
                while ((line = bufferReader.readLine()) != null)
                {
                    sb.append(line);
                }
            }
            finally
            {
                // Runs even when reading fails, so the reader is closed and the connection
                // released before the outer catch sets feedError.
                if (bufferReader != null)
                    bufferReader.close();
                urlConnection.disconnect();
            }
            
            FeedManager.gamesResponse = sb.toString();
            // unzip returns null for undecodable data, which the next check turns into feedError.
            FeedManager.gamesXml = FeedManager.unzip(FeedManager.gamesResponse);
            
            if (FeedManager.gamesXml == null || FeedManager.gamesXml.equals(""))
                FeedManager.feedError = true;
        
            GDCUtil.logDebug(" getGamesXmlFromServer : XmlData : " + FeedManager.gamesXml);
            
        }
        catch (Exception e)
        {
            FeedManager.feedError = true;
            GDCUtil.logDebug(" getGamesXmlFromServer : Exception : " + e);
        }
        // Reached on both success and failure, because every exception is caught above.
        FeedManager.gamesLoading = false;
    }
}
