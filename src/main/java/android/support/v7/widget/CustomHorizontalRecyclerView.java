/*
 * A horizontal game row of the catalogue screens: a RecyclerView whose
 * grid layout manager, when it has one, lays the games out in the number of rows given to setRows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomHorizontalRecyclerView extends RecyclerView {
    public CustomHorizontalRecyclerView(Context context) {
        super(context);
    }

    public CustomHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRows(int rows) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(rows);
        }
    }
}
