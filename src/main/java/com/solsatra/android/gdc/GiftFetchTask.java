/*
 * Runs GiftUtil.getInstance() on the thread that DataLoader starts when entering phase 6.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GiftUtil;

class GiftFetchTask
  implements Runnable
{
  final DataLoader loader;

  GiftFetchTask(DataLoader loader)
  {
    this.loader = loader;
  }

  @Override
  public void run()
  {
    GiftUtil.getInstance();
  }
}
