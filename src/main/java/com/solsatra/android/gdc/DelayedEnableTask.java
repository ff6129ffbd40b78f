/*
 * When run, clears GDCWidgetProvider.enableDelayPending; the stored provider is not read.
 */
package com.solsatra.android.gdc;

class DelayedEnableTask
  implements Runnable
{
  final GDCWidgetProvider provider;

  DelayedEnableTask(GDCWidgetProvider provider)
  {
    this.provider = provider;
  }

  @Override
  public void run()
  {
    GDCWidgetProvider.enableDelayPending = false;
  }
}
