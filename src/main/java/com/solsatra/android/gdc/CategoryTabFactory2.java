/*
 * Builds the content view for a TabHost tab that lists games, as GDCCategoryActivity's free and
 * paid tabs do. It inflates the categories layout and binds its list to the game list given to the
 * constructor, one row per game with its cached icon and its name. The list is shared with the
 * activity, which refills it, and refresh redraws the rows, so icons that CategoryIconLoadTask
 * saves after the tab was built show up.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

import java.util.ArrayList;

public class CategoryTabFactory2 implements TabHost.TabContentFactory
{
    private Context      context;
    private TabHost      tabHost;
    private ArrayAdapter adapter;
    ArrayList            games;

    public CategoryTabFactory2(Context c, TabHost th, ArrayList gameList)
    {
        context = c;
        tabHost = th;
        games = gameList;
    }

    @Override
    public View createTabContent(String tag)
    {
        View tabView = LayoutInflater.from(context).inflate(R.layout.gdc_layout_categories, tabHost, false);
        ListView listView = (ListView)tabView.findViewById(R.id.gdc_listview_categories);

        adapter = new ArrayAdapter(context, R.layout.gdc_layout_autocomplete, games)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(context).inflate(R.layout.gdc_layout_autocomplete, parent, false);
                }
                GameEntry game = (GameEntry)getItem(position);
                // Icons are cached under the product id plus "_icon"; until one is saved the default
                // game icon shows.
                Bitmap icon = GDCUtil.loadCachedBitmap(game.getProductId() + "_icon");
                ImageView iconView = (ImageView)convertView.findViewById(R.id.icon);
                if (icon != null)
                {
                    iconView.setImageBitmap(icon);
                }
                else
                {
                    iconView.setImageResource(R.drawable.gdc_image_view_game_icon_default);
                }
                ((TextView)convertView.findViewById(R.id.name)).setText(Html.fromHtml(game.getName()));
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        return tabView;
    }

    /**
     * Redraws the rows from the shared list; does nothing until the TabHost has built the tab.
     */
    public void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
