/*
 * Holds the downloaded games, text and countries XML feeds, plus the app-update check state, in
 * static fields shared with background workers. fetchGamesXml, fetchTextXml and checkNewVersion
 * each raise a loading flag and start a GamesFeedFetcher, TextFeedFetcher or UpdateRequester
 * thread; that thread writes its result into these fields and clears its flag at the end, and
 * isLoading reports whether any flag is still set. runWithUpdateDialog starts a version check
 * together with an UpdateLauncher, which waits until versionRequesting drops before deciding
 * whether to open the update screen. loadXml returns a feed from the bundled raw resource, from
 * memory or from a cached file. The constructor must run first, because the static loaders use the
 * stored context and instance.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;

import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.WidgetBase;
import com.solsatra.android.wrapper.Base642;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeedManager implements GameCategories
{
    /**
     * Set by the constructor; readRawResource and buildQueryString depend on it.
     */
    private static Context context;
    
    /**
     * The most recently constructed object; loadXml forwards its work to it rather than to this.
     */
    private static FeedManager instance;
    
    public static boolean checkingVersion = false;
    
    public static boolean feedLoading = false;
    
    public static boolean gamesLoading = false;
    
    public static boolean textLoading = false;
    
    public static boolean versionRequesting = false;
    
    /**
     * Set to true by the fetchers and by UpdateRequester on failure or an empty body; only
     * stopThreads resets it.
     */
    public static boolean feedError = false;
    
    public static String gamesXml = null;
    
    /**
     * Raw Base64 body of the games request, kept before unzip turns it into gamesXml.
     */
    public static String gamesResponse = null;
    
    public static String countriesXml = null;
    
    public static String textXml = null;
    
    /**
     * UpdateRequester appends each response line to this field, which is why checkNewVersion
     * resets it to "" before starting a request.
     */
    public static String updateResponse = null;
    
    public static Boolean updateMandatory = false;
    
    public static String cachedUrl = "";
    
    public static String gamesUrl = "";
    
    public static String textUrl = "";
    
    public static Thread gamesThread = null;
    
    public static Thread countriesThread = null;
    
    public static Thread versionThread = null;
    
    public static Thread textThread = null;
    
    public static boolean newVersionAvailable = false;
    
    public static boolean updateChecked = false;
    
    /**
     * While true, UpdateRequester keeps waiting; after 20 seconds measured from versionWaitStart
     * it restores the saved update flags and clears this.
     */
    public static boolean versionPending = false;
    
    public static long versionWaitStart = 0L;
    
    public FeedManager(Context context)
    {
        FeedManager.context = context;
        instance = this;
    }
    
    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset;
     * on an IOException it returns whatever was read up to that point.
     */
    private String readStream(InputStream is)
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try
        {
            int i = is.read(buffer);
            while (i != -1)
            {
                bo.write(buffer, 0, i);
                i = is.read(buffer);
            }
            
            bo.close();
            is.close();
        }
        catch (IOException e)
        {
            GDCUtil.logDebug("*************** readXMLFromStream: IOException: " + e);
        }
        return bo.toString();
    }
    
    /**
     * Decodes Base64 with Base642, inflates the zlib data and returns the text in the default
     * charset; any exception, including undecodable input, yields null.
     */
    public static String unzip(String data)
    {
        GDCUtil.logDebug("****************** unzipString ******************");
        String ret = null;
        try
        {
            byte[] data1 = Base642.decodeString(data);
            
            // the decoded data is inflated with one trailing zero byte appended
            byte[] data2 = new byte[data1.length + 1];
            System.arraycopy(data1, 0, data2, 0, data1.length);
            data2[data1.length] = (byte) 0x00;
            ByteArrayInputStream bais = new ByteArrayInputStream(data2);
            InflaterInputStream iis = new InflaterInputStream(bais);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
            int b;
            // Reads the inflated stream one byte at a time until it reports end of data.
            while ((b = iis.read()) != -1)
            {
                baos.write(b);
            }
            baos.close();
            return baos.toString();
        }
        catch (Exception e)
        {
            GDCUtil.logDebug(" unzipString : Exception : " + e);
        }
        return ret;
    }
    
    public static void checkNewVersion(int time)
    {
        // Offline: restores the last persisted update state. Each flag is true only if its saved
        // string equals "true" ignoring case, and a missing key gives false or "".
        if (!GDCUtil.isNetworkConnected())
        {
            if (GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE") != null)
                newVersionAvailable = GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE").equalsIgnoreCase("true");
            else
                newVersionAvailable = false;
            
            if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY") != null)
                updateMandatory = GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY").equalsIgnoreCase("true");
            else
                updateMandatory = false;
            
            if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED") != null)
                GDCAutoUpdate.useWifiOnly = GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED").equalsIgnoreCase("true");
            else
                GDCAutoUpdate.useWifiOnly = false;
            
            if (GDCUtil.getSaveDataString("AUTOUPDATE_LINK") != null)
                updateResponse = GDCUtil.getSaveDataString("AUTOUPDATE_LINK");
            else
                updateResponse = "";
            
            // Clearing versionPending here means no UpdateRequester wait remains for this check.
            versionPending = false;
            versionWaitStart = 0;
        }
        else if (!versionRequesting)
        {
            GDCUtil.logDebug("*************** sendRequestNewVersion ***************");
            versionRequesting = true;
            // Reset to "" because UpdateRequester concatenates onto this field; starting from null
            // would produce a leading "null".
            updateResponse = "";
            
            if (GDCAutoUpdate.activeInstance != null && GDCAutoUpdate.isCreated)
            {
                // An open update screen is closed before the new check so that UpdateLauncher can
                // reopen it with fresh data.
                GDCAutoUpdate.activeInstance.finish();
            }
            
            // time is passed through as the connect timeout in milliseconds.
            versionThread = new Thread(new UpdateRequester(time));
            versionThread.setPriority(10);
            versionThread.start();
        }
    }
    
    public static void runWithUpdateCheck(final Context context, final Runnable command)
    {
        runWithUpdateDialog(null, context, command);
    }
    
    public static void runWithUpdateDialog(final WidgetBase toaster, final Context context, final Runnable command)
    {
        // Disables the widget and marks it cancelled while the check runs; UpdateLauncher
        // re-enables it and clears the flag afterwards.
        if (toaster != null)
        {
            WidgetBase.cancelled = true;
            toaster.onToggle(false);
            toaster.onUpdate();
        }
        
        // Uses a 1000 ms connect timeout, then starts the launcher, which polls versionRequesting
        // until the check finishes.
        checkNewVersion(1000);
        new Thread(new UpdateLauncher(context, toaster, command)).start();
        
    }
    
    public static boolean isLoading()
    {
        // True while any fetch or version request has raised its flag and not yet cleared it.
        return feedLoading || gamesLoading || textLoading || versionRequesting;
    }
    
    public static String buildQueryString()
    {
        // Builds the query parameters from SIM and network data, the language and fixed feed and
        // payment-support values.
        String url = "sim_operator=" + DeviceInfo.getSimOperator() + "&sim_country_iso=" + DeviceInfo.getSimCountryIso() + "&sim_operator_name=" + DeviceInfo.getSimOperatorName() + "&network_operator=" + DeviceInfo.getNetworkOperator() + "&network_country_ISO=" + DeviceInfo.getNetworkCountryIso() + "&network_operator_name="
                + DeviceInfo.getNetworkOperatorName() + "&network_roaming=" + DeviceInfo.isNetworkRoaming() + "&lang=" + GDCUtil.getLanguage2() + "&feed_ver=2.5" + "&support_paypal=1";
        
        String serialKey = GDCUtil.getSerialKey();
        // A serial key counts as absent when it is null, empty, "null" or "N/A"; then only the
        // game code is sent, otherwise the shop game code and the key as dl_code.
        if (serialKey == null || serialKey.length() <= 0 || serialKey.equals("null") || serialKey.equals("N/A"))
        {
            url += "&gdc_code=" + GDCUtil.getGameCode();
        }
        else
        {
            String shopVersion = GDCUtil.getShopGameCode();
            url += "&gdc_code=" + shopVersion;
            url += "&dl_code=" + serialKey;
        }
        try
        {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
        }
        return url;
    }
    
    /**
     * Compares dotted versions numerically segment by segment, keeping only each segment's leading
     * digits and treating missing or digitless segments as 0. For example, "1.10" against "1.9"
     * compares 10 with 9 and returns 1, and "1.0" equals "1". A digit run too long for an int
     * throws NumberFormatException.
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String sa = i < pa.length ? pa[i].replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D.*", "") : "";
            int va = sa.length() > 0 ? Integer.parseInt(sa) : 0;
            int vb = sb.length() > 0 ? Integer.parseInt(sb) : 0;
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }
    
    /**
     * Drops the feed strings so they can be collected; System.gc is only a hint to the runtime.
     */
    public static void clearFeeds()
    {
        gamesXml = null;
        countriesXml = null;
        textXml = null;
        System.gc();
    }
    
    public static void fetchGamesXml()
    {
        GDCUtil.logDebug("****************** getGamesXmlFromServer ******************");
        // The flag is raised before the thread starts so isLoading is already true when this
        // returns; GamesFeedFetcher clears it.
        gamesLoading = true;
        gamesThread = new Thread(new GamesFeedFetcher());
        gamesThread.setPriority(10);
        gamesThread.start();
    }
    
    public static void fetchTextXml()
    {
        GDCUtil.logDebug("****************** getTextXmlFromServer ******************");
        // Raised before the thread starts; TextFeedFetcher clears it when it ends.
        textLoading = true;
        textThread = new Thread(new TextFeedFetcher());
        textThread.setPriority(10);
        textThread.start();
    }
    
    public static boolean isNewVersionAvailable()
    {
        boolean result = false;
        GDCUtil.logDebug("*************** IsAvailableNewVersion **************");
        GDCUtil.logDebug("*************** IsAvailableNewVersion: m_Response: " + updateResponse);
        
        if (updateResponse != null)
        {
            // Both markers must be present. The version is the run of digits and dots that follows
            // "[VERSION_AVAILABLE]=", so for "[VERSION_AVAILABLE]=1.2.3[DOWNLOAD_URL]..." it is
            // "1.2.3".
            if (updateResponse.contains("VERSION_AVAILABLE") && updateResponse.contains("DOWNLOAD_URL"))
            {
                int versionIndex = updateResponse.indexOf("[VERSION_AVAILABLE]=") + "[VERSION_AVAILABLE]=".length();
                int versionEnd = versionIndex;
                while (versionEnd < updateResponse.length() && (Character.isDigit(updateResponse.charAt(versionEnd)) || updateResponse.charAt(versionEnd) == '.'))
                    versionEnd++;
                String version = updateResponse.substring(versionIndex, versionEnd);
                String currentVersion = GDCUtil.getVersionInstalled();
                try
                {
                    GDCUtil.logDebug("***************IsAvailableNewVersion: version: " + version);
                    GDCUtil.logDebug("***************IsAvailableNewVersion: currentVersion: " + currentVersion);
                    // The logged String.compareTo value is lexical only; the decision below uses
                    // the numeric compareVersions.
                    GDCUtil.logDebug("***************IsAvailableNewVersion: version.compareTo(currentVersion): " + version.compareTo(currentVersion));
                    // A newer version alone is not enough; the newVersionAvailable flag must also
                    // be true.
                    if (compareVersions(version, currentVersion) > 0 && newVersionAvailable)
                        result = true;
                    else
                        result = false;
                }
                catch (Exception e)
                {
                    GDCUtil.logDebug("***************IsAvailableNewVersion: Exception: " + e);
                    result = false;
                }
            }
        }
        
        return result;
    }
    
    public static void checkNewVersionWithTimeout()
    {
        // Same check with a 50-second connect timeout.
        checkNewVersion(50000);
    }
    
    public static void stopThreads()
    {
        // Drops the static references to whichever worker threads are still alive. For the version
        // thread it also resets checkingVersion and feedError. Loading flags are left unchanged.
        if (FeedManager.versionThread != null && FeedManager.versionThread.isAlive())
        {
            FeedManager.versionThread = null;
            FeedManager.checkingVersion = false;
            FeedManager.feedError = false;
        }
        
        if (FeedManager.gamesThread != null && FeedManager.gamesThread.isAlive())
        {
            FeedManager.gamesThread = null;
        }
        
        if (FeedManager.textThread != null && FeedManager.textThread.isAlive())
        {
            FeedManager.textThread = null;
        }
        
        if (FeedManager.countriesThread != null && FeedManager.countriesThread.isAlive())
        {
            FeedManager.countriesThread = null;
        }
    }
    
    // source: 0 = raw resource, 1 = data held in memory, 2 = cached file
    // type: 0 = games feed, 1 = texts, 2 = countries
    public String loadXml(int source, int type)
    {
        // Cached file names add the SIM operator for the games feed (type 0) or the language for
        // texts (type 1), for example the "gdc_xml_text.xml.72." prefix followed by the language
        // code. An unknown source returns null.
        String xmlData = null;
        
        String fileName = GDCUtil.storagePath + "gdc_xml_feed.xml.72." + DeviceInfo.getSimOperator();
        int resource = R.raw.gdc_xml_feed_offline;
        
        if (type == 1)
        {
            fileName = GDCUtil.storagePath + "gdc_xml_text.xml.72." + GDCUtil.getLanguage2();
            resource = R.raw.gdc_xml_text;
        }
        else if (type == 2)
        {
            fileName = GDCUtil.storagePath + "gdc_xml_countries.xml.72.";
            resource = R.raw.gdc_xml_countries;
        }
        
        switch (source)
        {
            case 0:
                xmlData = instance.readRawResource(resource);
                break;
            case 1:
                xmlData = instance.getXmlByType(type);
                break;
            case 2:
                xmlData = instance.loadXmlFile(fileName, type);
                break;
        }
        return xmlData;
    }
    
    public String loadXmlFile(String fileName, int type)
    {
        String data = null;
        try
        {
            // A missing file throws FileNotFoundException, an IOException, which leaves data null.
            data = readStream(new FileInputStream(fileName));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Only the games feed is cached in zipped Base64 form, so only type 0 is unzipped; texts
        // and countries are returned as read.
        if (type == 0)
        {
            if (data != null && !data.equals(""))
            {
                data = FeedManager.unzip(data);
            }
        }
        
        return data;
    }
    
    public String getTagValue(Element element, String child)
    {
        // Uses the first descendant with that tag name; if there is none, item(0) is null and the
        // result is "".
        return getElementValue(element.getElementsByTagName(child).item(0)).trim();
    }
    
    /**
     * Returns the trimmed value of the first text or CDATA child, and "" for a null node, a node
     * without such a child, or any exception.
     */
    public final String getElementValue(Node elem)
    {
        try
        {
            Node kid;
            if (elem != null)
            {
                if (elem.hasChildNodes())
                {
                    for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling())
                    {
                        if (kid.getNodeType() == Node.CDATA_SECTION_NODE || kid.getNodeType() == Node.TEXT_NODE)
                        {
                            return kid.getNodeValue().trim();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            GDCUtil.logDebug("********* GDCXMLParser: getElementValue: Exception: " + e);
        }
        return "";
    }
    
    public String getXmlByType(int type)
    {
        GDCUtil.logDebug("****************** getXmlFromUrl ******************");
        
        // Returns null for a feed not yet loaded, but "" for an unknown type.
        if (type == 0)
        {
            return gamesXml;
        }
        else if (type == 2)
        {
            return FeedManager.countriesXml;
        }
        else if (type == 1)
        {
            return textXml;
        }
        return "";
    }
    
    public Document parseXml(String xml)
    {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        
        try
        {
            // Disables external entity resolution where the parser supports it; if it does not,
            // parsing continues with the defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
            // the parser does not support these features
        }
        
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            // Any parse failure, or a null xml that makes StringReader throw, is logged and leaves
            // doc null.
            doc = db.parse(is);
            
        }
        catch (ParserConfigurationException e)
        {
            GDCUtil.logError("getDomElement: ParserConfigurationException: ", e.getMessage());
        }
        catch (SAXException e)
        {
            GDCUtil.logError("getDomElement: SAXException: ", e.getMessage());
        }
        catch (IOException e)
        {
            GDCUtil.logError("getDomElement: IOException: ", e.getMessage());
        }
        catch (Exception e)
        {
            GDCUtil.logError("getDomElement: Exception: ", e.getMessage());
        }
        return doc;
    }
    
    public String readRawResource(int rawData)
    {
        String xmlData = null;
        // Reads the whole bundled resource through readStream with the default charset.
        InputStream in = context.getResources().openRawResource(rawData);
        if (in != null)
        {
            xmlData = readStream(in);
        }
        return xmlData;
    }
}
