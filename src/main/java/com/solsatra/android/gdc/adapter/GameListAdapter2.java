/*
 * Feeds a RecyclerView one vertical list built from four game lists in a fixed order: TNB games,
 * downloaded games, featured games and installed apps. Each non-empty list becomes a section made
 * of one header row followed by its entries, and a null or empty list takes no rows. getItemCount,
 * isHeaderPosition and bindItem each work out the section boundaries again from the current list
 * sizes, so all three must keep that same order. For entry rows, bindItem chooses the action
 * button label and style from download progress, install state and stored game data, then loads
 * the icon. addGame and removeInvalidGames change the caller's lists in place and then refresh the
 * whole view.
 */
package com.solsatra.android.gdc.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.gdc.ApkInstallerService;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Every row is a GameListHolder: view type 0 is a header row and type 1 is a game entry row.
 */
public class GameListAdapter2 extends RecyclerView.Adapter {

    private TextFields section;
    private boolean useIconCache = true;

    /**
     * The four section lists are the caller's own references, not copies, so addGame and
     * removeInvalidGames change them for the caller as well; a null list and an empty list are
     * treated the same everywhere.
     */
    private ArrayList tnbGames = null;
    private ArrayList downloadedGames = null;
    private ArrayList featuredGames = null;
    private ArrayList installedApps = null;

    private Activity activity;

    /**
     * Built in the constructor from the application context; it is only used when neither the
     * new-install branch nor the icon-cache branch applies.
     */
    private ImageLoader imageLoader = null;
    /**
     * One listener is shared by the icon, name and button of every entry row; the tag on each of
     * those views says which entry the touch belongs to.
     */
    private android.view.View.OnTouchListener touchListener = null;
    /**
     * Header texts for the downloaded and featured sections; the TNB and installed-apps headers
     * use localized strings instead.
     */
    private String firstTitle = "";
    private String secondTitle = "";


    public GameListAdapter2(Activity activity, ArrayList tnbGames,
                            ArrayList downloadedGames, ArrayList featuredGames, ArrayList installedApps,
                            View.OnTouchListener touchListener, String firstTitle, String secondTitle) {

        this.tnbGames = tnbGames;
        this.downloadedGames = downloadedGames;
        this.featuredGames = featuredGames;
        this.installedApps = installedApps;
        this.activity = activity;
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
        this.touchListener = touchListener;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        section = GameDataManager.getBannerByPosition("Play tab");

    }

    /**
     * Turns an installed package's launcher icon into a Bitmap. A BitmapDrawable is returned
     * directly. An adaptive icon is flattened by drawing it onto a new bitmap.
     */
    public static Bitmap getAppIcon(PackageManager pM, String pName) {
        try {
            Drawable icon = pM.getApplicationIcon(pName);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            } else if (icon instanceof AdaptiveIconDrawable) {
                Drawable backgroundDr = ((AdaptiveIconDrawable) icon).getBackground();
                Drawable foregroundDr = ((AdaptiveIconDrawable) icon).getForeground();
                Drawable[] drr = new Drawable[2];
                drr[0] = backgroundDr;
                drr[1] = foregroundDr;
                LayerDrawable layerDrawable = new LayerDrawable(drr);
                Bitmap bitmap = null;
                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            } else {
                // Any other drawable type gives null, and bindItem then shows the default game
                // icon.
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is logged and also gives null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds its size plus one header row: with 2 TNB games, 3 downloaded, 1
        // featured and 2 installed apps the count is 3 + 4 + 2 + 3 = 12.
        int itemCount = 0;

        if (tnbGames != null && tnbGames.size() > 0) {
            itemCount += tnbGames.size() + 1; // +1 for header
        }

        if (downloadedGames != null && downloadedGames.size() > 0) {
            itemCount += downloadedGames.size() + 1; // +1 for header
        }

        if (featuredGames != null && featuredGames.size() > 0) {
            itemCount += featuredGames.size() + 1; // +1 for header
        }

        if (installedApps != null && installedApps.size() > 0) {
            itemCount += installedApps.size() + 1; // +1 for header
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a header row and 1 an entry row; inflateHolder uses the same two values to
        // choose the layout.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                 int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder item, int position) {
        // The cast holds because every holder is created by inflateHolder.
        bindItem((GameListHolder) item, position);
    }

    /**
     * Header rows only get their title text; entry rows get the entry's tags, button, name, icon
     * and new badge. Views are set again on every bind because RecyclerView reuses holders across
     * positions.
     */
    public void bindItem(GameListHolder itemHolder, int position) {
        if (itemHolder.isHeader()) {
            // This is a header
            itemHolder.headerTitle.setVisibility(View.VISIBLE);
            // For Arabic the header title is aligned to the parent's right edge.
            if (GDCUtil.getLanguage2().equalsIgnoreCase("ar")) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.headerTitle
                        .getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                itemHolder.headerTitle.setLayoutParams(lp);
            }

            // headerPos walks the sections in order and ends each step on the index of that
            // section's last row. It starts at -1 when there are no TNB games, so adding 1 lands
            // on position 0. With 2 TNB, 3 downloaded, 1 featured and 2 installed entries, the
            // headers come out at 0, 3, 7 and 9.
            int headerPos;
            // If header is for TNB list
            if (tnbGames != null && tnbGames.size() > 0) {
                // When the TNB section exists, its header is always row 0.
                if (position == 0) {
                    itemHolder.headerTitle.setText(GameDataManager.getLocalizedString("gdc_string_tnb_games"));
                    itemHolder.headerTitle.setSelected(true);
                }
                headerPos = tnbGames.size();
            } else {
                headerPos = -1;
            }

            // If header is for downloaded games list
            if (downloadedGames != null && downloadedGames.size() > 0) {
                headerPos += 1;
                if (position == headerPos) {
                    itemHolder.headerTitle.setText(firstTitle);
                    itemHolder.headerTitle.setSelected(true);
                }
                headerPos += downloadedGames.size();
            }

            // If header is for featured games list
            if (featuredGames != null && featuredGames.size() > 0) {
                headerPos += 1;
                if (position == headerPos) {
                    itemHolder.headerTitle.setText(secondTitle);
                    itemHolder.headerTitle.setSelected(true);
                }
                headerPos += featuredGames.size();
            }

            // If header is for installed applications list
            if (installedApps != null && installedApps.size() > 0) {
                headerPos += 1;
                if (position == headerPos) {
                    itemHolder.headerTitle.setText(activity.getResources().getString(R.string.gdc_string_your_applications));
                    itemHolder.headerTitle.setSelected(true);
                }
            }
            return;

        } else {
            itemHolder.icon.setVisibility(View.VISIBLE);
            itemHolder.nameText.setVisibility(View.VISIBLE);
            itemHolder.iconLoading.setVisibility(View.VISIBLE);
            itemHolder.buyButton.setVisibility(View.VISIBLE);


            // Item from TNB list
            GameEntry ae = null;
            // gamePos follows the same walk as headerPos. An entry at position p in a section
            // whose header is at h maps to list index p - (h + 1). In the example above, position
            // 5 falls in the downloaded section with its header at 3, which gives downloadedGames
            // index 1.
            int gamePos;
            if (tnbGames != null && tnbGames.size() > 0) {
                if (position > 0 && position <= tnbGames.size()) {
                    // TNB entries take positions 1 to size, right after the header at 0.
                    ae = (GameEntry) tnbGames.get(position - 1);
                }
                gamePos = tnbGames.size();
            } else {
                gamePos = -1;
            }

            // Item from downloaded games list
            if (downloadedGames != null && downloadedGames.size() > 0) {
                gamePos += 1;
                if (position > gamePos && position <= gamePos + downloadedGames.size()) {
                    ae = (GameEntry) downloadedGames.get(position - (gamePos + 1));
                }
                gamePos += downloadedGames.size();
            }

            // Item from featured games list
            if (featuredGames != null && featuredGames.size() > 0) {
                gamePos += 1;
                if (position > gamePos && position <= gamePos + featuredGames.size()) {
                    ae = (GameEntry) featuredGames.get(position - (gamePos + 1));
                }
                gamePos += featuredGames.size();
            }

            // Item from installed applications list
            if (installedApps != null && installedApps.size() > 0) {
                gamePos += 1;
                if (position > gamePos && position <= gamePos + installedApps.size()) {
                    ae = (GameEntry) installedApps.get(position - (gamePos + 1));
                }
            }

            // ae stays null for a position that matches no section, and then nothing further is
            // bound to the row.
            if (ae != null) {
                // Each touchable view carries the entry's getProductId value as its tag, so the
                // shared touchListener can tell which entry was touched.
                itemHolder.icon.setOnTouchListener(touchListener);
                itemHolder.icon.setTag(ae.getProductId());
                itemHolder.buyButton.setOnTouchListener(touchListener);
                itemHolder.buyButton.setTag(ae.getProductId());
                itemHolder.nameText.setOnTouchListener(touchListener);
                itemHolder.nameText.setTag(ae.getProductId());
                itemHolder.iconLoading.setVisibility(View.VISIBLE);

                // On entry rows the subscription views are always hidden and the buy button shows
                // every state.
                itemHolder.buyButton.setVisibility(View.VISIBLE);
                itemHolder.subscriptionView.setVisibility(View.GONE);
                itemHolder.subscriptionLayout.setVisibility(View.GONE);
                itemHolder.subscriptionButton.setVisibility(View.GONE);

                itemHolder.subscriptionView.setVisibility(View.GONE);
                itemHolder.subscriptionLayout.setVisibility(View.GONE);
                itemHolder.subscriptionButton.setVisibility(View.GONE);

                // foundAE is the stored record for this entry, if there is one. It drives the
                // install and sponsored checks below, while some free checks read ae itself.
                GameEntry foundAE = GameDataManager.findStoredGame(ae);
                String buyStr = "";
                // allowRating decides whether the new badge is shown at the end. It stays false
                // for installed games and for sponsored games that are ready to install, so those
                // rows never show the badge.
                boolean allowRating = false;

                // The button state is chosen in priority order. A running download (non-zero task
                // progress for this entry) wins first. Next comes the stored record's install
                // state. Entries with no stored record fall to free, subscription or buy.
                if (ApkInstallerService.getTaskProgress(ae.getProductId()) != 0) {
                    itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
                    buyStr = GameDataManager.getLocalizedString("gdc_string_downloading_button");
                    allowRating = true;
                } else if (foundAE != null) {
                    // The installed check uses the stored record's joinTags(). An installed game
                    // shows Play, or Open when the entry is also in the installed-apps list.
                    if (GDCUtil.isGameInstalled(foundAE.joinTags())) {
                        {
                            buyStr = GameDataManager.getLocalizedString("gdc_string_button_play");
                            // When the localized string is empty, the label falls back to the
                            // bundled resource of the same name; the same pattern repeats for most
                            // labels below.
                            if (buyStr.equals(""))
                                buyStr = activity.getResources()
                                        .getString(R.string.gdc_string_button_play);
                            itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play_new);

                            if (installedApps != null && GameDataManager.containsGameId(ae.getProductId(), installedApps)) {
                                buyStr = GameDataManager.getLocalizedString("gdc_string_open");
                                itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play_new);

                                if (buyStr.equals("")) {
                                    buyStr = activity.getResources()
                                            .getString(R.string.gdc_string_open);
                                }
                            }
                        }
                    } else {
                        // A sponsored game whose saved APK file still exists on disk can be
                        // installed directly, so it gets the Install label.
                        boolean hasAPKFile = foundAE.getSavePath() != null
                                && new File(foundAE.getSavePath()).exists();

                        if (foundAE.isSponsored() && hasAPKFile) {
                            buyStr = GameDataManager
                                    .getLocalizedString("gdc_string_button_install");
                            if (buyStr.equals("")) {
                                buyStr = activity.getResources().getString(
                                        R.string.gdc_string_button_install);
                            }
                            itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play_new);

                        } else if (ae.isFree()) // set free button for free
                            // games
                        {
                            buyStr = GameDataManager
                                    .getLocalizedString("gdc_string_button_free_new");
                            if (buyStr.equals(""))
                                buyStr = activity.getResources().getString(
                                        R.string.gdc_string_button_free_new);
                            itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_free);

                            allowRating = true;
                        } else {
                            allowRating = true;
                            // A paid game is offered as a download instead of a purchase when it
                            // is premium, or while a subscription banner is active.
                            if (foundAE.isPremium() || GameDataManager.hasSubscriptionBanner) {
                                buyStr = GameDataManager
                                        .getLocalizedString("gdc_string_germany_download");
                                if (buyStr.equals(""))
                                    buyStr = activity.getResources().getString(
                                            R.string.gdc_string_germany_download);
                                itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
                            } else {
                                buyStr = GameDataManager
                                        .getLocalizedString("gdc_string_button_buy");
                                if (buyStr.equals(""))
                                    buyStr = activity.getResources().getString(
                                            R.string.gdc_string_button_buy);
                                itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_buy);
                            }
                        }
                    }
                } else if (ae.isFree()) {
                    buyStr = GameDataManager.getLocalizedString("gdc_string_button_free_new");
                    if (buyStr.equals(""))
                        buyStr = activity.getResources().getString(R.string.gdc_string_button_free_new);
                    itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_free);
                    allowRating = true;
                } else if (GameDataManager.hasSubscriptionBanner) {
                    buyStr = GameDataManager.getLocalizedString("gdc_string_germany_download");
                    if (buyStr.equals(""))
                        buyStr = activity.getResources().getString(R.string.gdc_string_germany_download);
                    itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
                    allowRating = true;
                } else {
                    buyStr = GameDataManager.getLocalizedString("gdc_string_button_buy");
                    if (buyStr.equals(""))
                        buyStr = activity.getResources().getString(R.string.gdc_string_button_buy);
                    itemHolder.buyButton.setBackgroundResource(R.drawable.gdc_style_selector_button_buy);
                    allowRating = true;
                }

                // The label is upper-cased before parsing, and both texts go through
                // Html.fromHtml, so markup in them is rendered.
                itemHolder.buyButton.setText(Html.fromHtml(buyStr.toUpperCase()));
                itemHolder.buyButton.setSelected(true);

                itemHolder.nameText.setText(Html.fromHtml(ae.getName()));
                itemHolder.nameText.setSelected(true);

                // Icons come from one of three sources. A new install uses bundled offline
                // resources. Otherwise the bitmap cache is tried, then the installed package's own
                // icon. If neither branch applies, the image loader is used.
                if (GDCUtil.isNewInstall) {
                    Drawable imgIcon = null;
                    Bitmap bmp = null;

                    // A value of -1 means there is no bundled icon for this entry, and the
                    // default game icon is then shown.
                    int offlineIcon = GameDataManager.getOfflineIconResource(ae.getProductId());
                    if (offlineIcon != -1) {
                        imgIcon = activity.getApplicationContext().getResources()
                                .getDrawable(offlineIcon);
                    }

                    if (imgIcon != null) {
                        bmp = ((BitmapDrawable) imgIcon).getBitmap();
                    }

                    if (bmp != null) {
                        // Every icon source is scaled to a height of 50 through
                        // GDCUtil.scaleBitmapToHeight before it is displayed.
                        itemHolder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(
                                activity.getApplicationContext(), bmp, 50));
                    } else
                        itemHolder.icon
                                .setImageResource(R.drawable.gdc_image_view_game_icon_default);
                    itemHolder.iconLoading.setVisibility(View.GONE);
                    itemHolder.icon.setVisibility(View.VISIBLE);
                } else if (useIconCache) {
                    // Cached bitmaps are keyed by the entry's getProductId value plus the _icon
                    // suffix.
                    Bitmap bmp = GDCUtil.loadCachedBitmap(ae.getProductId() + "_icon");
                    if (bmp != null) {
                        itemHolder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(
                                activity.getApplicationContext(), bmp, 50));
                        itemHolder.iconLoading.setVisibility(View.GONE);
                        itemHolder.icon.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            Drawable imgIcon = null;

                                // Below Android O the installed icon is cast straight to
                                // BitmapDrawable. From O on, getAppIcon also handles adaptive
                                // icons, which are not BitmapDrawables.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    // joinTags() is passed as the package name to look up.
                                    imgIcon = activity.getPackageManager().getApplicationIcon(ae.joinTags());

                                    if (imgIcon != null) {
                                        bmp = ((BitmapDrawable) imgIcon).getBitmap();
                                    }
                                } else {
                                    bmp = getAppIcon(activity.getPackageManager(), ae.joinTags());
                                }
                        } catch (PackageManager.NameNotFoundException e) {

                            e.printStackTrace();
                        }
                        // A missing package or an unsupported icon type leaves bmp null, and the
                        // row then shows the default game icon.
                        if (bmp != null) {
                            itemHolder.icon.setImageBitmap(GDCUtil.scaleBitmapToHeight(
                                    activity.getApplicationContext(), bmp, 50));
                        } else
                            itemHolder.icon
                                    .setImageResource(R.drawable.gdc_image_view_game_icon_default);

                        itemHolder.iconLoading.setVisibility(View.GONE);
                        itemHolder.icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The loader is given getThumbnailUrl() as its source, along with the spinner view
                    // and the default icon resource.
                    imageLoader.displayImage(ae.getRating(), itemHolder.icon, itemHolder.iconLoading,
                            R.drawable.gdc_image_view_game_icon_default);
                }

                // The new badge and its backing image need both the isNewGame flag and
                // allowRating. Both are set to GONE otherwise, so a reused holder does not keep a
                // stale badge.
                if (GameDataManager.isNewGame(ae.getProductId()) && allowRating) {
                    itemHolder.newIcon.setVisibility(View.VISIBLE);
                    itemHolder.newIconBack.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.newIcon.setVisibility(View.GONE);
                    itemHolder.newIconBack.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends ge to the downloaded list unless an entry with the same getProductId id is already
     * there; a null list ignores the call. The whole list is refreshed because every later
     * section's positions shift by one.
     */
    public void addGame(GameEntry ge) {

        // Update the games list
        if (downloadedGames != null && !GameDataManager.containsGameId(ge.getProductId(), downloadedGames)) {
            downloadedGames.add(ge);

            notifyDataSetChanged();
        }
    }


    /**
     * Type 0 inflates the category header layout and type 1 the grid item layout; any other type
     * returns null.
     */
    public GameListHolder inflateHolder(ViewGroup parent, int viewType) {

        GameListHolder itemHolder = null;

        if (viewType == 0) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.gdc_layout_gamelist_category_header, parent, false);
            itemHolder = new GameListHolder(itemView, true);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.gdc_layout_gamelist_vertical_grid_item, parent, false);
            itemView.getLayoutParams();
            itemHolder = new GameListHolder(itemView, false);
        }

        return itemHolder;
    }

    /**
     * Works out the section sizes again and tests position against each header index in turn: 0,
     * then the running total of earlier sections' sizes plus their header rows. With 2 TNB, 3
     * downloaded and 1 featured entries the checks give 0, 2 + 1 = 3, 3 + 3 + 1 = 7 and 7 + 1 + 1
     * = 9.
     */
    public boolean isHeaderPosition(int position) {

        boolean hasInstalledApps = false;
        boolean hasFeaturedGames = false;
        boolean hasDownloadedGames = false;
        boolean hasTopGames = false;
        int topGamesListSize = 0;
        int downloadListSize = 0;
        int featuredListSize = 0;

        if (tnbGames != null && tnbGames.size() > 0) {
            hasTopGames = true;
            topGamesListSize = tnbGames.size();
        }

        if (downloadedGames != null && downloadedGames.size() > 0) {
            hasDownloadedGames = true;
            downloadListSize = downloadedGames.size();
        }

        if (featuredGames != null && featuredGames.size() > 0) {
            hasFeaturedGames = true;
            featuredListSize = featuredGames.size();
        }

        if (installedApps != null && installedApps.size() > 0) {
            hasInstalledApps = true;
        }

        //header position
        if (hasTopGames || hasDownloadedGames || hasFeaturedGames || hasInstalledApps) {
            // position = 0 is always isHeader
            if (position == 0)
                return true;
            // Header right after the TNB games section
            if (position == topGamesListSize + (hasTopGames ? 1 : 0))
                return true;
            // Header right after the downloaded games section
            if (hasDownloadedGames
                    && position == topGamesListSize + (hasTopGames ? 1 : 0)
                    + downloadListSize + (hasDownloadedGames ? 1 : 0))
                return true;
            // Header right after the featured games section
            if (hasFeaturedGames
                    && position == topGamesListSize + (hasTopGames ? 1 : 0)
                    + downloadListSize + (hasDownloadedGames ? 1 : 0)
                    + featuredListSize + (hasFeaturedGames ? 1 : 0))
                return true;
        }
        // With every list null or empty there are no rows, so nothing is a header.
        return false;
    }


    /**
     * Prunes the four lists in place and refreshes the view once at the end. Each loop walks from
     * the last index down, so a removal never shifts an entry that has not been visited yet.
     */
    public void removeInvalidGames() {
        // Remove uninstalled or not purchased games
        // from TNB games list
        if (tnbGames != null && tnbGames.size() > 0) {
            // TNB games are kept only while they are installed.
            for (int i = tnbGames.size(); i > 0; --i) {
                if (!GDCUtil.isGameInstalled(((GameEntry) tnbGames
                        .get(i - 1)).joinTags()))
                    tnbGames.remove(i - 1);
            }
        }

        // Remove uninstalled or not purchased games
        // from downloaded games list
        if (downloadedGames != null && downloadedGames.size() > 0) {
            // A downloaded entry is kept if it is installed. Otherwise it needs a stored record,
            // and it is kept only when that record is sponsored with its APK file on disk, or
            // premium.
            for (int i = downloadedGames.size(); i > 0; --i) {

                if (GDCUtil.isGameInstalled(((GameEntry) downloadedGames
                        .get(i - 1)).joinTags()))
                    continue;

                GameEntry foundAE = GameDataManager
                        .findStoredGame((GameEntry) downloadedGames
                                .get(i - 1));

                if (foundAE != null) {
                    boolean hasAPKFile = foundAE.getSavePath() != null
                            && new File(foundAE.getSavePath()).exists();

                    if (foundAE.isSponsored() && hasAPKFile) {
                        continue;
                    }
                }else{
                   // An entry with no stored record is dropped at once, since the checks below
                   // need foundAE.
                   downloadedGames.remove(i - 1); 
                   continue;
                }

                if (foundAE.isPremium())
                    continue;

                downloadedGames.remove(i - 1);

            }
        }

        // Remove uninstalled or not purchased games
        // from featured games list
        if (featuredGames != null && featuredGames.size() > 0) {
            // Featured entries follow the same keep rules as downloaded entries.
            for (int i = featuredGames.size(); i > 0; --i) {
                if (GDCUtil.isGameInstalled(((GameEntry) featuredGames
                        .get(i - 1)).joinTags()))
                    continue;

                GameEntry foundAE = GameDataManager
                        .findStoredGame((GameEntry) featuredGames
                                .get(i - 1));

                if (foundAE != null) {
                    boolean hasAPKFile = foundAE.getSavePath() != null
                            && new File(foundAE.getSavePath()).exists();

                    if (foundAE.isSponsored() && hasAPKFile) {
                        continue;
                    }
                }else{
                   featuredGames.remove(i - 1); 
                   continue;
                }
                
                if (foundAE.isPremium())
                    continue;

                featuredGames.remove(i - 1);
            }
        }

        // Remove uninstalled or not purchased games
        // from installed apps list
        if (installedApps != null) {
            // Installed apps skip the install check and are kept only by a stored record that is
            // sponsored with its APK, or premium. The game data is refreshed before each lookup.
            // An empty list simply skips the loop.
            for (int i = installedApps.size(); i > 0; --i) {
                GameDataManager.refreshIfNeeded(true);
                GameEntry foundAE = GameDataManager
                        .findStoredGame((GameEntry) installedApps
                                .get(i - 1));

                if (foundAE != null) {
                    boolean hasAPKFile = foundAE.getSavePath() != null
                            && new File(foundAE.getSavePath()).exists();

                    if (foundAE.isSponsored() && hasAPKFile) {
                        continue;
                    }
                }else{
                   installedApps.remove(i - 1); 
                   continue;
                }
                
                
                if (foundAE.isPremium())
                    continue;

                installedApps.remove(i - 1);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * True exactly when getItemCount would return 0, that is when all four lists are null or
     * empty.
     */
    public boolean isEmpty() {

        return ((tnbGames == null || tnbGames.size() == 0) && (downloadedGames == null || downloadedGames
                .size() == 0) && (featuredGames == null || featuredGames.size() == 0) && (installedApps == null || installedApps.size() == 0));
    }

}
