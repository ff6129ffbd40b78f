/*
 * Shows one preview image in the pager. newInstance stores the image path and cache name in the
 * fragment arguments, and onCreateView reads them back and starts a SplashImageTask. That task
 * then fills splashImage and calls showLoading when the bitmap arrives.
 */
package com.solsatra.android.gdc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;

/**
 * Fragment Splash - PreviewPager - Each page is a fragment.
 *
 * **/
@SuppressLint("ValidFragment")
public class SplashFragment extends Fragment implements GameCategories {

    ImageView splashImage;
    String imagePath;
    String animName;
    private LinearLayout loadingLayout;

    /**
     * Passing the values through setArguments rather than the constructor lets the framework
     * restore them when it recreates the fragment.
     */
    public static SplashFragment newInstance(String imagePath, String animName) {
        SplashFragment f = new SplashFragment();
        Bundle args = new Bundle();
        args.putString("GDC_CONS_EXTRA_FRAGMENT_ANIM_PATH", imagePath);
        args.putString("GDC_CONS_EXTRA_FRAGMENT_ANIM_NAME", animName);
        f.setArguments(args);
        return f;
    }

    /**
     * Swaps between the image and the loading layout; both views must have been found in
     * onCreateView before this is called.
     */
    final void showLoading(Boolean isLoading) {
        if (isLoading) {
            splashImage.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            splashImage.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View footerView = inflater.inflate(R.layout.gdc_layout_animation_fragment, container,
                false);

        splashImage = (ImageView) footerView.findViewById(R.id.gdc_imgview_gamedetail_splash);
        loadingLayout = (LinearLayout) footerView.findViewById(R.id.gdc_layout_gamedetail_splash_loading);

        // SplashImageTask reads these fields, so they are set before the task starts.
        imagePath = getArguments().getString("GDC_CONS_EXTRA_FRAGMENT_ANIM_PATH");
        animName = getArguments().getString("GDC_CONS_EXTRA_FRAGMENT_ANIM_NAME");

        showLoading(true);
        // When offline, no task runs and the loading layout stays visible.
        if (GDCUtil.isNetworkConnected()) {
            try {
                    new SplashImageTask(SplashFragment.this).execute();
            } catch (Exception e) {
                GDCUtil.logDebug("****************** GDCGameDetailFragmentAnimationAdapter: ImgDownload: Exception: " + e);
            }

        }

        container.setTag(footerView);
        return footerView;
    }
}
