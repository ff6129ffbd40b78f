/*
 * Shows a popup whose background is a downloaded or cached image, with OK, No and Later buttons
 * sharing one touch listener. onCreate records the instance in static fields, blocks further
 * popups through popupAllowed, and sets the image, colors and localized labels. It then starts
 * this class as a background thread. That thread polls every 100 ms while visible is true and
 * closes the popup a minute after creation. Closing by timeout or by the back key both save
 * SHOW_PN_POP_UP as "1" and the current time as SHOW_PN_POP_UP_TIMER.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;

public class GDCOnlineNotificationPopup extends Activity implements GameCategories, Runnable
{
	public static Activity instance;
	public static volatile boolean visible = false;
	/**
	 * Set to false in onCreate; nothing in this class sets it back to true.
	 */
	public static boolean popupAllowed = true;

	private Button okButton = null;
	private Button noButton = null;
	private Button laterButton = null;
	/**
	 * Set once in onCreate and never updated afterwards, so the timeout in run counts from
	 * creation rather than from the last touch.
	 */
	private long lastActivityTime = 0;

	private BitmapDrawable popupImage = null;

	View.OnTouchListener touchListener = new NotificationPopupTouchListener(this);

	public void setButtonTexts()
	{
		String Text1 = GameDataManager.getLocalizedString("gdc_string_button_ok");
		// Empty texts keep the layout's texts
		if (!Text1.equals(""))
		{
			okButton.setText(Html.fromHtml(Text1));
		}

		Text1 = GameDataManager.getLocalizedString("gdc_string_button_no_thanks");
		if (!Text1.equals(""))
		{
			noButton.setText(Html.fromHtml(Text1));
		}

		Text1 = GameDataManager.getLocalizedString("gdc_string_button_later");
		if (!Text1.equals(""))
		{
			laterButton.setText(Html.fromHtml(Text1));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		GDCUtil.logDebug("********* GDCOnlineNotificationPopup: onCreate() *********");
		super.onCreate(savedInstanceState);

		// initialize the crash handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));

		instance = this;
		visible = true;
		popupAllowed = false;

		this.setContentView(R.layout.gdc_layout_online_pn_popup);

		// try to set popup image
		try
		{

			// use the downloaded image if one is loaded
			if (GameDataManager.placeholderIcon != null)
			{
				GDCUtil.logDebug("*** GDCOnlineNotificationPopup: PNpopup_image: download image from server");
				popupImage = new BitmapDrawable(GameDataManager.placeholderIcon);
			}
			else
			{
				// check if there are cached bitmaps
				File imageFile = new File(GDCUtil.imagesPath + "/" +
						"PNpopup_Image" + ".png");
				if (imageFile.exists())
				{
					GDCUtil.logDebug("*** GDCOnlineNotificationPopup: PNpopup_image: use image from file");
					popupImage = new BitmapDrawable(GDCUtil.loadCachedBitmap("PNpopup_Image"));
				}
			}

			if (popupImage != null)
			{
				LinearLayout background = (LinearLayout) findViewById(R.id.gdc_layout_online_pn_popup);
				if (background != null)
				{
					// setBackground exists only from API level 16, so older devices use
					// setBackgroundDrawable instead.
					if (android.os.Build.VERSION.SDK_INT < 16)
					{
						background.setBackgroundDrawable(popupImage);
					}
					else
					{
						background.setBackground(popupImage);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while loading or applying the image is only logged; the popup still
			// opens with its default background.
			GDCUtil.logDebug("*** GDCOnlineNotificationPopup: PNpopup_image: " + e);
		}

		okButton = (Button) findViewById(R.id.gdc_btn_online_pn_popup_OK);
		okButton.setOnTouchListener(touchListener);

		noButton = (Button) findViewById(R.id.gdc_btn_online_pn_popup_NO);
		noButton.setOnTouchListener(touchListener);

		laterButton = (Button) findViewById(R.id.gdc_btn_online_pn_popup_Later);
		laterButton.setOnTouchListener(touchListener);

		// set colored backgrounds
		if (GameDataManager.getPopupBanner() != null)
		{
			// Button colors come from the popup banner only when one is present; otherwise the
			// layout's colors stay.
			okButton.setBackgroundColor(GameDataManager.getPopupBanner().getColorOk());
			noButton.setBackgroundColor(GameDataManager.getPopupBanner().getColorNo());
			laterButton.setBackgroundColor(GameDataManager.getPopupBanner().getColorLater());
		}

		setButtonTexts();

		// Start time for the one-minute timeout; the thread starts only after all views are set
		// up.
		lastActivityTime = System.currentTimeMillis();
		new Thread(this).start();
	}

	@Override
	protected void onDestroy()
	{
		visible = false;
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		// Raised on each start as well as in onCreate.
		visible = true;
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back saves the same values as the timeout path before closing; false is returned for
			// every key, back included.
			GDCUtil.saveData("SHOW_PN_POP_UP", (Object) "1");
			GDCUtil.saveData("SHOW_PN_POP_UP_TIMER", System.currentTimeMillis());
			finish();
		}
		return false;
	}

	@Override
	public void run()
	{
		while (visible)
		{
			long actTime = System.currentTimeMillis();

			// automatically close popup after 1 minute
			int activityTimeout = 1000 * 60;
			// With a 60000 ms limit, a popup created at time T closes on the first check after
			// T+60000. A negative difference, which happens when the clock moved backwards, also
			// closes it.
			if (((actTime - lastActivityTime) > activityTimeout) || ((actTime - lastActivityTime) < 0))
			{
				GDCUtil.saveData("SHOW_PN_POP_UP", (Object) "1");
				GDCUtil.saveData("SHOW_PN_POP_UP_TIMER", System.currentTimeMillis());
				// finish is called from this worker thread, and the loop keeps polling and may
				// call it again until onDestroy clears visible.
				finish();
			}

			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

		}
	}
}
