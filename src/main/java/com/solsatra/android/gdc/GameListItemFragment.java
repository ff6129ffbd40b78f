/*
 * Shows one tab of the shop's game list (top, free or paid) in a grid, with an optional banner
 * above it. onCreateView reads the tab index from the arguments and takes that tab's list and
 * banner from static data in GDCShopActivity and GameDataManager. It then sizes the banner, sets
 * the grid's column count, registers the grid in GDCShopActivity.gridViews and finally calls
 * refreshBanner. setColumnCount and updateBannerLayout can be called again later to resize the
 * views without building the fragment anew.
 */
package com.solsatra.android.gdc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.ImageLoader;

import java.util.ArrayList;

@SuppressLint({ "ValidFragment" })
public class GameListItemFragment extends Fragment implements GameCategories
{
  private ListAdapter adapter;
  private GridView gridView;
  // Banner data for this tab. refreshBanner and ImageClickListener read it; it stays null when the
  // tab index is not 0, 1 or 2.
  TextFields item;
  private ImageView bannerImage;
  private LinearLayout bannerContainer;
  private ImageLoader imageLoader;
  private TextView emptyText;
  private int tabIndex;
  private ArrayList items = new ArrayList();
  // The listener built here returns false for every item, so a long press is never consumed.
  AdapterView.OnItemLongClickListener itemLongClickListener = new FragmentItemLongClickListener(this);
  // Taken from the static GDCShopActivity.currentActivity rather than from getActivity(); banner
  // clicks use it.
  Context context;

  // The position is stored under the key that onCreateView reads back as tabIndex.
  public static GameListItemFragment newInstance(int position)
  {
    GameListItemFragment fragment = new GameListItemFragment();
    Bundle args = new Bundle();
    args.putInt("GDC_CONS_EXTRA_GAME_LIST_ITEM_FRAGMENT", position);
    fragment.setArguments(args);
    return fragment;
  }

  // Does nothing until bannerImage is set. Both banner views are hidden on a new install or when
  // the tab has no banner; otherwise the image at item.getText3() is loaded, with gdc_image_error
  // as fallback, and made clickable.
  private void refreshBanner() {
    if (this.bannerImage != null) {
      if (GDCUtil.isNewInstall) {
        this.bannerContainer.setVisibility(View.GONE);
        this.bannerImage.setVisibility(View.GONE);
      }
      else if (this.item != null) {
        this.imageLoader.loadImage(this.item.getText3(), this.bannerImage, this.bannerContainer, R.drawable.gdc_image_error);

        this.bannerImage.setOnClickListener(new ImageClickListener(this));
      }
      else {
        this.bannerContainer.setVisibility(View.GONE);
        this.bannerImage.setVisibility(View.GONE);
      }
    }
  }

  public void updateBannerLayout()
  {
    if (this.bannerImage != null) {
      FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams)this.bannerImage.getLayoutParams();
      Configuration config = getResources().getConfiguration();
      // Orientation 2 is landscape. For example, on a 1280 by 720 screen the width becomes
      // (int)(0.6*1280) = 768 px, whichever of the two fields holds 1280.
      if (config.orientation == 2)
      {
        // landscape: the banner takes 60% of the longer screen side
        bannerParams.width = ((int)(0.6D * (GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight)));
      }
      else {
        // -1 is MATCH_PARENT, so outside landscape the banner spans its parent.
        bannerParams.width = -1;
      }

      this.bannerImage.setLayoutParams(bannerParams);
      this.bannerImage.invalidate();
    }
  }

  public void setColumnCount(int cols)
  {
    if (this.gridView != null)
    {
      this.gridView.setNumColumns(cols);
      this.gridView.invalidate();
    }

    // The banner is resized even when the grid does not exist yet.
    updateBannerLayout();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = null;

    // currentActivity must be set before this runs, or the next line throws a
    // NullPointerException.
    this.context = GDCShopActivity.currentActivity;
    this.imageLoader = new ImageLoader(this.context.getApplicationContext());

    this.tabIndex = getArguments().getInt("GDC_CONS_EXTRA_GAME_LIST_ITEM_FRAGMENT");
    // Any other index leaves items empty and item null, so the tab shows only the empty message.
    switch (this.tabIndex) {
    case 0:
      this.items = GDCShopActivity.topGames;
      this.item = GameDataManager.getBannerByPosition("Top tab");
      break;
    case 1:
      this.items = GDCShopActivity.freeGames;
      this.item = GameDataManager.getBannerByPosition("Free tab");
      break;
    case 2:
      this.items = GDCShopActivity.paidGames;
      this.item = GameDataManager.getBannerByPosition("Paid tab");
    }

    // A static tab list can be null before its data arrives; the empty list keeps the size checks
    // below from failing.
    if (this.items == null) {
      this.items = new ArrayList();
    }

    updateBannerLayout();

    if (this.items.size() == 0) {
      String emptyMessage = GameDataManager.getLocalizedString("gdc_string_nogame_available");
      // If the localized lookup comes back empty, the text view keeps its current content.
      if (!emptyMessage.equals(""))
        this.emptyText.setText(Html.fromHtml(emptyMessage));
    }
    else {
      Configuration config = getResources().getConfiguration();
      // In landscape the longer screen side chooses the columns: 1280 px gives 2 and 720 px gives
      // 1. Portrait always gets 1.
      if (config.orientation == 2)
      {
        if ((GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight) < 800)
        {
          this.gridView.setNumColumns(1);
        }
        else {
          this.gridView.setNumColumns(2);
        }
      }
      else
      {
        this.gridView.setNumColumns(1);
      }

      // Only tabs with games register their grid, and tabIndex indexes the array directly.
      GDCShopActivity.gridViews[this.tabIndex] = this.gridView;
    }

    if (this.items.size() > 0) {
      this.gridView.setAdapter(this.adapter);
    }

    refreshBanner();

    return v;
  }
}
