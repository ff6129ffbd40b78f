/*
 * Downloads the country and carrier list on a worker thread and stores it in
 * FeedManager.countriesXml after passing the body through FeedManager.unzipString. A null or empty
 * result, or any exception, sets FeedManager.hasError, and countriesLoading is cleared after the
 * client shuts down, on success or failure, so FeedManager.isLoading can be polled.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class CountriesXmlFetcher
	implements Runnable
{
	public void run()
	{
		FeedManager.countriesUrl = "https://wapshop.publisher.example/gdc/getcountrycarrierlist.php";
		FeedManager.countriesUrl += "?env=" + "test";
		GdcUtil.logInfo(" getCountriesXmlFromServer : xmlURLCountry : " + FeedManager.countriesUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = new HttpGet(FeedManager.countriesUrl);
			// The 50000 ms socket timeout is set on this client before execute, so it applies to
			// this request.
			httpClient.getParams().setParameter("http.socket.timeout", new Integer(50000));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			// unzipString returns null when decoding or inflating fails, and the check below turns
			// that into hasError.
			FeedManager.countriesXml = FeedManager.unzipString(EntityUtils.toString(httpEntity));
			if (FeedManager.countriesXml == null || FeedManager.countriesXml.equals(""))
				FeedManager.hasError = true;
			GdcUtil.logInfo(" getCountriesXmlFromServer : XmlCountry : " + FeedManager.countriesXml);
		}
		catch (Exception exception)
		{
			FeedManager.hasError = true;
			GdcUtil.logInfo(" getCountriesXmlFromServer : Exception : " + exception);
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		FeedManager.countriesLoading = false;
	}
}
