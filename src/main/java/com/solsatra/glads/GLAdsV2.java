/*
 * Hands Android host objects to the ad layer. The activity goes to AndroidUtils and starts
 * analytics, parent views go to AndroidUtils, TopLayer and AndroidWebView, and activity results go
 * to WebViewFileChooser, whose boolean is returned.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class GLAdsV2
{
	public static void SetActivity( Activity activity )
    {
    	AndroidUtils.SetActivity( activity );
    	MoatSDK.StartAnalytics();
    }
    
    public static void SetParentView( ViewGroup parentView )
    {
    	AndroidUtils.SetParentView( parentView );
    	TopLayer.SetContainer( parentView );
    }

    public static void SetParentViewBanner( ViewGroup parentView )
	{
		AndroidWebView.SetContainerBanner( parentView );
	}

    public static boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
    	return WebViewFileChooser.onActivityResult(requestCode, resultCode, intent);
    }
}
