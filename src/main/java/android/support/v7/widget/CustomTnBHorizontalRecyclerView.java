/*
 * The try-and-buy row of the shop (GDCShopActivity.addTryAndBuySection): a RecyclerView whose
 * grid layout manager, when it has one, lays the games out in the number of rows given to setRows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTnBHorizontalRecyclerView extends RecyclerView {
    public CustomTnBHorizontalRecyclerView(Context context) {
        super(context);
    }

    public CustomTnBHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTnBHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRows(int rows) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(rows);
        }
    }

    /** The shop calls this only when try-and-buy is on, which never happens; it changes nothing. */
    public void a() {
    }
}
