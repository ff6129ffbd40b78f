/*
 * Builds the fixed set of pages for a game's preview pager: three screenshot pages plus one splash
 * page. Each page is a SplashFragment that loads its own image.
 */
package com.solsatra.android.gdc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import com.solsatra.android.gdc.model.GameEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager-PreviewPager Adapter
 * Splash - Each page is a fragment
 */
public class PreviewPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private GameEntry game;
    private List fragments;

    public PreviewPagerAdapter(GameEntry game, FragmentManager fm) {
        super(fm);
        this.game = game;
        this.fragments = new ArrayList();

        // The splash page takes its image path from game.getPortraitUrl() and caches it under the
        // "_splash_0" name.
        SplashFragment splashFragment = SplashFragment.newInstance(game.getPortraitUrl(), game.getProductId() + "_splash_" + 0);

        // load others
        for (int i = 1; i <= 3; i++) {
            fragments.add(SplashFragment.newInstance("http://media.example/products/"
                    + game.getProductId()
                    + "/default/wap/android/screenshots/" + i + ".jpg", game.getProductId() + "_splash_" + i));
        }

        // Inserts the splash at index 3 / 2 = 1, giving the order screenshot 1, splash, screenshot
        // 2, screenshot 3.
        fragments.add(fragments.size() / 2, splashFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        // Always returns 4, since the list is filled only in the constructor.
        return fragments.size();
    }
}
