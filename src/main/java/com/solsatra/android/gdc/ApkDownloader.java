/*
 * Downloads an APK over HTTP on a worker thread and hands the finished file to the installer; the
 * APK is either a catalog game or a new version of the app itself. run() first picks the current
 * shop activity and, for games, posts an ongoing progress notification. It retries while the
 * server answers 429, streams the body into a file under GDCUtil.downloadPath with local progress
 * broadcasts, then renames the file with ".bin" and starts installation. It shares static state
 * with ApkInstallerService: currentInfo, the notification manager, and the task and future maps
 * keyed by product id or "newVersion", which run() or cancelDownload() clear when they end. A
 * caller stops it by setting cancelled, which the read loop checks before each chunk.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

public class ApkDownloader implements Runnable
{
	/**
	 * Expected byte count, taken from Content-Length or estimated from the game profile when the
	 * server gives none; replaced by the real count after a sizeless download.
	 */
	private long totalSize;
	private long downloadedSize;
	/**
	 * Whole percent, truncated from the float running total kept in run().
	 */
	private int progress;
	/**
	 * Passed unchanged to the tracker event sent after a complete game download.
	 */
	String[] trackingParams;
	GameEntry game;
	String url;
	final ApkInstallerService service;
	/**
	 * Set to 1 by the constructors and 2 when run() starts, then back to 0 when run() or
	 * cancelDownload() ends; setState lets other code overwrite it.
	 */
	int state;
	/**
	 * Base name without extension while downloading; gets ".bin" appended once the download is
	 * complete.
	 */
	String fileName;
	Notification notification;
	NotificationCompat.Builder notificationBuilder;
	/**
	 * True when Content-Length was missing or at most 1000 bytes, which makes run() accept
	 * whatever size it actually received.
	 */
	boolean sizeUnknown;
	/**
	 * Selects the app-update path: no game, no notification, and map key "newVersion" instead of a
	 * product id.
	 */
	private boolean isNewVersion;
	/**
	 * Polled by the read loop; setting it from another thread ends the download and deletes the
	 * partial file.
	 */
	public boolean cancelled;

	/**
	 * Game download; the product id must parse as an integer because it serves as the notification
	 * id and is saved to preferences.
	 */
	ApkDownloader(ApkInstallerService service, String urlDownload, GameEntry game, String[] trackingParams)
	{
		this.service = service;
		this.state = 0;
		this.sizeUnknown = false;
		this.isNewVersion = false;
		this.cancelled = false;

		this.trackingParams = trackingParams;
		this.url = urlDownload;
		this.game = game;
		this.isNewVersion = false;

		this.state = 1;
	}

	/**
	 * App self-update download; game stays null, so only the paths guarded by isNewVersion can run
	 * with this instance.
	 */
	ApkDownloader(ApkInstallerService service, String urlDownload, boolean newVersion)
	{
		this.service = service;
		this.state = 0;
		this.sizeUnknown = false;
		this.isNewVersion = false;
		this.cancelled = false;

		this.url = urlDownload;
		this.game = null;
		this.isNewVersion = newVersion;
		this.state = 1;
	}
	
	/**
	 * Builds the ongoing "downloading" notification for a game. With no shop activity the service
	 * is the context and the tap intent is empty; otherwise the activity's launching intent is
	 * copied, so a tap reopens it with the game's id in extras. It also stores the notification
	 * manager in ApkInstallerService, which later code reads.
	 */
	private void createNotification(Activity activity)
	{
		Random rndGen = new Random();

		Intent intent;
		if (activity == null)
		{
			notificationBuilder = new NotificationCompat.Builder(service);
			if (Build.VERSION.SDK_INT > 25)
			{
				notificationBuilder.setChannelId(PushNotificationReceiver.channelId);
			}
			ApkInstallerService.notificationManager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);

			intent = new Intent();
		}
		else
		{
			notificationBuilder = new NotificationCompat.Builder(activity);
			if (Build.VERSION.SDK_INT > 25)
			{
				notificationBuilder.setChannelId(PushNotificationReceiver.channelId);
			}
			ApkInstallerService.notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);

			intent = new Intent(activity.getIntent());
		}
		intent.setFlags(873512964);
		intent.putExtra("gamePID", game.getProductId());
		intent.putExtra("open_from_notification", game.getProductId());
		// The random request code keeps this PendingIntent from matching one made for another
		// game, so FLAG_UPDATE_CURRENT is unlikely to overwrite that game's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.service, rndGen.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String sourceText = GameDataManager.getLocalizedString("gdc_string_downloading");

		notification = notificationBuilder.setContentTitle(Html.fromHtml(game.getName()))
				.setContentText((CharSequence) sourceText).setSmallIcon(R.drawable.ayce_icon_g).setContentIntent(pendingIntent).build();
		notification.flags |= 32;
	}
	
	/**
	 * Runs when a sleep in run() is interrupted, in place of run()'s normal ending, so it repeats
	 * that cleanup: it resets state and currentInfo and removes this entry from the task and
	 * future maps. Game downloads also drop all notifications; the update path broadcasts
	 * "finished" so listeners stop waiting.
	 */
	private void cancelDownload()
	{
		GDCUtil.logDebug("___ApkDownloader___Cancel download");

		state = 0;
		ApkInstallerService.currentInfo = null;

		if (isNewVersion == false)
		{
			ApkInstallerService.downloadTasks.remove(game.getProductId());
			ApkInstallerService.downloadFutures.remove(game.getProductId());
			
			if (ApkInstallerService.notificationManager != null)
			{
				ApkInstallerService.notificationManager.cancelAll();
			}
		}
		else
		{
			ApkInstallerService.downloadTasks.remove("newVersion");
			ApkInstallerService.downloadFutures.remove("newVersion");
			Intent i = new Intent("com.solsatra.android.gdc.action.download.output");
			i.putExtra("message", "finished");
			LocalBroadcastManager.getInstance(this.service).sendBroadcast(i);
		}
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public long getDownloadedSize()
	{
		return downloadedSize;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getState()
	{
		return state;
	}

	@Override
	public void run()
	{
		// Published first so other code can see which game is downloading; cleared again at the
		// end.
		ApkInstallerService.currentInfo = game;
		if (isNewVersion == true)
		{
			GDCUtil.logDebug("___ApkDownloader___Start download new version");
		}
		else
		{
			GDCUtil.logDebug("___ApkDownloader___Start download game: " + game.getProductId());
		}

		state = 2;
		boolean errorOccurred = false;

		Activity activity;
		// The notification reuses the intent of the offline shop during a fresh install and of the
		// online shop otherwise; either may be null.
		if (GDCUtil.isNewInstall == true)
		{
			activity = GDCShopOfflineActivity.activeActivity;
		}
		else
		{
			activity = GDCShopActivity.currentActivity;
		}
		// Only game downloads show a notification; on SDK above 25 the channel must exist before
		// notify().
		if (!isNewVersion)
		{
			createNotification(activity);
			if (Build.VERSION.SDK_INT > 25)
			{
				ApkInstallerService.notificationManager.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
			}
			ApkInstallerService.notificationManager.notify(Integer.parseInt(game.getProductId().trim()), notification);

			GDCUtil.logDebug("___ApkInstaller Service___ start download game: " + game.getProductId());
			// Records the game being downloaded; the end of run() overwrites this entry.
			GDCUtil.saveDataToPreferences("GDC_CONS_SAVE_DATA_DOWNLOADING_GAME_PID",
					Integer.valueOf(Integer.parseInt(game.getProductId())), service);
		}
		File outputFile = null;
		FileOutputStream fos = null;
		HttpURLConnection httpConn = null;
		try
		{
			// The file name comes from the last URL segment with spaces removed, e.g. ".../My
			// Game.apk" gives "MyGame.apk"; game downloads then use the product id instead, so
			// "1234" becomes "1234.apk".
			String[] urlParts = url.split("/");
			fileName = urlParts[(urlParts.length - 1)];

			fileName = fileName.replaceAll(" ", "");
			GDCUtil.logDebug("app urlDownload: \"" + fileName + "\"");

			if (game != null && ((!fileName.contains(".apk")) || (fileName.contains(".php"))))
			{
				fileName = (game.getName().replaceAll(" ", "") + ".apk");
				fileName = fileName.replaceAll(":", "");
				fileName = fileName.replaceAll(",", "");
				fileName = fileName.replaceAll("&amp", "");
				fileName = fileName.replaceAll(";", "");
				GDCUtil.logDebug("app urlDownload invalid, changed to: \"" + fileName + "\"");
			}

			if (isNewVersion == false)
			{
				fileName = (game.getProductId() + ".apk");
			}

			// Stripping the extension leaves the base name the partial file is written under, e.g.
			// "1234"; ".bin" is added only after a complete download.
			fileName = fileName.replaceAll(".apk", "");

			GDCUtil.logDebug("HttpURLConnection: Url " + url);
			
			URL obj = new URL(url);
			String user_agent = DeviceInfo.getUserAgent();
			
			// Minutes to wait before the next attempt; zero on the first pass, so the first
			// request goes out at once.
			int mins = 0;
	        while (true)
            {

	            if (mins > 0)
                {
                    // Waits in one-second sleeps until the deadline, e.g. a wait of 3 gives 3 * 60
                    // * 1000 = 180000 ms; an interrupt here falls to the generic catch.
                    long timeToDeplay = System.currentTimeMillis() + mins * 60 * 1000;
                    GDCUtil.logDebug("HttpURLConnection: deplay in " + mins + " mins before retry download");
                    while (System.currentTimeMillis() < timeToDeplay)
                    {
                        Thread.sleep(1000);
                    }
                }
            	// A fresh connection per attempt; a 429 answer disconnects it at the bottom of the
            	// loop before retrying.
            	httpConn = (HttpURLConnection) obj.openConnection();
            	httpConn.setRequestMethod("GET");
            	httpConn.setRequestProperty("User-Agent", user_agent);
                httpConn.setConnectTimeout(180000);//3min
    	        httpConn.setReadTimeout(180000);//3min
    	        HttpURLConnection.setFollowRedirects(true);
                httpConn.setInstanceFollowRedirects(true);
                if (Build.VERSION.SDK_INT > 13)
                {
                    httpConn.setRequestProperty("Connection", "close");
                }
                
                httpConn.connect();
                int response = httpConn.getResponseCode();
                
                // Logs every response header by index until both key and value are null, then
                // reads Retry-After as whole minutes for a possible retry. A non-numeric value
                // such as an HTTP date throws and ends the download through the generic catch.
                int i = 0;
                while (true)
                {
                	String key = httpConn.getHeaderFieldKey(i);
                	String value = httpConn.getHeaderField(i);
                	GDCUtil.logDebug("HttpURLConnection: " + key + ":" + value);
                    if (key == null && value == null)
                    {
    	            	String retryAfter = httpConn.getHeaderField("Retry-After");
    	            	if (retryAfter != null)
    	            	{
	                    	mins = Integer.parseInt(retryAfter);
	                    	GDCUtil.logDebug("HttpURLConnection: Retry-After:" + mins);
    	            	}
    	            	// A 429 without Retry-After waits one minute before the next try.
    	            	else
    	            	{
    	            		mins = 1;
    	            	}
                        break;
                    }
                    i++;
                }
                // Any status other than 429, error codes included, leaves the retry loop with the
                // output file chosen; the check for 200 comes afterwards.
                if (response != 429)
                {
                	GDCUtil.logDebug("VirtualPreload: AutoInstall continue progress");
                	// getContentLength gives -1 when the header is absent. Anything up to 1000 is
                	// treated as unknown and replaced by the profile size plus one megabyte, e.g.
                	// 45 MB gives 46,000,000.
                	this.totalSize = httpConn.getContentLength();

        			if (this.totalSize <= 1000)
        			{
        				GDCUtil.logDebug("----------------- Can not get game totalSize from server: " + totalSize);
        				this.sizeUnknown = true;

        				if (game != null)
        					this.totalSize = (game.getFileSizeMb() + 1L) * 1000000L;
        				GDCUtil.logDebug("----------------- use game totalSize from profile : " + totalSize);
        			}

        			File sdcard = new File(GDCUtil.downloadPath);

                    if (!sdcard.exists())
        				sdcard.mkdirs();

        			// Old partial and finished files with this name are removed so the new
        			// download starts from scratch.
        			File outputFileApk = new File(GDCUtil.downloadPath + fileName);
        			if(outputFileApk.exists()){
        				outputFileApk.delete();
        			}
        			File outputFileBin = new File(GDCUtil.downloadPath + fileName + ".bin");
        			if(outputFileBin.exists()){
        				outputFileBin.delete();
        			}
        			
        			// An interrupt here cancels and returns; the finally block still closes and
        			// disconnects, but the finishing broadcasts after it are skipped.
        			try {
        				Thread.sleep(10);
        			} catch (InterruptedException e1) {
        				e1.printStackTrace();
        				cancelDownload();
        				return;
        			}
        			
        			outputFile = new File(sdcard, fileName);
        			break;
                }
                httpConn.disconnect();
            }

			// Creates or truncates the file before the status is known, so a failed status must
			// delete it again.
			fos = new FileOutputStream(outputFile, false);
			GDCUtil.logDebug("SD Card Path: " + outputFile.toString());
            // For a non-200 status the notifications are dropped, the error is shown only while
            // this download is still registered in the task map, and the empty file is deleted.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				errorOccurred = true;
				GDCUtil.logDebug("error exception occured: ");
				if (!isNewVersion && ApkInstallerService.notificationManager != null)
				{
					ApkInstallerService.notificationManager.cancelAll();
				}
				
				if (isNewVersion)
				{
					if (ApkInstallerService.getDownloadTask("newVersion") != null)
					{
						String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
						service.showError(textSource);
					}
				}
				else
				{
					if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
					{
						String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
						service.showError(textSource);
					}
				}

				if (outputFile != null)
				{
					outputFile.delete();
				}
			}
			else //HTTP_OK
			{
				InputStream in = new BufferedInputStream(httpConn.getInputStream());

				// Reads 1 KB chunks, each adding its share of totalSize to percent: 1024 bytes of
				// 10,240,000 adds 0.01. With an estimated size the bar can stop short of 100 or
				// pass it.
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long realSize = 0;
				float percent = 0;
				int count = 0;

					// The loop ends at end of stream, on cancel, or on a write error; the
					// one-millisecond sleep gives an interrupt a point at which to cancel.
					while (!cancelled && (len1 = in.read(buffer)) > 0)
					{
						try
						{
							Thread.sleep(1);
						}
						catch (InterruptedException e)
						{
							cancelDownload();
							return;
						}

	
						realSize += len1;
						percent += (len1 / (float) totalSize) * 100;
						
						this.downloadedSize = realSize;
                        this.progress = (int) percent;
                        // progress reports show the size before this chunk
		                if(count % 33 == 0){
							// Runs on the first chunk and every 33rd after (counts 0, 33, 66),
							// roughly every 33 KB. Game downloads append the product id to the
							// action so each game's listener receives only its own progress.
							Intent i = new Intent("com.solsatra.android.gdc.action.download.output");
							String spid  = "com.solsatra.android.gdc.action.download.output";
							if(isNewVersion == false){
								 spid += game.getProductId();
								 i = new Intent(spid);
							}
							i.putExtra("message", "process");
							i.putExtra("process", (int) percent);
							i.putExtra("curSize", realSize - len1);
							i.putExtra("totalSize", totalSize);
							LocalBroadcastManager.getInstance(this.service).sendBroadcast(i);
		
							GDCUtil.logDebug("downloaded: " + (realSize - len1) / 1024 + " kB");
		
							// If the online shop now shows a different activity, the notification
							// is rebuilt so a tap opens that one.
							boolean resetNotification = (GDCUtil.isNewInstall==false && isNewVersion==false && GDCShopActivity.currentActivity != null&& activity != GDCShopActivity.currentActivity);
		
							if (resetNotification == true)
							{
								activity = GDCShopActivity.currentActivity;
								createNotification(activity);
							}
		
							// Refreshes the game notification with kilobytes so far and the
							// percent bar, kept ongoing so it cannot be swiped away mid-download.
							if (isNewVersion == false)
							{
								String sourceText = GameDataManager.getLocalizedString("gdc_string_downloading");
								notificationBuilder.setContentText((CharSequence) (sourceText + ((realSize - len1) / 1024) + " kB"));
								notificationBuilder.setProgress(100, (int) percent, false);
								notificationBuilder.setOngoing(true);
								notificationBuilder.setAutoCancel(false);
								
								if (Build.VERSION.SDK_INT > 25)
								{
									notificationBuilder.setChannelId(PushNotificationReceiver.channelId);
								}
								notification = notificationBuilder.build();
								notification.flags |= Notification.FLAG_NO_CLEAR;
								
								if (Build.VERSION.SDK_INT > 25)
								{
									ApkInstallerService.notificationManager.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
								}
								if (ApkInstallerService.notificationManager != null)
								{
									ApkInstallerService.notificationManager.notify(Integer.parseInt(game.getProductId().trim()), notification);
								}
							}
		                }
		                count++;
	
						// write data to file
						try
						{
							fos.write(buffer, 0, len1);
	
						}
						catch (IOException e)
						{
							// A write failure shows the error, closes and deletes the file and
							// leaves the loop; errorOccurred then skips the install steps.
							GDCUtil.logDebug("ApkInstallerService - download error: " + e.getMessage());
	
							errorOccurred = true;
	
							if (isNewVersion)
							{
								if (ApkInstallerService.getDownloadTask("newVersion") != null)
								{
									String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
									service.showError(textSource);
								}
							}
							else
							{
								if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
								{
									String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
									service.showError(textSource);
								}
							}
							fos.close();
							
							if (outputFile != null)
							{
								outputFile.delete();
							}
	
							e.printStackTrace();
							break;
						}
					}
	
					// Closes the file in every case; the partial file is deleted when an error or
					// a cancel ended the loop.
					fos.flush();
					fos.close();
					if (errorOccurred || cancelled)
					{
	
						if (outputFile != null)
						{
							outputFile.delete();
						}
					}
	
					in.close();
	
				GDCUtil.logDebug("----------------- realSize: " + realSize);
				// After a sizeless download the received byte count becomes totalSize, so the
				// completeness check below passes.
				if (this.sizeUnknown)
				{
					this.totalSize = realSize;
				}
	
				GDCUtil.isPermissionPending = false;
              // If the feed reports a mandatory new version, GDCUtil.exitApp() is called here
              // after any download, game or update.
              if (FeedManager.isNewVersionAvailable() == true)
              {
                 if (FeedManager.updateMandatory == true)
                 {
                     GDCUtil.exitApp();
                 }
              }
				if (!errorOccurred && !cancelled)
				{
					// Only a byte count equal to the expected size counts as complete: 4,999,000
					// received against a Content-Length of 5,000,000 shows the error instead of
					// installing.
					if (totalSize == realSize)
					{
						if (isNewVersion == false)
						{
							try
							{
								if (WidgetService.tracker != null)
								{
									GDCUtil.logDebug("********* Glot: Tracking download Game *********");
									WidgetService.tracker
											.trackEvent(131811, trackingParams);
								}
							}
							catch (Exception e)
							{
								GDCUtil.logDebug("********* Glot: Tracking download Game: Exception: " + e);
								
							}
						}

						// The finished file gets the ".bin" suffix, e.g. "1234" becomes
						// "1234.bin"; urlPath is its full path, passed to activation and to the
						// installer screen.
						File sdCard = new File(GDCUtil.downloadPath);
						File downloadedApk = new File(sdCard, fileName);

						fileName = fileName + ".bin";
						File binApk = new File(sdCard, fileName);
						downloadedApk.renameTo(binApk);
						Thread.sleep(10);

						String urlPath = sdCard + "/" + fileName;
						
						// When the current game has no tags, its tags are set to the package name
						// read from the downloaded file.
						if ((isNewVersion == false) && (GameDataManager.getCurrentGame().joinTags().equals("")) == true)
						{
							GameDataManager.getCurrentGame().setTags(GDCUtil.getApkPackageName(urlPath));
						}

						GameDataManager.activateGame(game, urlPath);

						if (errorOccurred == false && cancelled == false)
						{
							// Remembers the game awaiting install on whichever shop screen is in
							// use.
							if (GDCUtil.isNewInstall == true)
							{
								GDCShopOfflineActivity.pendingGame = game;
							}
							else
							{
								GDCShopActivity.selectedGame = game;
							}

							Intent intent = new Intent();
							if (Build.VERSION.SDK_INT >= 14)
							{
								intent.setAction("android.intent.action.INSTALL_PACKAGE");
								intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
								intent.putExtra("android.intent.extra.ALLOW_REPLACE", true);
								intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME",
										"com.solsatra.android.gdc");
							}
							else
							{
								intent.setAction("android.intent.action.VIEW");
							}
							if (Build.VERSION.SDK_INT >= 24)
							{
								File fileApk  =  new File(sdCard + "/" + fileName);
								Uri downloadedApkUri  =
										FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().getApplicationContext().getPackageName() + ".provider", fileApk);
	                            intent.setDataAndType(downloadedApkUri,
	                                "application/vnd.android.package-archive");
							}
							else
							{
								intent.setDataAndType(Uri.parse("file://" + sdCard + "/" + fileName),
										"application/vnd.android.package-archive");
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if (Build.VERSION.SDK_INT >= 24)
							{
								intent = intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							// Game downloads open ApkInstallerActivity with urlPath and mark the
							// widget busy with this game. The notification becomes a dismissible
							// "finished" one whose tap reopens the same dialog.
							if (isNewVersion == false)
							{
								Intent dialogIntent = new Intent(service, ApkInstallerActivity.class);
								dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								dialogIntent.putExtra("urlPath", urlPath);

								service.startActivity(dialogIntent);

								WidgetService.currentGame = game;
								WidgetService.busy = true;

								Random rndGen = new Random();
								PendingIntent pendingIntent = PendingIntent.getActivity(this.service, rndGen.nextInt(),
										dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);

								notificationBuilder.setContentIntent(pendingIntent);
								String sourceText = GameDataManager.getLocalizedString("gdc_string_download_finish_dialog_successfull");
								notificationBuilder.setContentText((CharSequence) sourceText);
								notificationBuilder.setOngoing(false);
								notificationBuilder.setAutoCancel(true);
								notificationBuilder.setProgress(0, 0, false);
								
								if (Build.VERSION.SDK_INT > 25)
								{
									notificationBuilder.setChannelId(PushNotificationReceiver.channelId);
								}
								notification = notificationBuilder.build();
								
								if (Build.VERSION.SDK_INT > 25)
								{
									ApkInstallerService.notificationManager.createNotificationChannel(PushNotificationReceiver.createNotificationChannel());
								}
								if (ApkInstallerService.notificationManager != null)
								{
									ApkInstallerService.notificationManager.notify(Integer.parseInt(game.getProductId().trim()), notification);
								}
							}
							else
							{

								// Update path: a mandatory update first clears the SDK provider
								// and sets isFirstResume; the install then starts from
								// GDCAutoUpdate with request code 444, which that activity
								// receives in its result callback.
								if (FeedManager.updateMandatory == true)
								{
									DeviceUtils.setSdkProvider(null);
									GDCUtil.isFirstResume = true;
								}

								GDCAutoUpdate.instance.startActivityForResult(intent, 444);
							}
						}
					}
					else
					{
						// A size mismatch skips installing; game notifications are dropped and the
						// error is shown while the task is still registered.
						GDCUtil.logDebug("Different about realSize: " + realSize);
						GDCUtil.logDebug("Different about totalSize: " + totalSize);

						if (!isNewVersion)
						{
							if (ApkInstallerService.notificationManager != null)
							{
								ApkInstallerService.notificationManager.cancelAll();
							}
						}

						if (isNewVersion)
						{
							if (ApkInstallerService.getDownloadTask("newVersion") != null)
							{
								String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
								service.showError(textSource);
							}
						}
						else
						{
							if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
							{
								String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
								service.showError(textSource);
							}
						}

					}
				}
				else
				{
					// Cancel or error: notifications are removed and the partial file is deleted
					// if still present.
					if (ApkInstallerService.notificationManager != null)
					{
						ApkInstallerService.notificationManager.cancelAll();
					}

					if (outputFile != null)
					{
						outputFile.delete();
					}
				}
			
			}
		}
		catch (SocketTimeoutException e)
		{
			// Timeouts, other I/O failures and any other exception are handled alike: error shown
			// while the task is still registered, notifications cancelled, partial file deleted.
			// run() then continues to its normal ending.
			GDCUtil.logDebug("___ApkDownloader___SocketTimeoutException:\n" + e.getMessage());

			if (isNewVersion)
			{
				if (ApkInstallerService.getDownloadTask("newVersion") != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			else
			{
				if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			if (ApkInstallerService.notificationManager != null)
			{
				ApkInstallerService.notificationManager.cancelAll();
			}
			e.printStackTrace();
			
			if (outputFile != null)
			{
				outputFile.delete();
			}
		}
		catch (IOException e)
		{
			GDCUtil.logDebug("___ApkDownloader___IOException:\n" + e.getMessage());

			if (isNewVersion)
			{
				if (ApkInstallerService.getDownloadTask("newVersion") != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			else
			{
				if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			if (ApkInstallerService.notificationManager != null)
			{
				ApkInstallerService.notificationManager.cancelAll();
			}
			e.printStackTrace();
			
			if (outputFile != null)
			{
				outputFile.delete();
			}
		}
		catch (Exception e)
		{
			GDCUtil.logDebug("___ApkDownloader___Exception:\n" + e.getMessage());

			if (isNewVersion)
			{
				if (ApkInstallerService.getDownloadTask("newVersion") != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			else
			{
				if (ApkInstallerService.getDownloadTask(game.getProductId()) != null)
				{
					String textSource = GameDataManager.getLocalizedString("gdc_string_error_exception");
					service.showError(textSource);
				}
			}
			if (ApkInstallerService.notificationManager != null)
			{
				ApkInstallerService.notificationManager.cancelAll();
			}
			e.printStackTrace();
			
			if (outputFile != null)
			{
				outputFile.delete();
			}
		}
		finally
		{
			// Runs on every exit, including the early returns after an interrupt, so the file and
			// connection are always released.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (httpConn != null)
			{
				httpConn.disconnect();
			}
		}

		// Normal ending after success or a handled failure. It resets state and currentInfo and
		// broadcasts "finished" on the base action, and for games also on the per-game action. It
		// then removes the map entries, refreshes enabled widgets and overwrites the saved
		// downloading id.
		state = 0;
		ApkInstallerService.currentInfo = null;
		Intent i = new Intent("com.solsatra.android.gdc.action.download.output");
		i.putExtra("message", "finished");
		LocalBroadcastManager.getInstance(this.service).sendBroadcast(i);
	
		
		if (isNewVersion == false)
		{
			i = new Intent("com.solsatra.android.gdc.action.download.output" + game.getProductId());
			i.putExtra("message", "finished");
			LocalBroadcastManager.getInstance(this.service).sendBroadcast(i);
	
			ApkInstallerService.downloadTasks.remove(game.getProductId());
			ApkInstallerService.downloadFutures.remove(game.getProductId());
					
			if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED"))
			{
				WidgetUpdater.refreshIfLoaded();
			}
			if (GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED"))
			{
				GDCWidgetSmallView.refreshViews();
			}

			GDCUtil.logDebug("___ApkInstaller Service___ finish download game: " + Integer.parseInt(game.getProductId()));
			GDCUtil.saveDataToPreferences("GDC_CONS_SAVE_DATA_DOWNLOADING_GAME_PID", Integer.valueOf(-9999), service);

		}
		else
		{
			ApkInstallerService.downloadTasks.remove("newVersion");
			ApkInstallerService.downloadFutures.remove("newVersion");
		}
	}
}
