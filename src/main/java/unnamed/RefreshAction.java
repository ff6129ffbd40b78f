/*
 * Runs a polling state machine on a worker thread that drives the widget updater through its
 * loading, error, offline and finished phases. WidgetLayout.NO_INDEX is the shared state: the loop
 * reads it every 10 ms, calls the matching updater callbacks, and sometimes writes the next state
 * itself, while other code such as WidgetLoader also sets it. The thread first waits for
 * GDCWidgetProvider to stop renewing, and once the state reaches 0 it starts WidgetService if no
 * update is active.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.WidgetService;

public final class RefreshAction
  implements Runnable
{
  @Override
  public void run()
  {
    LoaderUtil.logInfo("****************** GDCWidgetProvider: RefreshAction: run ******************");

    // Looper.prepare gives this thread a message queue and throws if the thread already has one,
    // so each run needs a fresh thread.
    Looper.prepare();

    LoaderUtil.logInfo("==================  m_widgetLayout.m_currentState" + WidgetLayout.NO_INDEX);

    // Sleeps in 5 ms steps until the provider's renewal ends, so onLoad is called only after it.
    while (GDCWidgetProvider.isRenewing()) {
      try {
        Thread.sleep(5L);
      }
      catch (Exception localException) {
      }
    }
    GDCWidgetProvider.widgetUpdater.onLoad();
    // State 0 is the only exit; an unknown value just sleeps and loops again.
    while (true)
    {
      if (WidgetLayout.NO_INDEX == 0) {
        break;
      }
      LoaderUtil.logInfo("==================  m_widgetLayout.m_currentState" + WidgetLayout.NO_INDEX);
      switch (WidgetLayout.NO_INDEX)
      {
      case 1:
        GDCWidgetProvider.widgetUpdater.onEnter();
        break;
      case 2:
        LoaderUtil.logInfo("==================  WIDGET_STATE_FINISH_LOADING:");
        GDCWidgetProvider.widgetUpdater.onStop();
        // Setting 4 before onPause makes the next pass run the main-layout init, which then ends
        // the loop at 0.
        WidgetLayout.NO_INDEX = 4;
        GDCWidgetProvider.widgetUpdater.onPause();
        break;
      case 3:
        LoaderUtil.logInfo("==================  WIDGET_STATE_ERROR_LOADING:");
        WidgetLayout.showNetworkErrorDialog(R.string.gdc_string_notify_loading_error);
        GDCWidgetProvider.widgetUpdater.onSave();
        // With categories loaded and either countries loaded or a valid SIM, the loop exits at
        // once; otherwise state 5 runs onStart on the next pass and then exits.
        if ((DataManager.getCategories() != null) && ((DataManager.getCountries() != null) || (Settings2.simValid)))
        {
          LoaderUtil.logInfo("==================  changeToOnlineMode");
          WidgetLayout.NO_INDEX = 0;
          GDCWidgetProvider.widgetUpdater.onStop();
        } else {
          LoaderUtil.logInfo("==================  changeToOfflineMode");
          WidgetLayout.NO_INDEX = 5;
        }
        break;
      case 4:
        LoaderUtil.logInfo("==================  WIDGET_STATE_MAIN_LAYOUT_INIT:");
        GDCWidgetProvider.widgetUpdater.onResume();
        GDCWidgetProvider.widgetUpdater.onRefresh();
        WidgetLayout.NO_INDEX = 0;
        break;
      case 5:
        LoaderUtil.logInfo("==================  WIDGET_STATE_OFFLINE:");
        GDCWidgetProvider.widgetUpdater.onStart();
        WidgetLayout.NO_INDEX = 0;
      }
      try
      {
        Thread.sleep(10L);
      }
      catch (Exception localException1) {
      }
    }
    // Runs after the loop, so the service starts only once the state machine has reached 0.
    if (!WidgetService.isUpdateActive()) {
      Intent localIntent = new Intent(GDCWidgetProvider.widgetUpdater.getContext(), WidgetService.class);
      localIntent.addFlags(268435456);
      GDCWidgetProvider.widgetUpdater.getContext().startService(localIntent);
    }

    // Messages already due are handled before the loop ends, so the thread can terminate.
    Looper.myLooper().quitSafely();
    Looper.loop();
  }
}
