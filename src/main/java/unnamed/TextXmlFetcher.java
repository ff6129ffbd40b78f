/*
 * Downloads the text feed for the current language on a worker thread and stores the body as
 * received, without unzipString, in FeedManager.textXml. A null or empty body or any exception
 * sets hasError, and textLoading is cleared after the client shuts down.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class TextXmlFetcher
	implements Runnable
{

	public void run()
	{
		FeedManager.textUrl = "https://wapshop.publisher.example/gdc/gettexts.php?lang=xx";
		// replaceAll swaps every xx in the URL for the language code; the base URL holds only the
		// one after lang=.
		FeedManager.textUrl = FeedManager.textUrl.replaceAll("xx", GdcUtil.getLanguageCode());
		String str = GdcUtil.getSerialKey();
		// A key that is non-null, non-empty and not "null" adds the shop game code and later
		// d=key; otherwise the game code and an empty d=, giving ...&gdc_code=...&version=2.0&d=.
		if (str != null && str.length() > 0 && !str.equals("null"))
			FeedManager.textUrl += "&gdc_code=" + GdcUtil.getShopGameCode();
		else
			FeedManager.textUrl += "&gdc_code=" + GdcUtil.getGameCode();
		FeedManager.textUrl += "&version=" + "2.0";
		if (str != null && str.length() > 0 && !str.equals("null"))
			FeedManager.textUrl += "&d=" + str;
		else
			FeedManager.textUrl += "&d=";
		GdcUtil.logInfo(" getTextXmlFromServer : xmlURLText : " + FeedManager.textUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = new HttpGet(FeedManager.textUrl);
			httpClient.getParams().setParameter("http.socket.timeout", new Integer(50000));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			FeedManager.textXml = EntityUtils.toString(httpEntity);
			if (FeedManager.textXml == null || FeedManager.textXml.equals(""))
				FeedManager.hasError = true;
			GdcUtil.logInfo(" getTextXmlFromServer : XmlText : " + FeedManager.textXml);
		}
		catch (Exception exception)
		{
			FeedManager.hasError = true;
			GdcUtil.logInfo(" getTextXmlFromServer : Exception : " + exception);
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		FeedManager.textLoading = false;
	}
}
