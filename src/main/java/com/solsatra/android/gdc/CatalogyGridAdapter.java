/*
 * Grid adapter for the category screen: position n shows titles[n] as text and icons[n], a
 * drawable resource id, as its image. The count comes from titles alone, so icons must have at
 * least as many entries or getView throws.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CatalogyGridAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList icons;
  private ArrayList titles;

  public CatalogyGridAdapter(GDCGridCatalogiesActivity activity, ArrayList icons, ArrayList titles)
  {
    this.context = activity;
    this.icons = icons;
    this.titles = titles;
  }

  @Override
public int getCount()
  {
    return this.titles.size();
  }

  /**
   * Returns null and id 0 for every position; the click listener relies on the position and the
   * view id instead.
   */
  @Override
public Object getItem(int position) {
    return null;
  }

  @Override
public long getItemId(int position) {
    return 0L;
  }

  @Override
public View getView(int position, View convertView, ViewGroup parent)
  {
    // Each call inflates a new item view; convertView is not reused.
    LayoutInflater items = (LayoutInflater)this.context.getSystemService("layout_inflater");
    View gridView = new View(this.context);

    gridView = items.inflate(R.layout.gdc_gridview_catalogies_item, null);

    TextView textView = (TextView)gridView.findViewById(R.id.gdc_tv_catalogies_item_name);
    ImageView imageView = (ImageView)gridView.findViewById(R.id.gdc_imageview_catelogies_image);

    textView.setText((CharSequence)this.titles.get(position));
    // icons must hold Integer resource ids, or this cast throws.
    imageView.setImageResource(((Integer)this.icons.get(position)).intValue());

    return gridView;
  }
}
