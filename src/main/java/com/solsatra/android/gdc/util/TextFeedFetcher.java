/*
 * Fetches the localized text feed on a background thread. The URL carries the language, a game
 * code chosen by whether a serial key is present, a fixed version, the key itself and the SIM
 * operator. The body is stored unchanged in textXml, unlike the games feed, which is unzipped.
 * Failures or an empty body set feedError, and textLoading is always cleared at the end.
 */
package com.solsatra.android.gdc.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class TextFeedFetcher implements Runnable 
{
    @Override
    public void run() 
    {
        FeedManager.textUrl = "http://shop.example/gdc/gettexts.php?lang=xx";
        // Replaces the xx placeholder in the lang parameter with the two-letter language; the
        // template contains no other occurrence of xx.
        FeedManager.textUrl = FeedManager.textUrl.replaceAll("xx", GDCUtil.getLanguage2());
        String serialKey = GDCUtil.getSerialKey();
        // A key that is null, empty, "null" or "N/A" counts as absent; then the game code is sent
        // and d is left empty, otherwise the shop game code is sent and d carries the key.
        if (serialKey == null || serialKey.length() <= 0 || serialKey.equals("null") || serialKey.equals("N/A"))
        {
            FeedManager.textUrl += "&gdc_code=" + GDCUtil.getGameCode();
        }
        else
        {
            FeedManager.textUrl += "&gdc_code=" + GDCUtil.getShopGameCode();
        }
        FeedManager.textUrl += "&version=2.1";
        if (serialKey == null || serialKey.length() <= 0 || serialKey.equals("null") || serialKey.equals("N/A"))
        {
            FeedManager.textUrl += "&d=";
        }
        else
        {
            FeedManager.textUrl += "&d=" + serialKey;
        }
        FeedManager.textUrl += "&mccmnc=" + DeviceInfo.getSimOperator();
        
        GDCUtil.logDebug(" getTextXmlFromServer : xmlURLText : " + FeedManager.textUrl);
        
        StringBuilder sb = new StringBuilder();
        try
        {
            URL url = new URL(FeedManager.textUrl);
            
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 0);

            // The body is read with the platform default charset, and lines are joined without
            // separators.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            
            try
            {
                String line;
                while ((line = bufferReader.readLine()) != null)
                {
                    sb.append(line);
                }
            }
            finally
            {
                // Closes the reader even if a read fails part way, before the outer catch records
                // the error.
                bufferReader.close();
            }
            FeedManager.textXml = sb.toString();
            
            if (FeedManager.textXml == null || FeedManager.textXml.equals(""))
                FeedManager.feedError = true;
            
            GDCUtil.logDebug(" getTextXmlFromServer : XmlText : " + FeedManager.textXml);
            
        }
        catch (Exception e)
        {
            FeedManager.feedError = true;
            GDCUtil.logDebug(" getTextXmlFromServer : Exception : " + e);
        }
        // Cleared whether the fetch succeeded or failed, so isLoading polling ends.
        FeedManager.textLoading = false;
    }
}
