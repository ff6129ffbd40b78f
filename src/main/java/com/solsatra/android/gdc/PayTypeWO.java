/*
 * Runs a carrier WAP billing flow inside a full-screen WebView activity. launchBilling stores the
 * order data in static fields, builds the query URL and the hashed and encrypted request headers
 * from the profile and device values, then starts this activity for result. onCreate builds the
 * WebView layout and sets the idle state. onStart spawns one background thread whose loop calls
 * processState every 10 ms: idle steps to WAP-other, which posts a LoadQueryRunnable to the UI
 * thread and moves to finishing. The loop waits there until a long back press or onDestroy sets
 * finished.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solsatra.android.gdc.model.Message2;
import com.solsatra.android.gdc.util.AesEncryptor;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.Md5Hasher;

import java.util.HashMap;
import java.util.Map;

public class PayTypeWO extends Activity implements GameCategories, Runnable
{
	/**
	 * Most recently created instance; set in onCreate, and onDestroy finishes it through this
	 * reference before clearing it.
	 */
	public static PayTypeWO current = null;

	// =========================================WAP BILLING VARIABLES/CONSTS=================================================

	public static boolean active = false;
	private static String productCode = null;
	/**
	 * Stored by launchBilling before the activity starts; it enters the query URL and both hashed
	 * header strings, so it must be set before the build methods run.
	 */
	private static String orderCode = null;

	static WebView webView = null;
	private static RelativeLayout rootLayout = null;
	/**
	 * Reset to empty by launchBilling and again by a long back press.
	 */
	public static String resultData = null;
	static String queryUrl = null;

	/**
	 * Profile loaded by buildParameterValues; buildHeaderValues reads its URL too, so it depends
	 * on buildParameterValues having run first.
	 */
	private static Message2 settings;
	private static String appId = "ppdwap";
	private static String clientId = null;
	private static String deviceInfo = null;
	private static String subscriberId = null;
	private static String serialKey = null;
	private static String phoneNumber = null;
	private static String serverTime = null;
	private static String deviceInfoAlt = null;
	private static String hdidValue = null;
	private static String verifyValue = null;
	private static String gdciValue = null;
	/**
	 * Replaced with a fresh map on every buildHeaderValues call, holding the hdidfv, verify and
	 * gdcid headers.
	 */
	static Map extraHeaders;

	static String pendingCode = "";
	/**
	 * Passed to GDCUtil on every pause and resume of this activity.
	 */
	public static MutableFlag lifecycleState = new MutableFlag( false );

	// ========================================================================
	private boolean threadStarted;

	// ========================================================================
	final public int stateIdle = 0;
	/**
	 * State values for processState. The run loop exits only when the state is finished.
	 */
	final public int stateFinished = 1;
	final public int stateWapOther = 2;
	final public int stateFinishing = 3;
	final public int stateCanceled = 4;
	final public int stateError = 5;

	static boolean cancelled; //has the back key been long-pressed

	// ============================================
	public volatile int state;

	/**
	 * Toast text for a short back press: the localized string, or the resource string when that
	 * comes back empty.
	 */
	private String backKeyText = null;

	// ============================================
	ProgressDialog progressDialog = null;
	ProgressDialog waitDialog = null;
	AlertDialog.Builder billingDialogBuilder;

	int[] firstValues = new int[0];
	int[] secondValues = new int[0];
	int[] thirdValues = new int[0];

	// ================================================================================================

	static public void launchBilling( Activity activity, String productId, String orderId )
	{
		GDCUtil.logDebug( "************ LaunchBilling ************" );

		// Without a connection nothing is built and the activity is not started; only the network
		// error is shown.
		if( GDCUtil.isNetworkConnected() ){

			PayTypeWO.productCode = productId;
			PayTypeWO.orderCode = orderId;

			// Order matters: buildHeaderValues reads settings, clientId and subscriberId, which
			// buildParameterValues sets, plus the orderCode stored just above.
			buildParameterValues();
			buildHeaderValues();
			resultData = "";
			cancelled = false;

			GDCUtil.logDebug( "LaunchBilling()" );
			Intent i = new Intent( activity, com.solsatra.android.gdc.PayTypeWO.class );
			// Request code 333 identifies this flow in the caller's onActivityResult; a long back
			// press returns result code 3.
			activity.startActivityForResult( i, 333 );
		}else{
			WidgetBase.showNetworkError( R.string.gdc_string_notify_loading_error );
		}

	}
	// ================================================================================================

	public PayTypeWO()
	{
		GDCUtil.logDebug( "PayTypeWO()" );
		threadStarted = false;
	}

	// ================================================
	static public void buildParameterValues()
	{
		GDCUtil.logDebug( "************ makeParameterValues ************" );

		settings = GameDataManager.getSmsProfile();

		clientId = settings.getHeader();
		subscriberId = GDCUtil.getHdidfv();

		deviceInfo = DeviceInfo.getImei();
		serialKey = GDCUtil.getSerialKey();

		// A null, empty, literal "null" or "N/A" serial key becomes "0", so the check below only
		// compares against "0".
		if( serialKey != null )
		{
			if( serialKey.length() <= 0 || serialKey.equals( "null" ) || serialKey.equals( "N/A" ) )
				serialKey = "0";
		}
		else
		{
			serialKey = "0";
		}

		// A real serial key selects the shop game code for the phone-number field; otherwise the
		// plain game code is used.
		if( !serialKey.equals( "0" ) )
		{
			phoneNumber = GDCUtil.getShopGameCode();
		}
		else
		{
			phoneNumber = GDCUtil.getGameCode();
		}

		queryUrl = "";
		queryUrl = settings.getCancelLabel();

		if( queryUrl == null || queryUrl.length() <= 0 )
			queryUrl = "http://billing.example/wap/digpwp/";

		// The b parameter joins app id, order, phone field, client id and serial key with pipes,
		// then a launch-source tag, e.g. "?b=ppdwap|<order>|<phone>|<client>|0|USER_DLD&v=1.1".
		queryUrl += "?b=" + appId;
		queryUrl += "|" + orderCode;
		queryUrl += "|" + phoneNumber;
		queryUrl += "|" + clientId;
		queryUrl += "|" + serialKey;

		// A local-notification launch takes priority, then a paused app counts as a push launch,
		// and anything else is a user download.
		if( GDCDetailBilling.fromLocalPush == true )
		{
			queryUrl += "|LAUNCH_NOTIF";
		}
		else
		{
			if( GDCUtil.isPaused )
			{
				queryUrl += "|PUSH_NOTIF";
			}
			else
			{
				queryUrl += "|USER_DLD";
			}
		}

		queryUrl += "&v=1.1"; // version

		GDCUtil.logDebug( "************ m_query: " + queryUrl );
	}

	// ===========================================
	static public void buildHeaderValues()
	{
		GDCUtil.logDebug( "************ makeHeaderValues ************" );
		
		serverTime = "";

		// Base server URL, queried for the current time
		String webServer = settings.getCancelLabel();
		if( webServer == null || webServer.length() <= 0 )
			webServer = "http://billing.example/wap/digpwp/"; // fallback when no URL is configured

		if( webServer != null && webServer.length() > 0 )
			serverTime = GDCUtil.resolveFreeUrl( webServer, "time" );

		// server time is given in seconds
		if( serverTime == null || serverTime.length() < 10 ) // if no valid value was received, use the system's time in seconds
		{
			// The first ten digits of the millisecond clock give the current time in seconds while
			// that count has ten digits, e.g. 1700000000123 becomes 1700000000.
			serverTime = Long.toString( System.currentTimeMillis() );
			serverTime = serverTime.substring( 0, 10 );
		}

		GDCUtil.logDebug( "************ m_servertime: " + serverTime );

		deviceInfoAlt = deviceInfo;
		hdidValue = subscriberId;

		String x_up_gl_verify_value;
		if( Build.VERSION.SDK_INT >= 23 )
		{
			x_up_gl_verify_value = appId + "_" + orderCode + "_" + clientId + "_" + subscriberId + "_SALT_PLACEHOLDER";
		}
		else
		{
			x_up_gl_verify_value = appId + "_" + orderCode + "_" + clientId + "_" + subscriberId + "_SALT_PLACEHOLDER";
		}

		GDCUtil.logDebug( "************ x_up_gl_verify_value computed" );

		// This hash is sent as the x-up-gl-verify header and also seeds the AES key and IV below.
		verifyValue = Md5Hasher.hash( x_up_gl_verify_value );
		GDCUtil.logDebug( "************ x_up_gl_verify: " + verifyValue );

		// gdci value
		// format: "gdcok_" + appId + "_" + orderCode + "_" + clientId + "_" + hdid + salt
		String x_up_gl_gdci_value;
		if( Build.VERSION.SDK_INT >= 23 )
		{
			x_up_gl_gdci_value = "gdcok_" + appId + "_" + orderCode + "_" + clientId + "_" + subscriberId + "_SALT_PLACEHOLDER";
		}
		else
		{
			x_up_gl_gdci_value = "gdcok_" + appId + "_" + orderCode + "_" + clientId + "_" + subscriberId + "_SALT_PLACEHOLDER";
		}

		GDCUtil.logDebug( "************ x_up_gl_gdci_value computed" );

		// gdci key
		int offset = serverTime.length() - 8;
		String x_up_gl_gdci_key = verifyValue.substring( 6 ) + serverTime.substring( offset, offset + 6 );
		GDCUtil.logDebug( "************ x_up_gl_gdci_key computed" );

		// gdci iv
		String x_up_gl_gdci_iv = Md5Hasher.hash( verifyValue ).substring( 0, 16 );
		GDCUtil.logDebug( "************ x_up_gl_gdci_iv computed" );

		// gdcid value
		gdciValue = AesEncryptor.encryptAes( x_up_gl_gdci_value, x_up_gl_gdci_key, x_up_gl_gdci_iv );
		GDCUtil.logDebug( "************ x_up_gl_gdci: " + gdciValue );

		//put the headers
		extraHeaders = new HashMap();
		if( Build.VERSION.SDK_INT >= 23 )
			extraHeaders.put( "x-up-gl-hdidfv", hdidValue );
		else
			extraHeaders.put( "x-up-gl-hdidfv", hdidValue );

		extraHeaders.put( "x-up-gl-verify", verifyValue );
		extraHeaders.put( "x-up-gl-gdcid", gdciValue );
	}

	// ===========================================
	final void showLoadingScreen()
	{
		runOnUiThread( new PaymentResultChecker( this ) );
	}

	// ===========================================
	public void processState()
	{
		// Called from the background loop about every 10 ms. state is volatile, so the loop sees
		// changes made on the UI thread by onDestroy or a long back press.
		switch ( state )
		{
			case stateIdle:
				setState( stateWapOther );
				break;

			case stateWapOther:
				GDCUtil.logDebug( "AB_STATE_WAP_OTHER_BILLING" );
				// WebView work must run on the UI thread, so it is posted rather than run here.
				// Moving to finishing right after means it is posted only once, because finishing
				// has no case and leaves the state unchanged.
				runOnUiThread( new LoadQueryRunnable( this ) );
				setState( stateFinishing );
				break;
		}
	}

	public void setState( int state )
	{
		this.state = state;
	}

	// ===========================================
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		GDCUtil.logDebug( "onCreate()" );
		super.onCreate( savedInstanceState );

		GDCUtil.onActivityCreate();

		// Init UncaughtExceptionHandler
		Thread.setDefaultUncaughtExceptionHandler( new CrashHandler( this, getClass().getName() ) );

		current = this;

		rootLayout = new RelativeLayout( this );
		setContentView( rootLayout );

		rootLayout.removeAllViews();

		// Set WebView
		webView = new WebView( this );
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
		webView.setLayoutParams( p );
		// JavaScript is enabled for whatever page is loaded into this view.
		webView.getSettings().setJavaScriptEnabled( true );
		rootLayout.addView( webView );

		backKeyText = GameDataManager.getLocalizedString( "gdc_string_cc_billing_back_key" );
		if( backKeyText.equals( "" ) )
			backKeyText = getResources().getString( R.string.gdc_string_cc_billing_back_key );

		// Idle is the entry state; the loop started by onStart steps it to WAP-other.
		setState( stateIdle );

	}

	// ===========================================
	@Override
	public void onDestroy()
	{
		GDCUtil.logDebug( "onDestroy()" );
		threadStarted = false;
		// Setting finished makes the background loop exit.
		setState( stateFinished );
		if( current != null )
		{
			if( rootLayout != null )
			{
				rootLayout.removeAllViews();
			}

			active = false;
			current.finish();

			// Clearing current means no live instance is referenced once this one is destroyed.
			current = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyLongPress( int keyCode, KeyEvent event )
	{
		boolean isActive = true;

		GDCUtil.logDebug( "********* onKeyLongPress: keyCode:" + keyCode + " KeyEvent:" + event );

		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
				// Clears the page history and cache, hides the view, returns result code 3, and
				// sets finished so the loop stops.
				cancelled = true;
				resultData = "";
				setState( stateFinished );

				webView.clearHistory();
				webView.clearCache( true );
				webView.setVisibility( View.INVISIBLE );

				setResult( 3 );
				active = false;
				finish();
				break;

			default:
				isActive = false;
				break;
		}

		// Returns false for any other key so default handling still runs.
		return isActive;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		boolean isActive = true;

		GDCUtil.logDebug( "********* onKeyUp: keyCode:" + keyCode + " KeyEvent:" + event );

		switch ( keyCode )
		{
			// A short back press does not leave the screen: returning true consumes the key, so
			// only the hint toast is shown.
			case KeyEvent.KEYCODE_BACK:
				GDCUtil.showToast( getBaseContext(), backKeyText );
				break;

			default:
				isActive = false;
				break;
		}

		return isActive;
	}

	// ===========================================
	// LifeCycle callbacks
	// ===========================================
	@Override
	protected void onPause()
	{
		super.onPause();
		GDCUtil.onActivityPause( this, lifecycleState );
	}

	// ===========================================
	@Override
	protected void onResume()
	{
		super.onResume();
		GDCUtil.onActivityResume( this, lifecycleState );
	}

	// ===========================================
	@Override
	protected void onStart()
	{
		GDCUtil.logDebug( "onStart()" );
		super.onStart();

		// Start the billing flow thread once
		// ======================================
		if( !threadStarted )
		{
			threadStarted = true;
			Thread t = new Thread( this );
			t.start();
		}
		// ======================================
	}

	@Override
	public void run()
	{
		GDCUtil.logError( "GDC", "WAP Other Billing..." );

		// Gives this thread a Looper, which is needed before any Handler is created on it.
		Looper.prepare();
		// Wait for the billing to finish before returning from this method, finishing the life of this activity
		while ( state != stateFinished )
		{
			processState();
			try
			{
				// Polls about every 10 ms; an interrupt is swallowed and polling continues.
				Thread.sleep( 10 );
			}
			catch ( Exception e )
			{
			}
		}

		// Also reached after a long back press or onDestroy has already called finish.
		active = false;
		finish();
	}

}
