package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.solsatra.android.gdc.R;

class GameIconLoader extends AsyncTask
{
    final SmallWidget widget;
    Context context;
    GameInfo game;
    int slotIndex;
    
    GameIconLoader(final SmallWidget widget, final Context ctx, final GameInfo game, final int slotIndex) {
        super();
        this.widget = widget;
        this.game = game;
        this.slotIndex = slotIndex;
        this.context = ctx;
    }
    
    @Override
    protected Object doInBackground(final Object... params) {
        if (AppWidgetBase.mode == 2) {
            GdcUtil.downloadImageToFile(this.game, "_icon", true);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        if (AppWidgetBase.mode == 2) {
            final Bitmap icon = GdcUtil.loadCachedImage(this.game.getGenre() + "_iconTAG");
            this.widget.setSlotLoaded(this.slotIndex, true);
            if (icon != null) {
                AppWidgetBase.remoteViews.setImageViewBitmap(SmallWidget.iconIds[this.slotIndex], GdcUtil.scaleBitmapToDensityHeight(this.context, icon, 250));
                final String status = this.game.getStatus().trim();
                if (status.equals("0") || status.equals("")) {
                    AppWidgetBase.remoteViews.setViewVisibility(SmallWidget.tagIds[this.slotIndex], 0);
                }
                else {
                    AppWidgetBase.remoteViews.setViewVisibility(SmallWidget.tagIds[this.slotIndex], 8);
                }
            }
            else {
                AppWidgetBase.remoteViews.setImageViewResource(SmallWidget.iconIds[this.slotIndex], R.drawable.gdc_image_view_game_icon_default);
            }
            this.widget.onUpdate();
        }
    }
}
