/*
 * Keeps the shop banner's dot indicators in step with a pager that has one more page at each end
 * than there are dots. With n = adapter.getCount(), dots 0 to n-3 stand for pages 1 to n-2. onPageSelected
 * records the position on the activity and highlights one dot, and onPageScrollStateChanged with 0 moves off an end
 * page.
 */
package com.solsatra.android.gdc;

class ShopBannerPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final GDCShopActivity activity;
    final SplashPagerAdapter adapter;

    ShopBannerPageListener(GDCShopActivity shopActivity, SplashPagerAdapter pagerAdapter) {
        this.activity = shopActivity;
        this.adapter = pagerAdapter;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        this.activity.pageCount = position;
        if (this.activity.dotImages != null) {
            // All n-2 dots are reset before one is highlighted, so exactly one ends up selected.
            for (int i = 0; i < this.adapter.getCount() - 2; i++) {
                this.activity.dotImages[i].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.banner_dot_unselected));
            }
            // Example with n = 5: page 0 lights dot 2, page 4 lights dot 0, and page 2 lights dot
            // 1.
            if (this.activity.pageCount == 0) {
                this.activity.dotImages[this.adapter.getCount() - 3].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.banner_dot_selected));
            } else if (this.activity.pageCount == this.adapter.getCount() - 1) {
                this.activity.dotImages[0].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.banner_dot_selected));
            } else {
                this.activity.dotImages[this.activity.pageCount - 1].setImageDrawable(this.activity.getResources().getDrawable(R.drawable.banner_dot_selected));
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        // When called with 0 on an end page, the pager is sent without animation to the matching
        // inner page: page 0 to n-2, and page n-1 to 1.
        if (state == 0) {
            if (this.activity.pageCount == 0) {
                this.activity.bannerPager.setCurrentItem(this.adapter.getCount() - 2, false);
            }
            if (this.activity.pageCount == this.adapter.getCount() - 1) {
                this.activity.bannerPager.setCurrentItem(1, false);
            }
        }
    }
}
