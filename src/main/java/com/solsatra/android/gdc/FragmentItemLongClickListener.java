/*
 * Long-click listener tied to a GameListItemFragment. It returns false for every item, so the
 * press is not consumed and other handling still runs.
 */
package com.solsatra.android.gdc;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final GameListItemFragment fragment;

  FragmentItemLongClickListener(GameListItemFragment gamelistitemfragment)
  {
    fragment = gamelistitemfragment;
  }

  @Override
public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
  {
    return false;
  }
}
