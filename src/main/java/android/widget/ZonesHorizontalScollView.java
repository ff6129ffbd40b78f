/*
 * The shop's horizontal strip of zone tiles (GDCShopActivity.addZonesSection). setWide(true) is the wide
 * landscape mode, where the tiles are stretched to fill the strip's width; setWide(false) leaves them
 * at their own width.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ZonesHorizontalScollView extends HorizontalScrollView {
    public ZonesHorizontalScollView(Context context) {
        super(context);
    }

    public ZonesHorizontalScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZonesHorizontalScollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWide(boolean wide) {
        setFillViewport(wide);
    }
}
