/*
 * Shows a popup offering the game in giftItem as a gift, with yes and later buttons. The static
 * giftItem must be set before the activity starts, because onCreate reads its product id and
 * description without a null check. The icon comes from the bitmap cache when present; otherwise,
 * if the network is up, an IconLoadTask downloads it while the loading layout stays visible. Both
 * buttons share one touch listener, and the activity finishes whenever it is stopped.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

public class GDCDownloadGiftDialog extends Activity implements GameCategories{	
	

		/**
		 * Set in onCreate, so code outside this class can reach the open popup.
		 */
		public static Activity instance = null;
		
		private RelativeLayout mainLayout = null;
		public static GameEntry giftItem = null;
		public static boolean shown = false;
		
		ImageView iconView = null;
		LinearLayout loadingLayout = null;
		/**
		 * Starts empty and is never assigned within this class.
		 */
		public static String iconKey = "";
		
		private TextView gameNameView = null;
		private TextView titleView = null;
		private TextView mainTextView = null;
		private TextView mainText2View = null;
		private Button yesButton = null;
		private Button laterButton = null;
		
		/**
		 * Refresh content on popup
		 */
		private void refreshContent(){
			// Must run after the views are found in onCreate, because both steps write to those
			// widgets.
			applyTexts();
			if(giftItem!=null){
				// The description is parsed as HTML, so markup in it is rendered rather than shown
				// as raw tags.
				gameNameView.setText(Html.fromHtml(giftItem.getName()));
			}
		}
		

	/**
	 * One listener serves both buttons; it is given this activity so it can act on the popup.
	 */
	View.OnTouchListener touchListener = new GiftDialogClickListener(this);
		
		/**
		 * Sets the localized strings for the layout.
		 */	
		private void applyTexts() {
			
			String strTitle = GameDataManager.getLocalizedString("gdc_string_gift_box_title");
			if(!strTitle.equals("")) {
				titleView.setText(Html.fromHtml(strTitle));
			}
			
			String strTextBody = GameDataManager.getLocalizedString("gdc_string_gift_box_main_text3");
			if(!strTextBody.equals("")) {
				mainTextView.setText(Html.fromHtml(strTextBody));
			}

			String strTextBody2 = GameDataManager.getLocalizedString("gdc_string_gift_box_main_text4");
			if(!strTextBody2.equals("")) {
				mainText2View.setText(Html.fromHtml(strTextBody2));
			}
			
			String strYes = GameDataManager.getLocalizedString("gdc_string_button_yes");
			if(!strYes.equals("")) {
				// The localized text is wrapped in bold tags before HTML parsing, so button labels
				// always render bold.
				yesButton.setText(Html.fromHtml("<b>"+strYes+"</b>"));
			}
			
			String strLater = GameDataManager.getLocalizedString("gdc_string_button_later");
			if(!strLater.equals("")) {
				laterButton.setText(Html.fromHtml("<b>"+strLater+"</b>"));
			}
		}

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			GDCUtil.logDebug("****************** GDCDownloadGiftDialog: onCreate: ******************");
			super.onCreate(savedInstanceState);
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
			getClass().getName()));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.gdc_layout_popup_gift_dialog);

			
			mainLayout = (RelativeLayout)findViewById(R.id.gdc_linear_gitf_box_main);
			instance = this;

	
			iconView = (ImageView)findViewById(R.id.gdc_imgbtn_gameitem_icon);
			loadingLayout = (LinearLayout)findViewById(R.id.gdc_layout_gameitem_icon_loading);
			
			Bitmap originalIcon = null;
			// The cache key is the product id plus "_icon"; with a product id of "u" the lookup is
			// "u_icon".
			originalIcon =  GDCUtil.loadCachedBitmap(giftItem.getProductId() + "_icon");
			if(originalIcon != null){
				iconView.setImageBitmap(originalIcon);
				iconView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}else{
				// When offline and nothing is cached, no download is tried and both views keep the
				// visibility the layout gives them.
				if(GDCUtil.isNetworkConnected()){
					iconView.setVisibility(View.GONE);
					try{
						// The task gets this activity twice and the gift item both as an argument
						// and as its execute parameter; any exception thrown while starting it is
						// only logged.
						new IconLoadTask(this, this, giftItem).execute(giftItem);
					} catch(Exception e){
						GDCUtil.logDebug("****************** GDCDownloadGiftDialog: ImgDownload: Exception: " + e);
					}
				}
			}
			
			
			gameNameView = (TextView)findViewById(R.id.gdc_tv_gift_box_game_name);
			// Selecting the name view lets a marquee-style TextView scroll text that is too long.
			gameNameView.setSelected(true);
			titleView = (TextView) findViewById(R.id.gdc_tv_gift_box_title);
			mainTextView = (TextView) findViewById(R.id.gdc_tv_gift_box_main_text);
			mainText2View = (TextView) findViewById(R.id.gdc_tv_gift_box_main_text2);
			
			
			
			
			yesButton = (Button) findViewById(R.id.gdc_btn_dialog_yes);
			yesButton.setOnTouchListener(touchListener);
			laterButton = (Button) findViewById(R.id.gdc_btn_dialog_later);
			laterButton.setOnTouchListener(touchListener);
			refreshContent();
		}
		
		
		
		@Override
		protected void onResume(){
			super.onResume();
		}
		
		@Override
		protected void onStop(){
			super.onStop();
			// Finishing on stop means the popup never stays in the back stack once it leaves the
			// screen.
			finish();
			if(instance == this){
				instance = null;
			}
		}
		
	}
