/*
 * Fragment form of the category list tab. newInstance stores the context and category list in
 * static fields, and onCreateView inflates the categories layout, sets the description header and
 * binds a CategoryAdapter to the list. Because that state is static, every instance shares the
 * values from the most recent newInstance call. newInstance must run before the view is created,
 * or the list stays unbound.
 */
package com.solsatra.android.gdc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CategoryListFragment extends Fragment
{
    /**
     * Static, so it outlives any one fragment and is overwritten by each newInstance call.
     */
    private static Context    context;
    private ListView   listView;
    private TextView   descriptionView;
    private static CategoryAdapter adapter;

    private static ArrayList          categories;
    
    private ViewGroup bannerView;

    public static CategoryListFragment newInstance(Context c, ArrayList cats)
    {
        CategoryListFragment fragment = new CategoryListFragment();
        context = c;
        categories = cats;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate)
    {
        View tabView = inflater.inflate(R.layout.gdc_layout_categories, container, false);

        // With no context or list set, the bare layout is returned with no adapter and the
        // layout's own description text.
        if(context != null && categories != null)
        {
            listView = (ListView)tabView.findViewById(R.id.gdc_listview_categories);

            descriptionView = (TextView) tabView.findViewById(R.id.gdc_tv_shop_categories_description);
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

            // The tab index is always 0 here, so category intents started from this fragment carry
            // 0.
            adapter = new CategoryAdapter((Activity)context, android.R.layout.simple_list_item_1, categories, listView, 0);
            listView.setAdapter(adapter);

            // The banner container is looked up only when the list is bound.
            bannerView = (ViewGroup)tabView.findViewById(R.id.glads_banner);

        }
        return tabView;
    }
}
