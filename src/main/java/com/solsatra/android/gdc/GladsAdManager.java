/*
 * Keeps the static state GLAds needs and forwards banner and interstitial calls to it. Callers
 * first register targets: the banner container through setBannerParentView and the interstitial
 * activity through setParentActivity, or both at once through enterSection or enterSectionTracked.
 * Those two methods also record the current section and fire a CRM checkpoint. The show, hide and
 * cancel methods log and return while their target is unset, and otherwise re-point GLAdsV2 at the
 * stored view or activity before each GLAds call. bannerLocation and bannerPosition remember the
 * visible banner so BannerShowRunnable can show it again later.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.glads.GLAds;
import com.solsatra.glads.GLAdsV2;

/**
 * Static wrapper around GLAds for banners and interstitials.
 */
public class GladsAdManager {

    /**
     * Container the banner is attached to; showGladsBanner2 and hideGladsBanner2 do nothing but
     * log while it is null.
     */
    private static ViewGroup bannerParentView;

	public static String[] sectionNames = {
		"Paid_Games", "Categories", "Menu", "New_Games", "All_Games", "My_Downloads", "Settings",
		"Tutorial", "Product_Info", "Buy_Game", "Free_Games", "Download_Game",
		"Collections", "Game_Of_Week", "Welcome_Screen", "My_Subsription"
	};

	private static String currentSection = null;

	public static boolean adsEnabled = true;
	public static boolean bannerHidden = false;

    private static Activity interstitialActivity;

	/**
	 * Location and offset of the banner last shown. null and -1 mean none, the values
	 * hideGladsBanner2 sets. They are package-visible so BannerShowRunnable can read them.
	 */
	static String bannerLocation = null;
	static int bannerPosition = -1;

	/**
	 * Maps a few language codes to the codes handed to GLAds; for example "ko" becomes "kr" and
	 * "ja" becomes "jp". The match ignores case, and any other code passes through unchanged.
	 */
	private static String mapLanguageCode(String language) {
		if (language.equalsIgnoreCase("zh-rTW"))
			language = "zt";
		else if (language.equalsIgnoreCase("ko"))
			language = "kr";
		else if (language.equalsIgnoreCase("br"))
			language = "bz";
		else if (language.equalsIgnoreCase("ja"))
			language = "jp";
		return language;
	}

	public static void applyGameLanguage() {
		String language = GDCUtil.getLanguage2();
		GLAds.setGameLanguage(mapLanguageCode(language));
	}

	public static boolean isAdsInitialized() {
		return GLAds.isAdsInit;
	}

	public static void setActivity(Activity activity) {
		GLAdsV2.SetActivity(activity);
	}

	/**
	 * When useLandscapeOrientation is true, it locks the activity to the orientation GDCUtil
	 * reports and posts an OrientationResetter that releases the lock 3 seconds later. The Handler
	 * binds to the calling thread's Looper, so call this from a thread that has one. Errors are
	 * only printed, and the activity is stored in either case.
	 */
	public static void setParentActivity(Activity activity,
			boolean useLandscapeOrientation) {
		if (useLandscapeOrientation)
			try {
				activity.setRequestedOrientation(GDCUtil.getScreenOrientation(activity));
				Handler handler = new Handler();
				handler.postDelayed(new OrientationResetter(activity), 3000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
        interstitialActivity = activity;
	}

    public static void setBannerParentView(ViewGroup parentView) {
        bannerParentView = parentView;
    }

	/**
	 * Location and offset are recorded before the show, so BannerShowRunnable can repeat this
	 * banner. Exceptions from GLAds are printed, not rethrown.
	 */
	public static void showGladsBanner2(String location, int offset) {

		if (bannerParentView == null) {
			GDCUtil.logDebug("****************** showGladsBanner: m_banner_parrent_view is null, please call GDC_GLAds_SetParrentView_Banner() before showGladsBanner()");
			return;
		}
		bannerLocation = location;
		bannerPosition = offset;
		GDCUtil.logDebug("****************** showGladsBanner: location: " + location);
		try {
			GLAdsV2.SetParentViewBanner(bannerParentView);
            bannerParentView.setVisibility(View.VISIBLE);
            GLAds.showBanner(location, offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the section first, then registers the targets, with no orientation lock, before firing
	 * the "enter_section" checkpoint.
	 */
	public static void enterSection(String section, ViewGroup bannerContent, Activity interstitialContext, Activity mainActivity) {
		currentSection = section;
		setActivity(mainActivity);
		setBannerParentView(bannerContent);
		setParentActivityWithoutOrientation(interstitialContext);
		CrmConfigManager.triggerCheckpoint(section, "enter_section");
	}

	/**
	 * Same registration as enterSection, but with a caller-chosen checkpoint name. currentSection
	 * changes only after triggerCheckpoint returns, so getSection still gives the previous section
	 * while the checkpoint runs.
	 */
	public static void enterSectionTracked(String section, String checkpoint, ViewGroup bannerContent, Activity interstitialContext, Activity mainActivity) {
		setActivity(mainActivity);
		setBannerParentView(bannerContent);
		setParentActivityWithoutOrientation(interstitialContext);
		CrmConfigManager.triggerCheckpoint(section, checkpoint);
		currentSection = section;
	}

	/**
	 * Uses the activity's android.R.id.content root as the ad's parent view.
	 */
	public static void showGladsInterstitial2(String location, boolean isPreLoad) {

		if (interstitialActivity == null) {
			GDCUtil.logDebug("****************** showGladsInterstitial: m_interstitial_parrent_activity is null, please call GDC_GLAds_SetParrentView_Interstitial() before call showGladsInterstitial()");
			return;
		}

		GDCUtil.logDebug("****************** showGladsInterstitial: location: " + location);

		try {
			GLAdsV2.SetActivity(interstitialActivity);
			GLAdsV2.SetParentView((ViewGroup) interstitialActivity
                    .findViewById(android.R.id.content));

			GLAds.showFullScreenAd(location);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the remembered location before hiding, so a BannerShowRunnable that is still pending
	 * will not show the banner again. GONE also takes the container out of the layout.
	 */
	public static void hideGladsBanner2() {
		if (bannerParentView == null) {
			GDCUtil.logDebug("****************** hideGladsBanner: m_banner_parrent_view is null, please call GDC_GLAds_SetParrentView_Banner() before call hideGladsBanner()");
			return;
		}
        bannerLocation = null;
		bannerPosition = -1;
		GDCUtil.logDebug("****************** hideGladsBanner: ******************");
		try {
			GLAds.hideBanner();
            bannerParentView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setParentActivityWithoutOrientation(Activity activity) {
		setParentActivity(activity, false);
	}

    /**
     * The banner shown is whatever location is stored 500 ms later, when the runnable runs, not
     * when it is posted.
     */
    public static void showBannerDelayed(ViewGroup bannerContent) {
        Handler handler = new Handler();

        handler.postDelayed(new BannerShowRunnable(bannerContent), 500);
    }

	public static void cancelGladsInterstitial2() {
		if (interstitialActivity == null) {
			GDCUtil.logDebug("****************** cancelGladsInterstitial: m_interstitial_parrent_activity is null, please call GDC_GLAds_SetParrentView_Interstitial() before call cancelGladsInterstitial()");
			return;
		}
		GDCUtil.logDebug("****************** cancelGladsInterstitial ******************");
		try {
			GLAdsV2.SetActivity(interstitialActivity);
			GLAds.cancelFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pauseAds() {
		GLAds.pause();
	}

	public static void resumeAds() {
		GLAds.resume();
	}

	public static String getSection() {
		return currentSection;
	}

    public static int getFullScreenAdState() {
        return GLAds.getFullScreenAdState();
    }

    /**
     * Only hides the container; unlike hideGladsBanner2, it keeps the stored location and does not
     * call GLAds.
     */
    public static void hideBannerContainer() {
        bannerParentView.setVisibility(View.GONE);
    }
}
