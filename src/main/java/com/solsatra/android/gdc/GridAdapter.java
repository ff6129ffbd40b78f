/*
 * Supplies grid cells that pair a string resource label with a drawable image, one cell per label
 * id.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter {
   private Context context;
   /**
    * Must be at least as long as labelIds, since getView indexes both arrays by the same position.
    */
   private int[] imageIds;
   private final int[] labelIds;

   public void setImageIds(int[] captures) {
      this.imageIds = captures;
      notifyDataSetChanged();
   }

   public GridAdapter(Context context, int[] labels, int[] captures) {
      this.context = context;
      this.imageIds = captures;
      this.labelIds = labels;
   }

   public int getCount() {
      return this.labelIds.length;
   }

   /**
    * Items carry no model object or stable id; callers get null and 0.
    */
   public Object getItem(int position) {
      return null;
   }

   public long getItemId(int position) {
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");

      // A cell is inflated only when no convertView is supplied; text and image are bound for the
      // current position every time, so a recycled cell shows the right content.
      if(convertView == null) {
         View grid = new View(this.context);
         grid = inflater.inflate(R.layout.gdcgridview_profilling_layout, (ViewGroup)null);
         convertView = grid;
      }

      TextView textView = (TextView)convertView.findViewById(R.id.android_gridview_text);
      ImageView imageView = (ImageView)convertView.findViewById(R.id.android_gridview_image);
      textView.setText(this.context.getResources().getString(this.labelIds[position]));
      imageView.setImageResource(this.imageIds[position]);

      return convertView;
   }
}
