/*
 * Shows a download or purchase confirmation screen for the game that GameDataManager holds as
 * current, then sends the user down one of several billing or download paths. onCreate picks a
 * parent activity from static source flags and decides whether the game is free, paid or already
 * purchased. It then builds the labels and dialog texts through initDialogTexts, and for free
 * games starts a background check at once. Paid flows leave through startBillingFlow, which
 * launches an SMS or HTTP billing activity on the parent and finishes this one. Much of the state
 * is static and shared with other screens, so parentActivity, the dialog strings and the
 * permission progress outlive any single instance.
 */
package com.solsatra.android.gdc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCDetailBilling extends Activity implements GameCategories {

	/**
	 * Billing results, detail launches and deferred permission requests all go through this
	 * activity, because this screen finishes itself before they complete. onCreate reassigns it
	 * every time.
	 */
	public static Activity parentActivity = null;
	public static Activity billingInstance;
	public static boolean isActive = false;
	/**
	 * Selects the parent in onCreate: 2 and 3 map to the category list, 4 to collections, 5 to my
	 * downloads, and any other value to the shop. GDCUtil.isNewInstall overrides every value
	 * except 2.
	 */
	public static int sourceType = 1;

	private static String freePriceText = "Free";

	/**
	 * Filled in initDialogTexts from the game's getFormattedPrice value, then put into the price lines
	 * and into the operator-specific notice templates.
	 */
	public static String priceText = "";

	/**
	 * True from onCreate until onDestroy; showDialogSafely shows nothing while it is false.
	 */
	public static boolean isVisible = false;
	public static boolean fromLocalPush = false;

	private static String okButtonText = "OK";
	private static String confirmButtonText = "OK";
	private static String yesButtonText = "YES";
	private static String noButtonText = "NO";
	private static String laterButtonText = "Later";
	/**
	 * Dialog message texts that initDialogTexts builds and onCreateDialog reads. Because they are
	 * static, a dialog created later shows whatever the most recent instance loaded.
	 */
	private static String smsMessageText = "";
	private static String downloadingText = "";
	private static String notSupportText = "";
	private static String confirm3GText = "";
	private static String vatText = "";

	/**
	 * Set when the stored copy of the current game is premium. It hides the price and shows the
	 * yes/cancel pair instead of the buy button.
	 */
	static boolean isAlreadyPurchased = false;

	private static ArrayList pendingList = null;

	public static boolean initFinished = false;

	private static DownloadFinishDialog pendingInstall = null;
	private static String pendingName = "";
	/**
	 * Passed to GDCUtil on every pause and resume, so the same object is shared by those calls
	 * across instances.
	 */
	public static MutableFlag lifecycleFlag = new MutableFlag(false);

	LinearLayout dialogLayout = null;

	private Button okButton = null;
	private Button yesButton = null;
	private Button cancelButton = null;

	private TextView gameNameView = null;
	private TextView descriptionView = null;
	private TextView priceView = null;
	private TextView sizeView = null;
	private TextView contentView1 = null;
	private TextView contentView2 = null;
	private TextView termsLinkView = null;

	private ScrollView scrollView = null;

	// process bar
	LinearLayout progressBarLayout = null;

	GameEntry gameItem = null;
	GameEntry billingInfo;

	boolean isFreeGame = false;
	boolean isDownloading = false;
	boolean isDestroyed = false;

	/**
	 * -1 means nothing is pending, 0 a deferred READ_PHONE_STATE request and 1 a deferred SEND_SMS
	 * request. onDestroy sends the request through the parent activity.
	 */
	private int pendingPermission = -1;
	/**
	 * Display size in pixels; its width gives the wrap width for Thai and Japanese texts.
	 */
	private Point screenSize = null;

	/**
	 * Created when the activity is constructed, and attached in onCreate to all three buttons and
	 * to the terms link.
	 */
	View.OnTouchListener touchListener = new BillingButtonTouchListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 111:
			dialog = new AlertDialogBuilder(this).setMessage(Html.fromHtml(smsMessageText).toString())
					.setPositiveButton(confirmButtonText, new DialogConfirmClickListener(this))
					.setNegativeButton(laterButtonText, new DialogCancelClickListener(this))
					.setOnBackKeyListener(new DialogBackKeyListener(this))
					.create();
			break;

		case 222:
			dialog = new AlertDialogBuilder(this).setMessage(Html.fromHtml(downloadingText).toString())
					.setPositiveButton(okButtonText, new DialogActionClickListener(this))
					.setOnBackKeyListener(new DialogBackKeyListener2(this))
					.create();
			break;

		case 333:
			dialog = new AlertDialogBuilder(this).setMessage(Html.fromHtml(confirm3GText).toString())
					.setPositiveButton(yesButtonText, new DialogRetryClickListener(this))
					.setNegativeButton(noButtonText, new DialogDismissFinishListener(this))
					.setOnBackKeyListener(new BillingBackKeyListener(this))
					.create();
			break;

		case 444:
			// The placeholder is replaced inside the static field itself, so a later dialog 444
			// finds it already substituted until initDialogTexts reloads the text on the next
			// onCreate.
			notSupportText = notSupportText.replace("###", "<b>" + gameItem.getName() + "</b>");
			dialog = new AlertDialogBuilder(this).setMessage(Html.fromHtml(notSupportText).toString())
					.setPositiveButton(okButtonText, new DialogFinishClickListener(this))
					.setOnBackKeyListener(new DialogKeyBackListener(this))
					.create();
			break;

		default:
			break;
		}

		return dialog;
	}

	final void startProcessing() {

		// Free games skip this step because onCreate already called updateOnUiThread(true) before
		// reaching here.
		if (!isFreeGame) {
			progressBarLayout.setVisibility(View.VISIBLE);
		}

		// Set before the thread starts, so onBackPressed ignores back presses from this point on.
		isDownloading = true;

		new Thread(new BillingCheckRunnable(this)).start();
	}

	/**
	 * With a network, checks that external storage has room for the file size plus one byte, then
	 * opens the game detail on the parent activity. Without a network, or without room, it shows a
	 * toast instead. Every path finishes this activity.
	 */
	public void checkStorageAndDownload() {
		if (GDCUtil.isNetworkConnected()) {
			if (!GDCUtil.checkExternalStorage(gameItem.getFileSizeMb() + 1)) {
				WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
				finish();
			} else {
				GDCUtil.showGameDetail(parentActivity, gameItem, fromLocalPush);
				finish();
			}

			finish();
		} else {
			WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
			finish();
		}
	}

	/**
	 * Posts the dialog to the UI thread, so background threads may call it, but only while the
	 * screen is visible and not destroyed. Any exception is swallowed, so the dialog may not
	 * appear and nothing reports it.
	 */
	public void showDialogSafely(final int id) {
		try {
			if (isVisible && !isDestroyed) {
				runOnUiThread(new ShowDialogRunnable(this, id));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses the billing route. Demo mode goes to PayTypeWO with the operator's pay type. Billing
	 * type "HTTP" (case-insensitive) starts HTTPBilling with request 222, and anything else takes
	 * the SMS route through SMSSender with request 111. Launches use parentActivity so results
	 * return there, since this activity always finishes at the end.
	 */
	public void startBillingFlow() {
		if (GDCUtil.isDemoMode) {
			GDCUtil.logDebug("************ CC billing ************");

			PayTypeWO.active = true;
			PayTypeWO.launchBilling(parentActivity,
					GameDataManager.getOperatorInfo().getIconLabel(),
					gameItem.getGameId());

		} else if (GameDataManager.getOperatorInfo().getTipLabel()
				.equalsIgnoreCase("HTTP")) {
			if (GDCUtil.isNetworkConnected()) {
				GDCUtil.logDebug("************ HTTP billing ************");

				HTTPBilling.running = true;

				ComponentName cName = new ComponentName("com.solsatra.android.gdc",
						"com.solsatra.android.gdc.HTTPBilling");
				Intent hIntent = new Intent();
				hIntent.setComponent(cName);
				parentActivity.startActivityForResult(hIntent, 222);
			} else {
				WidgetBase.showNetworkError(R.string.gdc_string_enable_mobile_data);
			}
		} else {
			// On API 26 and above, a missing READ_PHONE_STATE that was asked for before and is not
			// in progress now gets deferred to onDestroy. That also skips the SMS route for this
			// attempt.
			if (Build.VERSION.SDK_INT >= 26 && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED
					&& !GDCUtil.isPermissionInProgress
					&& GDCUtil.hasPermissionRequested(Manifest.permission.READ_PHONE_STATE)) {
				pendingPermission = 0;
			}

			// SEND_SMS gets the same deferral on API 23 and above. SMSSender starts only when
			// neither permission is deferred.
			if (pendingPermission == -1) {
				if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.SEND_SMS)
						!= PackageManager.PERMISSION_GRANTED
						&& !GDCUtil.isPermissionInProgress
						&& GDCUtil.hasPermissionRequested(Manifest.permission.SEND_SMS)) {
					pendingPermission = 1;
				} else {

					GDCUtil.logDebug("************ SMS billing ************");
					SMSSender.isSending = true;
					ComponentName cName = new ComponentName("com.solsatra.android.gdc",
							"com.solsatra.android.gdc.SMSSender");
					Intent sIntent = new Intent();
					sIntent.setComponent(cName);
					parentActivity
							.startActivityForResult(sIntent, 111);
				}
			}
		}

		// Finishing leads to onDestroy, where any pending permission request is sent.
		finish();
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		GDCUtil.logDebug("GDCDetailBilling: ***** onActivityResult()  requestCode "
				+ reqCode + " resultCode " + resCode);

		switch (reqCode) {
		case 777:
			if (resCode == 2) {
				startBillingFlow();
			} else if (resCode == 3) {
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(reqCode, resCode, data);
	}

	@Override
	public void onBackPressed() {

		// A full-screen ad in state 1 takes the back press, and only the interstitial is
		// cancelled.
		if (GladsAdManager.getFullScreenAdState() == 1) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();

			return;
		}

		// Back does nothing while a download is running. When idle, it either opens the mandatory
		// update screen or makes this game the current one and reopens its detail page, then
		// finishes.
		if (!isDownloading) {
			if (FeedManager.isNewVersionAvailable() == true && FeedManager.updateMandatory == true) {
				// launch update activity
				Intent intent = new Intent(parentActivity, GDCAutoUpdate.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				parentActivity.startActivity(intent);
			} else {

				FeedManager.runWithUpdateCheck(parentActivity, null);

				// intent to detail page
				GameDataManager.setCurrentGame(gameItem);
				Intent detailIntent = new Intent(parentActivity
						.getApplicationContext(),
						GDCGameItemDetailAcitivity.class);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity.startActivityForResult(detailIntent, 666);
			}

			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GDCUtil.logDebug("********* GDCDetailBilling: onCreate *********");
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();

		// While a permission request is in flight, this screen closes at once without building any
		// UI.
		if (GDCUtil.isPermissionInProgress) {
			finish();
			return;
		}
		// Installed as the process-wide default handler, so it also covers the billing check
		// thread.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = getWindowManager().getDefaultDisplay();
		screenSize = new Point();
		display.getSize(screenSize);

		isVisible = true;

		pendingPermission = -1;

		// determine if source from local push
		if (getIntent().hasExtra("local_pn_gdc")) {
			fromLocalPush = true;
			FeedManager.checkNewVersionWithTimeout();
		} else {
			fromLocalPush = false;
		}

		// Everything below calls methods on this game, so a current game must already be set when
		// this activity starts.
		gameItem = GameDataManager.getCurrentGame();

		// determine parent activity
		billingInstance = this;
		// sourceType 2 is tested before isNewInstall, so a new install overrides only the values
		// 3, 4, 5 and the default.
		if (sourceType == 2) {
			parentActivity = GDCCategoryListActivity.currentActivity;
		} else if (GDCUtil.isNewInstall) {
			parentActivity = GDCShopOfflineActivity.activeActivity;
		} else if (sourceType == 3) {
			parentActivity = GDCCategoryListActivity.currentActivity;
		} else if (sourceType == 4) {
			parentActivity = GDCCollectionsActivity.currentActivity;
		} else if (sourceType == 5) {
			parentActivity = GDCMyDownloadActivity.activity;
		} else {
			parentActivity = GDCShopActivity.currentActivity;
		}

		// check if this app is already purchased
		billingInfo = GameDataManager.findStoredGame(gameItem);

		// A price of "0" or blank after trimming marks a free game. For example, " 0 " trims to
		// "0" and counts as free, while "1" is paid.
		String price = gameItem.getPrice().trim();

		isAlreadyPurchased = false;
		if (billingInfo != null) {
			if (billingInfo.isPremium()) {
				isAlreadyPurchased = true;
			}
		}

		if (price.equals("0") || price.equals("")) {
			isFreeGame = true;
		} else {
			isFreeGame = false;
		}

		// Window features have to be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set layout view
		setContentView(R.layout.gdc_layout_detail_billing_dialog);

		dialogLayout = (LinearLayout) findViewById(R.id.gdc_layout_dialog);
		ViewGroup.LayoutParams lp = dialogLayout.getLayoutParams();
		
		// The dialog's width comes from GDCUtil.screenMinSize rather than from the layout file.
		lp.width = GDCUtil.screenMinSize;

		dialogLayout.setLayoutParams(lp);

		// get binded view

		// process bar
		progressBarLayout = (LinearLayout) findViewById(R.id.gdc_processbar_detailbilling);

		okButton = (Button) findViewById(R.id.gdc_btn_dialog_ok);
		okButton.setOnTouchListener(touchListener);

		yesButton = (Button) findViewById(R.id.gdc_btn_dialog_yes);
		yesButton.setOnTouchListener(touchListener);

		cancelButton = (Button) findViewById(R.id.gdc_btn_dialog_cancel);
		cancelButton.setOnTouchListener(touchListener);

		// These two operator checks switch to green confirm and red cancel backgrounds; every
		// other operator gets grey buttons.
		if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			yesButton.setBackgroundResource(R.drawable.gdc_style_selector_button_green);
			okButton.setBackgroundResource(R.drawable.gdc_style_selector_button_green);
			cancelButton.setBackgroundResource(R.drawable.gdc_style_selector_button_red);
		} else {
			yesButton.setBackgroundResource(R.drawable.gdc_style_selector_button_grey);
			okButton.setBackgroundResource(R.drawable.gdc_style_selector_button_grey);
			cancelButton.setBackgroundResource(R.drawable.gdc_style_selector_button_grey);
		}

		gameNameView = (TextView) findViewById(R.id.gdc_tv_dialog_content_game);
		descriptionView = (TextView) findViewById(R.id.gdc_tv_dialog_content_description);
		sizeView = (TextView) findViewById(R.id.gdc_tv_dialog_content_size);
		priceView = (TextView) findViewById(R.id.gdc_tv_dialog_content_price);
		contentView1 = (TextView) findViewById(R.id.gdc_tv_dialog_content1);
		contentView2 = (TextView) findViewById(R.id.gdc_tv_dialog_content2);

		termsLinkView = (TextView) findViewById(R.id.gdc_tv_billing_term_condition_link);
		termsLinkView.setOnTouchListener(touchListener);

		// When GameDataManager returns an empty string, the text falls back to the bundled
		// resource. The same pattern repeats throughout this class.
		String alert = GameDataManager
				.getLocalizedString("gdc_string_settings_about_term_condition");
		if (alert.equals("")) {
			alert = getResources().getString(
					R.string.gdc_string_settings_about_term_condition);
		}
		
		// For these operators, a different terms key and its own fallback replace the text above.
		if(GDCUtil.isOperator505Group() || GDCUtil.isOperatorCode16()) {
			alert = GameDataManager
		  				.getLocalizedString("gdc_string_australia_tnc");
		  		if (alert.equals("")) {
		  			alert = getResources().getString(
		  					R.string.gdc_string_australia_tnc);
		  	}
		}

		String termsLink = "";
		// The terms text is wrapped in an anchor to the conditions URL, and LinkMovementMethod
		// makes that link clickable.
		termsLink = "<a href=\"" + GDCUtil.buildConditionsUrl() + "\">" + alert + "</a> ";
		termsLinkView.setText(Html.fromHtml(termsLink));
		termsLinkView.setMovementMethod(LinkMovementMethod.getInstance());

		// Free or already-owned games show yes and cancel; paid games show buy and cancel.
		if (isFreeGame || isAlreadyPurchased) {
			okButton.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setVisibility(View.VISIBLE);
			yesButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}

		scrollView = (ScrollView) findViewById(R.id.gdc_scroll_dialog);
		scrollView.setOnTouchListener(new BillingTouchListener(this));

		initDialogTexts();

		// pause popup or all other notification
		GDCOnlineNotificationPopup.popupAllowed = false;

		// Free games start processing at once unless the file size in bytes is 20 or more and only
		// mobile data is available. For example, 20 on mobile data only shows dialog 333, while 19
		// starts straight away.
		if (isFreeGame) {
			updateOnUiThread(true);

			if (GameDataManager.getCurrentGame().getFileSizeMb() >= 20
					&& GDCUtil.isMobileDataOnly()) {
				showDialogSafely(333);
			} else {
				startProcessing();
			}
		}

		// Paid games enter the "Buy_Game" ad section, but only when that section is not already
		// active, so the banner is not attached twice.
		if (!isFreeGame && !"Buy_Game".equals(GladsAdManager.getSection())) {
			ViewGroup gladsBanner = (ViewGroup) findViewById(R.id.glads_banner);
			GladsAdManager.setBannerParentView(gladsBanner);
			GladsAdManager.hideGladsBanner2();
			GladsAdManager.enterSection("Buy_Game", gladsBanner, null, this);
		}

		initFinished = false;
	}

	@Override
	protected void onDestroy() {
		GDCUtil.logDebug("****************** GDCDetailBilling: onDestroy: ******************");
		super.onDestroy();

		isVisible = false;
		isDestroyed = true;
		if (pendingPermission != -1) {
			if (pendingPermission == 0) {
				String[] permissions = {Manifest.permission.READ_PHONE_STATE};
				parentActivity.requestPermissions(permissions, GDCUtil.SMS_REQUEST_CODE);
				GDCUtil.isPermissionInProgress = true;
			} else if (pendingPermission == 1) {
				String[] permissions = {Manifest.permission.SEND_SMS};
				parentActivity.requestPermissions(permissions, GDCUtil.SMS_REQUEST_CODE);
				GDCUtil.isPermissionInProgress = true;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	protected void onPause() {
		GDCUtil.logDebug("****************** GDCDetailBilling: onPause: ******************");
		super.onPause();

		// Pause and resume share lifecycleFlag so GDCUtil sees both calls on the same object.
		GDCUtil.onActivityPause(this, lifecycleFlag);
	}

	@Override
	protected void onRestart() {
		GDCUtil.logDebug("****************** GDCDetailBilling: onRestart: ******************");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		GDCUtil.logDebug("****************** GDCDetailBilling: onResume: ******************");
		super.onResume();

		// Each resume of this screen clears the local-push launch flag.
		GDCLocalPushNotification.launchFlag = false;

		GDCUtil.onActivityResume(this, lifecycleFlag);
	}

	@Override
	protected void onStart() {
		GDCUtil.logDebug("****************** GDCDetailBilling: onStart: ******************");
		super.onStart();
	}

	@Override
	protected void onStop() {
		// If another app is on top when this screen stops, the global paused flag is cleared.
		boolean isOtherApp = GDCUtil.isAppInBackground(this);
		GDCUtil.logDebug("****************** GDCDetailBilling: onStop: ******************"
				+ isOtherApp);

		if (isOtherApp) {
			GDCUtil.isPaused = false;
		}

		super.onStop();
	}

	/**
	 * Posts to the UI thread so it can be called from any thread.
	 */
	void updateOnUiThread(final boolean enable){

		runOnUiThread(new ProgressVisibilityRunnable(this, enable));

	}

	/**
	 * Must run after the views are bound and gameItem is set. It fills the on-screen labels and
	 * the static dialog texts, trying GameDataManager for each string first and falling back to
	 * resources when it is empty. Operator checks swap in other keys.
	 */
	private void initDialogTexts() {

		// Reset first because the field is static and gets appended to below.
		priceText = "";
		// get content of dialog
		priceText += gameItem.getFormattedPrice();

		gameNameView.setText(Html.fromHtml("<b>" + gameItem.getName()
				+ "</b>"));

		descriptionView.setText(Html.fromHtml(gameItem.getProductDescription()));

		String size = GameDataManager
				.getLocalizedString("gdc_string_download_confirm_dialog_Size");
		if (size.equals("")) {
			size = getResources().getString(
					R.string.gdc_string_download_confirm_dialog_Size);
		}

		// For example, label "Size:" and file size "12" give "Size: 12 MB".
		size += " " + gameItem.getFileSize() + " MB";

		sizeView.setText(Html.fromHtml(size));

		freePriceText = GameDataManager
				.getLocalizedString("gdc_string_button_free_price");
		if (freePriceText.equals("")) {
			freePriceText = getResources().getString(
					R.string.gdc_string_button_free_price);
		}

		String tPriceText = GameDataManager
				.getLocalizedString("gdc_string_download_confirm_dialog_Price");
		if (tPriceText.equals("")) {
			tPriceText = getResources().getString(
					R.string.gdc_string_download_confirm_dialog_Price);
		}

		vatText = "";
		// The price line is the label, then the free text or priceText plus an operator VAT
		// suffix, then " *", all in bold. For example, "Price:" with priceText "2.99" and no VAT
		// gives "<b>Price: 2.99 *</b>". The asterisk pairs with the "* " prefix on content1.
		if (isFreeGame) {
			tPriceText += " " + freePriceText;
		} else {
			tPriceText += " " + priceText;

			if (GDCUtil.isOperator734()) {
				vatText = GameDataManager
						.getLocalizedString("gdc_string_venezuala_vat");
				if (vatText.equals("")) {
					vatText = getResources().getString(
							R.string.gdc_string_venezuala_vat);
				}
				tPriceText += " " + vatText;
			} else if (GDCUtil.isOperator505()) {

				vatText = GameDataManager
						.getLocalizedString("gdc_string_australia_vat");
				if (vatText.equals("")) {
					vatText = getResources().getString(
							R.string.gdc_string_australia_vat);
				}
				tPriceText += " " + vatText;
			}
		}

		tPriceText += " *";

		tPriceText = "<b>" + tPriceText + "</b>";

		// Owned paid games hide the price with INVISIBLE rather than GONE, so its space in the
		// layout is kept.
		if (isAlreadyPurchased && !isFreeGame) {
			priceView.setVisibility(View.INVISIBLE);
		} else {
			priceView.setText(Html.fromHtml(tPriceText));
		}

		String content1 = GameDataManager
				.getTextByKey("gdc_string_gamedetail_description1", false);
		if (content1.equals("")) {
			content1 = getResources().getString(
					R.string.gdc_string_gamedetail_description1);
		}

		content1 = "<b>* " + content1 + "</b>";

		String content2 = GameDataManager
				.getTextByKey("gdc_string_gamedetail_description2", false);
		if (content2.equals("")) {
			content2 = getResources().getString(
					R.string.gdc_string_gamedetail_description2);
		}
		content1 += " " + content2;

		// The wrap width is the screen width less a twentieth; for example, 1080 gives 1080 - 54 =
		// 1026.
		if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
			content1 = GDCUtil.wrapText(contentView1, content1, screenSize.x - screenSize.x / 20);
		}

		contentView1.setText(Html.fromHtml(content1));

		// The second content block appears only for free games of type "f2p"; otherwise it is
		// removed from the layout.
		if (isFreeGame && gameItem.getGameType().equalsIgnoreCase("f2p")) {
			content2 = GameDataManager
					.getTextByKey("gdc_string_gamedetail_description", false);
			if (content2.equals("")) {
				content2 = getResources().getString(
						R.string.gdc_string_gamedetail_description);
			}

			content2 = "<b>" + gameItem.getName() + "</b> " + content2;

			if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
				content2 = GDCUtil.wrapText(contentView2, content2, screenSize.x - screenSize.x / 20);
			}

			contentView2.setText(Html.fromHtml(content2));
		} else {
			contentView2.setVisibility(View.GONE);
		}

		String redownloadButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_download_pn");
		if (redownloadButtonText.equals("")) {
			redownloadButtonText = getResources().getString(
					R.string.gdc_string_button_redownload);
		}

		if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			redownloadButtonText = GameDataManager
					.getLocalizedString("gdc_string_germany_download");
			if (redownloadButtonText.equals("")) {
				redownloadButtonText = getResources().getString(
						R.string.gdc_string_germany_download);
			}
		}

		// The text is set only when it is non-empty, so an empty result keeps the label from the
		// layout.
		if (!redownloadButtonText.equals("")) {
			yesButton.setText(Html.fromHtml(redownloadButtonText));
		}

		String cancleButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_cancel");
		if (cancleButtonText.equals("")) {
			cancleButtonText = getResources().getString(
					R.string.gdc_string_button_cancel);
		}

		if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			cancleButtonText = GameDataManager
					.getLocalizedString("gdc_string_germany_cancel");
			if (cancleButtonText.equals("")) {
				cancleButtonText = getResources().getString(
						R.string.gdc_string_germany_cancel);
			}
		}

		if (!cancleButtonText.equals("")) {
			cancelButton.setText(Html.fromHtml(cancleButtonText));
		}

		String buyButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_buy");
		if (buyButtonText.equals("")) {
			buyButtonText = getResources().getString(
					R.string.gdc_string_button_buy);
		}

		if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			buyButtonText = GameDataManager
					.getLocalizedString("gdc_string_germany_buy");
			if (buyButtonText.equals("")) {
				buyButtonText = getResources().getString(
						R.string.gdc_string_germany_buy);
			}
		}

		if (!buyButtonText.equals("")) {
			okButton.setText(Html.fromHtml(buyButtonText));
		}

		okButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_ok");
		if (okButtonText.equals("")) {
			okButtonText = getResources().getString(
					R.string.gdc_string_button_ok);
		}

		// The game entry carries no button text, so the OK default and the operator overrides
		// apply; the later button below follows the same rule.
		String confirmButtonTxt = "";
		if (confirmButtonTxt.equals("")) {
			confirmButtonTxt = okButtonText;

			if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
				confirmButtonTxt = GameDataManager
						.getLocalizedString("gdc_string_germany_buy");
				if (confirmButtonTxt.equals("")) {
					confirmButtonTxt = getResources().getString(
							R.string.gdc_string_germany_buy);
				}
			} else if (GDCUtil.isOperator234Or235()) {
				confirmButtonTxt = GameDataManager
						.getLocalizedString("gdc_string_button_buy_now");
				if (confirmButtonTxt.equals("")) {
					confirmButtonTxt = getResources().getString(
							R.string.gdc_string_button_buy_now);
				}
			}
		}

		confirmButtonText = confirmButtonTxt;

		yesButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_yes");
		if (yesButtonText.equals("")) {
			yesButtonText = getResources().getString(
					R.string.gdc_string_button_yes);
		}

		noButtonText = GameDataManager
				.getLocalizedString("gdc_string_button_no");
		if (noButtonText.equals("")) {
			noButtonText = getResources().getString(
					R.string.gdc_string_button_no);
		}

		String laterButtonTxt = "";
		if (laterButtonTxt.equals("")) {
			laterButtonTxt = GameDataManager
					.getLocalizedString("gdc_string_button_later");
			if (laterButtonTxt.equals("")) {
				laterButtonTxt = getResources().getString(
						R.string.gdc_string_button_later);
			}

			if (GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
				laterButtonTxt = GameDataManager
						.getLocalizedString("gdc_string_germany_cancel");
				if (laterButtonTxt.equals("")) {
					laterButtonTxt = getResources().getString(
							R.string.gdc_string_germany_cancel);
				}
			} else if (GDCUtil.isOperator234Or235()) {
				laterButtonTxt = GameDataManager
						.getLocalizedString("gdc_string_button_cancel");
				if (laterButtonTxt.equals("")) {
					laterButtonTxt = getResources().getString(
							R.string.gdc_string_button_cancel);
				}
			}
		}

		laterButtonText = laterButtonTxt;

		// A non-empty getPurchaseConfirmText value is used word for word as the SMS confirmation
		// message, which skips all the composition below.
		String smsSending = gameItem.getPurchaseConfirmText();
		if (smsSending.equals("")) {
			smsSending = GameDataManager
					.getTextByKey("gdc_string_sending_sms", false);
			if (smsSending.equals("")) {
				smsSending = getResources().getString(
						R.string.gdc_string_sending_sms);
			}

			// "###" in the template becomes the game name, and a price line is added after "<br>";
			// the VAT part reuses the vatText computed above.
			smsMessageText = smsSending.replace("###", gameItem.getName());

			// price text
			tPriceText = GameDataManager
					.getTextByKey("gdc_string_download_confirm_dialog_Price", false);
			if (tPriceText.equals("")) {
				tPriceText = getResources().getString(
						R.string.gdc_string_download_confirm_dialog_Price);
			}

			if (isFreeGame) {
				tPriceText += " " + freePriceText;
			} else {
				tPriceText += " " + priceText;

				if (GDCUtil.isOperator734() || GDCUtil.isOperator505()) {
					tPriceText += " " + vatText;
				}

				if(GDCUtil.isOperator505Group() || GDCUtil.isOperatorCode16()) {
					String priceTelstraCondition = GameDataManager
		  					.getTextByKey("gdc_string_Australia_Telstra", false);
		  			if (priceTelstraCondition.equals("")) {
		  				priceTelstraCondition = getResources().getString(
		  						R.string.gdc_string_Australia_Telstra);
					}
					tPriceText += "\n" + priceTelstraCondition;
				}
			}

			// full string
			smsMessageText = smsMessageText + "<br>" + tPriceText;

			String alert;
			// The operator branches below replace the whole message with their own template
			// instead of appending to it, so the name and price built above are dropped. If
			// several match, the last one wins.
			if (GDCUtil.isOperatorCode3()) {
				alert = GameDataManager.getTextByKey("gdc_string_turkey_tnc", false);
				if (alert.equals("")) {
					alert = getResources()
							.getString(R.string.gdc_string_turkey_tnc);
				}
				smsMessageText = alert.replace("####", priceText);
			}

			if (GDCUtil.isOperator234Or235()) {
				alert = "";
				if (!GDCUtil.isDemoMode) {
					if (GameDataManager.getOperatorInfo().getTipLabel()
							.equalsIgnoreCase("HTTP")) {
						alert = GameDataManager
								.getTextByKey("gdc_string_uk_http_cc", false);
						if (alert.equals("")) {
							alert = getResources().getString(
									R.string.gdc_string_uk_http_cc);
						}
					} else {
						alert = GameDataManager.getTextByKey("gdc_string_uk_sms",
								false);
						if (alert.equals("")) {
							alert = getResources()
									.getString(R.string.gdc_string_uk_sms);
						}
					}
				} else {
					alert = GameDataManager
							.getTextByKey("gdc_string_uk_http_cc", false);
					if (alert.equals("")) {
						alert = getResources().getString(
								R.string.gdc_string_uk_http_cc);
					}
				}

				smsMessageText = alert.replace("###", priceText);
			}

			if (GDCUtil.isOperatorCode4()) {
				alert = GameDataManager.getTextByKey("gdc_string_dk_tnc", false);
				if (alert.equals("")) {
					alert = getResources().getString(R.string.gdc_string_dk_tnc);
				}
				// "####" is replaced before "##", so the shorter placeholder cannot consume half
				// of the longer one. For example, "a ####, b ##" with priceText "2.99" becomes "a
				// 2.99, b 14".
				smsMessageText = alert.replace("####", priceText).replace("##", "14");
			}
		} else {
			smsMessageText = smsSending;
		}

		if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
			// Unlike the on-screen texts, the dialog messages wrap at a fixed width of 400.
			smsMessageText = GDCUtil.wrapText(contentView1, smsMessageText, 400);
		}

		smsSending = GameDataManager
				.getTextByKey("gdc_string_downloading_game", false);
		if (smsSending.equals("")) {
			smsSending = getResources().getString(
					R.string.gdc_string_downloading_game);
		}
		downloadingText = smsSending;
		if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
			downloadingText = GDCUtil.wrapText(contentView1, downloadingText, 400);
		}

		smsSending = GameDataManager
				.getTextByKey("gdc_string_game_not_support", false);
		if (smsSending.equals("")) {
			smsSending = getResources().getString(
					R.string.gdc_string_game_not_support);
		}
		notSupportText = smsSending;

		smsSending = GameDataManager.getTextByKey("gdc_string_comfirm_3G_download", true);
		if (smsSending.equals("")) {
			smsSending = getResources().getString(R.string.gdc_string_comfirm_3G_download);
		}
		confirm3GText = smsSending;
		// "####" becomes the file size string; for Thai and Japanese, "|" characters are removed
		// as well.
		confirm3GText = confirm3GText.replace("####", gameItem.getFileSize());
		if(GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
			confirm3GText = confirm3GText.replace("|", "");
		}
	}
}
