/*
 * Builds the content view for a TabHost tab that lists game categories. It inflates the categories
 * layout, fills the description header and binds a CategoryAdapter to the list. The TabHost calls
 * createTabContent when it needs the tab's view, and the factory keeps that call's list,
 * description view and adapter in its fields.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class CategoryTabFactory implements TabHost.TabContentFactory
{
    private Context    context;
    private TabHost    tabHost;
    private ListView   listView;
    private TextView   descriptionView;
    private CategoryAdapter adapter;

    /**
     * Category labels as given to the constructor; may be null until createTabContent swaps in an
     * empty list.
     */
    ArrayList          categories;

    public CategoryTabFactory(Context c, TabHost th, ArrayList cats)
    {
        context = c;
        tabHost = th;
        categories = cats;
    }

    @Override
    public View createTabContent(String tag)
    {
        LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Passing false keeps the inflated view detached, since the TabHost adds the returned view
        // itself.
        View tabView = inflater.inflate(R.layout.gdc_layout_categories, tabHost, false);

        listView = (ListView)tabView.findViewById(R.id.gdc_listview_categories);

        descriptionView = (TextView) tabView.findViewById(R.id.gdc_tv_shop_categories_description);
        // A non-empty localized string wins. An empty one falls back to the packaged string
        // resource, and if that is empty too the text view keeps its layout text.
        String localizedDescription = GameDataManager.getLocalizedString("gdc_string_tab_caterogy_description_category");
        if (localizedDescription.equals("")) {
            localizedDescription = context.getResources().getString(R.string.gdc_string_tab_caterogy_description_category);
        }
        if (!localizedDescription.equals("")) {
            descriptionView.setText(Html.fromHtml(localizedDescription));
        }
        if (categories == null) {
            categories = new ArrayList();
        }

        // The cast requires the context to be an Activity. The current tab index is kept by the
        // adapter and later sent with the category intents.
        adapter = new CategoryAdapter((Activity)context, android.R.layout.simple_list_item_1, categories, listView, tabHost.getCurrentTab());
        listView.setAdapter(adapter);

        return tabView;
    }
}
