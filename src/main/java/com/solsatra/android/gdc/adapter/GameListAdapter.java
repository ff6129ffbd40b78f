/*
 * Feeds a RecyclerView with game entries, shown either as a grid of fixed-width tiles or as a
 * vertical list. In grid mode a long list is cut to 20 games (10 in compact mode), and the next
 * cell becomes a more games tile tagged with the category. The shared touch listener can tell that
 * tile from a game by its tag, because game views are tagged with the entry's product id. For each
 * game, bindGameItem picks the button label, style and icon source from download, install, price
 * and display state.
 */
package com.solsatra.android.gdc.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solsatra.android.gdc.ApkInstallerService;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter
{

    /**
     * Base constructor: grid mode on, compact mode and app icons off, seven columns, and item
     * width 0 so that the first inflated holder computes it. The list is kept by reference.
     */
    public GameListAdapter(Activity activity1, ArrayList arraylist, String s, android.view.View.OnTouchListener ontouchlistener)
    {
        gridMode = true;
        compactMode = false;
        showAppIcons = false;
        animateMoreGames = true;
        columnCount = 7;
        itemWidth = 0;
        games = arraylist;
        activity = activity1;
        categoryTag = s;
        touchListener = ontouchlistener;
        imageLoader = new ImageLoader(activity1.getApplicationContext());
    }

    /**
     * Sets grid mode and whether installed app icons are shown; compact mode stays off.
     */
    public GameListAdapter(Activity activity1, ArrayList arraylist, String s, boolean flag, android.view.View.OnTouchListener ontouchlistener, boolean flag1)
    {
        this(activity1, arraylist, s, ontouchlistener);
        gridMode = flag;
        showAppIcons = flag1;
    }

    /**
     * Sets grid mode and compact mode; app icons stay off. It differs from the other overload only
     * in where the touch listener sits among the arguments.
     */
    public GameListAdapter(Activity activity1, ArrayList arraylist, String s, boolean flag, boolean flag1, android.view.View.OnTouchListener ontouchlistener)
    {
        this(activity1, arraylist, s, ontouchlistener);
        gridMode = flag;
        compactMode = flag1;
    }

    @Override
    public int getItemCount()
    {
        // An absent or empty list shows no cells at all, not even the more games tile.
        if(games == null || games.size() == 0)
        {
            return 0;
        } else
        {
            boolean flag = gridMode;
            int i = 0;
            // Example: 35 games in normal grid mode give 21 cells, with positions 0 to 19 for
            // games and 20 for the tile. With 15 games no tile is needed and the count stays 15.
            if(flag)
            {
                boolean flag1 = hasMoreGamesTile();
                i = 0;
                if(flag1)
                {
                    if(compactMode)
                        i = 11;
                    else
                        i = 21;
                }
            }
            // List mode, or a grid short enough to need no tile, shows every game.
            if(i == 0)
                i = games.size();
            return i;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        return inflateViewHolder(viewgroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        bindGameItem((GameItemHolder)viewHolder, i);
    }

    public void bindGameItem(final GameItemHolder holder, int i)
    {
        // Holders are recycled, so every view is made visible (0) again before this binding hides
        // the ones it does not need.
        holder.icon.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.iconLoading.setVisibility(View.VISIBLE);
        holder.buyButton.setVisibility(View.VISIBLE);
        holder.gameItemLayout.setVisibility(View.VISIBLE);
        // The last cell of a truncated grid becomes the "more games" tile
        if(gridMode && hasMoreGamesTile() && i == getItemCount() - 1)
        {
            // Tile branch, taken for the last cell when hasMoreGamesTile is true. The name area
            // stretches to full width (-1) and centers its text (gravity 1), and the new badges
            // are hidden (8).
            holder.nameLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)holder.nameLayout.getLayoutParams();
            layoutparams.width = -1;
            holder.nameLayout.setLayoutParams(layoutparams);
            holder.nameLayout.setGravity(1);
            holder.newIcon.setVisibility(View.GONE);
            holder.newIconBack.setVisibility(View.GONE);
            holder.icon.setOnTouchListener(touchListener);
            holder.icon.setImageResource(com.solsatra.android.gdc.R.drawable.gdc_more_games);
            // Only the first tile binding schedules the delayed image reset; clearing the flag
            // stops later rebinds from posting it again.
            if(animateMoreGames)
            {
                animateMoreGames = false;
                (new Handler()).postDelayed(new MoreGamesRunnable(GameListAdapter.this, holder), 700L);
            }
            // The category tag, rather than a product id, marks these views as the tile for the
            // touch listener.
            holder.icon.setTag(categoryTag);
            holder.nameText.setTag(categoryTag);
            holder.iconLoading.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.GONE);
            holder.nameText.setOnTouchListener(touchListener);
            holder.nameText.setText(activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_more_games));
            return;
        }
        GameEntry gameentry = (GameEntry)games.get(i);
        if(gameentry == null)
            return;
        holder.icon.setOnTouchListener(touchListener);
        // All three touchable views carry the product id as their tag, and the same id keys the
        // download progress and new game checks below.
        holder.icon.setTag(gameentry.getProductId());
        holder.buyButton.setOnTouchListener(touchListener);
        holder.buyButton.setTag(gameentry.getProductId());
        holder.nameText.setOnTouchListener(touchListener);
        holder.nameText.setTag(gameentry.getProductId());
        holder.iconLoading.setVisibility(View.VISIBLE);
        holder.buyButton.setVisibility(View.VISIBLE);
        holder.subscriptionView.setVisibility(View.GONE);
        holder.subscriptionLayout.setVisibility(View.GONE);
        holder.subscriptionButton.setVisibility(View.GONE);
        // A non-null local entry drives the installed, sponsored and premium checks; without one,
        // only price and the subscription banner decide.
        GameEntry gameentry1 = GameDataManager.findStoredGame(gameentry);
        String s;
        boolean flag1;
        // Label chain, first match wins: a download in progress; an installed game (Play); a
        // sponsored game whose saved file exists (Install); a paid game that is neither premium
        // nor under a subscription banner (Buy); other paid games (the download label); free games
        // (Free). flag1 records whether the new badge may show, so it is false only for Play and
        // Install.
        if(ApkInstallerService.getTaskProgress(gameentry.getProductId()) != 0)
        {
            holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_downloading);
            s = GameDataManager.getLocalizedString("gdc_string_downloading_button");
            flag1 = true;
        } else
        if(gameentry1 != null)
        {
            // The value of joinTags is what both this install check and getApplicationIcon further
            // down receive as the package name.
            if(GDCUtil.isGameInstalled(gameentry1.joinTags()))
            {
                s = GameDataManager.getLocalizedString("gdc_string_button_play");
                // An empty localized string falls back to the bundled string resource, and every
                // label below repeats this pattern.
                if(s.equals(""))
                    s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_play);
                holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_play);
                flag1 = false;
            } else
            {
                int k;
                // k is 1 only when a save path is set and that file exists on disk.
                if(gameentry1.getSavePath() != null && (new File(gameentry1.getSavePath())).exists())
                    k = 1;
                else
                    k = 0;
                if(gameentry1.isSponsored() && k != 0)
                {
                    s = GameDataManager.getLocalizedString("gdc_string_button_install");
                    if(s.equals(""))
                        s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_install);
                    holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_play);
                    flag1 = false;
                } else
                if(!gameentry.isFree())
                {
                    if(!gameentry1.isPremium() && !GameDataManager.hasSubscriptionBanner)
                    {
                        s = GameDataManager.getLocalizedString("gdc_string_button_buy");
                        if(s.equals(""))
                            s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_buy);
                        holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_buy);
                        flag1 = true;
                    } else
                    {
                        s = GameDataManager.getLocalizedString("gdc_string_germany_download");
                        if(s.equals(""))
                            s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_germany_download);
                        holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_downloading);
                        flag1 = true;
                    }
                } else
                {
                    s = GameDataManager.getLocalizedString("gdc_string_button_free_new");
                    if(s.equals(""))
                        s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_free_new);
                    holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_free);
                    flag1 = true;
                }
            }
        } else
        if(gameentry.isFree())
        {
            s = GameDataManager.getLocalizedString("gdc_string_button_free_new");
            if(s.equals(""))
                s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_free_new);
            holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_free);
            flag1 = true;
        } else
        if(GameDataManager.hasSubscriptionBanner)
        {
            s = GameDataManager.getLocalizedString("gdc_string_germany_download");
            if(s.equals(""))
                s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_germany_download);
            holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_downloading);
            flag1 = true;
        } else
        {
            s = GameDataManager.getLocalizedString("gdc_string_button_buy");
            if(s.equals(""))
                s = activity.getResources().getString(com.solsatra.android.gdc.R.string.gdc_string_button_buy);
            holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_buy);
            flag1 = true;
        }
        holder.buyButton.setText(Html.fromHtml(s.toUpperCase()));
        holder.buyButton.setSelected(true);
        holder.nameText.setText(Html.fromHtml(gameentry.getName()));
        holder.nameText.setSelected(true);
        // Icon source, first match wins: on a new install, a bundled offline icon looked up by
        // product id (-1 means none); with showAppIcons, a cached bitmap, then the installed app's
        // own icon, then the default; otherwise the ImageLoader. The first two sources are scaled
        // to a height of 50.
        if(GDCUtil.isNewInstall)
        {
            Drawable drawable = null;
            int j = GameDataManager.getOfflineIconResource(gameentry.getProductId());
            if(j != -1)
                drawable = activity.getApplicationContext().getResources().getDrawable(j);
            Bitmap bitmap1 = null;
            if(drawable != null)
                bitmap1 = ((BitmapDrawable)drawable).getBitmap();
            if(bitmap1 != null)
                holder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(activity.getApplicationContext(), bitmap1, 50));
            else
                holder.icon.setImageResource(com.solsatra.android.gdc.R.drawable.gdc_image_view_game_icon_default);
            holder.iconLoading.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        } else
        if(showAppIcons)
        {
            // Cached bitmaps are keyed by the product id plus the _icon suffix.
            Bitmap bitmap = GDCUtil.loadCachedBitmap((new StringBuilder()).append(gameentry.getProductId()).append("_icon").toString());
            if(bitmap != null)
            {
                holder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(activity.getApplicationContext(), bitmap, 50));
                holder.iconLoading.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            } else
            {
                Drawable drawable = null;
                try
                {
                    Drawable drawable1 = activity.getPackageManager().getApplicationIcon(gameentry.joinTags());
                    drawable = drawable1;
                }
                catch(PackageManager.NameNotFoundException namenotfoundexception)
                {
                    namenotfoundexception.printStackTrace();
                }
                BitmapDrawable bitmapdrawable = null;
                if(drawable instanceof BitmapDrawable)
                    bitmapdrawable = (BitmapDrawable)drawable;
                Bitmap bitmap2 = null;
                if(bitmapdrawable != null)
                    bitmap2 = bitmapdrawable.getBitmap();
                if(bitmap2 != null)
                    holder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(activity.getApplicationContext(), bitmap2, 50));
                else
                    holder.icon.setImageResource(com.solsatra.android.gdc.R.drawable.gdc_image_view_game_icon_default);
                holder.iconLoading.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
            }
            // In app-icon mode this replaces the button background that the label chain set.
            holder.buyButton.setBackgroundResource(com.solsatra.android.gdc.R.drawable.gdc_style_selector_button_play_new);
        } else
        {
            // The image key passed here is getThumbnailUrl, not getProductId.
            imageLoader.displayImage(gameentry.getRating(), holder.icon, holder.iconLoading, com.solsatra.android.gdc.R.drawable.gdc_image_view_game_icon_default);
        }
        // The new badge shows only for entries that the data manager marks as new and whose button
        // is not Play or Install.
        if(GameDataManager.isNewGame(gameentry.getProductId()) && flag1)
        {
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.newIconBack.setVisibility(View.VISIBLE);
        } else
        {
            holder.newIcon.setVisibility(View.GONE);
            holder.newIconBack.setVisibility(View.GONE);
        }
    }

    public void setGames(ArrayList arraylist)
    {
        // Replaces the list by reference and redraws every cell; the item count and the more games
        // tile follow the new size.
        games = arraylist;
        notifyDataSetChanged();
    }

    public GameItemHolder inflateViewHolder(ViewGroup viewgroup, int i)
    {
        Object obj = null;
        // The view type is ignored; only the grid flag chooses the layout.
        if(gridMode)
            obj = LayoutInflater.from(activity).inflate(com.solsatra.android.gdc.R.layout.gdc_layout_gamelist_grid_item, viewgroup, false);
        else
            obj = LayoutInflater.from(activity).inflate(com.solsatra.android.gdc.R.layout.gdc_layout_gamelist_vertical_grid_item, viewgroup, false);
        android.view.ViewGroup.LayoutParams layoutparams = ((View) (obj)).getLayoutParams();
        activity.getResources();
        // Tile width comes from the shorter side of the system display: itemWidth = 2 * side /
        // columnCount. Example: a 1080 px short side and seven columns give 2160 / 7 = 308 px. The
        // value is cached, so later holders reuse it, and it is applied only in grid mode.
        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
        int j;
        if(displaymetrics.widthPixels <= displaymetrics.heightPixels)
            j = displaymetrics.widthPixels;
        else
            j = displaymetrics.heightPixels;
        if(itemWidth == 0)
            itemWidth = (j * 2) / columnCount;
        int k = itemWidth;
        if(gridMode)
            layoutparams.width = k;
        return new GameItemHolder(((View) (obj)));
    }

    public boolean hasMoreGamesTile()
    {
        boolean flag2;
        // Same threshold as getItemCount: a tile appears only in grid mode with more than 20
        // games, or more than 10 in compact mode. Exactly 20 games show no tile.
        if(games == null || games.size() == 0)
        {
            flag2 = false;
        } else
        {
            boolean flag1;
            if(!gridMode)
                flag1 = false;
            else
            if(compactMode)
                flag1 = games.size() > 10;
            else
                flag1 = games.size() > 20;
            flag2 = flag1;
        }
        return flag2;
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    public boolean isEmpty()
    {
        boolean flag;
        if(games == null || games.size() == 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Raw list whose items are cast to GameEntry when bound.
     */
    private ArrayList games;
    private Activity activity;
    private String categoryTag;
    private android.view.View.OnTouchListener touchListener;
    private ImageLoader imageLoader;
    /**
     * Grid or list layout; the more games tile exists only in grid mode.
     */
    private boolean gridMode;
    private boolean compactMode;
    private boolean showAppIcons;
    /**
     * One-shot flag for the tile's delayed image reset.
     */
    private boolean animateMoreGames;
    private int columnCount;
    /**
     * Pixel width of grid tiles; 0 until the first holder is inflated.
     */
    private int itemWidth;
}
