/*
 * Array adapter that renders each category label as a clickable text row, reusing row views
 * through a ViewHolder kept in the view tag. All rows share one CategoryItemClickListener, which
 * reads listView, activity, categories and tabIndex back from this adapter and writes the clicked
 * row into position. The last category is drawn in blue, and the listener treats it as the
 * all-games entry.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.gdc.util.GameCategories;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter implements GameCategories
{
    /**
     * Size of the list at construction time; later changes to the list do not update it.
     */
    private int    count      = 0;
    ArrayList      categories;
    Activity       activity;
    ListView       listView;
    /**
     * Last clicked row, written by the click listener.
     */
    int position = 0;
    int tabIndex = 0;

    /**
     * One listener instance serves all rows; it finds the row from the clicked view, so it needs
     * no per-row state.
     */
    View.OnClickListener clickListener = new CategoryItemClickListener(this);

    public CategoryAdapter(Activity context, int textViewResourceId, ArrayList catList, ListView lv, int tabIndex2)
    {
        super(context, textViewResourceId, catList);
        categories = catList;

        if (catList != null)
        {
            count = catList.size();
        }
        activity = context;
        listView = lv;
        tabIndex = tabIndex2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View current = convertView;

        // When the entry is null, convertView is returned as is, which is null for a fresh row.
        String cat = (String) categories.get(position);
        if (cat != null) {

            // A new row is inflated and its label cached in a holder, while a recycled row reuses
            // its cached holder.
            if (current == null)
            {
                LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                current = vi.inflate(R.layout.gdc_layout_category_item, null);
                holder = new ViewHolder(this);

                holder.label = (TextView)current.findViewById(R.id.gdc_tv_category_item);
                current.setTag(holder);

            }
            else
            {
                holder = (ViewHolder)current.getTag();
            }

            if (holder != null)
            {
                if (holder.label != null) {
                    
                    // the last entry (all games) is highlighted
                    if (categories.size() - 1 == position)
                    {
                        holder.label.setTextColor(Color.BLUE);
                    } else {
                        holder.label.setTextColor(Color.BLACK);
                    }
                    
                    holder.label.setText(cat);
                    holder.label.setOnClickListener(clickListener);
                }
            }
        }
        return current;
    }

}
