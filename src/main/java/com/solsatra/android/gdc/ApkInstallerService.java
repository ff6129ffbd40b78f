/*
 * Runs APK downloads one at a time on a single-thread executor and lets other code query or update
 * them through static methods. The static running flag gates those methods: onCreate sets it, and
 * onDestroy and onTaskRemoved clear it. While it is false they return null or 0, or do nothing.
 * Tasks and their futures are kept in two maps under the same key. For a normal download the key
 * is the current game's product id; for an auto-update it is "newVersion". A local receiver built
 * with this service listens on the input action, and addDownloadTask announces "pending" on the
 * output action before it queues work.
 */
package com.solsatra.android.gdc;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApkInstallerService extends Service implements GameCategories {

	/**
	 * Static so that callers without a service reference can tell whether the maps below exist and
	 * may be read.
	 */
	public static boolean running = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy or onTaskRemoved, so it hears local
	 * broadcasts only while the service is live.
	 */
	private BroadcastReceiver downloadReceiver = new ApkInstallReceiver(this);

	//holds all the running download tasks
	public static Map downloadTasks;
	
	//holds all the running futures
	public static Map downloadFutures;

	//the notification manager for the notification bar
	public static NotificationManager notificationManager;

	//holds the thread pool
	ExecutorService executor;

	//holds the current apk info
	public static GameEntry currentInfo = null;
	
	/**
	 * get a running download tasks with a specific URL
	 * @param urlPath the URL of the download task
	 * @return the download task or null if it does not exist
	 */
	public static ApkDownloader getDownloadTask(String urlPath){

		if( !running )
			return null;

		// Looks up the key used at put time, either the product id or "newVersion"; an unknown key
		// gives null.
		return (ApkDownloader)downloadTasks.get(urlPath);
	}

	/**
	 * update the state of a running download task
	 * @param productId the id of the download task
	 * @param state the new state
	 */
	public static void updateProgress(String productId, int state){
		
		if( !running )
			return;

		// An update for a key with no task is silently dropped.
		ApkDownloader task = (ApkDownloader)downloadTasks.get(productId);
		if(task != null)
			task.setState(state);
		
	}

	/**
	 * add a new apk download to the download manager
	 * @param away the archive address
	 * @param isNewVersion true if the app being downloaded is a new version
	 */
	@SuppressWarnings("unchecked")
	synchronized void addDownloadTask(String away, boolean isNewVersion){

		
		// Synchronized so that the duplicate check and the map puts below form one step against
		// other calls on this instance; two requests for one game cannot both see state 0.
		GDCUtil.logDebug("___ApkInstaller Service___addDownloadTask___" +
				"isNewVersion: " + isNewVersion + " url: " + away);
		
		// notify other components that our task is pending
		Intent status = new Intent("com.solsatra.android.gdc.action.download.output");
		// Sent before the duplicate check, so listeners get "pending" even when the game is
		// already queued.
		status.putExtra("message", "pending");
		LocalBroadcastManager.getInstance(this).sendBroadcast(status);

		if(!isNewVersion){ // if is not auto-update

			// Game details come from GameDataManager's current game; away supplies only the
			// download URL.
			GameEntry info = GameDataManager.getCurrentGame();

			/*
			 * first check if the application/game is already in a download task
			 * we will use the product id of the task as a key in our hashmap
			 */
			int state = getTaskProgress(info.getProductId());

			// already queued
			if(state != 0 ){
				// Any nonzero state counts as already queued, and nothing new is submitted.
				GDCUtil.logDebug("___ApkInstaller Service___addDownloadTask___" +
						info.getName() + " is already in download queue" );

			}else{ // not found

				// The product id is the map key, the same one getTaskProgress checked, so a later
				// request for this game is seen as queued.
				String packetName = info.getProductId();
				String icon = info.getPriority();

				// ref depends on the billing screen: isActive wins first, then sourceType 2 or 3,
				// and otherwise the last value.
				String ref = "";
				if(GDCDetailBilling.isActive){
					ref = GDCUtil.formatIntParam(131822);
				} else if (GDCDetailBilling.sourceType == 3 || 
						GDCDetailBilling.sourceType == 2) {
					ref = GDCUtil.formatIntParam(131824);
				} else {
					ref = GDCUtil.formatIntParam(131823);
				}

				String clientVersion = GDCUtil.formatIntParam(131821);
				String gameUrl = GDCUtil.formatStringParam(info.getProductId());
				String catDownloadType;
				
				// Game types are matched case-insensitively, and any type other than pay, ppd or
				// tnb takes the final value.
				if (info.getGameType().equalsIgnoreCase("pay")){
					catDownloadType = GDCUtil.formatIntParam(132039);
				}
				else if (info.getGameType().equalsIgnoreCase("ppd")){
					catDownloadType = GDCUtil.formatIntParam(132038);
				}
				else if (info.getGameType().equalsIgnoreCase("tnb")){
					catDownloadType = GDCUtil.formatIntParam(166200);
				}
				else{
					catDownloadType = GDCUtil.formatIntParam(132037);
				}

				GDCUtil.formatIntParam(0);
				String gdc = GDCUtil.formatIntParam(0);
				
				// ApkDownloader receives the values in this order, with the game's priority (held
				// in icon) first.
				String[] gameParams = { icon, ref, clientVersion, gameUrl, catDownloadType, gdc };

				away = GDCUtil.getFreeUrlDefault( away );

				GDCUtil.logDebug("___ApkInstaller Service___addDownloadTask___" +
						"download url: " + away);
				ApkDownloader newTask = new ApkDownloader(this, away, info, gameParams );

				// if our executor was shut down create a new one
				if( executor.isShutdown() )
					executor = Executors.newFixedThreadPool(1);
				// release() may have shut the pool down. Submitting to a shut-down executor throws
				// RejectedExecutionException, so a fresh one-thread pool replaces it first.
				Future downloadFuture = executor.submit(newTask);

				// Stored only after a successful submit, so the map never holds a task that was
				// rejected.
				downloadTasks.put(packetName, newTask);
				downloadFutures.put(packetName, downloadFuture);
			}

		}else{ //if auto-update download


			// Auto-updates skip the duplicate check, and the fixed key means a second request
			// overwrites the first one's entries while the first task stays submitted.
			ApkDownloader newTask = new ApkDownloader(this, away, isNewVersion);

			// if our executor was shut down create a new one
			if( executor.isShutdown() )
				executor = Executors.newFixedThreadPool(1);
			Future downloadFuture = executor.submit(newTask);

			downloadTasks.put("newVersion", newTask);
			downloadFutures.put("newVersion", downloadFuture);

		}

	}

	/**
	 * check if we have running download tasks in this service
	 * @return true if this service has a running download task
	 */
	public static boolean hasDownloads(){

		// Unlike the other accessors, this ignores running and checks the map for null instead, so
		// it is valid even before onCreate.
		return (downloadTasks != null) && (downloadTasks.size() > 0);
	}

	/**
	 * get the state of a download task
	 * @param id the URL of the download task
	 * @return the state of the task
	 */
	public static int getTaskProgress(String id){

		if( !running )
			return 0;

		// A return of 0 means either no such task or the service is not running.
		int state = 0;	//default when no task is running

		ApkDownloader task = (ApkDownloader)downloadTasks.get(id);

		if(task != null)
			state = task.getState();

		return state;
	}

	public static GameEntry getCurrentInfo(){

		if( !running )
			return null;

		return currentInfo;
	}

	/**
	 * release this service,
	 */
	private void release(){

		// Runs the shutdown steps in order: clear the maps, stop accepting work, then repeat
		// shutdownNow (which interrupts running tasks) until the pool reports it has terminated.
		downloadTasks.clear();
		downloadFutures.clear();
		executor.shutdown();

		boolean threadPoolTerminated = executor.isTerminated();
		while(!threadPoolTerminated){
			executor.shutdownNow();
			threadPoolTerminated = executor.isTerminated();
		}

		// Null only if onCreate never ran.
		if(notificationManager != null)
			notificationManager.cancelAll();

		// This is the only place in the service that resets currentInfo.
		currentInfo = null;
	}

	final void showError(String error) {
		Intent intent = new Intent(this, GDCErrorActivity.class);
		// A Service has no activity task, so NEW_TASK is needed to start an activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("errorMessage", error);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// not binder
		GDCUtil.logDebug("___ApkInstaller Service___onBind");

		// Returning null means the service can only be started, never bound.
		return null;
	}

    @Override
	public void onCreate(){
    	
    	super.onCreate();
		
    	// Replaces the process-wide default handler, which also covers the executor's download
    	// thread.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName())); 
    	
    	GDCUtil.logDebug("___ApkInstaller Service___onCreate");
    	
    	// The saved id doubles as a notification id; its leftover notification is cancelled and
    	// the id is reset to -9999.
    	int packetName = GDCUtil.getSaveDataInt("GDC_CONS_SAVE_DATA_DOWNLOADING_GAME_PID", this);
		GDCUtil.logDebug("___ApkInstaller Service___downloading game: " + packetName);
		
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(packetName);
		
		GDCUtil.saveDataToPreferences("GDC_CONS_SAVE_DATA_DOWNLOADING_GAME_PID", -9999, this);
		
		running = true;

		//create a thread pool with one thread
		executor = Executors.newFixedThreadPool(1);

		//create the list of download tasks
		downloadTasks = new HashMap();

		//create the list of futures
		downloadFutures = new HashMap();
		
		// register broadcast receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.input"));
			
	}

	@Override
	public void onDestroy(){
		
		super.onDestroy();
		// The flag and the receiver are handled here, then the maps and executor are released.
		running = false;
		
		GDCUtil.logDebug("___ApkInstaller Service___onDestroy");
		
		// unregister broadcast receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
	
		GDCUtil.logDebug("___ApkInstaller Service___onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent intent) {

		// if task is removed then release the download tasks and the thread pool
		GDCUtil.logDebug("___ApkInstaller Service___onTaskRemoved");
		// Cleared before release() empties the maps, so the static accessors stop reading them
		// first.
		running = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		release();
	}

}
