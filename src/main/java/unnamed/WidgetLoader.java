/*
 * Coordinates the background download of the games, text, countries and version feeds, and moves
 * the widget's shared NO_INDEX state when they finish. loadData starts everything and sets state
 * 1, or 3 without network; updateLoading is then polled, and each call clears the bit of every
 * finished feed in pendingTasks, parses it through DataManager, and advances currentStep. Step 3
 * waits for downloads, 1 waits for country selection, 2 handles an error, 4 stores the feeds and
 * -1 is idle. All these fields are static, so every instance shares them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.gdc.GDCCountrySelection;
import com.solsatra.android.gdc.GDCWidgetProvider;

public class WidgetLoader
{
  private Context context;
  // bit flags: 1 games feed, 2 text feed, 4 countries feed, 8 version check
  public static int pendingTasks = -1;
  public static int currentStep = -1;
  public static long loadStartTime;
  
  /**
   * Registers the context with LoaderUtil and DataManager, so an instance must exist before the
   * other methods run.
   */
  public WidgetLoader(Context paramContext)
  {
    this.context = paramContext;
    LoaderUtil.setAppContext(this.context);
    DataManager.init(this.context);
  }

  public void loadAllData() {
    LoaderUtil.logInfo("****************** GDCWIDGETLoading: loadAllData ******************");
    pendingTasks = 0;
    // Without a SIM country code the countries feed is fetched instead of the games feed; games
    // follow via step 0 once a country is chosen.
    if (Settings2.simMcc.equals("")) {
      pendingTasks |= 4;
      FeedState.fetchCountriesXml();
    }

    FeedState.fetchTextXml();
    pendingTasks |= 2;
    if (!Settings2.simMcc.equals("")) {
      pendingTasks |= 1;
      FeedState.fetchGamesXml();
    }
    FeedState.requestNewVersionCheck();

    pendingTasks |= 8;

    setStep(3);
    FeedState.hasError = false;
  }

  /**
   * Acts only when the step changes, so calling setStep(0) again does not start a second games
   * download.
   */
  public void setStep(int paramInt) {
    if (paramInt != currentStep) {
      currentStep = paramInt;

      if (paramInt == 0) {
        pendingTasks |= 1;
        FeedState.fetchGamesXml();
      }
    }
  }

  public void reloadData()
  {
    LoaderUtil.logInfo("****************** GDCWIDGETLoading: reloadData ******************");
    // Marks every bit pending but leaves currentStep unchanged, so updateLoading does nothing with
    // the bits unless a step is active.
    pendingTasks = -1;
    DataManager.readGameFeed(2);
    DataManager.readCountryFeed(2);
    DataManager.readTextFeed(2);
  }

  public void updateLoading()
  {
    LoaderUtil.logInfo("****************** GDCWIDGETLoading: loadingUpdate ******************");

    if (currentStep == -1) {
      return;
    }
    // Each finished feed clears its own bit: 11 is 1011 in binary, so pendingTasks 15 becomes 11.
    // On error the bit is still cleared but the feed is not parsed.
    if ((!FeedState.countriesLoading) && ((pendingTasks & 0x4) == 4)) {
      pendingTasks &= 11;

      if (!FeedState.hasError) {
        if (GDCWidgetProvider.bootCompleted) {
        }
        DataManager.readCountryFeed(LoaderUtil.defaultMode);
        WidgetLayout.openCountrySelection();

        setStep(1);
      }
    }

    if ((!FeedState.gamesLoading) && ((pendingTasks & 0x1) == 1)) {
      pendingTasks &= 14;
      if (!FeedState.hasError) {
        DataManager.readGameFeed(LoaderUtil.defaultMode);
      }
    }
    if ((!FeedState.textLoading) && ((pendingTasks & 0x2) == 2)) {
      pendingTasks &= 13;
      if (!FeedState.hasError) {
        DataManager.readTextFeed(LoaderUtil.defaultMode);
      }
    }
    if ((!FeedState.versionLoading) && ((pendingTasks & 0x8) == 8)) {
      // The version bit stays set during country selection or after an error, so a later call
      // checks it again.
      if ((currentStep != 1) && (!FeedState.hasError)) {
        pendingTasks &= 7;

        if (FeedState.isNewVersionAvailable()) {
          Intent localIntent2 = new Intent(this.context, GDCAutoUpdate.class);
          localIntent2.addFlags(268435456);
          this.context.startActivity(localIntent2);
        }
      }
    }
    switch (currentStep) {
    default:
      break;
    case 1:
    	
      // A country code now present goes to step 0, which fetches games, then to step 3 to wait;
      // with none, loading ends and the widget goes offline (state 5).
      if (GDCCountrySelection.isFinished()) {
        if (!Settings2.simMcc.equals(""))
          setStep(0);
        else {
          FeedState.clearXmlData();
          setStep(-1);
          WidgetLayout.NO_INDEX = 5;
        }
        GDCCountrySelection.finished = false;
        if (currentStep != -1)
          setStep(3);
      }
      break;
    case 2:
      // Stops downloads, drops the buffers and hands state 3 to RefreshAction, which shows the
      // error.
      FeedState.stopDownloads();
      FeedState.clearXmlData();
      setStep(-1);
      WidgetLayout.NO_INDEX = 3;
      break;
    case 3:
      // An error wins over completion; step 4 is reached only when no download is still running.
      if (FeedState.hasError)
        setStep(2);
      else if (!FeedState.isLoading()) {
        setStep(4);
      }break;
    case 4:
      // File names include operator and language, so a change of either reads and writes a
      // different file.
      LoaderUtil.writeStoredFile("gdc_xml_feed.xml.20." + Settings2.simOperator, FeedState.gamesXml);
      LoaderUtil.writeStoredFile("gdc_xml_countries.xml.20.", FeedState.countriesXml);
      LoaderUtil.writeStoredFile("gdc_xml_text.xml.20." + LoaderUtil.getLanguageCode(), FeedState.textXml);
      FeedState.clearXmlData();
      // State 2 tells RefreshAction that loading finished.
      WidgetLayout.NO_INDEX = 2;
      setStep(-1);
      LoaderUtil.saveToPreferences("DEVICE_LANG", LoaderUtil.getLanguageCode());
      break;
    }
  }

  public void loadData() {
    LoaderUtil.logInfo("****************** GDCWIDGETLoading: loadData ******************");

    // Without network no download starts and state 3 goes straight to the error path.
    if (LoaderUtil.isNetworkConnected()) {
      LoaderUtil.logTagged("GDCWidgetLoading", "****************** load xml files ******************");

      WidgetLayout.NO_INDEX = 1;

      loadAllData();
      loadStartTime = System.currentTimeMillis();
    }
    else {
      WidgetLayout.NO_INDEX = 3;
    }
  }
}
