/*
 * The vertical game list of the download, offline shop and category list screens; a plain
 * RecyclerView that the layouts name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomVerticalRecyclerView extends RecyclerView {
    public CustomVerticalRecyclerView(Context context) {
        super(context);
    }

    public CustomVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
