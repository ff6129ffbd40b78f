/*
 * Click handler shared by all category rows. It maps the clicked label to its list position,
 * records it on the adapter, and opens the all-games screen for the last row or the
 * single-category screen for any other. Both paths store the position through
 * GameDataManager.setWidgetId and pass the adapter's tab index as the INTENT_EXTRA_TAB_INDEX
 * extra.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

import com.solsatra.android.gdc.util.GameDataManager;

class CategoryItemClickListener implements View.OnClickListener
{
    final CategoryAdapter adapter;

    CategoryItemClickListener(CategoryAdapter ca)
    {
        adapter = ca;
    }
    
    private void openCategory(int id, int position)
    {
        if (id == R.id.gdc_tv_category_item)  {
            // With five categories, position 4 opens the all-games activity and positions 0 to 3
            // open the category activity.
            if (adapter.categories.size() - 1 == position)
            {
                GameDataManager.setWidgetId(position);
                Intent intent = new Intent(adapter.activity, GDCCategoryAllGamesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_EXTRA_TAB_INDEX",  adapter.tabIndex);
                adapter.activity.startActivity(intent);
            } else {
                GameDataManager.setWidgetId(position);
                Intent intent = new Intent(adapter.activity, GDCNewCategoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_EXTRA_TAB_INDEX",  adapter.tabIndex);
                adapter.activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.gdc_tv_category_item) {

            // The position comes from the list rather than from getView, because one listener
            // serves every row.
            adapter.position = adapter.listView.getPositionForView(v);
            openCategory(id, adapter.position);
        
        }
    }

    
}
