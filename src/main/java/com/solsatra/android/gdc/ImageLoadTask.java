/*
 * Background job that downloads the image for one widget slot and then clears that slot's loading
 * flag. A banner in the slot is downloaded as a banner; otherwise the game at the same index is
 * downloaded as an icon or a splash, depending on the slot's icon type.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.GDCUtil;

class ImageLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    
    public int index;
    
    ImageLoadTask(WidgetUpdater loader) {
        this.loader = loader;
        // The slot is fixed from the static loaderIndex at construction, so later changes to
        // loaderIndex don't redirect this task.
        this.index = WidgetUpdater.loaderIndex; 
    }

    @Override
    public void run() {
        
        GDCUtil.logError("********* Load Image", "load image " + index);
        
        TextFields banner = WidgetUpdater.banners[index];
        
        if (banner != null) {
            
            GDCUtil.downloadBannerToFile(banner);
        }
        else {
            
            // Assumes games holds an entry at this index whenever the banner slot is empty.
            GameEntry game = (GameEntry) WidgetUpdater.games.get(index);
            // The type is compared by reference to the literal; the small-icon type downloads an
            // icon, and any other type downloads a splash for that index.
            if (WidgetUpdater.iconTypes[index] == "widget_icon_small")
                GDCUtil.downloadImageToFile(game, loader.getIconSuffix(index), true);
            else
                GDCUtil.downloadSplashToFile(game, loader.getIconSuffix(index), index, true);
        }
        
        GDCUtil.logError("********* Load Image", "FINISH load image " + index);
        
        // The flag is cleared only after the download call returns, so the slot stays marked as
        // loading for the whole download.
        WidgetUpdater.loadingSlots[index] = false;
    }
}
