/*
 * Drives a ten-slot home-screen widget built on one shared RemoteViews. refresh() inflates the
 * layout, wires every slot's image, loading cell and play button to a broadcast whose action names
 * that slot, and pushes the result. handleIntent() maps those broadcasts back to slot indices,
 * logs an interaction event and hands a per-slot task to FeedManager. onRefreshData() and
 * onClick() fill the static games and banners lists and call onAttach(), which redraws tags and
 * starts a thread running run(); that thread starts one image loader per slot and then polls
 * loadingSlots, filling each slot from cached bitmaps as its flag clears. All slot arrays are
 * parallel and indexed 0..9, and rv must exist (refresh() first) before any drawing call.
 */
package com.solsatra.android.gdc;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;
import java.util.ArrayList;

public class WidgetUpdater extends WidgetBase implements Runnable {
   /**
    * Size class per slot index: slots 0 and 5 are large (portrait art, large tags, unscaled
    * bitmaps) and the rest are small. Entries are compared by reference against these same
    * literals, so any new value must be written as one of these exact literals.
    */
   static final String[] iconTypes;
   /**
    * Shared by every instance and thread. refresh() replaces it wholesale, so changes made on the
    * old object before that call are lost. Every drawing method dereferences it.
    */
   private static RemoteViews rv;
   /**
    * Parallel to loadingViewIds, errorImageIds, tagViewIds, newTagViewIds and playButtonIds: index
    * i in each refers to the same on-screen slot. Slot order is not the view numbering; index 1 is
    * icon7 and index 3 is icon3, matching the indices handleIntent uses with games.get().
    */
   private static final int[] imageViewIds;
   private static final int[] loadingViewIds;
   private static final int[] errorImageIds;
   private static final int[] tagViewIds;
   private static final int[] newTagViewIds;
   private static final int[] playButtonIds;
   /**
    * Public static loop counter that startImageLoaders() advances while the loader threads it
    * already started are running. Its value at any moment only tells how far that loop has got.
    */
   public static int loaderIndex = 0;
   /**
    * Created anew by onRefreshData(). onDestroyView() calls it without a null check, so that
    * method needs onRefreshData() to have run first.
    */
   private static DataLoader dataLoader = null;
   /**
    * Raw list of GameEntry in slot order. Views and the image loop read it by index 0..9, and
    * updateViews() skips the per-game tag pass unless it holds at least 10 entries.
    */
   static ArrayList games = null;
   /**
    * Indexed like games. A non-null entry turns that slot into a banner: run() draws the cached
    * banner image, and updateViews() hides the slot's tags and play button.
    */
   static TextFields[] banners = null;
   /**
    * A slot's flag is true from the moment startImageLoaders() raises it until it is cleared.
    * run() draws a slot only after its flag reads false.
    */
   public static boolean[] loadingSlots;
   public static boolean imageLoadersRunning = false;
   /**
    * Background thread executing run(); onAttach() assigns a fresh one on every call.
    */
   volatile Thread imageThread;

    public WidgetUpdater() {
        this.imageThread = null;
    }

    /**
     * Switches a slot between its image and its loading placeholder using Android visibility
     * values (0 visible, 8 gone). Showing the image does not restore the tag or play button that
     * the loading state hid; callers set those separately.
     */
    private void showSlot(int index, boolean showImage) {
      if(showImage) {
         rv.setViewVisibility(imageViewIds[index], 0);
         rv.setViewVisibility(loadingViewIds[index], 8);
      } else {
         rv.setViewVisibility(imageViewIds[index], 8);
         rv.setViewVisibility(loadingViewIds[index], 0);
         rv.setViewVisibility(tagViewIds[index], 8);
         rv.setViewVisibility(playButtonIds[index], 8);
      }
    }

    /**
     * Resolves a tap on slot id to one action. On a new install it only enables the widget and
     * refreshes the update date when online, or shows the offline notice. Otherwise it prefers
     * launching the installed game, then opening the shop activity on a saved file, then the shop
     * paths below. Whenever isNewInstall is false the method returns true, whichever branch ran.
     */
    boolean openGameDetail(Context cxt, int id) {
       boolean launchShop = false;
       GDCUtil.logDebug("****************** GDCWidgetFullViewLayout: openGameDetail: ******************");
       GDCUtil.logDebug("****************** GDCWidgetFullViewLayout: openGameDetail: index: " + id);
       if(GDCUtil.isNewInstall) {
          if(GDCUtil.isNetworkConnected()) {
             setEnabled(true);
             GameDataManager.refreshUpdateDate();
          } else {
             this.showNetworkError(R.string.gdc_string_offline_notify);
          }
       } else {
          // With a null list or an id at or past its size, nothing is launched.
          if(WidgetUpdater.games != null && WidgetUpdater.games.size() > id) {
             GameEntry game = (GameEntry)WidgetUpdater.games.get(id);
             // The stored copy carries the local save path. When there is none, only installation
             // of the feed entry itself is checked.
             GameEntry gd = GameDataManager.findStoredGame(game);
             if(gd != null) {
                boolean exists = false;
                // A path that is set but whose file no longer exists counts as no file, so the tap
                // falls through to the shop.
                if(gd.getSavePath() != null && (new File(gd.getSavePath())).exists()) {
                   exists = true;
                }

                if(GDCUtil.isGameInstalled(gd.joinTags())) {
                   // Looks up the stored game again rather than reusing gd, and passes that result
                   // to launchGame.
                   GDCUtil.launchGame(cxt, GameDataManager.findStoredGame(game));
                } else if(exists) {
                   // The path goes both into a static on GDCShopActivity and into the intent
                   // extra. installPending is flagged before the activity starts.
                   GDCShopActivity.apkFilePath = gd.getSavePath();
                   Intent intent = new Intent(cxt, GDCShopActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   intent.putExtra("INTENT_EXTRA_WIDGET", true);
                   intent.putExtra("INTENT_EXTRA_WIDGET_FILEPATH", gd.getSavePath());
                   GDCShopActivity.installPending = true;
                   cxt.startActivity(intent);
                } else {
                   launchShop = true;
                }
             } else if(GDCUtil.isGameInstalled(game.joinTags())) {
                GDCUtil.launchGame(cxt, game);
             } else {
                launchShop = true;
             }

             if(launchShop) {
                // Non-free-to-play titles open the gift dialog. A running shop activity is
                // finished first, and the game is handed over through a static field rather than
                // the intent.
                if(game.isNonF2p()) {
                   if(GDCShopActivity.isAlive) {
                      GDCShopActivity.currentActivity.finish();
                   }

                   Intent intent = new Intent(cxt, GDCDownloadGiftDialog.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                   GDCDownloadGiftDialog.giftItem = game;
                   cxt.startActivity(intent);
                } else if(GameDataManager.hasSubscriptionBanner && !game.getBuyUrl().equals("") && !game.isFree()) {
                   GDCUtil.openUrl(appContext, game.getBuyUrl(), Integer.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                   // The current game is set before opening so the shop can read it.
                   GameDataManager.setCurrentGame(game);
                   openShop(cxt);
                }
             }
          }

          launchShop = true;
       }

       return launchShop;
    }

    /**
     * Maps a slot's size class to the suffix used in cache keys: "_portrait" for large, "_icon"
     * for small, empty otherwise. For slot 0 and product id u, run() looks up u + "_portrait" +
     * "TAG0".
     */
    String getIconSuffix(int i) {
      String suffix = "";
      if(iconTypes[i] == "widget_icon_large") {
         suffix = "_portrait";
      } else if(iconTypes[i] == "widget_icon_small") {
         suffix = "_icon";
      }

      return suffix;
    }

    /**
     * Opens the shop activity in widget mode. openedFromWidget is set before the start so the
     * activity sees it on creation.
     */
    private static void openShop(Context cxt) {
       Intent intent = new Intent(cxt, GDCShopActivity.class);
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
       intent.putExtra("INTENT_EXTRA_WIDGET", true);
       GDCShopActivity.openedFromWidget = true;
       GDCShopActivity.openProductPageFromWidget = true;
       cxt.startActivity(intent);
    }

    /**
     * Redraws only once at least 10 games are loaded; with fewer, or a null list, nothing is
     * pushed.
     */
    public static void refreshIfLoaded() {
       if(games != null && games.size() >= 10) {
          updateViews();
       }

    }

    private void reset() {
    }

    /**
     * Puts free and new tag bitmaps on all ten slots, sets new-tag and banner visibility per game,
     * and pushes rv to the widget manager. Any exception, including a null rv, aborts the whole
     * pass before the push and is only printed.
     */
    private static void updateViews() {
       try {
          int giftTagId = GDCUtil.screenWidth <= 240?R.drawable.gdc_gift_tag1_normal:(GDCUtil.screenWidth <= 320?R.drawable.gdc_gift_tag1_normal:(GDCUtil.screenWidth <= 480?R.drawable.gdc_gift_tag1_normal:(GDCUtil.screenWidth <= 720?R.drawable.gdc_gift_tag1:(GDCUtil.screenWidth >= 1080?R.drawable.gdc_gift_tag1_normal:R.drawable.gdc_gift_tag1_normal))));
          // Resources for the saved device language are used when available, otherwise the app's
          // own, so tag images follow the chosen language.
          String lang = GDCUtil.getSaveDataString("DEVICE_LANG");
          Resources r = GameDataManager.getLocaleResources(lang);
          if(r == null) {
             r = appContext.getResources();
          }

          Bitmap freetag = ((BitmapDrawable)r.getDrawable(R.drawable.gdc_free_tag)).getBitmap();
          Bitmap freetag_large = ((BitmapDrawable)r.getDrawable(R.drawable.gdc_free_tag)).getBitmap();
          ((BitmapDrawable)r.getDrawable(giftTagId)).getBitmap();
          ((BitmapDrawable)r.getDrawable(R.drawable.gdc_gift_tag2)).getBitmap();
          Bitmap newtag_large = ((BitmapDrawable)r.getDrawable(R.drawable.gdc_new_tag)).getBitmap();
          Bitmap newtag_small = ((BitmapDrawable)r.getDrawable(R.drawable.gdc_new_tag_small)).getBitmap();
          int i = 0;

          // The body runs exactly once; the break after the push ends the loop.
          while(true) {
             while(i < 10) {
                // Small slots get the small new-tag bitmap; large slots get the large variants.
                if(WidgetUpdater.iconTypes[i] == "widget_icon_small") {
                   rv.setImageViewBitmap(WidgetUpdater.tagViewIds[i], freetag);
                   rv.setImageViewBitmap(WidgetUpdater.newTagViewIds[i], newtag_small);
                } else {
                   rv.setImageViewBitmap(WidgetUpdater.tagViewIds[i], freetag_large);
                   rv.setImageViewBitmap(WidgetUpdater.newTagViewIds[i], newtag_large);
                }

                ++i;
             }

             // The per-game pass reads indices 0..9 directly, hence the size check.
             if(games != null && games.size() >= 10) {
                i = 0;

                while(i < 10) {
                   if(WidgetUpdater.banners[i] == null) {
                      GameEntry g = (GameEntry)games.get(i);
                      boolean hasApk = false;
                      if(GDCUtil.isGameInstalled(g.joinTags(), false)) {
                         hasApk = true;
                      } else {
                         GameEntry gd = GameDataManager.findStoredGame(g);
                         if(gd != null && gd.getSavePath() != null) {
                            File f = new File(gd.getSavePath());
                            if(f.exists()) {
                               hasApk = true;
                            }
                         }
                      }

                      // The new tag is always hidden for non-free-to-play games. For other games
                      // it shows only when isNewGame reports the product id as new, the save file is
                      // absent and the game is not installed. For example, a new game already
                      // downloaded shows no tag.
                      if(g.isNonF2p()) {
                         rv.setViewVisibility(WidgetUpdater.newTagViewIds[i], 8);
                      } else {
                         // getSavePath() must be non-null here, since File throws on a null path
                         // and the exception aborts the pass before the push.
                         File f = new File(g.getSavePath());
                         if(GameDataManager.isNewGame(g.getProductId()) && !f.exists() && !GDCUtil.isGameInstalled(g.joinTags())) {
                            rv.setViewVisibility(WidgetUpdater.newTagViewIds[i], 0);
                         } else {
                            rv.setViewVisibility(WidgetUpdater.newTagViewIds[i], 8);
                         }
                      }
                   } else {
                      // Banner slots hide tag, new tag and play button.
                      rv.setViewVisibility(WidgetUpdater.tagViewIds[i], 8);
                      rv.setViewVisibility(WidgetUpdater.newTagViewIds[i], 8);
                      rv.setViewVisibility(WidgetUpdater.playButtonIds[i], 8);
                   }

                   ++i;
                }
             }

             // Every widget instance of the provider receives the same views.
             ComponentName widgetName = new ComponentName(appContext, GDCWidgetProvider.class);
             widgetManager.updateAppWidget(widgetName, rv);
             break;
          }
       } catch (Exception ex) {
          ex.printStackTrace();
       }

    }

    @Override
    public void onUpdate() {
       // Pushes the current rv to every widget of the provider. On failure it sleeps 100 ms and
       // returns without retrying, so that push is dropped.
       try {
          ComponentName widgetName = new ComponentName(appContext, GDCWidgetProvider.class);
          widgetManager.updateAppWidget(widgetName, rv);
       } catch (Exception ex) {
          try {
             Thread.sleep(100L);
          } catch (Exception ignored) {
          }

       }

    }

    @Override
    public void onAttach(Context cxt) {
        // Starts drawing a freshly loaded data set: sets the mode, redraws tags, then launches the
        // background image pass.
        GDCUtil.logError("GDCWidgetFullViewLayout", "****************** loadWidget ******************");
        // Repeated calls for an already loaded library return without loading it again.
        System.loadLibrary("GLAdsV2");
        // Any mode other than 1 keeps run() and startImageLoaders() working; both stop when
        // layoutMode becomes 1.
        layoutMode = 2;
        // Resets the reload flag; run() writes it again only when its loop finishes.
        GDCUtil.saveData("RELOAD_IMAGE", "0");
        updateViews();
        if(imageThread != null && imageThread.isAlive()) {
            Thread oldThread = imageThread;
            imageThread = null;
            try {
                oldThread.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }

        // The new thread executes run() on this instance.
        imageThread = new Thread(this);
        imageThread.setPriority(7);
        imageThread.start();
    }

    @Override
    public void onToggle(boolean show) {
       // true hides the full-view loading overlay and false shows it. Only rv changes, so a later
       // onUpdate() must push the result.
       if(show) {
          rv.setViewVisibility(R.id.gdc_layout_widget_fullview_main_loading, 8);
       } else {
          rv.setViewVisibility(R.id.gdc_layout_widget_fullview_main_loading, 0);
       }

    }

    @Override
    public boolean handleIntent(Context cxt, Intent intent) {
       // Acts only when pendingState is 0 and the action carries the widget prefix. It returns
       // true for every such action except an online refresh, which returns false after starting
       // the reload. Each game action reports a 1-based slot and, when the list is long enough,
       // that game's product id and category, then runs its slot task through FeedManager.
       boolean result = false;
       if(pendingState == 0) {
          String action = intent.getAction();
          GDCUtil.logError("GDCWidgetFullViewLayout", "****************** widgetRecive ******************" + action);
          GDCShopActivity.moveToBackOnRestart = false;
          if(action != null && action.startsWith("GDC_WIDGET_SOLSATRA_")) {
             // Matches by prefix, unlike the other slots, which need an exact action.
             if(action.startsWith("GDC_WIDGET_SOLSATRA_GAME_SPLASH1")) {
                 // The reported slot is the array index plus one: ICON7 sits at index 1, so it
                 // reports slot 2 and reads games.get(1).
                 String slot = GDCUtil.formatIntParam(1);
                 String iconId = "0";
                 String categoryId = "0";
                 // With too few games, icon and category stay "0" and the event is still sent.
                 if(games != null && games.size() > 0) {
                    GameEntry arrLastRec = (GameEntry)games.get(0);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new FirstIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON7")) {
                 String slot = GDCUtil.formatIntParam(2);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 1) {
                    GameEntry arrLastRec = (GameEntry)games.get(1);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new SecondIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON8")) {
                 String slot = GDCUtil.formatIntParam(3);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 2) {
                    GameEntry arrLastRec = (GameEntry)games.get(2);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new ThirdIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON3")) {
                 String slot = GDCUtil.formatIntParam(4);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 3) {
                    GameEntry arrLastRec = (GameEntry)games.get(3);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new FourthIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON4")) {
                 String slot = GDCUtil.formatIntParam(5);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 4) {
                    GameEntry arrLastRec = (GameEntry)games.get(4);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new FifthIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_SPLASH2")) {
                 String slot = GDCUtil.formatIntParam(6);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 5) {
                    GameEntry arrLastRec = (GameEntry)games.get(5);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new SixthIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON5")) {
                 String slot = GDCUtil.formatIntParam(7);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 6) {
                    GameEntry arrLastRec = (GameEntry)games.get(6);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new SeventhIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON6")) {
                 String slot = GDCUtil.formatIntParam(8);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 7) {
                    GameEntry arrLastRec = (GameEntry)games.get(7);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new EighthIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON9")) {
                 String slot = GDCUtil.formatIntParam(9);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 8) {
                    GameEntry arrLastRec = (GameEntry)games.get(8);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new NinthIconLoadTask(this, cxt));
             } else if(action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON10")) {
                 String slot = GDCUtil.formatIntParam(10);
                 String iconId = "0";
                 String categoryId = "0";
                 if(games != null && games.size() > 9) {
                    GameEntry arrLastRec = (GameEntry)games.get(9);
                    iconId = GDCUtil.formatStringParam(arrLastRec.getProductId());
                    categoryId = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(arrLastRec));
                 }

                 GDCUtil.sendInteractionEvent(new String[]{"0", slot, iconId, categoryId, GDCUtil.formatIntParam(228893)});
                 FeedManager.runWithUpdateDialog(this, cxt, new TenthIconLoadTask(this, cxt));
              } else if(action.equals("GDC_WIDGET_SOLSATRA_SHOP")) {
                 // The shop action sends an event with zeroed slot fields and runs the refresh
                 // task rather than opening the shop directly.
                 GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(269963)});
                 FeedManager.runWithUpdateDialog(this, cxt, new WidgetRefreshTask(this, cxt));

              } else if(action.equals("GDC_WIDGET_SOLSATRA_REFRESH")) {
                 GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(226753)});
                 // Refresh is refused while the installer service still has downloads.
                 if(ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
                   GDCUtil.showCannotRefreshDialog(cxt);
                } else {
                   if(GDCUtil.isNetworkConnected()) {
                      setEnabled(true);
                      GameDataManager.refreshUpdateDate();
                      if(GDCShopActivity.isAlive) {
                         GDCShopActivity.currentActivity.finish();
                      }

                      return false;
                   }

                   // Offline refresh shows the notice and still returns true.
                   this.showNetworkError(R.string.gdc_string_offline_notify);
                }
              } else if(action.equals("GDC_WIDGET_SOLSATRA_SETTING")) {
                 // The settings action sends no interaction event.
                 FeedManager.runWithUpdateDialog(this, cxt, new OpenSettingsTask(this, cxt));
              }

              // Also reached for unrecognised actions with the prefix, so those are consumed
              // without effect.
              result = true;
          }
       }

       return result;
    }

    @Override
    public void refresh() {
       // Rebuilds rv from the layout, wires all click targets, then draws and pushes. This must
       // run before any method that draws.
       GDCUtil.logError("GDCWidgetFullViewLayout", "****************** widgetUpdate ******************");
       // Installs the crash handler as the default for all threads, including loader threads
       // started later.
       Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext, this.getClass().getName()));
       rv = new RemoteViews(appContext.getPackageName(), R.layout.gdc_layout_widget_full);
       Intent splash1Intent = new Intent(appContext, GDCWidgetProvider.class);
       splash1Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
       // Every PendingIntent uses request code 0 and no flags. Because the actions differ, each
       // action gets its own PendingIntent, while intents sharing an action resolve to the same
       // one, so a slot's loading and play views reuse its image's.
       PendingIntent pending = PendingIntent.getBroadcast(appContext, 0, splash1Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash1, pending);
       Intent splash1LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       splash1LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
       pending = PendingIntent.getBroadcast(appContext, 0, splash1LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading1, pending);
       Intent splash1PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       splash1PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
       pending = PendingIntent.getBroadcast(appContext, 0, splash1LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game1, pending);
       Intent splash2Intent = new Intent(appContext, GDCWidgetProvider.class);
       splash2Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
       pending = PendingIntent.getBroadcast(appContext, 0, splash2Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash2, pending);
       Intent splash2LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       splash2LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
       pending = PendingIntent.getBroadcast(appContext, 0, splash2LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading2, pending);
       Intent splash2PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       splash2PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
       pending = PendingIntent.getBroadcast(appContext, 0, splash2LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game2, pending);
       Intent icon3Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon3Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON3");
       pending = PendingIntent.getBroadcast(appContext, 0, icon3Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon3, pending);
       Intent icon3LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon3LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON3");
       pending = PendingIntent.getBroadcast(appContext, 0, icon3LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon3, pending);
       Intent icon3PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon3PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON3");
       pending = PendingIntent.getBroadcast(appContext, 0, icon3PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game3, pending);
       Intent icon4Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon4Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON4");
       pending = PendingIntent.getBroadcast(appContext, 0, icon4Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon4, pending);
       Intent icon4LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon4LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON4");
       pending = PendingIntent.getBroadcast(appContext, 0, icon4LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon4, pending);
       Intent icon4PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon4PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON4");
       pending = PendingIntent.getBroadcast(appContext, 0, icon4PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game4, pending);
       Intent icon5Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon5Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON5");
       pending = PendingIntent.getBroadcast(appContext, 0, icon5Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon5, pending);
       Intent icon5LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon5LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON5");
       pending = PendingIntent.getBroadcast(appContext, 0, icon5LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon5, pending);
       Intent icon5PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon5PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON5");
       pending = PendingIntent.getBroadcast(appContext, 0, icon5PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game5, pending);
       Intent icon6Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon6Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON6");
       pending = PendingIntent.getBroadcast(appContext, 0, icon6Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon6, pending);
       Intent icon6LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon6LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON6");
       pending = PendingIntent.getBroadcast(appContext, 0, icon6LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon6, pending);
       Intent icon6PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon6PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON6");
       pending = PendingIntent.getBroadcast(appContext, 0, icon6PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game6, pending);
       Intent icon7Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon7Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON7");
       pending = PendingIntent.getBroadcast(appContext, 0, icon7Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon7, pending);
       Intent icon7LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon7LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON7");
       pending = PendingIntent.getBroadcast(appContext, 0, icon7LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon7, pending);
       Intent icon7PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon7PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON7");
       pending = PendingIntent.getBroadcast(appContext, 0, icon7PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game7, pending);
       Intent icon8Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon8Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON8");
       pending = PendingIntent.getBroadcast(appContext, 0, icon8Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon8, pending);
       Intent icon8LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon8LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON8");
       pending = PendingIntent.getBroadcast(appContext, 0, icon8LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon8, pending);
       Intent icon8PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon8PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON8");
       pending = PendingIntent.getBroadcast(appContext, 0, icon8PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game8, pending);
       Intent icon9Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon9Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON9");
       pending = PendingIntent.getBroadcast(appContext, 0, icon9Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon9, pending);
       Intent icon9LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon9LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON9");
       pending = PendingIntent.getBroadcast(appContext, 0, icon9LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon9, pending);
       Intent icon9PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon9PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON9");
       pending = PendingIntent.getBroadcast(appContext, 0, icon9PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game9, pending);
       Intent icon10Intent = new Intent(appContext, GDCWidgetProvider.class);
       icon10Intent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON10");
       pending = PendingIntent.getBroadcast(appContext, 0, icon10Intent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon10, pending);
       Intent icon10LoadingIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon10LoadingIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON10");
       pending = PendingIntent.getBroadcast(appContext, 0, icon10LoadingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon10, pending);
       Intent icon10PlayIntent = new Intent(appContext, GDCWidgetProvider.class);
       icon10PlayIntent.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON10");
       pending = PendingIntent.getBroadcast(appContext, 0, icon10PlayIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game10, pending);
       Intent shopIntent = new Intent(appContext, GDCWidgetProvider.class);
       shopIntent.setAction("GDC_WIDGET_SOLSATRA_SHOP");
       pending = PendingIntent.getBroadcast(appContext, 0, shopIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_tv_widget_fullview_shop, pending);
       Intent settingIntent = new Intent(appContext, GDCWidgetProvider.class);
       settingIntent.setAction("GDC_WIDGET_SOLSATRA_SETTING");
       pending = PendingIntent.getBroadcast(appContext, 0, settingIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_button_setting, pending);
       Intent refreshIntent = new Intent(appContext, GDCWidgetProvider.class);
       refreshIntent.setAction("GDC_WIDGET_SOLSATRA_REFRESH");
       pending = PendingIntent.getBroadcast(appContext, 0, refreshIntent, 0);
       rv.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_button_refresh, pending);
       // Shows the loading overlay and refreshes installed-game info so updateViews() sees current
       // installs, then pushes.
       this.onToggle(false);
       GDCUtil.refreshInstalledGames();
       this.reset();
       updateViews();
       this.onUpdate();
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onLoad() {
       // Refreshes the update date, shows the loading overlay and pushes. It then switches to
       // layout mode 1, which makes the image loop and loader starter stop at their next check.
       GDCUtil.logError("GDCWidgetFullViewLayout", "****************** GDCWidgetFullViewLayout RefreshAction ******************");
       GameDataManager.refreshUpdateDate();
       String date = GameDataManager.getLocalizedString("gdc_string_app_date_updating");
       if(date.equals("")) {
          date = appContext.getResources().getString(R.string.gdc_string_app_date_updating);
       }

       date = date + " " + GameDataManager.getUpdateDate();
       this.onToggle(false);
       this.onUpdate();
       this.setLayoutMode(1);
    }

    @Override
    public void onRefreshData() {
        // Full reload: a new loader, reset data, then 10 large-widget games and the "large_10"
        // banners. pendingState is reset so handleIntent accepts taps again. onAttach() runs only
        // when a list was obtained, even an empty one.
        dataLoader = new DataLoader(appContext);
        GameDataManager.resetGameData();
        dataLoader.reloadData();
        games = GameDataManager.getLargeWidgetGames(10);
        GameDataManager.refreshIfNeeded(true);
        pendingState = 0;
        banners = GameDataManager.getBannersBySize("large_10");
        if(games != null) {
            this.onAttach(appContext);
        }

    }

    @Override
    public void onPause() {
       // Hides the overlay and pushes, then marks isNewInstall true, which limits openGameDetail
       // to refreshing or showing the offline notice.
       this.onToggle(true);
       this.onUpdate();
       GDCUtil.isNewInstall = true;
    }

    @Override
    public void onStop() {
       // Same as onPause() but clears isNewInstall, so openGameDetail resolves games again.
       this.onToggle(true);
       this.reset();
       this.onUpdate();
       GDCUtil.isNewInstall = false;
    }

    @Override
    public void onClick() {
       // Swaps in the fallback games and reloads banners. Unlike onRefreshData(), it redraws only
       // for a non-empty list.
       games = null;
       games = GameDataManager.getLargeFallbackGames(10);
       banners = GameDataManager.getBannersBySize("large_10");
       if(games != null && games.size() > 0) {
          this.onAttach(appContext);
       }

    }

    @Override
    public void onDestroyView() {
        // Forwards to dataLoader, which onRefreshData() creates.
        dataLoader.updateLoading();
    }

    /**
     * Flags each slot as loading and starts one thread per slot at priority 10, then a cleanup
     * thread. If layoutMode turns 1 mid-loop it returns at once: later slots are never flagged,
     * earlier ones stay flagged, and no cleanup thread starts. With null games no loaders start,
     * but the cleanup thread still runs.
     */
    public void startImageLoaders() {
       imageLoadersRunning = true;

       for(loaderIndex = 0; loaderIndex < 10 && games != null; ++loaderIndex) {
          if(layoutMode == 1) {
             return;
          }

          loadingSlots[loaderIndex] = true;
          Thread imgLoader = new Thread(new ImageLoadTask(this));
          imgLoader.setPriority(10);
          imgLoader.start();
       }

       Thread clearFiles = new Thread(new LogoCleanupTask(this));
       clearFiles.start();
    }

    @Override
    public void run() {
       GDCUtil.logDebug("********* GDCWidgetFullViewLayout: run: *********");
       // Skips entirely in mode 1, or before refresh() has created rv.
       if(layoutMode != 1 && rv != null) {
          int currentImageIndex = 0;
          int loadedCount = 0;
          String reloadImage = "0";
          // Puts every slot in loading state and pushes before the loaders start, so placeholders
          // appear first.
          for(int i = 0; i < loadingViewIds.length; ++i) {
             this.showSlot(i, false);
          }
          this.onUpdate();
          // Flags are raised synchronously here, so the polling below never reads a slot before
          // its loader was flagged.
          this.startImageLoaders();
          boolean[] imageShown = new boolean[10];

          for(int i = 0; i < 10; ++i) {
             imageShown[i] = false;
          }

          // Only a completed pass or a failed lookup records the finish; leaving the widget does not
          boolean finished = false;
          // Round-robin poll over slots 0..9. Each slot is drawn once, tracked by imageShown, and
          // the loop ends after 10 draws. For example, if slots 0 to 2 are still flagged when slot
          // 3 clears, each pass advances past them with a 10 ms sleep until it reaches 3.
          while(layoutMode != 1 && games != null && Thread.currentThread() == imageThread) {
             try {

                 // The entry is read before the count check, so a list shorter than 10 throws at
                 // the first missing index and ends the loop through the catch as finished.
                 GameEntry gs = (GameEntry)games.get(currentImageIndex);
                 if(loadedCount >= 10) {
                    finished = true;
                    break;
                 }

                 // Slots already drawn are skipped too, so after a full cycle the count check ends
                 // the loop.
                 if(!WidgetUpdater.loadingSlots[currentImageIndex] && !imageShown[currentImageIndex]) {
                    imageShown[currentImageIndex] = true;
                    ++loadedCount;
                    GDCUtil.logError("********* Download Image", "is loading" + currentImageIndex);
                    GDCUtil.logError("********* Download Image", "is counter" + loadedCount);
                    Bitmap bmp = null;
                    // Banner slots draw the banner's cached image. If it is missing, the slot
                    // stays in loading state and no error image is set.
                    TextFields textFields = banners[currentImageIndex];
                    String banner_str;
                    if(textFields != null) {
                       banner_str = "banner_" + textFields.getText1().toLowerCase().replace(" ", "") + "_" + textFields.getText2().toLowerCase().replace(" ", "");
                       bmp = GDCUtil.loadCachedBitmap(textFields.getText7());
                       if(bmp != null) {
                          if(iconTypes[currentImageIndex] == "widget_icon_small") {
                             // Small slots are scaled to height 50 through scaleBitmapToHeight;
                             // large slots are drawn as loaded.
                             rv.setImageViewBitmap(imageViewIds[currentImageIndex], GDCUtil.scaleBitmapToHeight(appContext, bmp, 50));
                          } else {
                             rv.setImageViewBitmap(imageViewIds[currentImageIndex], bmp);
                          }

                          this.showSlot(currentImageIndex, true);
                          rv.setViewVisibility(playButtonIds[currentImageIndex], 8);
                          rv.setViewVisibility(tagViewIds[currentImageIndex], 8);
                       }
                    } else {
                       // Small slots use the key product id + "_icon" + "TAG". Large slots also
                       // append the slot index, so slots 0 and 5 keep separate entries even for
                       // the same game.
                       if(iconTypes[currentImageIndex] == "widget_icon_small") {
                          bmp = GDCUtil.loadCachedBitmap(gs.getProductId() + this.getIconSuffix(currentImageIndex) + "TAG");
                       } else {
                          bmp = GDCUtil.loadCachedBitmap(gs.getProductId() + this.getIconSuffix(currentImageIndex) + "TAG" + currentImageIndex);
                       }

                       // The image is shown even when the bitmap is missing, so the error image
                       // set below becomes visible.
                       this.showSlot(currentImageIndex, true);
                       if(bmp != null) {
                          if(iconTypes[currentImageIndex] == "widget_icon_small") {
                             rv.setImageViewBitmap(imageViewIds[currentImageIndex], GDCUtil.scaleBitmapToHeight(appContext, bmp, 50));
                          } else {
                             rv.setImageViewBitmap(imageViewIds[currentImageIndex], bmp);
                          }

                          if(!GDCUtil.isGameInstalled(gs.joinTags(), false)) {
                             GameEntry gd = GameDataManager.findStoredGame(gs);
                             if(gd != null && gd.getSavePath() != null) {
                                File f = new File(gd.getSavePath());
                                if(f.exists()) {
                                }
                             }
                          }
                       } else {
                          // Any missing game image marks the pass for reload, saved as
                          // RELOAD_IMAGE when the loop finishes.
                          reloadImage = "1";
                          rv.setImageViewResource(imageViewIds[currentImageIndex], WidgetUpdater.errorImageIds[currentImageIndex]);
                       }
                    }

                    // Pushes after every drawn slot so images appear one by one.
                    this.onUpdate();
                    ++currentImageIndex;
                    // Wraps to slot 0 after slot 9.
                    if(currentImageIndex > 9) {
                       currentImageIndex = 0;
                    }
                 } else {
                    ++currentImageIndex;

                    try {
                       Thread.sleep(10L);
                    } catch (Exception ignored) {
                    }

                    if(currentImageIndex > 9) {
                       currentImageIndex = 0;
                    }
                 }
             } catch (Exception ex) {
                // Any failure, such as a missing game or banner entry, ends the pass and still
                // counts as finished.
                GDCUtil.logDebug("********* Cannot Get Image for image: " + currentImageIndex);
                GDCUtil.logDebug("Exception: " + ex);
                finished = true;
                break;
             }
          }

          if(finished) {
             // Records the finish time and pushes. The saved reload flag is "1" if any game image
             // was missing, else "0".
             GDCUtil.lastLaunchTime = System.currentTimeMillis();
             GDCUtil.logDebug("********* Download image finish : currentTime: " + GDCUtil.lastLaunchTime + " miliseconds");
             this.onUpdate();
             GDCUtil.saveData("RELOAD_IMAGE", reloadImage);
          }
       }

    }

    static {
      // Slots 0 and 5 are the large splash slots; the other eight are small icons.
      iconTypes = new String[]{"widget_icon_large", "widget_icon_small", "widget_icon_small", "widget_icon_small", "widget_icon_small", "widget_icon_large", "widget_icon_small", "widget_icon_small", "widget_icon_small", "widget_icon_small"};
      imageViewIds = new int[]{R.id.gdc_imgview_widget_fullview_splash1, R.id.gdc_imgview_widget_fullview_icon7, R.id.gdc_imgview_widget_fullview_icon8, R.id.gdc_imgview_widget_fullview_icon3, R.id.gdc_imgview_widget_fullview_icon4, R.id.gdc_imgview_widget_fullview_splash2, R.id.gdc_imgview_widget_fullview_icon5, R.id.gdc_imgview_widget_fullview_icon6, R.id.gdc_imgview_widget_fullview_icon9, R.id.gdc_imgview_widget_fullview_icon10};
      loadingViewIds = new int[]{R.id.gdc_layout_widget_fullview_loading1, R.id.gdc_layout_widget_fullview_loading_icon7, R.id.gdc_layout_widget_fullview_loading_icon8, R.id.gdc_layout_widget_fullview_loading_icon3, R.id.gdc_layout_widget_fullview_loading_icon4, R.id.gdc_layout_widget_fullview_loading2, R.id.gdc_layout_widget_fullview_loading_icon5, R.id.gdc_layout_widget_fullview_loading_icon6, R.id.gdc_layout_widget_fullview_loading_icon9, R.id.gdc_layout_widget_fullview_loading_icon10};
      // Every slot falls back to the same error drawable.
      errorImageIds = new int[]{R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error, R.drawable.gdc_image_error};
      tagViewIds = new int[]{R.id.gdc_imgview_widget_fullview_tag1, R.id.gdc_imgview_widget_fullview_tag7, R.id.gdc_imgview_widget_fullview_tag8, R.id.gdc_imgview_widget_fullview_tag3, R.id.gdc_imgview_widget_fullview_tag4, R.id.gdc_imgview_widget_fullview_tag2, R.id.gdc_imgview_widget_fullview_tag5, R.id.gdc_imgview_widget_fullview_tag6, R.id.gdc_imgview_widget_fullview_tag9, R.id.gdc_imgview_widget_fullview_tag10};
      newTagViewIds = new int[]{R.id.gdc_imgview_widget_fullview_tag_new1, R.id.gdc_imgview_widget_fullview_tag_new7, R.id.gdc_imgview_widget_fullview_tag_new8, R.id.gdc_imgview_widget_fullview_tag_new3, R.id.gdc_imgview_widget_fullview_tag_new4, R.id.gdc_imgview_widget_fullview_tag_new2, R.id.gdc_imgview_widget_fullview_tag_new5, R.id.gdc_imgview_widget_fullview_tag_new6, R.id.gdc_imgview_widget_fullview_tag_new9, R.id.gdc_imgview_widget_fullview_tag_new10};
      playButtonIds = new int[]{R.id.gdc_btn_play_widget_fullview_game1, R.id.gdc_btn_play_widget_fullview_game7, R.id.gdc_btn_play_widget_fullview_game8, R.id.gdc_btn_play_widget_fullview_game3, R.id.gdc_btn_play_widget_fullview_game4, R.id.gdc_btn_play_widget_fullview_game2, R.id.gdc_btn_play_widget_fullview_game5, R.id.gdc_btn_play_widget_fullview_game6, R.id.gdc_btn_play_widget_fullview_game9, R.id.gdc_btn_play_widget_fullview_game10};
      // All flags start false until startImageLoaders() raises them.
      loadingSlots = new boolean[10];
   }
}
