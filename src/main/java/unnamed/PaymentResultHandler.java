/*
 * Reads the payment web view's current URL and acts only once it reaches the terminus page. A
 * successful result URL is parsed for a status code, a download URL and an optional transaction
 * ID. A tracking event is sent and the activity result is set to 1, while any other result clears
 * PayTypeWO.result and sets 2. Both cases then set state 1, clear and hide the web view, clear the
 * billing flag and finish the activity.
 */
package unnamed;

import android.view.View;

import com.solsatra.android.gdc.PayTypeWO;
import com.solsatra.android.gdc.WidgetService;

/**
 * From PayTypeWO. Checks the payment page result and finishes the payment activity.
 */
public class PaymentResultHandler implements Runnable
{
	final PayTypeWO payActivity;
	
	public PaymentResultHandler(PayTypeWO parent)
	{
		payActivity = parent;
	}
	
	public void run()
	{
		// parse server result to get url_download
		String urlView = PayTypeWO.getWebView().getUrl();
		GdcUtil.logInfo("urlView: " + urlView);
		if (urlView != null && urlView.indexOf("terminus.php?") >= 0)
		{
			if (urlView.indexOf("result=successful") >= 0)
			{
				String response = GdcUtil.getFreeUrl(urlView);
				GdcUtil.logInfo("response: " + response);
				
				if(response == null || response.equals("")){
					response = "|||";
				}
				
				response = response.replace("<font color=\"white\">", "");
				response = response.replace("</font>", "");
				response = response.replace("|", ";");
				String[] tmp = response.split(";");
				
				int transactionStatus = 0;
				// Status code "10002" gives transactionStatus 0; every other value gives 1.
				if(((String)tmp[1]).equals("10002"))
					transactionStatus = 0;
				else
					transactionStatus = 1;
				
				PayTypeWO.result = (String) tmp[2];
				
				int begin = PayTypeWO.result.indexOf("http:");
				int end = PayTypeWO.result.length();
				end = (PayTypeWO.result.indexOf(".apk") > 0) ? (PayTypeWO.result.indexOf(".apk") + 4) : (end);
				PayTypeWO.result = PayTypeWO.result.substring(begin, end);

				String transectionID = "0";
				// The transaction ID is optional and stays "0" when the response has only three
				// fields.
				if (tmp.length >= 4)
				{
					transectionID = tmp[3];
				}	
				
				GdcUtil.logInfo("transectionID: " + transectionID);
				
				// tracking CC billing
				try
				{
					if (WidgetService.trackingManager != null)
					{
						GdcUtil.logInfo("********* Glot: Tracking CC billing *********");
						GameInfo gameInfo = GameDataManager.getSelectedGame();
						
						String operatorID = GdcUtil.intToTaggedString(132150);
						String msisdn = GameDataManager.getOperatorInfo().getMsisdn();
						String phoneCountryName = GameDataManager.getOperatorInfo().getPhoneCountryName();
						String categoryID = GdcUtil.toIntTag(gameInfo.getGenre());
						// The payment type tag depends on the game kind, compared
						// case-insensitively: "pay", "ppd", or any other kind.
						String paymentTypeID = gameInfo.getKind().equalsIgnoreCase("pay") ? GdcUtil.intToTaggedString(132039) : (gameInfo.getKind().equalsIgnoreCase("ppd") ? GdcUtil.intToTaggedString(132038) : GdcUtil.intToTaggedString(132037));
						String subCategoryID = GdcUtil.toFloatTag(gameInfo.getStatus());
						String paidTypeID = GdcUtil.intToTaggedString(124735);
						// Status 0 selects its own method tag; any other status reuses the paid
						// type tag.
						String paymentMethodID = 0==transactionStatus?GdcUtil.intToTaggedString(124736):paidTypeID;
					
						WidgetService.trackingManager.trackEvent(131812, new String[] {operatorID, msisdn,  phoneCountryName, categoryID, paymentTypeID, subCategoryID, paymentMethodID, transectionID });
					}
				}
				catch (Exception e)
				{
					GdcUtil.logInfo("********* Glot: Tracking CC billing: Exception: " + e);
				}
				
				PayTypeWO.instance.setResult(1);
			}
			else 
			{
				PayTypeWO.result = "";
				PayTypeWO.instance.setResult(2);
			}
			
			String URL_download = PayTypeWO.result;
			GdcUtil.logInfo("URL_download: " + URL_download);
			// The flag is set on both the success and failure paths before the activity finishes.
			PayTypeWO.userCancelled = true;
			payActivity.setState(1);
			
			PayTypeWO.getWebView().clearHistory();
			PayTypeWO.getWebView().clearCache(true);
			PayTypeWO.getWebView().setVisibility(View.INVISIBLE);
			
			PayTypeWO.billingActive = false;
			
			payActivity.finish();
		}
	}
}
