/*
 * Pager adapter that shows a looping strip of splash images. Each page loads its image through
 * ImageLoader and gets a click listener holding its position. The image and game lists are padded
 * with the last item in front and the first item at the end, so a pager can jump between the
 * copies and the real ends to look endless.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.ImageLoader;

import java.util.ArrayList;

public class SplashPagerAdapter extends PagerAdapter implements GameCategories {

    Context context;

    private ArrayList imageUrls;

    ArrayList items;

    private LayoutInflater inflater;

    TextFields category = null;

    /**
     * Both lists must be non-empty, or the get calls for the wrap items throw. They should also be
     * the same length, because positions from imageUrls are used to index items.
     */
    public SplashPagerAdapter(Context context, ArrayList gameList, ArrayList imageList, TextFields banner) {
        this.context = context;
        items = new ArrayList();
        category = banner;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(this.context);
        // wrap the list with the last item in front and the first item at the end
        this.imageUrls = new ArrayList();
        // Example: images [A, B, C] become [C, A, B, C, A], and getCount returns 5.
        this.imageUrls.add(imageList.get(imageList.size() - 1));
        for (String imageUrl : (ArrayList<String>) imageList) {
            this.imageUrls.add(imageUrl);
        }
        this.imageUrls.add(imageList.get(0));
        
        items.add(gameList.get(gameList.size() - 1));
        for (GameEntry item : (ArrayList<GameEntry>) gameList) {
            items.add(item);
        }
        items.add(gameList.get(0));
    }

    // In this method data for every page is set
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
        View itemView = inflater.inflate(R.layout.gdc_layout_animation_fragment, container, false);

        ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.gdc_imgview_gamedetail_splash);
        LinearLayout loadingTxt = (LinearLayout) itemView.findViewById(R.id.gdc_layout_gamedetail_splash_loading);
        String image = (String) imageUrls.get(position);
        imageLoader.displayImage(image, imgDisplay, loadingTxt, R.drawable.gdc_image_error);
        // The listener gets the position in the padded list, which lines up with the same index in
        // the padded items.
        imgDisplay.setOnClickListener(new SplashClickListener(this, position));

        container.addView(itemView);

        // The page view itself serves as the key object, which isViewFromObject relies on.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        
        // The cast means the root of the inflated page layout must be a RelativeLayout.
        container.removeView((RelativeLayout) object);
     
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // Counts the padded list, so it is always two more than the number of images.
        return imageUrls.size();
    }

    ////////// Download image//////////

    private ImageLoader imageLoader;
}
