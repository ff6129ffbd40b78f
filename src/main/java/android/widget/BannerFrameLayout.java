/*
 * The frame around the shop's banner pager (GDCShopActivity.addBannerSection). A ViewPager has no
 * height of its own, so unless the layout fixes one, this frame takes the height of a 2:1 banner
 * page. setWide(true) is the wide landscape mode, where the pager pads a quarter of the width on each
 * side and the page is half the width; setWide(false) is the full-width page.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BannerFrameLayout extends FrameLayout {
    private boolean wide = false;

    public BannerFrameLayout(Context context) {
        super(context);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWide(boolean wide) {
        this.wide = wide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (wide) {
                pageWidth /= 2;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageWidth / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
