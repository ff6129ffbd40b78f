/*
 * Holds one pending game install. Construction marks the network as busy and publishes the game
 * entry in the static downloadInfo field. installApp strips newlines from the URL into cleanUrl
 * and hands the work to an AutoInstallTask on a new thread; that task receives this instance.
 * resolveRedirect issues a single GET request without following redirects and returns that
 * response's Location header.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AutoInstaller implements GameCategories {
	public static boolean installing = false;
	public static GameEntry downloadInfo;
	String lastUrl = "";

	String cleanUrl = "";

	Context context;

	AutoInstaller(Context context, GameEntry gameEntry) {
		GDCUtil.isNetworkBusy = true;
		this.context = context;
		downloadInfo = gameEntry;
	}

	/**
	 * Returns null when the response carries no Location header or when any exception is thrown,
	 * since all exceptions are swallowed; a connection that was opened is always disconnected in
	 * the finally block.
	 */
	final String resolveRedirect(String url) {

		String redirectUrl = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setAllowUserInteraction(false);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET");
			connection.connect();
			redirectUrl = connection.getHeaderField("Location");

		} catch (MalformedURLException e) {
		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		System.gc();
		return redirectUrl;
	}

	public void installApp(String urlPath, String userAgent,
			PayCallback callback, boolean flag) {

		GDCUtil.logDebug("********* AutoInstall: InstallApp *********");
		GDCUtil.logDebug("********* UrlPath: " + urlPath);
		GDCUtil.logDebug("********* UserAgent: " + userAgent);

		// Removes every newline, so a URL that arrived split over several lines becomes one
		// string.
		cleanUrl = urlPath.replaceAll("\n", "");

		new Thread(new AutoInstallTask(this, userAgent, callback)).start();

	}
}
