/*
 * Touch handler for the category list screen's slide menu. On finger lift it forwards the view id
 * and its String tag to handleItemAction. Returning false leaves the event unconsumed.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class CategoryListTouchListener implements View.OnTouchListener
{
    final GDCCategoryListActivity activity;

    CategoryListTouchListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The tag is read and cast on every event, so each view using this listener needs a String
        // or null tag.
        String tag = (String) v.getTag();
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                int id = v.getId();

                activity.handleItemAction(id, tag);
                break;
                
        }
        return false;
    }
}
