/*
 * Downloads the games list on a worker thread, with the query built by
 * FeedManager.buildRequestParams, and stores the inflated body in FeedManager.gamesXml. A null or
 * empty result from unzipString, or any exception, sets hasError, and gamesLoading is cleared
 * after the client shuts down, on success or failure.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class GamesXmlFetcher
	implements Runnable
{

	public void run()
	{
		FeedManager.gamesUrl = "https://wapshop.publisher.example/gdc/gamelist_main.php?" + FeedManager.buildRequestParams();
		GdcUtil.logInfo(" getGamesXmlFromServer : xmlURLGame : " + FeedManager.gamesUrl);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = new HttpGet(FeedManager.gamesUrl);
			httpClient.getParams().setParameter("http.socket.timeout", new Integer(50000));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			FeedManager.gamesXml = FeedManager.unzipString(EntityUtils.toString(httpEntity));
			if (FeedManager.gamesXml == null || FeedManager.gamesXml.equals(""))
				FeedManager.hasError = true;
			GdcUtil.logInfo(" getGamesXmlFromServer : XmlData : " + FeedManager.gamesXml);
		}
		catch (Exception exception)
		{
			FeedManager.hasError = true;
			GdcUtil.logInfo(" getGamesXmlFromServer : Exception : " + exception);
		}
		finally
		{
			// A new client is made for every run, so shutting down its connection manager releases
			// only this request's connections.
			httpClient.getConnectionManager().shutdown();
		}
		FeedManager.gamesLoading = false;
	}
}
