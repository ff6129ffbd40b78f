/*
 * When the finger lifts over a category view, selects the category whose number is that view's id
 * and calls closeDrawer on the drawer for leftMenuLayout. It always returns false, so the view's own click
 * handling still runs.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class CatalogyTouchListener
  implements View.OnTouchListener
{
  final GDCGridCatalogiesActivity activity;

  CatalogyTouchListener(GDCGridCatalogiesActivity activity)
  {
    this.activity = activity;
  }

  @Override
public boolean onTouch(View v, MotionEvent event)
  {
    int action = event.getAction();
    switch (action & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_UP:
    {
      int ncat = v.getId();
      activity.onSlideMenuItemClick(ncat);
      activity.drawerLayout.closeDrawer(
        activity.leftMenuLayout);
    }
    }

    return false;
  }
}
