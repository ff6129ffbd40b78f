/*
 * Receives local broadcasts that drive the APK installer service. A "download" message passes the
 * URL, and whether a "newVersion" extra is present, to the service's addDownloadTask. A "cancel"
 * message looks up a running download by key in the service's static maps of futures and
 * downloader tasks, then stops it, removes both entries and broadcasts a "cancel" message on the
 * download output action.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solsatra.android.gdc.util.GDCUtil;

import java.util.concurrent.Future;

class ApkInstallReceiver extends BroadcastReceiver {

	
	final ApkInstallerService service;
	
	ApkInstallReceiver(ApkInstallerService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		GDCUtil.logDebug("___ApkInstaller Service" + "___" + "BroadcastReceiver" + "___" + "onReceive");
		
		String message = intent.getStringExtra("message");
		GDCUtil.logDebug("___ApkInstaller Service" + "___" + "got message: " + message);
		
		// Senders must always set the "message" extra, because equals is called on it directly.
		if (message.equals("download")) {
			
			String urlDownload = intent.getStringExtra("urlDownload");
			GDCUtil.logDebug("___ApkInstaller Service" + "___" + "url download: " + urlDownload);
			
			// Only the presence of the extra matters here; its value is never read.
			boolean newVersion = intent.hasExtra("newVersion");
			
			service.addDownloadTask(urlDownload, newVersion);
		}
		else if (message.equals("cancel")) {
			
			String gamePID;
			// A gamePID extra names a game's download and also clears every notification. Without
			// it the key falls back to "newVersion", the key used for the new-version download.
			if (intent.hasExtra("gamePID")) {
				
				gamePID = intent.getStringExtra("gamePID");
				
				if (ApkInstallerService.notificationManager != null)
					ApkInstallerService.notificationManager.cancelAll();
			}
			else
				gamePID = "newVersion";
			
			Future future = null;
			if (gamePID != null)
				future = (Future) ApkInstallerService.downloadFutures.get(gamePID);
						
			if (future != null) {
				
				GDCUtil.logDebug("___ApkInstaller Service" + "___" + "cancel download task: " + gamePID);
				
				// The future entry is dropped first, then the task is flagged as cancelled and
				// removed, and only then does future.cancel(true) interrupt the worker.
				ApkInstallerService.downloadFutures.remove(gamePID);			

				ApkDownloader downloadTask = (ApkDownloader) ApkInstallerService.downloadTasks.get(gamePID);
				downloadTask.cancelled = true;
				ApkInstallerService.downloadTasks.remove(gamePID);
				
				future.cancel(true);
				
				Intent messageIntent = new Intent("com.solsatra.android.gdc.action.download.output");
				messageIntent.putExtra("message", "cancel");
				
				LocalBroadcastManager.getInstance(service).sendBroadcast(messageIntent);
			}
		}
	}
}
