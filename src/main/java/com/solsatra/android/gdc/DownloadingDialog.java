/*
 * Shows progress for an APK download, either of a game or, in updateMode, of a new app version.
 * onCreate registers a local broadcast receiver for that download's action, loads the icon and
 * landscape splash, and wires the buttons. show() asks ApkInstallerService for the task state and
 * then either starts a thread that resolves the download URL or resumes from the running
 * downloader. Progress reaches updateProgress through the receiver. cancel and dismiss both
 * unregister the receiver.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.model.GameEntry;

import java.util.Locale;

public class DownloadingDialog extends Dialog implements
		GameCategories
{
	ImageView iconView = null;
	ImageView splashView = null;
	private LinearLayout iconLoadingLayout = null;
	private LinearLayout splashLoadingLayout = null;
	private LinearLayout warningLayout = null;
	ProgressBar progressBar = null;
	private TextView titleView = null;
	private TextView thankYouView = null;
	private TextView warningView = null;
	private TextView progressText = null;
	private TextView percentText = null;
	private Button cancelButton = null;
	private int maxProgress = 0;
	private int currentProgress = 0;
	String title;
	GameEntry game = null;
	boolean finished = false;
	boolean progressOnly = false;
	/**
	 * Set by the constructor; each dialog and its listeners read their own.
	 */
	boolean updateMode = false;
	
	Activity activity;
	AlertDialogHandle cancelDialog = null;
	
	private ImageView minimizeButton = null;
	
	/**
	 * The id picks the icon pair or the splash pair; showImage true shows the image and hides its
	 * loading layout, and false does the reverse. Any other id does nothing.
	 */
	final void switchLoadingView(int id, boolean showImage)
	{
		if(id == R.id.gdc_imgview_dowloading_icon)
		{
			if(showImage)
			{
				iconView.setVisibility(View.VISIBLE);
				iconLoadingLayout.setVisibility(View.GONE);
			}
			else
			{
				iconView.setVisibility(View.GONE);
				iconLoadingLayout.setVisibility(View.VISIBLE);
			}
		}
		else if(id == R.id.gdc_imgview_dowloading_dialog_splash)
		{
			if(showImage)
			{
				splashView.setVisibility(View.VISIBLE);
				splashLoadingLayout.setVisibility(View.GONE);;
			}
			else
			{
				splashView.setVisibility(View.GONE);
				splashLoadingLayout.setVisibility(View.VISIBLE);;
			}
		}
	}
	
	public void refreshView()
	{
		if(game != null)
		{			
			String key;
			Bitmap icon;
			// In updateMode, cached images are skipped and fixed drawables are set below.
			if(iconView != null && !updateMode)
			{
				key = game.getProductId() + "_icon";
				icon = GDCUtil.loadCachedBitmap(key);
				
				// Scaled to largeScale; only a non-null result is applied.
				icon = GDCUtil.scaleBitmapToPercent(activity, icon, GDCUtil.largeScale);
				if(icon!=null) iconView.setImageBitmap(icon);
			}
			
			if(splashView != null && !updateMode)
			{
				key = game.getProductId() + "_landscape";
				icon = GDCUtil.loadCachedBitmap(key);
				
				icon = GDCUtil.scaleBitmapToPercent(activity, icon, GDCUtil.largeScale);
				if(icon!=null) splashView.setImageBitmap(icon);
			}
			
			if(progressBar!=null)
			{
				progressBar.setProgress(currentProgress);
			}
			
			if(progressText!=null)
			{
				// Placeholder text until the first updateProgress call replaces it.
				progressText.setText("0.00 MB/" + game.getRating() + " MB");
			}
			
			if(!updateMode) titleView.setText(Html.fromHtml("<b>" + game.getName() + "</b>"));
			
			String downloading = GameDataManager.getLocalizedString("gdc_string_downloading");
			if (downloading.equals("")) {
				downloading = activity.getResources().getString(R.string.gdc_string_downloading);
			}		
		}
		
		// Needs the views from onCreate, because titleView, iconView and splashView are used
		// without null checks.
		if(updateMode)
		{
			String appName = activity.getResources().getString(R.string.gdc_string_app_name);
			titleView.setText(Html.fromHtml("<b>" + appName + "</b>"));
			iconView.setImageResource(R.drawable.gdc_icon_g);
			splashView.setImageResource(R.drawable.gdc_backgound_gdc_update);
		}
		
		// The warning text is replaced only when a non-empty localized string exists.
		String Unknow_source = GameDataManager.getLocalizedString("gdc_string_Unknow_source");
		if(!Unknow_source.equals(""))
		{
			warningView.setText(Unknow_source);
		}
	}
	
	/**
	 * Update-mode constructor, which leaves game null.
	 */
	public DownloadingDialog(Activity context, boolean updateMode)
	{
		super(context, R.style.Theme_Dialog);
		this.activity = context;
		this.updateMode = updateMode;
	}
	
	/**
	 * progressOnly is unboxed here, so passing null throws.
	 */
	public DownloadingDialog(Activity context, GameEntry game, Boolean progressOnly)
	{
		super(context, R.style.Theme_Dialog);
		this.activity = context;
		this.game = game;
		this.updateMode = false;
		this.progressOnly = progressOnly;
	}
	
	public void setMaxProgress(int maxProgress)
	{
		this.maxProgress = maxProgress;
		if(progressBar!=null)
			progressBar.setMax(maxProgress);
	}
	
	/**
	 * Bytes are converted to MB by dividing by 1024 twice: 5242880 of 20971520 bytes with percent
	 * 25 shows "5.00 MB /20.00 MB" and "25%". The percent comes from the caller and is not
	 * computed from the sizes.
	 */
	public void updateProgress(int percent, long downloadedSize, long totalSize)
	{
		float downloaded_mb = downloadedSize / (float)1024 / (float)1024;
		float total_mb = totalSize / (float)1024 / (float)1024;
		currentProgress = percent;
		if(progressBar!=null)
			progressBar.setProgress(currentProgress);
		if(progressText != null) {
			progressText.setText(String.format(Locale.US, "%.2f", downloaded_mb) + " MB /" + String.format(Locale.US, "%.2f", total_mb) + " MB");
		}
		if(percentText != null) {
			percentText.setText(currentProgress + "%");
		}
	}
	
	/**
	 * A private BroadcastReceiver 
	 */	
	private BroadcastReceiver downloadReceiver = new ProgressReceiver(DownloadingDialog.this);
	
	public void setTitleText(String title) { this.title = title; }
	
	/**
	 * Yes goes to DownloadCancelListener and no to DismissClickListener. The alert is shown
	 * through runOnUiThread, so this method can be called from any thread.
	 */
	public void showCancelConfirm()
	{
		String confirmWarning = GameDataManager.getLocalizedString("gdc_string_cancel_downloading");
		String yes = GameDataManager.getLocalizedString("gdc_string_button_yes");
		String no = GameDataManager.getLocalizedString("gdc_string_button_no");
		
		cancelDialog = new AlertDialogBuilder(activity)
		.setMessage(confirmWarning)
		.setPositiveButton(yes,new DownloadCancelListener(this))
		.setNegativeButton(no, new DismissClickListener(this))
		.create();
		
		activity.runOnUiThread(new ShowDialogTask(this));
	}
	
	public void startDownloadThread()
	{
		// URL resolution runs off the UI thread; show() starts it only when no task exists for
		// this download.
		Thread thread = new Thread(new ResolveDownloadUrlTask(this));
		thread.start();
	}
	
	/*
	 *  Overwriting cancel() to set DownloadingDialog.showing
	 */
	@Override
	public void cancel()
	{
		super.cancel();
		showing = false;
		
		//Unregister the broadcast receiver
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		showing = false;
		
		//Unregister the broadcast receiver
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
	}
	
	/**
	 * Shared by all instances; show sets it and cancel or dismiss clears it.
	 */
	private static boolean showing = false;
	@Override
	public boolean isShowing(){ return showing; }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.gdc_layout_downloading_dialog);
		// Outside updateMode the action is suffixed with the game's product id, so each dialog
		// receives only its own download's broadcasts; game must not be null here.
		String actionName = updateMode?"com.solsatra.android.gdc.action.download.output":"com.solsatra.android.gdc.action.download.output"+game.getProductId();

		//Register a Broadcast Receiver for recording the download progress
		LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver, new IntentFilter(actionName));
		
		//Height is given by the layout
		getWindow().setLayout(GDCUtil.screenMinSize, ViewGroup.LayoutParams.WRAP_CONTENT);

		iconLoadingLayout = (LinearLayout)findViewById(R.id.gdc_dowloading_icon_loading);
		splashLoadingLayout = (LinearLayout)findViewById(R.id.gdc_dowloading_splash_loading);
		warningLayout = (LinearLayout)findViewById(R.id.gdc_layout_warning);
		
		iconView = (ImageView) findViewById(R.id.gdc_imgview_dowloading_icon);
		thankYouView = (TextView)findViewById(R.id.gdc_tv_thank_you);
		thankYouView.setVisibility(View.GONE);
		
		if(updateMode)
		{
			iconView.setImageResource(R.drawable.gdc_icon_g);
		}
		else
		{
			if(game!=null)
			{
				// A game dialog may be closed by an outside touch, overriding the earlier false.
				setCanceledOnTouchOutside(true);
				//fetch game icon
				if(GDCUtil.isNetworkConnected()) {
					try {
						// When online, the image loads asynchronously and the loading layout shows
						// until then; a failed start is only logged.
						IconLoadTask2 task = new IconLoadTask2(this, activity, game, "_icon");
						task.execute(game);
					} catch (Exception e) {
						GDCUtil.logDebug("****************** GDCDownloadingDialog: ImgDownload: Exception: " + e);
					}

					switchLoadingView(R.id.gdc_imgview_dowloading_icon, false);
				} else {
					String key = game.getProductId() + "_icon";

					Bitmap icon = GDCUtil.loadCachedBitmap(key);

					icon = GDCUtil.scaleBitmapToPercent(activity, icon, GDCUtil.largeScale);
					
					if(icon!=null) iconView.setImageBitmap(icon);
				}
				
				// A non-numeric or missing state leaves 0; any positive state shows the thank-you
				// text.
				int state = 0;
				try {
					state = Integer.parseInt(game.getPrice());
				} catch (Exception e) {
				}
				if(state > 0) {
					thankYouView.setVisibility(View.VISIBLE);
				}
			}
		}

		splashView = (ImageView) findViewById(R.id.gdc_imgview_dowloading_dialog_splash);
		if(updateMode)
		{
			splashView.setImageResource(R.drawable.gdc_backgound_gdc_update);
		}
		else
		{
			if(game!=null)
			{
				if(GDCUtil.isNetworkConnected()) {
					try {
						IconLoadTask2 task = new IconLoadTask2(this, activity, game, "_landscape");
						task.execute(game);
					} catch (Exception e) {
						GDCUtil.logDebug("****************** GDCDownloadingDialog: ImgDownload: Exception: " + e);
					}

					switchLoadingView(R.id.gdc_imgview_dowloading_dialog_splash, false);
				} else {
					String key = game.getProductId() + "_landscape";

					Bitmap icon = GDCUtil.loadCachedBitmap(key);

					icon = GDCUtil.scaleBitmapToPercent(activity, icon, GDCUtil.largeScale);

					if(icon!=null) splashView.setImageBitmap(icon);
				}
			}
		}
		
		titleView = (TextView) findViewById(R.id.gdc_tv_downloading_title);
		titleView.setSelected(true);
		warningView = (TextView)findViewById(R.id.gdc_tv_warning);
		progressBar = (ProgressBar) findViewById(R.id.gdc_probar_downloading_dialog_progressbar);
		progressText = (TextView) findViewById(R.id.gdc_tv_downloading_dialog_progresstext);
		percentText = (TextView) findViewById(R.id.gdc_tv_downloading_dialog_progresstext1);
		cancelButton = (Button) findViewById(R.id.gdc_btn_dialog_cancel);
		// Cancel asks for confirmation instead of closing directly.
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		//Minimize button
		minimizeButton = (ImageView) findViewById(R.id.gdc_btn_downloading_minnimize);
		if(updateMode)
		{
			// Minimizing is not offered for app updates.
			minimizeButton.setVisibility(View.GONE);
		}
		else
		{
			minimizeButton.setVisibility(View.VISIBLE);
		}
		minimizeButton.setOnClickListener(new MinimizeClickListener(this));
		
		// Called after all view lookups, because refreshView uses titleView, warningView and the
		// progress views.
		refreshView();
		
		if(!updateMode)
		{
			// The ad banner is set up only for game downloads.
			ViewGroup bannerParent = (ViewGroup)findViewById(R.id.glads_banner);
			GladsAdManager.setBannerParentView(bannerParent);
			GladsAdManager.hideGladsBanner2();
			GladsAdManager.enterSection("Download_Game", bannerParent, activity, activity);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		GDCUtil.logDebug("***** onKeyDown(), keyCode: "+keyCode+", event: "+event);
		// HOME and BACK are consumed on key down; back is handled on key up.
		if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// In updateMode, back asks for confirmation. For a game, it closes the dialog, opens
		// GDCAutoUpdate when a mandatory new version exists or runs the update check otherwise,
		// and shows the background-download toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(updateMode)
			{
				showCancelConfirm();
			}
			else
			{
				cancel();
				if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory){
					Intent autoUpdateIntent = new Intent(activity, GDCAutoUpdate.class);
					autoUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(autoUpdateIntent);
				} else {
					FeedManager.runWithUpdateCheck(activity, null);
				}
				String downloadingBackground = GameDataManager.getLocalizedString("gdc_string_downloading_background");
				if (downloadingBackground.equals("")) downloadingBackground = activity.getResources().getString(R.string.gdc_string_downloading_background);
				GDCUtil.showToast(activity.getApplicationContext(), downloadingBackground);
			}
		}
		// The key-up event is always passed on to the superclass, including after handling back.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus)
		{
			//Treated as allowed when the setting can't be read
			boolean unknowSource = true;
			try
			{
				// A value of 1 means installs from unknown sources are allowed.
				unknowSource = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
			}
			catch (Settings.SettingNotFoundException e)
			{
				e.printStackTrace();
			}
			
			if(unknowSource == false)
			{
				warningLayout.setVisibility(View.VISIBLE);
				// Tapping the warning opens the system settings screen; INVISIBLE keeps the
				// warning's space in the layout.
				warningLayout.setOnClickListener(new SecuritySettingsClickListener(this));
			}
			else
			{
				warningLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void show()
	{
		super.show();
		showing = true;
	
		int error;
		// Tasks are keyed by "newVersion" in updateMode, or by the game's product id otherwise;
		// getDownloader uses the same keys.
		if (updateMode) error = ApkInstallerService.getTaskProgress("newVersion");
		else error = ApkInstallerService.getTaskProgress(game.getProductId());
		
		if(error == 0)	//no task downloading for this url
		{
			startDownloadThread();
		}
		else if(error == 2)	//downloading, continue
		{
			ApkDownloader downloader;
			if (updateMode) downloader = ApkInstallerService.getDownloadTask("newVersion");
			else downloader = ApkInstallerService.getDownloadTask(game.getProductId());
			
			if (downloader != null) {
				// Resumes the display from the running downloader; any other state leaves the
				// dialog as built.
				progressBar.setIndeterminate(false);
				updateProgress(downloader.getProgress(), downloader.getDownloadedSize(), downloader.getTotalSize());
			}
		}
	}	
}
