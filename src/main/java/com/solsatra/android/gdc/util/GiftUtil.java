/*
 * Looks up two service hosts through the session client, obtains an access token, then reads
 * pending messages and records whether a gift named Reset_Age is among them. getInstance runs the
 * whole sequence on the calling thread. init enqueues two locate requests whose callbacks fill
 * janusUrl and giftUrl and set janusRequested and hermesRequested to readyValue. run spins until
 * both flags are set, and only then do fetchJanusToken and checkGifts use those URLs. All state is
 * static, and finished becomes true once the sequence ends, whichever way it ends.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.android.wrapper.JsonObject;
import com.solsatra.request.locate.LocateServiceRequest;
import com.solsatra.federation.services.ServiceEndpoint;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class GiftUtil implements Runnable 
{
	private static ServiceClient onlineWorker;
	private static String janusToken = "";
	static String giftUrl = "";
	static String janusUrl = "";
	static int readyValue = 1;
	private static int pendingValue = 0;
	static int janusRequested = pendingValue;
	static int hermesRequested = pendingValue;
	private static String giftResult = "[]";
	private static boolean finished = false;
	private static GiftUtil instance = null;
	
	/**
	 * Each search resumes after the inserted replacement, so replacement text that contains match
	 * is not replaced again; replaceAll("a\\b", "\\", "") gives "ab".
	 */
	public static String replaceAll(String text, String match, String replace)
	{
		int index;

		for (index = text.indexOf(match); index != -1; index = text.indexOf(match, index + replace.length())) 
		{
			text = text.substring(0, index) + replace + text.substring(index + match.length());
		}
		
		return text;
	}
	
	public static synchronized boolean isFinished()
	{
		return finished;
	}

	/** Hands the gift check's result over once; later calls answer "[]" until a new gift is found. */
	public static synchronized String takeGiftResult()
	{
		String result = giftResult;
		giftResult = "[]";
		return result;
	}
	
	/**
	 * Calls run directly instead of starting a thread, so the first call blocks until the gift
	 * check ends. Later calls return the same instance without repeating the work; if finished is
	 * already true before any instance exists, the result is null.
	 */
	public static GiftUtil getInstance()
	{
		if (instance == null && !finished)
		{
			instance = new GiftUtil();
			instance.run();
		}
		
		return instance;
	}
	
	public static synchronized void requestJanusUrl()
	{
		try 
		{
			onlineWorker.getSessionStore().locateService(new LocateServiceRequest(ServiceEndpoint.janus), "", new JanusUrlCallback());
		}
		catch (Exception ex)
		{
			GDCUtil.logDebug("---GiftUtil--- GetURLJanus():" + " Exception:" + ex.toString());
			janusRequested = readyValue;
		}
	}

	public static synchronized void requestHermesUrl()
	{
		/* Hermes locate, used to fetch the gift messages */
		try 
		{
			onlineWorker.getSessionStore().locateService(new LocateServiceRequest(ServiceEndpoint.hermes), "", new HermesUrlCallback());
		}
		catch (Exception ex)
		{
			GDCUtil.logDebug("---GiftUtil--- GetURLHermes():" + " Exception:" + ex.toString());
			hermesRequested = readyValue;
		}
	}
	
	public static synchronized boolean isRequestsDone()
	{
		// Both flags start at pendingValue (0), and only the locate callbacks, or a failed locate,
		// set them to readyValue (1).
		return janusRequested == readyValue && hermesRequested == readyValue;
	}
	
	public static synchronized boolean init()
	{
		// Without an active session nothing is requested and finished is set, so callers polling
		// isFinished stop waiting.
		if( DeviceUtils.getSdkProvider() == null || !((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive()  )
		{
			GDCUtil.logDebug("----GiftUtil---- OnlineWorker is not be inited");
			finished = true;
			return false;
		}
		
		onlineWorker = (ServiceClient) DeviceUtils.getSdkProvider();
		requestJanusUrl();
		requestHermesUrl();
		return true;
	}
	
	public static synchronized void fetchJanusToken()
	{		
		GDCUtil.logDebug("----GiftUtil---- start GetJanusToken");
		try 
		{
			/* Get the access_token. */

			URL url = new URL( janusUrl );
			// janusUrl already carries the authorize query. The POST has a 4000 ms connect
			// timeout, and only the first line of the reply is parsed as JSON. If access_token is
			// absent or anything fails, janusToken keeps its previous value (empty by default),
			// and checkGifts still runs.
			HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(4000);
			String line = GDCUtil.readFirstLine(conn);
			
			GDCUtil.logDebug("----GiftUtil---- janus_token_respond received");
			JSONObject jo = new JSONObject(line);
			if (jo.has("access_token")) 
			{
				janusToken = jo.getString("access_token");
				GDCUtil.logDebug("----GiftUtil---- janus_token received");
			}
		}
		catch (Exception e) 
		{
			GDCUtil.logDebug("----GiftUtil----" + "catch exception get janus:" + e.toString());
		}
	}	
	
	public static synchronized void checkGifts()
	{
		try 
		{
			// Drops the last character of the located URL before adding the query. Because the URL
			// is trimmed and extended in place, this must run only once per located URL.
			giftUrl = giftUrl.substring(0, giftUrl.length() - 1);
			giftUrl += "?access_token=" + janusToken + "&delete=1";
			// Masks the token in the log line.
			String loggedUrl = janusToken.length() > 0 ? giftUrl.replace(janusToken, "***") : giftUrl;
			GDCUtil.logDebug("----GiftUtil---- get_gift_string: " + loggedUrl);

			/* Get the message */
			URL url2 = new URL( giftUrl );
			HttpsURLConnection conn2 = (HttpsURLConnection)url2.openConnection();
			conn2.setConnectTimeout(4000);
			String result = GDCUtil.readFirstLine(conn2);
			
			GDCUtil.logDebug("----GiftUtil---- result: " + result);
			// A reply of exactly "[]" means no messages. Any other reply is expected to hold a
			// "json" array of messages, each with body and type.
			if("[]".equals(result))
			{
				giftResult = "[]";
				finished = true;
				return;
			}

			if(result != "")
			{
				JsonObject json = new JsonObject(result);
	
				JsonObject[] json_array = json.getObjectArray("json");
	
				/* JSON Message Result */ 
				for(int i = 0; i < json_array.length; i++)
				{	
					JsonObject tmp_json = json_array[i];
					String body = tmp_json.getString("body"); // body
					String type = tmp_json.getString("type"); // type
					tmp_json.getString("id");
	
					if( "gift".equals(type) )
					{
						GDCUtil.logDebug("------Get gift");
	
						// Backslashes are stripped from a gift body before it is parsed as JSON
						// holding a gifts array.
						body = replaceAll(body, "\\", "");
						tmp_json = new JsonObject(body);
	
						JsonObject[] json_array2 = tmp_json.getObjectArray("gifts");
						for(int j = 0; j < json_array2.length; j++)
						{
							tmp_json = json_array2[j];
							String name =tmp_json.getString("name");
							int value = tmp_json.getInt("value");
							GDCUtil.logDebug("----GiftUtil----Gift checking----name: " + name + "---value: " + value);
	
							// The first Reset_Age gift ends the scan; without one, giftResult
							// keeps its previous value, "[]" unless set before.
							if("Reset_Age".equals(name))
							{
								giftResult = "Reset_Age";
								finished = true;
								return;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a network error or a missing key, still ends the sequence with
			// finished true and giftResult unchanged.
			GDCUtil.logDebug("----GiftUtil----" + "Catch exception check gift:" + e.toString());
			finished = true;
			return;
		}
		
		finished = true;
	}
	
	@Override
	public void run() 
	{
		if (!init())
		{
			finished = true;
			return;
		}
		
		// Busy-waits with no sleep until both callbacks have run; isRequestsDone is synchronized,
		// so each check takes the class lock.
		while ( !isRequestsDone() )
		{
			if ( isRequestsDone() )
			{
				break;
			}
		}
		
		fetchJanusToken();
		checkGifts();
	}
}
