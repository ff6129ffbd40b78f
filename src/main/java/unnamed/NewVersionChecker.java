/*
 * Asks the update-check service whether a newer build exists and stores the raw response, without
 * inflating it, in FeedManager.versionResponse for isNewVersionAvailable to parse. On failure
 * hasError is set and the response stays the empty string set by requestNewVersionCheck;
 * versionLoading is cleared at the end either way.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class NewVersionChecker
	implements Runnable
{

	public void run()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			String requestParams;
			// Only null and the literal "null" choose the second endpoint with
			// GdcUtil.buildKeyRequest; an empty key takes the first branch.
			if (GdcUtil.getSerialKey() != null && !GdcUtil.getSerialKey().equals("null"))
				requestParams = "https://confirmation.publisher.example/partners/android/update_check.php?key=" + GdcUtil.getSerialKey();
			else
				requestParams = "https://confirmation.publisher.example/partners/android/update_check_hep.php?" + GdcUtil.buildKeyRequest();
			GdcUtil.logInfo("*************** sendRequestNewVersion: param: " + requestParams);
			HttpGet httpGet = new HttpGet(requestParams);
			// 0xc350 is 50000, the same socket timeout in milliseconds the feed fetchers use.
			httpClient.getParams().setParameter("http.socket.timeout", new Integer(0xc350));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			FeedManager.versionResponse = EntityUtils.toString(httpEntity);
			GdcUtil.logInfo("*************** sendRequestNewVersion: m_Response: " + FeedManager.versionResponse);
		}
		catch (UnsupportedEncodingException e)
		{
			FeedManager.hasError = true;
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			FeedManager.hasError = true;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			FeedManager.hasError = true;
			e.printStackTrace();
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}
		FeedManager.versionLoading = false;
	}
}
