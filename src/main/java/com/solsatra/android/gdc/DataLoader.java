/*
 * Drives the widget's data loading as a polled state machine. loadData or loadAllData start the
 * feed downloads through FeedManager and set pending bits in loadState. updateLoading is then
 * called repeatedly: it parses each feed once its fetch flag clears, and it moves loadPhase
 * through country selection, the CRM wait, the gift wait and the final save to files. Both fields
 * are static, so every DataLoader shares one load. WidgetBase.pendingState carries the outcome to
 * the widget.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.ExternalStorage;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.GiftUtil;
import com.solsatra.ads.fatigue.CrmManager;

import java.io.File;

public class DataLoader
  implements GameCategories
{
  /**
   * Wall-clock milliseconds of the last load that loadData started with a network connection.
   */
  public static long lastLoadTime = 0L;
  // Bit flags of pending work: 1 games feed, 2 text feed, 4 countries feed, 8 version check
  public static int loadState = -1;
  /**
   * Current step of the state machine; -1 means idle, and updateLoading then does nothing.
   */
  public static int loadPhase = -1;
  /**
   * Timestamps taken on entering phases 5 and 6; updateLoading measures its 5000 ms waits from
   * them.
   */
  private long crmStartTime;
  private long giftStartTime;
  private Context context;

  public DataLoader(Context context)
  {
    this.context = context;
    GDCUtil.initialize(this.context);
    GameDataManager.init(this.context);
  }

  /**
   * On the first call that finds an "sdCard" volume, deletes every entry of the app data directory
   * except "images". It then sets the preference so later calls skip the cleanup.
   */
  private void deleteStaleFiles()
  {
    File storageDir = ExternalStorage.getStorageVolumes().get("sdCard");
    if ((storageDir != null) && (!getBooleanPreference("GDC_CONS_SAVE_DATA_VALUE_FIRST_TIME").booleanValue()))
    {
      GDCUtil.logDebug("GDCWIDGETLoading - Delete data in first time");
      File dataDir = new File(storageDir.getPath() + "/Android/data/com.solsatra.android.gdc/files/");
      if (dataDir.isDirectory())
      {
        String[] fileNames = dataDir.list();
        for (int i = 0; i < fileNames.length; i++)
          if (!fileNames[i].equals("images"))
          {
            GDCUtil.logDebug("GDCWIDGETLoading - Delete file: " + fileNames[i]);
            new File(dataDir, fileNames[i]).delete();
          }
      }
      setBooleanPreference("GDC_CONS_SAVE_DATA_VALUE_FIRST_TIME", Boolean.valueOf(true));
    }
  }

  /**
   * Returns false when the key was never stored, which is how deleteStaleFiles knows the cleanup
   * has not run yet.
   */
  public Boolean getBooleanPreference(String key)
  {
    return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(key, false));
  }

  /**
   * Starts the text, games and version requests and marks bits 2, 1 and 8 as pending, e.g. 0 | 2 |
   * 1 | 8 = 11. It then enters phase 3 to wait for them.
   */
  public void loadAllData()
  {
    GDCUtil.logDebug("****************** GDCWIDGETLoading: loadAllData ******************");
    loadState = 0;
    FeedManager.fetchTextXml();
    loadState |= 2;
    loadState |= 1;
    FeedManager.fetchGamesXml();
    FeedManager.checkNewVersionWithTimeout();
    loadState |= 8;
    setLoadPhase(3);
    // Cleared after the requests start so that an error flag left from an earlier run does not
    // send phase 3 straight to error phase 2.
    FeedManager.feedError = false;
  }

  /**
   * Side effects run only on a real change of phase. Phase 0 requests the games feed again, phases
   * 5 and 6 start their timers, and phase 6 also starts the gift fetch thread.
   */
  public void setLoadPhase(int phase)
  {
    if (phase != loadPhase)
    {
      loadPhase = phase;
      if (phase == 0)
      {
        loadState |= 1;
        FeedManager.fetchGamesXml();
      }
      if (phase == 5)
        this.crmStartTime = System.currentTimeMillis();
      if (phase == 6)
      {
        this.giftStartTime = System.currentTimeMillis();
        new Thread(new GiftFetchTask(this)).start();
      }
    }
  }

  /**
   * commit writes synchronously, so the flag is stored before deleteStaleFiles returns.
   */
  public void setBooleanPreference(String key, Boolean value)
  {
    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(key, value.booleanValue()).commit();
  }

  /**
   * Clears stale files and parses the feeds again with style 2, without starting any network
   * request.
   */
  public void reloadData()
  {
    GDCUtil.logDebug("****************** GDCWIDGETLoading: reloadData ******************");
    loadState = -1;
    deleteStaleFiles();
    GameDataManager.readGameFeed(2);
    GameDataManager.readCountriesFeed(2);
    GameDataManager.readTextFeed(2);
  }

  /**
   * Each call first consumes the bit of every finished fetch and parses that feed unless feedError
   * is set. It then advances one step of the phase switch. In phases 5 and 6 a waiting call sleeps
   * 100 ms, blocking the caller.
   */
  public void updateLoading()
  {
    GDCUtil.logDebug("****************** GDCWIDGETLoading: loadingUpdate ******************");
    if (loadPhase != -1)
    {
      if ((!FeedManager.feedLoading) && ((0x4 & loadState) == 4))
      {
        // 0xB clears only bit 4, e.g. 15 & 0xB = 11.
        loadState = (0xB & loadState);
        if (!FeedManager.feedError)
        {
          if (GDCWidgetProvider.bootCompleted)
            ;
          GameDataManager.readCountriesFeed(GDCUtil.dialogStyle);
          WidgetBase.openCountrySelection();
          setLoadPhase(1);
        }
      }
      if ((!FeedManager.gamesLoading) && ((0x1 & loadState) == 1))
      {
        // 0xE clears only the games bit, e.g. 11 & 0xE = 10.
        loadState = (0xE & loadState);
        if (!FeedManager.feedError)
        {
          GameDataManager.readGameFeed(GDCUtil.dialogStyle);
          if (GameDataManager.isCountriesFeed)
          {
            if (GDCWidgetProvider.bootCompleted)
              ;
            WidgetBase.openCountrySelection();
            setLoadPhase(1);
            GameDataManager.isCountriesFeed = false;
          }
        }
      }
      if ((!FeedManager.textLoading) && ((0x2 & loadState) == 2))
      {
        loadState = (0xD & loadState);
        if (!FeedManager.feedError)
          GameDataManager.readTextFeed(GDCUtil.dialogStyle);
      }
      // The version bit is kept while country selection is open or an error is set, so a later
      // call handles it.
      if ((!FeedManager.versionRequesting) && (!FeedManager.versionPending) && ((0x8 & loadState) == 8) && (loadPhase != 1)
          && (!FeedManager.feedError))
      {
        loadState = (0x7 & loadState);
        if ((FeedManager.isNewVersionAvailable()) || (FeedManager.updateMandatory))
        {
          Intent intent = new Intent(this.context, GDCAutoUpdate.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          this.context.startActivity(intent);
        }
      }
      switch (loadPhase)
      {
      // Waits for the country screen to finish. With a non-empty SIM MCC it requests games again
      // through phase 0 and then waits in phase 3; otherwise it clears the feeds, goes idle and
      // sets pendingState 5.
      case 1:
        if (GDCCountrySelection.isScreenDestroyed())
        {
          if (!DeviceInfo.getSimMcc().equals(""))
          {
            setLoadPhase(0);
          }
          else
          {
            FeedManager.clearFeeds();
            setLoadPhase(-1);
            WidgetBase.pendingState = 5;
          }
          GDCCountrySelection.destroyed = false;
          if (loadPhase != -1)
            setLoadPhase(3);
        }
        break;
      // Network or parse error: stops fetching, goes idle and reports pendingState 3, the same
      // value loadData uses when offline.
      case 2:
        FeedManager.stopThreads();
        FeedManager.clearFeeds();
        setLoadPhase(-1);
        WidgetBase.pendingState = 3;
        GDCUtil.logDebug("****************** case IS_ERROR_NETWORK:");
        break;
      // Goes to the error phase on feedError, otherwise to the CRM wait once nothing is loading.
      case 3:
        if (FeedManager.feedError)
        {
          GDCUtil.logDebug("****************** Parser.HasError:");
          setLoadPhase(2);
          break;
        }
        if (!FeedManager.isLoading())
          setLoadPhase(5);
        break;
      // Saves the three feeds under names suffixed by SIM operator or language, reports
      // pendingState 2, goes idle and stores the language used.
      case 4:
        GDCUtil.writeFile("gdc_xml_feed.xml.72." + DeviceInfo.getSimOperator(), FeedManager.gamesResponse);
        GDCUtil.writeFile("gdc_xml_countries.xml.72.", FeedManager.countriesXml);
        GDCUtil.writeFile("gdc_xml_text.xml.72." + GDCUtil.getLanguage2(), FeedManager.textXml);
        FeedManager.clearFeeds();
        WidgetBase.pendingState = 2;
        setLoadPhase(-1);
        GDCUtil.saveData("DEVICE_LANG", GDCUtil.getLanguage2());
        break;
      case 5:
      {
        long crmWaitTime = System.currentTimeMillis() - this.crmStartTime;
        if (crmWaitTime > 5000L)
          GDCUtil.logDebug("****************** GDCWIDGETLoading: IS_WAITING_CRM ****************** out of time!");
        // Waits while CRM is missing or not ready, up to 5000 ms. At 4900 ms it sleeps and
        // returns; at exactly 5000 ms it neither logs nor waits, and goes to phase 6.
        if ((crmWaitTime < 5000L) && ((CrmManager.getInstance() == null) || (!CrmManager.getInstance().isInitialized())))
        {
          try
          {
            GDCUtil.logDebug("****************** GDCWIDGETLoading: IS_WAITING_CRM ****************** waitTime: " + crmWaitTime);
            Thread.sleep(100L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          break;
        }
        setLoadPhase(6);
        break;
      }
      case 6:
      {
        long giftWaitTime = System.currentTimeMillis() - this.giftStartTime;
        if (giftWaitTime > 5000L)
          GDCUtil.logDebug("****************** GDCWIDGETLoading: IS_WAITING_GIFT ****************** out of time!");
        // Same 5000 ms poll for the gift fetch, after which phase 4 saves the data.
        if ((giftWaitTime < 5000L) && (!GiftUtil.isFinished()))
        {
          try
          {
            GDCUtil.logDebug("****************** GDCWIDGETLoading: IS_WAITING_GIFT ****************** waitTime: " + giftWaitTime);
            Thread.sleep(100L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          break;
        }
        setLoadPhase(4);
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * Reports pendingState 1 and starts loading when connected; otherwise it reports 3 and leaves
   * loadPhase unchanged.
   */
  public void loadData()
  {
    GDCUtil.logDebug("****************** GDCWIDGETLoading: loadData ******************");
    deleteStaleFiles();
    if (GDCUtil.isNetworkConnected())
    {
      GDCUtil.logError("GDCWidgetLoading", "****************** load xml files ******************");
      WidgetBase.pendingState = 1;
      loadAllData();
      lastLoadTime = System.currentTimeMillis();
    }
    else
    {
      GDCUtil.logDebug("****************** loadData network error...");
      WidgetBase.pendingState = 3;
    }
  }
}
