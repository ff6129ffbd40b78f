/*
 * Holds the downloaded games, text and countries XML and the update-check response in static
 * fields shared with the fetcher runnables, which it starts on new threads. Each fetch call raises
 * a loading flag that its runnable clears when done, so callers poll isLoading and hasError, then
 * read the result through loadXml or getXmlByType and parse it with parseXml, nodeText and
 * getChildText. The constructor must run first: it sets the static context used by
 * buildRequestParams and readRawResource, and the instance that loadXml delegates to.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.solsatra.android.gdc.R;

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

public class FeedManager
{
    private static Context context;

    private static FeedManager instance;

    public static boolean newVersionPending = false;

    /**
     * Each flag is set true by its fetch method before the thread starts and set false by the
     * runnable at the end of run, whether the request worked or not.
     */
    public static boolean countriesLoading = false;
    public static boolean gamesLoading = false;
    public static boolean textLoading = false;
    public static boolean versionLoading = false;
    /**
     * Shared by all four requests: any failure sets it, and in the shown code only cancelRequests
     * resets it, and only when the version thread is still alive.
     */
    public static boolean hasError = false;

    public static String gamesXml = null;
    public static String countriesXml = null;
    public static String textXml = null;
    public static String versionResponse = null;

    public static String countriesUrl = "";
    public static String gamesUrl = "";
    public static String textUrl = "";

    public static Thread gamesThread = null;
    public static Thread countriesThread = null;
    public static Thread versionThread = null;
    public static Thread textThread = null;

    public static String buildRequestParams()
    {
        // Builds a query such as
        // sim_operator=...&UA=...&lang=...&feed_ver=2.0&gdc_code=...&version=...&env=test&imei=IMEI:...&testHTTP=3;
        // only the user agent passes through TextCodec.encode.
        String param = "sim_operator=" + DeviceInfo2.getSimOperator() + "&UA="
                + TextCodec.encode(DeviceInfo2.getUserAgent()) + "&lang="
                + GdcUtil.getLanguageCode() + "&feed_ver=" + "2.0";

        String dCode = GdcUtil.getSerialKey();

        // A serial key counts as present only when it is non-null, non-empty and not the literal
        // "null"; then the shop game code and dl_code are sent, otherwise only the game code.
        if (dCode != null && dCode.length() > 0 && !dCode.equals("null"))
            param += "&gdc_code=" + GdcUtil.getShopGameCode()
                    + "&dl_code=" + dCode;
        else
            param += "&gdc_code=" + GdcUtil.getGameCode();

        String versionName = "1.0.0";
        try
        {
            // If the lookup fails, including when no FeedManager has been built and context is
            // null, the exception is swallowed and the version stays 1.0.0.
            versionName = FeedManager.context.getPackageManager().getPackageInfo(
                    FeedManager.context.getPackageName(),
                    0).versionName;
        }
        catch (Exception e)
        {
        }

        param += "&version=" + versionName;
        param += "&env=" + "test";

        param += "&imei=IMEI:" + DeviceInfo2.imei;

        param += "&testHTTP=" + 3;

        return param;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and closes it; an IOException is swallowed
     * and the bytes read so far are returned, decoded with the platform default charset.
     */
    private String readStream(InputStream is)
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        byte[] buf = new byte[1024];
        try
        {
            while ((i = is.read(buf)) != -1)
            {
                bo.write(buf, 0, i);
            }

            bo.close();
            is.close();
        }
        catch (IOException e)
        {
        }

        return bo.toString();
    }

    /**
     * Decodes the text with TextCodec.decode and inflates the bytes as zlib data through
     * InflaterInputStream, one byte at a time, returning the result in the platform default
     * charset; any exception is logged and gives null, which the fetchers report through hasError.
     */
    static public String unzipString(String strzip)
    {
            GdcUtil.logInfo("****************** unzipString ******************");
        String strres = null;

        try
        {
            byte[] b1 = TextCodec.decode(strzip);
            byte[] b = new byte[b1.length + 1];

            System.arraycopy(b1, 0, b, 0, b1.length);
            b[b1.length] = 0; // Null terminate
            ByteArrayInputStream byteStream = new ByteArrayInputStream(b);
            InflaterInputStream obj = new InflaterInputStream(byteStream);
            ByteArrayOutputStream bo = new ByteArrayOutputStream(512);
            int i;
            while ((i = obj.read()) != -1)
            {
                bo.write(i);
            }
            bo.close();
            strres = bo.toString();
        }
        catch (Exception e)
        {
            GdcUtil.logInfo(" unzipString : e : " + e);
        }
        return strres;
    }

    /**
     * versionResponse is kept; System.gc is only a request to the runtime.
     */
    static public void clearXmlData()
    {
        FeedManager.gamesXml = null;
        FeedManager.countriesXml = null;
        FeedManager.textXml = null;

        System.gc();
    }

    static public boolean isLoading()
    {
        return (countriesLoading || gamesLoading || textLoading || versionLoading);
    }

    static public void fetchGamesXml()
    {
        GdcUtil.logInfo("****************** getGamesXmlFromServer ******************");

        gamesLoading = true;

        gamesThread = new Thread(new GamesXmlFetcher());

        gamesThread.start();
    }

    static public boolean isNewVersionAvailable()
    {
        GdcUtil.logInfo("*************** IsAvailableNewVersion **************");

        boolean result = false;

        GdcUtil.logInfo("*************** IsAvailableNewVersion: m_Response: " + versionResponse);

        // Both markers must appear; a null response, or the empty string set by
        // requestNewVersionCheck while the check runs, gives false. For example
        // ...[VERSION_AVAILABLE]=1.10.2&... puts the index on the first 1, and the scan below
        // yields "1.10.2".
        if (versionResponse != null
                && versionResponse.contains("VERSION_AVAILABLE")
                && versionResponse.contains("DOWNLOAD_URL"))
        {
            String keyVersion = "[VERSION_AVAILABLE]=";
            int idxVersionAvailable = versionResponse.indexOf(keyVersion)
                    + keyVersion.length();

            // Reads the run of digits and dots that follows the key, for example "1.10.2".
            int idxVersionEnd = idxVersionAvailable;
            while (idxVersionEnd < versionResponse.length()
                    && (Character.isDigit(versionResponse.charAt(idxVersionEnd))
                            || versionResponse.charAt(idxVersionEnd) == '.'))
                idxVersionEnd++;
            String version = versionResponse.substring(idxVersionAvailable,
                    idxVersionEnd);

            String currentVersion = GdcUtil.getInstalledVersion();

            // A NumberFormatException from compareVersions, for a component with too many digits
            // for an int, is caught below and leaves result false.
            try
            {
                GdcUtil.logInfo("***************IsAvailableNewVersion: version: " + version);
                GdcUtil.logInfo("***************IsAvailableNewVersion: currentVersion: " + currentVersion);
                // This log uses String.compareTo, which compares character by character, so it can
                // disagree with the decision below: "1.10.0" against "1.9.0" logs a negative
                // value.
                GdcUtil.logInfo("***************IsAvailableNewVersion: version.compareTo(currentVersion): " + version.compareTo(currentVersion));

                // Compares the dot-separated components numerically, so "1.10.0" is newer than
                // "1.9.0".
                if (compareVersions(version, currentVersion) > 0)
                {
                    result = true;
                }
            }
            catch (Exception e)
            {
            }
        }

        return result;
    }

    /**
     * Returns -1, 0 or 1. Each component keeps only its leading digits, so "2beta" counts as 2 and
     * "rc1" as 0, and a missing component counts as 0, so "1.2" equals "1.2.0". Example: "1.10"
     * against "1.9.5" first differs at index 1, where 10 > 9, giving 1.
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String sa = i < pa.length ? pa[i].replaceAll("\\D.*", "") : "";
            String sb = i < pb.length ? pb[i].replaceAll("\\D.*", "") : "";
            int na = sa.length() == 0 ? 0 : Integer.parseInt(sa);
            int nb = sb.length() == 0 ? 0 : Integer.parseInt(sb);
            if (na != nb)
                return na < nb ? -1 : 1;
        }
        return 0;
    }

    static public void fetchCountriesXml()
    {
        GdcUtil.logInfo("****************** getCountriesXmlFromServer ******************");

        countriesLoading = true;

        countriesThread = new Thread(new CountriesXmlFetcher());

        countriesThread.start();
    }

    static public void fetchTextXml()
    {
        GdcUtil.logInfo("****************** getTextXmlFromServer ******************");

        textLoading = true;

        textThread = new Thread(new TextXmlFetcher());

        textThread.start();
    }

    static public void requestNewVersionCheck()
    {
        GdcUtil.logInfo("*************** sendRequestNewVersion ***************");

        versionLoading = true;

        // An empty response makes isNewVersionAvailable return false until the checker stores a
        // new one.
        versionResponse = "";

        versionThread = new Thread(new NewVersionChecker());

        versionThread.start();
    }

    /**
     * Only drops the thread references and does not interrupt the threads, so a running request
     * still finishes, writes its result and clears its loading flag.
     */
    public static void cancelRequests()
    {
        if (versionThread != null && versionThread.isAlive())
        {
            versionThread = null;

            newVersionPending = false;
            hasError = false;
        }

        if (gamesThread != null && gamesThread.isAlive())
        {
            gamesThread = null;
        }

        if (textThread != null && textThread.isAlive())
        {
            textThread = null;
        }

        if (countriesThread != null && countriesThread.isAlive())
        {
            countriesThread = null;
        }
    }

    /**
     * A type other than 0, 1 or 2 gives the empty string, while a known type whose feed is not
     * loaded gives null.
     */
    public String getXmlByType(int type)
    {
        GdcUtil.logInfo("****************** getXmlFromUrl ******************");

        String data = "";

        if (type == 0)
        {
            data = gamesXml;
        }
        else if (type == 2)
        {
            data = countriesXml;
        }
        else if (type == 1)
        {
            data = textXml;
        }

        return data;
    }

    /**
     * Loads the XML of the given kind (0 games, 1 text, 2 countries) from the raw
     * resource (type 0), from memory (type 1) or from the cache file (type 2).
     */
    public String loadXml(int type, int xmlType)
    {
        // The cache name ends in the SIM operator for the games feed, in the language code for
        // text, and in nothing after the final dot for countries.
        String cachePath = GdcUtil.storagePath + "gdc_xml_feed.xml.20."
                + DeviceInfo2.simOperator;

        int resourceId = R.raw.gdc_xml_feed_offline;

        String data = null;

        if (xmlType == 1)
        {
            cachePath = GdcUtil.storagePath + "gdc_xml_text.xml.20."
                    + GdcUtil.getLanguageCode();

            resourceId = R.raw.gdc_xml_text;
        }
        else if (xmlType == 2)
        {
            cachePath = GdcUtil.storagePath + "gdc_xml_countries.xml.20.";

            resourceId = R.raw.gdc_xml_countries;
        }

        // Any other type returns null; type 2 also gives null when the cache file is missing,
        // because readFile returns null on any IOException.
        if (type == 0)
        {
            data = instance.readRawResource(resourceId);
        }
        else if (type == 1)
        {
            data = instance.getXmlByType(xmlType);
        }
        else if (type == 2)
        {
            data = instance.readFile(cachePath);
        }

        return data;
    }

    public String getChildText(Element element, String key)
    {
        // getElementsByTagName searches all descendants, so the first match in document order is
        // used even when nested deeper; no match gives a null node and so the empty string.
        String result = nodeText(element.getElementsByTagName(key).item(0))
                .trim();

        return result;
    }

    /** Getting node value: @return node value */

    public final String nodeText(Node node)
    {
        // Only the first text or CDATA child is returned, skipping element children, so
        // <a><b/>text</a> gives "text"; a null node, no such child, or an exception gives the
        // empty string.
        String result = "";

        try
        {
            if (node != null && node.hasChildNodes())
            {
                Node child = node.getFirstChild();
                while (child != null)
                {
                    if (child.getNodeType() == Node.CDATA_SECTION_NODE
                            || child.getNodeType() == Node.TEXT_NODE)
                    {
                        result = child.getNodeValue().trim();
                        break;
                    }
                    child = child.getNextSibling();
                }
            }
        }
        catch (Exception e)
        {
            GdcUtil.logInfo("********* GDCXMLParser: getElementValue: Exception: " + e);
        }

        return result;
    }

    /**
     * Returns null if the XML cannot be parsed or the xml string is null.
     */
    public Document parseXml(String xml)
    {
        Document doc = null;
        if (xml == null)
            return null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(false);

        // Configuration and parse errors are logged and give null, the same as a null input, so
        // callers only need a null check.
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        }
        catch (ParserConfigurationException e)
        {
            Log.e("Error: ", e.getMessage());

            return null;
        }
        catch (SAXException e)
        {
            Log.e("Error: ", e.getMessage());

            return null;
        }
        catch (IOException e)
        {
            Log.e("Error: ", e.getMessage());

            return null;
        }

        // return DOM
        return doc;
    }

    public String readRawResource(int resId)
    {
        String text = null;
        InputStream goodiesIS;

        goodiesIS = context.getResources().openRawResource(resId);

        if (goodiesIS != null)
            text = readStream(goodiesIS);

        return text;
    }

    public String readFile(String filePath)
    {
        String xml = null;

        try
        {
            FileInputStream fileInputStream = new FileInputStream(filePath);

            xml = readStream(fileInputStream);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return xml;
    }

    /**
     * Each construction replaces the static context and instance, so the most recently built
     * FeedManager serves every call.
     */
    public FeedManager(Context con)
    {
        context = con;

        FeedManager.instance = this;
    }
}
