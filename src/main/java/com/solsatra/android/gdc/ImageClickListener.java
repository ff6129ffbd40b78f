/*
 * On a banner click, passes the fragment's context and banner item to GDCUtil.onBannerClick; both
 * are read at click time.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class ImageClickListener
  implements View.OnClickListener
{
  final GameListItemFragment fragment;

  ImageClickListener(GameListItemFragment gamelistitemfragment)
  {
    fragment = gamelistitemfragment;
  }

  @Override
public void onClick(View view)
  {
    GDCUtil.onBannerClick(fragment.context, fragment.item);
  }
}
