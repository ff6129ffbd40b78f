/*
 * Holds an activity and a category position fixed at construction, and selects that category
 * whenever it is run.
 */
package com.solsatra.android.gdc;

class CatalogyDelayedClickRunnable
  implements Runnable
{
  final GDCGridCatalogiesActivity activity;
  final int position;

  CatalogyDelayedClickRunnable(GDCGridCatalogiesActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  @Override
public void run()
  {
    activity.onSlideMenuItemClick(position);
  }
}
