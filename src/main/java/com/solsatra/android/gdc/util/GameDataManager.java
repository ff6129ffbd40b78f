/*
 * Keeps the game catalogue, localized texts, country list, banners, billing profiles and widget
 * slot picks in static fields, and serves them to the widget views. readGameFeed loads the game
 * XML through xmlHelper and parses the demo list, operator, settings, billing and subscription
 * sections, then each category through parseCategory. parseCategory fills the shared paid, free
 * and all-games lists and the small and large widget candidates and fixed slots. readTextFeed and
 * readCountriesFeed fill the key/text pairs and the countries, and init must run before any of
 * these because it creates xmlHelper and the text lists. Installed games are matched to package
 * lists and written to a DownloadDatabaseHandler; reloadGames snapshots that store into
 * storedGames, which parseCategory reads to keep owned games out of the widgets. The widget
 * getters combine candidates with fixed slots and reuse the picks saved in small and full index
 * files between calls.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.solsatra.android.gdc.GDCWidgetSmallView;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.WidgetBase;
import com.solsatra.android.gdc.WidgetUpdater;
import com.solsatra.android.gdc.model.DialogText;
import com.solsatra.android.gdc.model.Details;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.model.Message2;
import com.solsatra.android.gdc.model.NamedTitle;
import com.solsatra.android.gdc.model.PopupProfile;
import com.solsatra.android.gdc.model.ScreenTexts;
import com.solsatra.android.gdc.model.Section;
import com.solsatra.android.gdc.model.TextFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state is static and shared by every caller, so one feed read replaces the data seen by every
 * widget; GameCategories supplies the CATEGORIES table that getGamesForCodes indexes.
 */
public class GameDataManager implements GameCategories {
    /**
     * Built by readCountriesFeed; each Section carries the country name, its mcc in the title
     * field and its carriers as NamedTitle items holding name and mnc.
     */
    private static ArrayList<Section> countries;
    private static Section selectedCountry;
    private static NamedTitle selectedCarrier = null;
    /**
     * Parallel to textKeys: the key at index i names the text at index i. readTextFeed only
     * appends, so a key read twice appears twice and getTextByKey keeps the later value.
     */
    private static ArrayList<String> texts;
    private static ArrayList<String> textKeys;
    /**
     * Holds only the categories that readGameFeed does not keep in the top, free, new or paid
     * fields, and only those with a non-empty id; category indexes used by the getters refer to
     * this list.
     */
    private static ArrayList<GameList> categories;
    private static GameList newGamesCategory;
    private static GameList freeGamesCategory;
    private static GameList topGamesCategory;
    private static GameList paidGamesCategory;
    private static GameList extraCategory;
    /**
     * Parsed from a raw resource on every game-feed read; parseCategory skips any game whose
     * product id appears here, so demos never show up in the regular categories.
     */
    private static GameList demoCategory;
    /**
     * paidGameList, freeGameList, allGames and pendingGames are recreated at the start of each
     * game-feed category pass; parseCategory appends to them, deduplicating by product id plus
     * game type.
     */
    private static ArrayList<GameEntry> paidGameList;
    private static ArrayList<GameEntry> freeGameList;
    private static ArrayList<GameEntry> pendingGames;
    private static ArrayList<GameEntry> allGames;
    /**
     * Snapshot of the download database taken by reloadGames; parseCategory and the widget pruning
     * in readGameFeed use it to treat sponsored or premium entries as already owned.
     */
    private static ArrayList<GameEntry> storedGames;
    /**
     * Widget candidates gathered by parseCategory: games with position 0 plus the first games
     * seen, up to 4 small and 10 large, before readGameFeed prunes installed and owned ones.
     */
    private static ArrayList<GameEntry> smallWidgetGames;
    private static ArrayList<GameEntry> largeWidgetGames;
    public static Bitmap placeholderIcon;
    /**
     * Starts empty rather than null so getBannerByPosition and getBannersBySize can iterate before
     * any feed is read; readGameFeed replaces it on each successful read.
     */
    private static ArrayList<TextFields> banners;
    public static boolean hasSubscriptionBanner;
    /**
     * Operator data from the feed's operator_info element; its tip label holds billing_type_pref,
     * which decides between demo mode and the HTTP or SMS billing profile types.
     */
    private static ScreenTexts operatorInfo;
    private static PopupProfile popupBanner;
    /**
     * First and second profile elements of the document when billing is SMS; getActiveSmsProfile
     * chooses between them by matching the profile id to the current game.
     */
    private static Message2 smsBillingProfile;
    private static Message2 smsBillingProfileAlt;
    private static Details subscriptionProfile;
    /**
     * First and second profile elements of the document when billing is HTTP; getActiveHttpProfile
     * chooses between them the same way.
     */
    private static DialogText httpBillingProfile;
    private static DialogText httpBillingProfileAlt;
    /**
     * Created by init; every feed reader and parser calls through it, so init must run before
     * readGameFeed, readTextFeed or readCountriesFeed.
     */
    public static FeedManager xmlHelper;
    private static Context context;
    /**
     * Stays -1 until setWidgetId is called.
     */
    private static int widgetId;
    /**
     * Read by getActiveSmsProfile and getActiveHttpProfile, which call getProfile on it, so
     * setCurrentGame must run before either is used.
     */
    private static GameEntry currentGame;
    /**
     * Replaced by a new handler in reloadGames and activateGame and created on demand by saveGame
     * and saveInstalledGames; init sets it to null so refreshIfNeeded(false) will reload.
     */
    private static DownloadDatabaseHandler gameStore;
    private static String updatedDate;
    /**
     * Re-entrancy guards: each reader returns at once while its flag is set and clears the flag on
     * every exit path it takes.
     */
    private static boolean gameFeedLoading;
    private static boolean textFeedLoading;
    private static boolean countriesFeedLoading;
    private static boolean disabledPpd;
    private static boolean showGamesOfWeek;
    private static boolean showFreeGames;
    private static boolean showPaidGames;
    private static boolean showCollections;
    private static boolean shortSubscription;
    public static boolean isCountriesFeed;
    /**
     * The ten largeSlotN fields are copied into largeSlots once during class setup while still
     * null; later writes go to the array, so these fields keep their null values.
     */
    public static GameEntry largeSlot1;
    public static GameEntry largeSlot10;
    public static GameEntry largeSlot2;
    public static GameEntry largeSlot3;
    public static GameEntry largeSlot4;
    public static GameEntry largeSlot5;
    public static GameEntry largeSlot6;
    public static GameEntry largeSlot7;
    public static GameEntry largeSlot8;
    public static GameEntry largeSlot9;
    public static GameEntry smallSlot1;
    public static GameEntry smallSlot2;
    public static GameEntry smallSlot3;
    public static GameEntry smallSlot4;
    /**
     * Counts the non-null entries of largeSlots; parseCategory increases it only when it fills an
     * empty slot, so assigning the same slot twice counts once.
     */
    public static int largeSlotCount;
    /**
     * Fixed large-widget slots, index n-1 holding the game whose large-widget-position attribute
     * was n; readGameFeed clears all ten before each category pass.
     */
    public static GameEntry[] largeSlots;
    /**
     * Four fixed small-widget slots filled the same way from small-widget-position; smallSlotCount
     * counts the filled ones.
     */
    public static GameEntry[] smallSlots;
    public static int smallSlotCount;
    /**
     * Each row pairs a drawable resource id with the numeric product id it belongs to;
     * getOfflineIconResource searches the second column and returns the first.
     */
    private static int[][] offlineIconMap;

    static {
        // Lists that callers iterate without null checks (stored games, widget candidates,
        // banners) start empty, while feed-derived lists start null until a feed is read.
        GameDataManager.countries = null;
        GameDataManager.selectedCountry = null;
        GameDataManager.selectedCarrier = null;
        GameDataManager.texts = null;
        GameDataManager.textKeys = null;
        GameDataManager.categories = null;
        GameDataManager.newGamesCategory = null;
        GameDataManager.freeGamesCategory = null;
        GameDataManager.topGamesCategory = null;
        GameDataManager.paidGamesCategory = null;
        GameDataManager.extraCategory = null;
        GameDataManager.demoCategory = null;
        GameDataManager.paidGameList = null;
        GameDataManager.freeGameList = null;
        GameDataManager.pendingGames = null;
        GameDataManager.allGames = null;
        GameDataManager.storedGames = new ArrayList<GameEntry>();
        GameDataManager.smallWidgetGames = new ArrayList<GameEntry>();
        GameDataManager.largeWidgetGames = new ArrayList<GameEntry>();
        GameDataManager.placeholderIcon = null;
        GameDataManager.banners = new ArrayList<TextFields>();
        GameDataManager.hasSubscriptionBanner = false;
        GameDataManager.operatorInfo = null;
        GameDataManager.popupBanner = null;
        GameDataManager.smsBillingProfile = null;
        GameDataManager.smsBillingProfileAlt = null;
        GameDataManager.subscriptionProfile = null;
        GameDataManager.httpBillingProfile = null;
        GameDataManager.httpBillingProfileAlt = null;
        GameDataManager.xmlHelper = null;
        GameDataManager.context = null;
        GameDataManager.widgetId = -1;
        // Default shown before any update date is loaded; getUpdateDate overwrites it from saved
        // data.
        GameDataManager.updatedDate = "XX-XX-XXXX XX-XX-XX";
        GameDataManager.gameFeedLoading = false;
        GameDataManager.textFeedLoading = false;
        GameDataManager.countriesFeedLoading = false;
        GameDataManager.disabledPpd = false;
        GameDataManager.showGamesOfWeek = false;
        GameDataManager.showFreeGames = false;
        GameDataManager.showPaidGames = false;
        GameDataManager.showCollections = false;
        GameDataManager.shortSubscription = false;
        GameDataManager.isCountriesFeed = false;
        GameDataManager.largeSlot1 = null;
        GameDataManager.largeSlot2 = null;
        GameDataManager.largeSlot3 = null;
        GameDataManager.largeSlot4 = null;
        GameDataManager.largeSlot5 = null;
        GameDataManager.largeSlot6 = null;
        GameDataManager.largeSlot7 = null;
        GameDataManager.largeSlot8 = null;
        GameDataManager.largeSlot9 = null;
        GameDataManager.largeSlot10 = null;
        GameDataManager.smallSlot1 = null;
        GameDataManager.smallSlot2 = null;
        GameDataManager.smallSlot3 = null;
        GameDataManager.smallSlot4 = null;
        GameDataManager.largeSlotCount = 0;
        GameDataManager.smallSlotCount = 0;
        // The array holds the values the slot fields have right now, all null, so it acts as its
        // own ten-entry slot store from here on.
        GameDataManager.largeSlots = new GameEntry[] { GameDataManager.largeSlot1, GameDataManager.largeSlot2, GameDataManager.largeSlot3, GameDataManager.largeSlot4, GameDataManager.largeSlot5, GameDataManager.largeSlot6, GameDataManager.largeSlot7, GameDataManager.largeSlot8, GameDataManager.largeSlot9, GameDataManager.largeSlot10 };
        GameDataManager.smallSlots = new GameEntry[] { GameDataManager.smallSlot1, GameDataManager.smallSlot2, GameDataManager.smallSlot3, GameDataManager.smallSlot4 };
        // Only these twelve numeric product ids have a bundled icon; every other id falls back to
        // the default drawable in getOfflineIconResource.
        GameDataManager.offlineIconMap = new int[][] { { R.drawable.icon_1347, 1347 }, { R.drawable.icon_1403, 1403 }, { R.drawable.icon_1518, 1518 }, { R.drawable.icon_1523, 1523 }, { R.drawable.icon_1557, 1557 }, { R.drawable.icon_1651, 1651 }, { R.drawable.icon_1655, 1655 }, { R.drawable.icon_1717, 1717 }, { R.drawable.icon_1764, 1764 }, { R.drawable.icon_1769, 1769 }, { R.drawable.icon_2617, 2617 }, { R.drawable.icon_2729, 2729 } };
    }

    // Matches every known game against the installed packages and stores the installed ones.
    public static void saveInstalledGames() {
        GDCUtil.logDebug("****************** GDCGameData: SaveGLGamesInstalled() ******************");
        // Does nothing until a game feed has created allGames; when called from reloadGames during
        // a feed read the list was just emptied, so no game is matched.
        if (GameDataManager.allGames != null) {
            // Refreshes the installed-package lists read on the next two lines before any matching
            // starts.
            GDCUtil.refreshInstalledGames();
            if (GameDataManager.gameStore == null) {
                GameDataManager.gameStore = new DownloadDatabaseHandler(getAppContext());
            }
            final ArrayList<String> glPackages = GDCUtil.getSolsatraPackages();
            final ArrayList<String> thirdPartyPackages = GDCUtil.getUserNonSolsatraPackages();
            final int glCount = glPackages.size();
            final int thirdPartyCount = thirdPartyPackages.size();
            for (int i = 0; i < GameDataManager.allGames.size(); ++i) {
                final GameEntry ge = GameDataManager.allGames.get(i);
                boolean installed = false;
                // Tags hold the package names gathered from the feed's package_name elements,
                // joined with semicolons; each one is tried against the installed packages in
                // turn.
                final String[] tags = ge.joinTags().split(";");
                for (String s : tags) {
                    // Tags containing this package prefix are compared with the first
                    // installed-package list, all other tags with the second; both branches then
                    // do the same work.
                    if (s.indexOf("com.solsatra.android") >= 0) {
                        for (int j = 0; j < glCount; ++j) {
                            if (ge != null) {
                                final String igpCode = glPackages.get(j);
                                if (!s.equals("") && !igpCode.equals("") && s.equalsIgnoreCase(igpCode)) {
                                    // Looks up the stored record by product id, which the entry
                                    // keeps in its product-id field; the code expects a record back
                                    // and tests its product id to tell an existing row from a
                                    // blank one.
                                    GameEntry existingGame = GameDataManager.gameStore.getGame(ge.getProductId());
                                    // A stored record exists: the feed entry inherits its enabled
                                    // flag and is marked sponsored, and the record takes the
                                    // feed's current tag and game type before being written back.
                                    if (existingGame.getProductId() != null && existingGame.getProductId().length() > 0) {
                                        ge.setEnabled(existingGame.isEnabled());
                                        ge.setSponsored(true);
                                        existingGame.setIgpCode(ge.getIgpCode());
                                        existingGame.setGameType(ge.getGameType());
                                    }
                                    else {
                                        // No stored record: the feed entry itself is stored, with
                                        // its tags narrowed to the matched package, disabled and
                                        // not sponsored.
                                        ge.setTags(igpCode);
                                        ge.setEnabled(false);
                                        ge.setSponsored(false);
                                        existingGame = ge;
                                    }
                                    GameDataManager.gameStore.addGame(existingGame);
                                    installed = true;
                                    // The first installed package that equals the tag, ignoring
                                    // case, ends the search for this tag.
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < thirdPartyCount; ++j) {
                            if (ge != null) {
                                final String igpCode = thirdPartyPackages.get(j);
                                if (!s.equals("") && !igpCode.equals("") && s.equalsIgnoreCase(igpCode)) {
                                    GameEntry existingGame = GameDataManager.gameStore.getGame(ge.getProductId());
                                    if (existingGame.getProductId() != null && existingGame.getProductId().length() > 0) {
                                        ge.setEnabled(existingGame.isEnabled());
                                        ge.setSponsored(true);
                                        existingGame.setIgpCode(ge.getIgpCode());
                                        existingGame.setGameType(ge.getGameType());
                                    }
                                    else {
                                        ge.setTags(igpCode);
                                        ge.setEnabled(false);
                                        ge.setSponsored(false);
                                        existingGame = ge;
                                    }
                                    GameDataManager.gameStore.addGame(existingGame);
                                    installed = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Once any tag of a game matched, its remaining tags are not examined, so each
                    // game is written to the store at most once per call.
                    if (installed) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Prefers the context passed to init and otherwise asks GDCUtil, so the database and resources
     * can be reached before init.
     */
    private static Context getAppContext() {
        return (GameDataManager.context == null) ? GDCUtil.getContext() : GameDataManager.context;
    }
    
    /**
     * Returns the product ids of the demo games in list order; it reads demoCategory directly, so
     * readGameFeed parses the demo list before it calls parseCategory.
     */
    private static String[] getDemoProductIds() {
        final String[] productIds = new String[GameDataManager.demoCategory.getNonAyceGames().size()];
        for (int i = 0; i < GameDataManager.demoCategory.getNonAyceGames().size(); ++i) {
            productIds[i] = ((GameEntry) GameDataManager.demoCategory.getNonAyceGames().get(i)).getProductId();
        }
        return productIds;
    }
    
    /**
     * Builds a Resources instance sharing the app's assets and display metrics but with the locale
     * replaced by langCode; a null langCode keeps the current locale, and any exception yields
     * null.
     */
    public static Resources getLocaleResources(final String langCode) {
        Resources res = null;
        try {
            if (GameDataManager.context == null) {
                GameDataManager.context = getAppContext();
            }
            final Resources resources = GameDataManager.context.getResources();
            final AssetManager am = resources.getAssets();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            final Configuration conf = new Configuration(resources.getConfiguration());
            if (langCode != null) {
                conf.locale = new Locale(langCode);
            }
            res = new Resources(am, dm, conf);
        }
        catch (Exception ex) {}
        return res;
    }
    
    /**
     * Turns the game elements of one category into a GameList keyed by the localized category
     * name, and as side effects fills the widget candidates and slots plus the shared paid, free
     * and all-games lists.
     */
    private static GameList parseCategory(final NodeList nl, final String categoryName) {
        final GameList list = new GameList();
        final ArrayList<GameEntry> gamesList = new ArrayList<GameEntry>();
        list.setKey(categoryName);
        // Fetched once per category so each game can be checked against the demo product ids.
        final String[] productIds = getDemoProductIds();
        for (int j = 0; j < nl.getLength(); ++j) {
            final Element eGame = (Element)nl.item(j);
            // Both attributes read as empty strings when absent, which the widget logic below
            // treats as no position.
            final String positionSmall = eGame.getAttribute("small-widget-position");
            final String positionLarge = eGame.getAttribute("large-widget-position");
            GDCUtil.logDebug("*********************GameProfile positionName****" + GameDataManager.xmlHelper.getTagValue(eGame, "name"));
            GDCUtil.logDebug("*********************GameProfile positionSmall****" + positionSmall);
            GDCUtil.logDebug("*********************GameProfile positionLarge****" + positionLarge);
            GDCUtil.logDebug("*******************************************************************");
            final GameEntry ge = new GameEntry();
            if (eGame != null) {
                // The localized category name is stored in both the bundle-id and title fields of
                // every entry.
                ge.setBundleId(categoryName);
                ge.setGameId(GameDataManager.xmlHelper.getTagValue(eGame, "game_id"));
                // The product id is the identity key of a game throughout this class:
                // containsGame, findStoredGame, findGameById and the slot checks all compare the
                // product-id field where it is stored.
                final String productId = GameDataManager.xmlHelper.getTagValue(eGame, "product_id");
                boolean igoreAdd = false;
                // The loop runs through every demo id even after a match; any match skips the
                // element entirely, so it reaches none of the lists.
                for (int i = 0; i < productIds.length; ++i) {
                    if (productId.equals(productIds[i])) {
                        igoreAdd = true;
                    }
                }
                if (igoreAdd) {
                    continue;
                }
                ge.setProductId(productId);
                ge.setTitle(categoryName);
                ge.setOrder(GameDataManager.xmlHelper.getTagValue(eGame, "order"));
                ge.setName(GameDataManager.xmlHelper.getTagValue(eGame, "name"));
                ge.setProductDescription(GameDataManager.xmlHelper.getTagValue(eGame, "product_description"));
                ge.setRating(GameDataManager.xmlHelper.getTagValue(eGame, "thumbnail"));
                ge.setPortraitUrl(GameDataManager.xmlHelper.getTagValue(eGame, "portrait"));
                ge.setLandscapeUrl(GameDataManager.xmlHelper.getTagValue(eGame, "landscape"));
                ge.setRating(GameDataManager.xmlHelper.getTagValue(eGame, "rating"));
                ge.setFileSize(GameDataManager.xmlHelper.getTagValue(eGame, "filesize"));
                ge.setIgpCode(GameDataManager.xmlHelper.getTagValue(eGame, "igp_code"));
                ge.setGameType(GameDataManager.xmlHelper.getTagValue(eGame, "type"));
                // The raw price kept in the price field decides free versus paid everywhere else,
                // using the text "0" for free.
                ge.setPrice(GameDataManager.xmlHelper.getTagValue(eGame, "price"));
                // A formatted price from the feed is used as given; otherwise one is built from
                // price and money symbol.
                String version = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "formatted_price"), ' ');
                if (version == null || version.equals("")) {
                    final String price = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "price"), ' ');
                    final String currency = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "money_symbol"), ' ');
                    // For en, br, id and in the symbol goes first, e.g. price "2.99" and symbol
                    // "$" give "$ 2.99"; every other language gives "2.99 $".
                    if (GDCUtil.getLanguage2().equalsIgnoreCase("en") || GDCUtil.getLanguage2().equalsIgnoreCase("br") || GDCUtil.getLanguage2().equalsIgnoreCase("id") || GDCUtil.getLanguage2().equalsIgnoreCase("in")) {
                        version = "" + currency;
                        version += " ";
                        version += price;
                    }
                    else {
                        version = "" + price;
                        version += " ";
                        version += currency;
                    }
                }
                ge.setFormattedPrice(version);
                ge.setDefinition(GameDataManager.xmlHelper.getTagValue(eGame, "definition"));
                ge.setProfile(GameDataManager.xmlHelper.getTagValue(eGame, "profile"));
                ge.setBuyUrl(GameDataManager.xmlHelper.getTagValue(eGame, "buy_url"));
                // Each package_name element adds one tag; the joined tags later decide whether the
                // game counts as installed.
                final NodeList packagesList = eGame.getElementsByTagName("package_name");
                for (int i = 0; i < packagesList.getLength(); ++i) {
                    final Element nItem = (Element)packagesList.item(i);
                    if (nItem != null) {
                        ge.addTag(GameDataManager.xmlHelper.getElementValue(nItem));
                    }
                }
                // Only text elements whose key attribute is purchase_confirm, ok or later are
                // kept, each in its own field; other keys are ignored and a repeated key keeps the
                // last one.
                final NodeList orderList = eGame.getElementsByTagName("text");
                final int nsCount = orderList.getLength();
                if (orderList != null && nsCount > 0) {
                    for (int i = 0; i < nsCount; ++i) {
                        final Element nsItem = (Element)orderList.item(i);
                        if (nsItem != null) {
                            final String elKey = nsItem.getAttribute("key");
                            if (elKey.equalsIgnoreCase("purchase_confirm")) {
                                ge.setPurchaseConfirmText(GameDataManager.xmlHelper.getElementValue(orderList.item(i)));
                            }
                            if (elKey.equalsIgnoreCase("ok")) {
                                ge.setOkText(GameDataManager.xmlHelper.getElementValue(orderList.item(i)));
                            }
                            if (elKey.equalsIgnoreCase("later")) {
                                ge.setLaterText(GameDataManager.xmlHelper.getElementValue(orderList.item(i)));
                            }
                        }
                    }
                }
                final String priceString = ge.getPrice().trim();
                // A zero or empty price marks a free download, whose url_download_free link is
                // kept in the free-download-url field.
                if (priceString.equals("0") || priceString.equals("")) {
                    final String downloadUrl = GameDataManager.xmlHelper.getTagValue(eGame, "url_download_free");
                    ge.setFreeDownloadUrl(downloadUrl);
                }
                // A game counts as owned when one of its packages is installed or the stored
                // record is sponsored or premium; owned games are never offered as widget
                // candidates or slots.
                boolean isDownloaded = false;
                if (GDCUtil.isGameInstalled(ge.joinTags(), false)) {
                    isDownloaded = true;
                }
                else {
                    final GameEntry storedGame = findStoredGame(ge);
                    if (storedGame != null && (storedGame.isSponsored() || storedGame.isPremium())) {
                        isDownloaded = true;
                    }
                }
                if (!isDownloaded) {
                    // Position 0 only makes the game a candidate; position n puts it in small slot
                    // n-1, so "3" fills smallSlots[2], and a later game with the same position
                    // replaces it without changing the count.
                    if (!positionSmall.equalsIgnoreCase("")) {
                        // A non-numeric position, or one outside 1 to 4, throws; the exception is
                        // logged and the game simply gets no small slot.
                        try {
                            final int posSmall = Integer.parseInt(positionSmall);
                            if (posSmall == 0) {
                                if (!containsGame(ge, GameDataManager.smallWidgetGames)) {
                                    GameDataManager.smallWidgetGames.add(ge);
                                }
                            }
                            else {
                                if (GameDataManager.smallSlots[posSmall - 1] == null) {
                                    ++GameDataManager.smallSlotCount;
                                }
                                GameDataManager.smallSlots[posSmall - 1] = ge;
                            }
                        }
                        catch (Exception exc) {
                            GDCUtil.logDebug("**********ReadXMLCategory*******" + exc);
                        }
                    }
                    // The large position works the same way with slots 1 to 10, e.g. "10" fills
                    // largeSlots[9]; values outside that range are logged and skipped.
                    if (!positionLarge.equalsIgnoreCase("")) {
                        try {
                            final int posLarge = Integer.parseInt(positionLarge);
                            if (posLarge == 0) {
                                if (!containsGame(ge, GameDataManager.largeWidgetGames)) {
                                    GameDataManager.largeWidgetGames.add(ge);
                                }
                            }
                            else {
                                if (GameDataManager.largeSlots[posLarge - 1] == null) {
                                    ++GameDataManager.largeSlotCount;
                                }
                                GameDataManager.largeSlots[posLarge - 1] = ge;
                            }
                        }
                        catch (Exception exc) {
                            GDCUtil.logDebug("**********ReadXMLCategory*******" + exc);
                        }
                    }
                    // Independent of positions, the first unowned games seen fill the candidate
                    // lists up to 4 small and 10 large, so a feed without position attributes
                    // still yields widget games.
                    if (GameDataManager.smallWidgetGames.size() < 4) {
                        if (!containsGame(ge, GameDataManager.smallWidgetGames)) {
                            GameDataManager.smallWidgetGames.add(ge);
                        }
                    }
                    if (GameDataManager.largeWidgetGames.size() < 10) {
                        if (!containsGame(ge, GameDataManager.largeWidgetGames)) {
                            GameDataManager.largeWidgetGames.add(ge);
                        }
                    }
                }
            }
            // Games with the same product id and type are listed only once per category.
            if (!containsGame(ge, gamesList)) {
                gamesList.add(ge);
            }
            // Only an exact "0" price counts as free here, so an entry whose price is empty goes
            // to the paid list even though it got a free download link above.
            if (!ge.getPrice().equals("0")) {
                if (!containsGame(ge, GameDataManager.paidGameList)) {
                    GameDataManager.paidGameList.add(ge);
                }
            }
            else if (!containsGame(ge, GameDataManager.freeGameList)) {
                GameDataManager.freeGameList.add(ge);
            }
            // allGames spans all categories, so a game listed in several categories is stored
            // once, as the first entry parsed.
            if (!containsGame(ge, GameDataManager.allGames)) {
                GameDataManager.allGames.add(ge);
            }
        }
        list.setGames(gamesList);
        return list;
    }
    
    /**
     * Linear search of the stored snapshot by product id; returns the first match, or null when
     * nothing matches or ge is null.
     */
    public static GameEntry findStoredGame(final GameEntry ge) {
        if (GameDataManager.storedGames != null) {
            final int count = GameDataManager.storedGames.size();
            for (int i = 0; i < count; ++i) {
                final GameEntry element = GameDataManager.storedGames.get(i);
                if (element != null && ge != null && ge.getProductId().equals(element.getProductId())) {
                    return element;
                }
            }
        }
        return null;
    }
    
    /**
     * Thai and Japanese texts are wrapped to fit the given view; other languages are returned as
     * getTextByKey produced them, with separator characters kept.
     */
    public static String getLocalizedText(final String key, final TextView tv) {
        String text = getTextByKey(key, false);
        if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
            text = GDCUtil.wrapTextForView(tv, text);
        }
        return text;
    }
    
    /**
     * Same as getLocalizedText but wraps to the given size instead of measuring the view.
     */
    public static String getLocalizedTextSized(final String key, final TextView tv, final int size) {
        String text = getTextByKey(key, false);
        if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja")) {
            text = GDCUtil.wrapText(tv, text, size);
        }
        return text;
    }
    
    /**
     * Looks up a string resource by name in a chosen locale; any failure, such as a missing key or
     * init not yet run, leaves the result as the empty string.
     */
    private static String getStringForLocale(final String key, final String lang) {
        String text = "";
        try {
            final Resources resources = GameDataManager.context.getResources();
            final AssetManager am = resources.getAssets();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            final Configuration conf = new Configuration(resources.getConfiguration());
            if (lang != null) {
                // Both spellings of the Traditional Chinese code select the Taiwan locale, and
                // "br" is served from Portuguese resources.
                if (lang.equalsIgnoreCase("zh_TW") || lang.equalsIgnoreCase("zh-rTW")) {
                    final Locale locale = conf.locale;
                    conf.locale = Locale.TAIWAN;
                }
                else if (lang.equalsIgnoreCase("br")) {
                    conf.locale = new Locale("pt");
                }
                else {
                    conf.locale = new Locale(lang);
                }
            }
            final Resources res = new Resources(am, dm, conf);
            text = res.getString(res.getIdentifier(key, "string", GameDataManager.context.getPackageName()));
        }
        catch (Exception ex) {}
        return text;
    }
    
    /**
     * Feed texts take priority over app resources: the last feed entry with the key wins, and an
     * empty result falls back to the resource in the saved device language. Returns "" before init
     * has created the key list.
     */
    public static String getTextByKey(final String key, final boolean removeLines) {
        String text = "";
        if (GameDataManager.textKeys != null) {
            String value = "";
            for (int i = 0; i < GameDataManager.textKeys.size(); ++i) {
                // The size check skips a key whose text is missing from the parallel list instead
                // of reading past its end.
                if (key.equals(GameDataManager.textKeys.get(i)) && i < GameDataManager.texts.size()) {
                    value = GameDataManager.texts.get(i);
                }
            }
            if (value.equals("")) {
                value = getStringForLocale(key, GDCUtil.getSaveDataString("DEVICE_LANG"));
            }
            // The feed may deliver apostrophes as an HTML numeric entity; they are turned back
            // into plain apostrophes.
            value = value.replace("&#39;", "'");
            // In Thai and Japanese the pipe character marks wrap points; getLocalizedString asks
            // for them removed, while getLocalizedText keeps them for wrapping.
            if (removeLines && (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja"))) {
                value = value.replace("|", "");
            }
            // Line breaks become HTML breaks so the text can be rendered as HTML.
            if (value.contains("\n")) {
                value = value.replaceAll("\n", "<br>");
            }
            // Moves the percent sign behind the number, so "Save %100" reads "Save 100%".
            value = value.replace("%100", "100%");
            String lang = GDCUtil.getSaveDataString("DEVICE_LANG");
            if (lang == null || lang.equalsIgnoreCase("")) {
                lang = GDCUtil.getLanguage2();
            }
            // For Arabic the percent sign is put back in front of the number when it follows a
            // break and an encoded quote.
            if (lang != null && lang.equalsIgnoreCase("ar")) {
                value = value.replace("<br>&quot;100%", "<br>&quot;%100");
            }
            text = value;
        }
        return text;
    }
    
    /**
     * categoryIndex selects from categories, and one past the last index means all games;
     * filterFlags 0 returns everything, 1 free (price "0"), 2 paid and 3 games also in the top
     * category. An out-of-range index or missing data gives an empty list.
     */
    public static ArrayList<GameEntry> getCategoryGames(final int categoryIndex, final int filterFlags) {
        ArrayList<GameEntry> list = new ArrayList<GameEntry>();
        if (GameDataManager.categories != null) {
            final int numCats = GameDataManager.categories.size();
            if (categoryIndex >= 0 && categoryIndex < numCats) {
                final GameList catList = GameDataManager.categories.get(categoryIndex);
                if (catList != null) {
                    ArrayList<GameEntry> catGames = catList.getNonAyceGames();
                    if (catGames == null) {
                        catGames = new ArrayList<GameEntry>();
                    }
                    if (filterFlags == 0) {
                        // With no filter the category's game list is returned as obtained, not
                        // copied into a new list.
                        return catGames;
                    }
                    final int listSize = catGames.size();
                    for (int i = 0; i < listSize; ++i) {
                        final GameEntry ge = catGames.get(i);
                        if (filterFlags == 1 && ge.getPrice().equals("0")) {
                            list.add(ge);
                        }
                        else if (filterFlags == 2 && !ge.getPrice().equals("0")) {
                            list.add(ge);
                        }
                        if (filterFlags == 3 && isInTopGames(ge.getProductId())) {
                            list.add(ge);
                        }
                    }
                }
            }
            else if (categoryIndex == numCats && GameDataManager.allGames != null) {
                if (filterFlags == 0) {
                    // The unfiltered all-games view leaves out games of type ayce.
                    return getFilteredGames(false);
                }
                final int listSize = GameDataManager.allGames.size();
                for (int i = 0; i < listSize; ++i) {
                    final GameEntry ge = GameDataManager.allGames.get(i);
                    if (filterFlags == 1 && ge.getPrice().equals("0")) {
                        list.add(ge);
                    }
                    else if (filterFlags == 2 && !ge.getPrice().equals("0")) {
                        list.add(ge);
                    }
                    if (filterFlags == 3 && isInTopGames(ge.getProductId())) {
                        list.add(ge);
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Builds numGames picks for the large widget: fixed slots keep their positions and every empty
     * position gets a random candidate not already chosen, or any game from allGames once the
     * candidates are used up. The indices are written to indies_full.bin so loadSavedGames can
     * rebuild the same picks.
     */
    private static ArrayList<GameEntry> pickRandomGames(final int numGames, final ArrayList<GameEntry> syncGamesArray) {
        final ArrayList<GameEntry> listGames = new ArrayList<GameEntry>(syncGamesArray);
        final ArrayList<GameEntry> retList = new ArrayList<GameEntry>();
        final GameEntry[] gamesToGenerate = new GameEntry[numGames];
        for (int i = 0; i < numGames; ++i) {
            // Requests larger than the ten slots leave the extra positions empty; the index error
            // is logged and those positions are filled randomly below.
            try {
                gamesToGenerate[i] = GameDataManager.largeSlots[i];
                final GameEntry gameInSlot = gamesToGenerate[i];
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                GDCUtil.logError("GDCGameData-GetRandomGamesProfileWithExceptionForWidgetFull", "ArrayIndexOutOfBoundsException");
            }
        }
        String list = "";
        // Starts from the number of fixed slots, since they already take candidates; random draws
        // from the list stop being allowed once this count reaches the list size.
        int numberGamesAdded = GameDataManager.largeSlotCount;
        final int sizeListGames = listGames.size();
        GDCUtil.logDebugString("Number games need to generate = " + numGames);
        GDCUtil.logDebugString("list games Size = " + sizeListGames);
        final Random rd = new Random();
        String gameID = "";
        int randomIndex = -1;
        for (int j = 0; j < numGames; ++j) {
            if (gamesToGenerate[j] == null) {
                gameID = "";
                // Draws until the product id is not yet among the picks, or until the count shows
                // the candidates are exhausted; with an empty list the draw throws, the id stays
                // empty and the loop ends at once.
                do {
                    try {
                        randomIndex = rd.nextInt(listGames.size());
                        if (randomIndex < sizeListGames) {
                            gameID = listGames.get(randomIndex).getProductId();
                        }
                    }
                    catch (Exception ex2) {}
                    GDCUtil.logDebugString(j + " : gameID " + gameID);
                } while (containsGameIdIn(gameID, gamesToGenerate) && numberGamesAdded < sizeListGames);
                // Chosen candidates are recorded by list index; fallback picks from allGames are
                // not recorded, so a file with fewer tokens than positions makes the next load
                // pick again.
                if (numberGamesAdded < sizeListGames) {
                    gamesToGenerate[j] = listGames.get(randomIndex);
                    list = list + " " + randomIndex;
                }
                else {
                    GDCUtil.logDebugString(j + " : random ");
                    // Requires allGames to be non-null and non-empty, since the draw is taken
                    // directly from it.
                    final int fallbackIndex = rd.nextInt(GameDataManager.allGames.size());
                    gamesToGenerate[j] = GameDataManager.allGames.get(fallbackIndex);
                }
                ++numberGamesAdded;
            }
            else {
                // A fixed slot is recorded as its position plus the candidate count, which matches
                // the list built by getLargeWidgetGames where the ten slots follow the candidates.
                // With 6 candidates and slot 1 fixed the token is 7, and index 7 of that list is
                // largeSlots[1].
                list = list + " " + (j + listGames.size());
            }
        }
        GDCUtil.logDebugString("Number games Added " + numberGamesAdded);
        // Reuses the last drawn index for any position still empty while fewer games were counted
        // than requested.
        for (int k = 0; k < numGames && numGames > numberGamesAdded; ++k) {
            if (gamesToGenerate[k] == null && randomIndex != -1) {
                gamesToGenerate[k] = listGames.get(randomIndex);
                list = list + " " + randomIndex;
            }
        }
        // Tokens are space separated, e.g. "4 7 1" for three positions; this file is what
        // loadSavedGames reads back for the large widget.
        GDCUtil.writeFile("indies_full.bin", list.trim());
        for (int k = 0; k < gamesToGenerate.length; ++k) {
            retList.add(gamesToGenerate[k]);
        }
        return retList;
    }
    
    // Reuses the saved game indices when they cover the requested count, otherwise picks new games.
    private static ArrayList<GameEntry> loadSavedGames(final int numGames, final ArrayList<GameEntry> games, final String incomingReq) {
        String listToLoad = null;
        ArrayList<GameEntry> ret;
        // "0" selects the small widget's file; any other value, including null, selects the full
        // widget's file.
        if (incomingReq != null && incomingReq.equals("0")) {
            listToLoad = GDCUtil.readFile("indies_small.bin");
        }
        else {
            listToLoad = GDCUtil.readFile("indies_full.bin");
        }
        // Without a saved file a fresh random pick is made, which also writes the file for next
        // time.
        if (listToLoad == null) {
            if (incomingReq != null && incomingReq.equals("0")) {
                ret = getSmallFallbackGames(numGames);
            }
            else {
                ret = getLargeFallbackGames(numGames);
            }
            return ret;
        }
        final String[] tokens = listToLoad.split(" ");
        // The saved picks are reused only when their count equals the request, so changing
        // numGames from 3 to 4 forces a new pick.
        if (tokens.length == numGames) {
            ret = new ArrayList<GameEntry>();
            for (int i = 0; i < numGames; ++i) {
                final int index = Integer.parseInt(tokens[i]);
                // A saved index beyond the list handed in makes the whole result null rather than
                // a partial list.
                if (index >= games.size()) {
                    return null;
                }
                ret.add(games.get(index));
            }
            return ret;
        }
        if (incomingReq != null && incomingReq.equals("0")) {
            ret = getSmallFallbackGames(numGames);
        }
        else {
            ret = getLargeFallbackGames(numGames);
        }
        return ret;
    }
    
    /**
     * Clears the parsed catalogue and countries so the next feed read rebuilds them, and clears
     * the game-feed flag so that read can start even if one was marked as running. The demo list
     * survives only on a new install.
     */
    public static void resetGameData() {
        WidgetBase.pendingState = -1;
        GameDataManager.categories = null;
        GameDataManager.countries = null;
        GameDataManager.newGamesCategory = null;
        GameDataManager.freeGamesCategory = null;
        GameDataManager.topGamesCategory = null;
        GameDataManager.paidGamesCategory = null;
        GameDataManager.extraCategory = null;
        if (!GDCUtil.isNewInstall) {
            GameDataManager.demoCategory = null;
        }
        GameDataManager.gameFeedLoading = false;
    }
    
    public static void setWidgetId(final int id) {
        GameDataManager.widgetId = id;
    }
    
    /**
     * Must run before any feed is read: it sets the context, creates xmlHelper and empties the
     * text lists, which drops every text read earlier, and nulls the store so
     * refreshIfNeeded(false) reloads it.
     */
    public static void init(final Context c) {
        GameDataManager.context = c;
        GameDataManager.xmlHelper = new FeedManager(c);
        GameDataManager.texts = new ArrayList<String>();
        GameDataManager.textKeys = new ArrayList<String>();
        GameDataManager.gameStore = null;
    }
    
    /**
     * Marks a game as owned: a game with no package tags gets the package derived from bundleId,
     * then it is enabled, premium and sponsored, stored, the snapshot reloaded, and the widget
     * view matching the controller state refreshed.
     */
    public static void activateGame(final GameEntry game, final String bundleId) {
        if (game != null) {
            GameDataManager.gameStore = new DownloadDatabaseHandler(getAppContext());
            if (game.joinTags().equals("")) {
                game.setTags(GDCUtil.getApkPackageName(bundleId));
            }
            game.setEnabled(true);
            game.setPremium(true);
            game.setSponsored(true);
            // The updated flag records whether one of the game's packages is installed at this
            // moment.
            game.setUpdated(GDCUtil.isGameInstalled(game.joinTags()));
            GameDataManager.gameStore.addGame(game);
            refreshIfNeeded(true);
            // Controller state 1 refreshes the full widget layout and state 2 the small view; any
            // other state refreshes no view.
            if (WidgetBase.getState() == 1) {
                WidgetUpdater.refreshIfLoaded();
            }
            else if (WidgetBase.getState() == 2) {
                GDCWidgetSmallView.refreshViews();
            }
        }
    }
    
    /**
     * Reloads when forced or when no store exists yet, which is the case after init.
     */
    public static void refreshIfNeeded(final boolean mustRefresh) {
        if (mustRefresh || GameDataManager.gameStore == null) {
            reloadGames();
        }
    }
    
    /**
     * Two entries match only when both product id and game type are equal, so one product listed
     * with two types counts as two games; a null entry or list never matches.
     */
    private static boolean containsGame(final GameEntry ge, final ArrayList<GameEntry> gamesList) {
        if (ge != null && gamesList != null) {
            final int count = gamesList.size();
            if (count <= 0) {
                return false;
            }
            for (int i = 0; i < count; ++i) {
                final GameEntry element = gamesList.get(i);
                if (element.getProductId().equals(ge.getProductId()) && element.getGameType().equals(ge.getGameType())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Matches on product id alone, unlike containsGame, which also compares game type.
     */
    public static boolean containsGameId(final String gameId, final ArrayList<GameEntry> gamesList) {
        if (gamesList != null) {
            for (int count = gamesList.size(), i = 0; i < count; ++i) {
                if (gamesList.get(i).getProductId().equals(gameId)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Empty slots are skipped, so the partly filled pick arrays used by the random pickers can be
     * searched safely.
     */
    public static boolean containsGameIdIn(final String gameId, final GameEntry[] gamesList) {
        boolean contains = false;
        for (int count = gamesList.length, i = 0; i < count; ++i) {
            if (gamesList[i] != null && gamesList[i].getProductId().equals(gameId)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    /**
     * Parses the demo list with the same field mapping as parseCategory, but keeps only games with
     * an installed package that the device supports for its user agent, and touches no widget or
     * shared game lists.
     */
    private static GameList parseGameList(final NodeList nl, final String categoryName) {
        final GameList list = new GameList();
        final ArrayList<GameEntry> gamesList = new ArrayList<GameEntry>();
        list.setKey(categoryName);
        for (int j = 0; j < nl.getLength(); ++j) {
            final Element eGame = (Element)nl.item(j);
            final String positionName = GameDataManager.xmlHelper.getTagValue(eGame, "name");
            GDCUtil.logDebug("*********************GameProfile positionName****" + positionName);
            GDCUtil.logDebug("*******************************************************************");
            final GameEntry ge = new GameEntry();
            if (eGame != null) {
                ge.setBundleId(categoryName);
                ge.setGameId(GameDataManager.xmlHelper.getTagValue(eGame, "game_id"));
                ge.setProductId(GameDataManager.xmlHelper.getTagValue(eGame, "product_id"));
                ge.setTitle(categoryName);
                ge.setOrder(GameDataManager.xmlHelper.getTagValue(eGame, "order"));
                ge.setName(GameDataManager.xmlHelper.getTagValue(eGame, "name"));
                ge.setProductDescription(GameDataManager.xmlHelper.getTagValue(eGame, "product_description"));
                ge.setRating(GameDataManager.xmlHelper.getTagValue(eGame, "thumbnail"));
                ge.setPortraitUrl(GameDataManager.xmlHelper.getTagValue(eGame, "portrait"));
                ge.setLandscapeUrl(GameDataManager.xmlHelper.getTagValue(eGame, "landscape"));
                ge.setRating(GameDataManager.xmlHelper.getTagValue(eGame, "rating"));
                ge.setFileSize(GameDataManager.xmlHelper.getTagValue(eGame, "filesize"));
                ge.setIgpCode(GameDataManager.xmlHelper.getTagValue(eGame, "igp_code"));
                ge.setGameType(GameDataManager.xmlHelper.getTagValue(eGame, "type"));
                ge.setPrice(GameDataManager.xmlHelper.getTagValue(eGame, "price"));
                String price2 = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "formatted_price"), ' ');
                if (price2 == null || price2.equals("")) {
                    final String price3 = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "price"), ' ');
                    final String currency = GDCUtil.decodeNumericEntities(GameDataManager.xmlHelper.getTagValue(eGame, "money_symbol"), ' ');
                    if (GDCUtil.getLanguage2().equalsIgnoreCase("en") || GDCUtil.getLanguage2().equalsIgnoreCase("br") || GDCUtil.getLanguage2().equalsIgnoreCase("id") || GDCUtil.getLanguage2().equalsIgnoreCase("in")) {
                        price2 = "" + currency;
                        price2 += " ";
                        price2 += price3;
                    }
                    else {
                        price2 = "" + price3;
                        price2 += " ";
                        price2 += currency;
                    }
                }
                ge.setFormattedPrice(price2);
                ge.setDefinition(GameDataManager.xmlHelper.getTagValue(eGame, "definition"));
                ge.setProfile(GameDataManager.xmlHelper.getTagValue(eGame, "profile"));
                ge.setBuyUrl(GameDataManager.xmlHelper.getTagValue(eGame, "buy_url"));
                final NodeList packagesList = eGame.getElementsByTagName("package_name");
                for (int i = 0; i < packagesList.getLength(); ++i) {
                    final Element nItem = (Element)packagesList.item(i);
                    if (nItem != null) {
                        ge.addTag(GameDataManager.xmlHelper.getElementValue(nItem));
                    }
                }
                // Games with none of their packages installed are dropped before their texts are
                // read.
                if (!GDCUtil.isGameInstalled(ge.joinTags())) {
                    continue;
                }
                final NodeList orderList = eGame.getElementsByTagName("text");
                final int nsCount = orderList.getLength();
                if (orderList != null && nsCount > 0) {
                    for (int k = 0; k < nsCount; ++k) {
                        final Element nsItem = (Element)orderList.item(k);
                        if (nsItem != null) {
                            final String elKey = nsItem.getAttribute("key");
                            if (elKey.equalsIgnoreCase("purchase_confirm")) {
                                ge.setPurchaseConfirmText(GameDataManager.xmlHelper.getElementValue(orderList.item(k)));
                            }
                            if (elKey.equalsIgnoreCase("ok")) {
                                ge.setOkText(GameDataManager.xmlHelper.getElementValue(orderList.item(k)));
                            }
                            if (elKey.equalsIgnoreCase("later")) {
                                ge.setLaterText(GameDataManager.xmlHelper.getElementValue(orderList.item(k)));
                            }
                        }
                    }
                }
                // As in parseCategory, a zero or empty price keeps the free download link in the
                // free-download-url field.
                final String downloadType = ge.getPrice().trim();
                if (downloadType.equals("0") || downloadType.equals("")) {
                    final String downloadUrl = GameDataManager.xmlHelper.getTagValue(eGame, "url_download_free");
                    ge.setFreeDownloadUrl(downloadUrl);
                }
            }
            if (!containsGame(ge, gamesList)) {
                // Support is checked by product id against the device user agent, once per entry
                // that is not already listed.
                final boolean supported = GDCUtil.checkGameSupport(ge.getProductId(), DeviceInfo.getUserAgent());
                if (supported) {
                    gamesList.add(ge);
                }
            }
        }
        list.setGames(gamesList);
        return list;
    }
    
    /**
     * Same as getTextByKey, with the Thai and Japanese wrap markers removed.
     */
    public static String getLocalizedString(final String key) {
        return getTextByKey(key, true);
    }
    
    /**
     * The text at position n of the text feed, with the wrap markers removed; "" when the feed
     * holds fewer texts.
     */
    public static String getPlainText(final int n) {
        if (GameDataManager.texts != null && n < GameDataManager.texts.size()) {
            return GameDataManager.texts.get(n).replace("|", "");
        }
        return "";
    }
    
    /**
     * Small-widget twin of pickRandomGames: it uses the four small slots, the small slot count and
     * indies_small.bin, and a slot is recorded as its position plus the candidate count, matching
     * the list getSmallWidgetGames builds.
     */
    private static ArrayList<GameEntry> pickRandomSmallGames(final int numGames, final ArrayList<GameEntry> syncSmallGamesArray) {
        final ArrayList<GameEntry> listGames = new ArrayList<GameEntry>(syncSmallGamesArray);
        final ArrayList<GameEntry> retList = new ArrayList<GameEntry>();
        final GameEntry[] gamesToGenerate = new GameEntry[numGames];
        for (int i = 0; i < numGames; ++i) {
            // Requests beyond four positions log an index error and leave those positions to
            // random picks.
            try {
                gamesToGenerate[i] = GameDataManager.smallSlots[i];
                final GameEntry gameInSlot = gamesToGenerate[i];
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                GDCUtil.logError("GDCGameData-GetRandomGamesProfileWithExceptionForWidgetSmall", "ArrayIndexOutOfBoundsException");
            }
        }
        String list = "";
        int numberGamesAdded = GameDataManager.smallSlotCount;
        final int sizeListGames = listGames.size();
        GDCUtil.logDebugString("Number games need to generate = " + numGames);
        GDCUtil.logDebugString("list games Size = " + sizeListGames);
        final Random rd = new Random();
        String gameID = "";
        int randomIndex = -1;
        for (int j = 0; j < numGames; ++j) {
            if (gamesToGenerate[j] == null) {
                gameID = "";
                do {
                    try {
                        randomIndex = rd.nextInt(listGames.size());
                        if (randomIndex < sizeListGames) {
                            gameID = listGames.get(randomIndex).getProductId();
                        }
                    }
                    catch (Exception ex2) {}
                    GDCUtil.logDebugString(j + " : gameID " + gameID);
                } while (containsGameIdIn(gameID, gamesToGenerate) && numberGamesAdded < sizeListGames);
                // A candidate is used while the count stays below the list size; after that any
                // game from allGames is taken and not recorded in the file.
                if (numberGamesAdded < sizeListGames) {
                    gamesToGenerate[j] = listGames.get(randomIndex);
                    list = list + " " + randomIndex;
                }
                else {
                    GDCUtil.logDebugString(j + " : random ");
                    final int fallbackIndex = rd.nextInt(GameDataManager.allGames.size());
                    gamesToGenerate[j] = GameDataManager.allGames.get(fallbackIndex);
                }
                ++numberGamesAdded;
            }
            else {
                list = list + " " + (j + listGames.size());
            }
        }
        GDCUtil.logDebugString("Number games Added " + numberGamesAdded);
        for (int k = 0; k < numGames && numGames > numberGamesAdded; ++k) {
            if (gamesToGenerate[k] == null && randomIndex != -1) {
                gamesToGenerate[k] = listGames.get(randomIndex);
                list = list + " " + randomIndex;
            }
        }
        // Read back by loadSavedGames when the small widget asks again for the same number of
        // games.
        GDCUtil.writeFile("indies_small.bin", list.trim());
        for (int k = 0; k < gamesToGenerate.length; ++k) {
            retList.add(gamesToGenerate[k]);
        }
        return retList;
    }
    
    /**
     * Requires allGames: with ayceOnly it returns games of type ayce plus every game flagged free,
     * otherwise every game whose type is not ayce.
     */
    public static ArrayList<GameEntry> getFilteredGames(final boolean ayceOnly) {
        final ArrayList<GameEntry> ret = new ArrayList<GameEntry>();
        if (ayceOnly) {
            for (int i = 0; i < GameDataManager.allGames.size(); ++i) {
                final GameEntry element = GameDataManager.allGames.get(i);
                if (element.getGameType().equals("ayce") || element.isFree()) {
                    ret.add(element);
                }
            }
        }
        else {
            for (int i = 0; i < GameDataManager.allGames.size(); ++i) {
                final GameEntry element = GameDataManager.allGames.get(i);
                if (!element.getGameType().equals("ayce")) {
                    ret.add(element);
                }
            }
        }
        return ret;
    }
    
    /**
     * Reads the game feed of the given mode and replaces the catalogue. A feed whose root is
     * channel is parsed here, one whose root is countries is handed to readCountriesFeed, and
     * anything else is only logged.
     */
    public static void readGameFeed(final int mode) {
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed ******************");
        // A second call while a read is running returns at once instead of parsing into the same
        // shared lists.
        if (GameDataManager.gameFeedLoading) {
            return;
        }
        GameDataManager.gameFeedLoading = true;
        final String xml = GameDataManager.xmlHelper.loadXml(mode, 0);
        if (xml == null) {
            GameDataManager.gameFeedLoading = false;
            return;
        }
        final Document doc = GameDataManager.xmlHelper.parseXml(xml);
        if (doc == null) {
            GameDataManager.gameFeedLoading = false;
            return;
        }
        // The demo list comes from a bundled raw resource and is parsed before the categories,
        // because parseCategory skips every demo product id.
        final String xmlDemo = GameDataManager.xmlHelper.readRawResource(R.raw.gdc_xml_demo_game_profiles);
        if (xmlDemo != null) {
            final Document docDemo = GameDataManager.xmlHelper.parseXml(xmlDemo);
            if (docDemo != null) {
                final NodeList nlDemoCat = docDemo.getElementsByTagName("category");
                if (nlDemoCat != null) {
                    // Only the first category element of the demo resource is used; its id becomes
                    // the demo list's name and the localized demo title its key.
                    final Element eDemoCat = (Element)nlDemoCat.item(0);
                    if (eDemoCat != null) {
                        final NodeList nlDemoGames = eDemoCat.getElementsByTagName("game");
                        if (nlDemoGames != null) {
                            final String categoryNameDemos = eDemoCat.getAttribute("id");
                            GameDataManager.demoCategory = parseGameList(nlDemoGames, GDCUtil.decodeNumericEntities(getLocalizedString("gdc_string_tnb_games"), ' '));
                            GameDataManager.demoCategory.setName(categoryNameDemos);
                        }
                    }
                }
            }
        }
        final String rootTag = doc.getDocumentElement().getNodeName();
        if (rootTag.equalsIgnoreCase("channel")) {
            GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed: is Game XML");
            final NodeList nlOperator = doc.getElementsByTagName("operator_info");
            if (nlOperator == null) {
                GameDataManager.gameFeedLoading = false;
                return;
            }
            // item(0) is null when the section is absent, and each section below is then skipped.
            final Element eOperator = (Element)nlOperator.item(0);
            if (eOperator != null) {
                (GameDataManager.operatorInfo = new ScreenTexts()).setHeader(GameDataManager.xmlHelper.getTagValue(eOperator, "dw_version"));
                GameDataManager.operatorInfo.setSubheader(GameDataManager.xmlHelper.getTagValue(eOperator, "layout"));
                GameDataManager.operatorInfo.setIconLabel(GameDataManager.xmlHelper.getTagValue(eOperator, "operation_id"));
                GameDataManager.operatorInfo.setHint(GameDataManager.xmlHelper.getTagValue(eOperator, "operator_id"));
                GameDataManager.operatorInfo.setTipLabel(GameDataManager.xmlHelper.getTagValue(eOperator, "billing_type_pref"));
                GameDataManager.operatorInfo.setNoteLabel(GameDataManager.xmlHelper.getTagValue(eOperator, "phone_id"));
                GameDataManager.operatorInfo.setLinkLabel(GameDataManager.xmlHelper.getTagValue(eOperator, "country_iso_3166"));
                GameDataManager.operatorInfo.setInfoLabel(GameDataManager.xmlHelper.getTagValue(eOperator, "money_iso_4217"));
                // A CC billing preference switches on demo mode; every other value, including an
                // empty one, switches it off.
                if (GameDataManager.operatorInfo.getTipLabel().equalsIgnoreCase("CC")) {
                    GDCUtil.isDemoMode = true;
                }
                else {
                    GDCUtil.isDemoMode = false;
                }
            }
            final NodeList nlPopupBanner = doc.getElementsByTagName("popupbanner");
            if (nlPopupBanner != null) {
                final Element ePopupBanner = (Element)nlPopupBanner.item(0);
                if (ePopupBanner != null) {
                    (GameDataManager.popupBanner = new PopupProfile()).setDelayMillis(GameDataManager.xmlHelper.getTagValue(ePopupBanner, "delay_time"));
                    GameDataManager.popupBanner.setColorOk(GameDataManager.xmlHelper.getTagValue(ePopupBanner, "ok_color"));
                    GameDataManager.popupBanner.setColorNo(GameDataManager.xmlHelper.getTagValue(ePopupBanner, "no_color"));
                    GameDataManager.popupBanner.setColorLater(GameDataManager.xmlHelper.getTagValue(ePopupBanner, "later_color"));
                    final String pathToImage = GameDataManager.xmlHelper.getTagValue(ePopupBanner, "image");
                    String endMod = "";
                    // The image placeholder is filled from the screen width: above 1080 uses 720,
                    // above 720 uses 480, anything else 320, so a 1080-wide screen gets 480.
                    if (GDCUtil.screenWidth > 1080) {
                        endMod = pathToImage.replace("{resolution}", "720");
                    }
                    else if (GDCUtil.screenWidth > 720) {
                        endMod = pathToImage.replace("{resolution}", "480");
                    }
                    else {
                        endMod = pathToImage.replace("{resolution}", "320");
                    }
                    GameDataManager.popupBanner.setName(endMod);
                }
            }
            final NodeList nlSettings = doc.getElementsByTagName("settings");
            if (nlSettings != null) {
                final Element eSettings = (Element)nlSettings.item(0);
                if (eSettings != null) {
                    final String dPpd = GameDataManager.xmlHelper.getTagValue(eSettings, "disabled_ppd");
                    GDCUtil.logDebug("****** Disabled PPD:" + dPpd);
                    // Each settings flag is on only for "1" or "true" exactly, so "TRUE" or "yes"
                    // leaves it off.
                    if (dPpd.equals("1") || dPpd.equals("true")) {
                        GameDataManager.disabledPpd = true;
                    }
                    else {
                        GameDataManager.disabledPpd = false;
                    }
                    final String sgWeek = GameDataManager.xmlHelper.getTagValue(eSettings, "show_games_of_the_week");
                    GDCUtil.logDebug("****** is show games of the week:" + sgWeek);
                    if (sgWeek.equals("1") || sgWeek.equals("true")) {
                        GameDataManager.showGamesOfWeek = true;
                    }
                    else {
                        GameDataManager.showGamesOfWeek = false;
                    }
                    final String showFree = GameDataManager.xmlHelper.getTagValue(eSettings, "show_free_games");
                    GDCUtil.logDebug("****** is show free games:" + showFree);
                    if (showFree.equals("1") || showFree.equals("true")) {
                        GameDataManager.showFreeGames = true;
                    }
                    else {
                        GameDataManager.showFreeGames = false;
                    }
                    final String showPaid = GameDataManager.xmlHelper.getTagValue(eSettings, "show_paid_games");
                    GDCUtil.logDebug("****** is show paid games:" + showPaid);
                    if (showPaid.equals("1") || showPaid.equals("true")) {
                        GameDataManager.showPaidGames = true;
                    }
                    else {
                        GameDataManager.showPaidGames = false;
                    }
                    final String showCol = GameDataManager.xmlHelper.getTagValue(eSettings, "show_collections");
                    GDCUtil.logDebug("****** is show collections:" + showCol);
                    if (showCol.equals("1") || showCol.equals("true")) {
                        GameDataManager.showCollections = true;
                    }
                    else {
                        GameDataManager.showCollections = false;
                    }
                    final String shortVesp = GameDataManager.xmlHelper.getTagValue(eSettings, "short_subscription");
                    GDCUtil.logDebug("****** Short Subscription enable:" + shortVesp);
                    if (shortVesp.equals("1") || shortVesp.equals("true")) {
                        GameDataManager.shortSubscription = true;
                    }
                    else {
                        GameDataManager.shortSubscription = false;
                    }
                }
            }
            final NodeList nlBilling = doc.getElementsByTagName("billing_profiles");
            if (nlBilling == null) {
                GameDataManager.gameFeedLoading = false;
                return;
            }
            final Element eBilling = (Element)nlBilling.item(0);
            if (eBilling != null) {
                // HTTP billing fills the two dialog profiles, any other preference the two SMS
                // profiles; the profile elements are searched across the whole document, so
                // document order decides which two are used.
                if (GameDataManager.operatorInfo.getTipLabel().equalsIgnoreCase("HTTP")) {
                    final NodeList nlBillProfiles = doc.getElementsByTagName("profile");
                    final Element eBillProfile = (Element)nlBillProfiles.item(0);
                    if (eBillProfile != null) {
                        (GameDataManager.httpBillingProfile = new DialogText()).setHeadline(eBillProfile.getAttribute("id"));
                        GameDataManager.httpBillingProfile.setBodyText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "name"));
                        GameDataManager.httpBillingProfile.setLinkText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "profile_type"));
                        GameDataManager.httpBillingProfile.setIconPath(GameDataManager.xmlHelper.getTagValue(eBillProfile, "country"));
                        GameDataManager.httpBillingProfile.setDetailText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "type"));
                        GameDataManager.httpBillingProfile.setMessage(GameDataManager.xmlHelper.getTagValue(eBillProfile, "price_point"));
                        GameDataManager.httpBillingProfile.setTitle(GameDataManager.xmlHelper.getTagValue(eBillProfile, "content_price"));
                        GameDataManager.httpBillingProfile.setOkText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "formatted_price"));
                        GameDataManager.httpBillingProfile.setCancelText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "base_price"));
                        GameDataManager.httpBillingProfile.setHintText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "bonus"));
                        GameDataManager.httpBillingProfile.setActionText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "currency"));
                        GameDataManager.httpBillingProfile.setFooter(GameDataManager.xmlHelper.getTagValue(eBillProfile, "delivery-type"));
                        GameDataManager.httpBillingProfile.setPrimaryText(GameDataManager.xmlHelper.getTagValue(eBillProfile, "billing_url"));
                        GameDataManager.httpBillingProfile.setCaption(GameDataManager.xmlHelper.getTagValue(eBillProfile, "flow_type"));
                    }
                    final Element eBillProfileAlt = (Element)nlBillProfiles.item(1);
                    if (eBillProfileAlt != null) {
                        (GameDataManager.httpBillingProfileAlt = new DialogText()).setHeadline(eBillProfileAlt.getAttribute("id"));
                        GameDataManager.httpBillingProfileAlt.setBodyText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "name"));
                        GameDataManager.httpBillingProfileAlt.setLinkText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "profile_type"));
                        GameDataManager.httpBillingProfileAlt.setIconPath(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "country"));
                        GameDataManager.httpBillingProfileAlt.setDetailText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "type"));
                        GameDataManager.httpBillingProfileAlt.setMessage(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "price_point"));
                        GameDataManager.httpBillingProfileAlt.setTitle(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "content_price"));
                        GameDataManager.httpBillingProfileAlt.setOkText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "formatted_price"));
                        GameDataManager.httpBillingProfileAlt.setCancelText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "base_price"));
                        GameDataManager.httpBillingProfileAlt.setHintText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "bonus"));
                        GameDataManager.httpBillingProfileAlt.setActionText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "currency"));
                        GameDataManager.httpBillingProfileAlt.setFooter(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "delivery-type"));
                        GameDataManager.httpBillingProfileAlt.setPrimaryText(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "billing_url"));
                        GameDataManager.httpBillingProfileAlt.setCaption(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "flow_type"));
                    }
                }
                else {
                    final NodeList nlBillProfiles = doc.getElementsByTagName("profile");
                    final Element eBillProfile = (Element)nlBillProfiles.item(0);
                    if (eBillProfile != null) {
                        (GameDataManager.smsBillingProfile = new Message2()).setHeader(eBillProfile.getAttribute("id"));
                        GameDataManager.smsBillingProfile.setBody(GameDataManager.xmlHelper.getTagValue(eBillProfile, "shortcode"));
                        GameDataManager.smsBillingProfile.setDetail(GameDataManager.xmlHelper.getTagValue(eBillProfile, "type"));
                        GameDataManager.smsBillingProfile.setSummary(GameDataManager.xmlHelper.getTagValue(eBillProfile, "alias"));
                        GameDataManager.smsBillingProfile.setFooter(GameDataManager.xmlHelper.getTagValue(eBillProfile, "hint_gdc"));
                        GameDataManager.smsBillingProfile.setOkLabel(GameDataManager.xmlHelper.getTagValue(eBillProfile, "profile_type"));
                        // The wp_url value is read only for SMS profiles of type CC.
                        if (GameDataManager.smsBillingProfile.getDetail().equalsIgnoreCase("CC")) {
                            GameDataManager.smsBillingProfile.setCancelLabel(GameDataManager.xmlHelper.getTagValue(eBillProfile, "wp_url"));
                        }
                        GameDataManager.smsBillingProfile.setExtraLabel(GameDataManager.xmlHelper.getTagValue(eBillProfile, "flow_type"));
                    }
                    final Element eBillProfileAlt = (Element)nlBillProfiles.item(1);
                    if (eBillProfileAlt != null) {
                        (GameDataManager.smsBillingProfileAlt = new Message2()).setHeader(eBillProfileAlt.getAttribute("id"));
                        GameDataManager.smsBillingProfileAlt.setBody(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "shortcode"));
                        GameDataManager.smsBillingProfileAlt.setDetail(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "type"));
                        GameDataManager.smsBillingProfileAlt.setSummary(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "alias"));
                        GameDataManager.smsBillingProfileAlt.setFooter(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "hint_gdc"));
                        GameDataManager.smsBillingProfileAlt.setOkLabel(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "profile_type"));
                        if (GameDataManager.smsBillingProfileAlt.getDetail().equalsIgnoreCase("CC")) {
                            GameDataManager.smsBillingProfileAlt.setCancelLabel(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "wp_url"));
                        }
                        GameDataManager.smsBillingProfileAlt.setExtraLabel(GameDataManager.xmlHelper.getTagValue(eBillProfileAlt, "flow_type"));
                    }
                }
            }
            final NodeList nlSubscriptionBilling = doc.getElementsByTagName("subscription_billing_profiles");
            if (nlSubscriptionBilling == null) {
                GameDataManager.gameFeedLoading = false;
                return;
            }
            final Element eSubscriptionBilling = (Element)nlSubscriptionBilling.item(0);
            if (eSubscriptionBilling != null) {
                // Unlike the billing profiles, the subscription profile is searched only inside
                // the subscription section, and only its first profile is used.
                final NodeList nlSubscriptionBillingProfiles = eSubscriptionBilling.getElementsByTagName("profile");
                final Element eBillProfile2 = (Element)nlSubscriptionBillingProfiles.item(0);
                if (eBillProfile2 != null) {
                    GameDataManager.subscriptionProfile = new Details();
                    GameDataManager.subscriptionProfile.setAlias(eBillProfile2.getAttribute("id"));
                    GameDataManager.subscriptionProfile.setNickname(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "shortcode"));
                    GameDataManager.subscriptionProfile.setLabel(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "alias"));
                    GameDataManager.subscriptionProfile.setDesc(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "profile_type"));
                    GameDataManager.subscriptionProfile.setLink(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "flow_type"));
                    GameDataManager.subscriptionProfile.setNote(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "request_type"));
                    GameDataManager.subscriptionProfile.setTag(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "credits_amount"));
                    GameDataManager.subscriptionProfile.setCode(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "formatted_price"));
                    GameDataManager.subscriptionProfile.setReference(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "price"));
                    GameDataManager.subscriptionProfile.setExtra(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "money_symbol"));
                    GameDataManager.subscriptionProfile.setMemo(GameDataManager.xmlHelper.getTagValue(eBillProfile2, "sub_type"));
                }
            }
            final NodeList nlCategories = doc.getElementsByTagName("category");
            if (nlCategories == null) {
                GameDataManager.gameFeedLoading = false;
                return;
            }
            // Every list and slot that parseCategory appends to is recreated or cleared before the
            // category pass, so data from the previous feed cannot leak into this one.
            GameDataManager.categories = new ArrayList<GameList>();
            GameDataManager.paidGameList = new ArrayList<GameEntry>();
            GameDataManager.freeGameList = new ArrayList<GameEntry>();
            GameDataManager.allGames = new ArrayList<GameEntry>();
            GameDataManager.pendingGames = new ArrayList<GameEntry>();
            GameDataManager.newGamesCategory = null;
            GameDataManager.freeGamesCategory = null;
            GameDataManager.topGamesCategory = null;
            GameDataManager.paidGamesCategory = null;
            GameDataManager.extraCategory = null;
            final int c = nlCategories.getLength();
            GameDataManager.largeSlotCount = 0;
            GameDataManager.smallSlotCount = 0;
            GameDataManager.smallWidgetGames = new ArrayList<GameEntry>();
            GameDataManager.largeWidgetGames = new ArrayList<GameEntry>();
            for (int k = 0; k < GameDataManager.smallSlots.length; ++k) {
                GameDataManager.smallSlots[k] = null;
            }
            for (int k = 0; k < GameDataManager.largeSlots.length; ++k) {
                GameDataManager.largeSlots[k] = null;
            }
            // Takes a fresh stored-games snapshot before parsing, since parseCategory consults it
            // to keep owned games out of the widgets.
            reloadGames();
            for (int i = 0; i < c; ++i) {
                final Element eCategory = (Element)nlCategories.item(i);
                if (eCategory != null) {
                    final NodeList nlGames = eCategory.getElementsByTagName("game");
                    if (nlGames != null) {
                        final String categoryId = eCategory.getAttribute("id");
                        String categoryName = "";
                        // Known category ids get a localized name; any other id gets an empty name
                        // but is still parsed.
                        if (categoryId.equals("top_games")) {
                            categoryName = getLocalizedString("gdc_string_games_of_week");
                        }
                        else if (categoryId.equals("free_games")) {
                            categoryName = getLocalizedString("gdc_string_free_games");
                        }
                        else if (categoryId.equals("paid_games")) {
                            categoryName = getLocalizedString("gdc_string_paid_games");
                        }
                        else if (categoryId.equals("new_games")) {
                            categoryName = getLocalizedString("gdc_string_new_games");
                        }
                        else if (categoryId.equals("actionarcade_games")) {
                            categoryName = getLocalizedString("gdc_string_category_action");
                        }
                        else if (categoryId.equals("casual_games")) {
                            categoryName = getLocalizedString("gdc_string_category_casual");
                        }
                        else if (categoryId.equals("cinemaandtv_games")) {
                            categoryName = getLocalizedString("gdc_string_category_cinema");
                        }
                        else if (categoryId.equals("puzzle_games")) {
                            categoryName = getLocalizedString("gdc_string_category_puzzle");
                        }
                        else if (categoryId.equals("cardscasino_games")) {
                            categoryName = getLocalizedString("gdc_string_category_casino");
                        }
                        else if (categoryId.equals("racing_games")) {
                            categoryName = getLocalizedString("gdc_string_category_racing");
                        }
                        else if (categoryId.equals("kids_games")) {
                            categoryName = getLocalizedString("gdc_string_category_kids");
                        }
                        else if (categoryId.equals("sports_games")) {
                            categoryName = getLocalizedString("gdc_string_category_sports");
                        }
                        else if (categoryId.equals("ayce_games")) {
                            categoryName = getLocalizedString("gdc_string_category_ayce");
                        }
                        final GameList categoryList = parseCategory(nlGames, GDCUtil.decodeNumericEntities(categoryName, ' '));
                        categoryList.setName(categoryId);
                        // The four special ids are kept in their own fields and not in categories;
                        // any other category with a non-empty id is added to categories in feed
                        // order.
                        if (categoryId.equals("top_games")) {
                            GameDataManager.topGamesCategory = categoryList;
                        }
                        else if (categoryId.equals("free_games")) {
                            GameDataManager.freeGamesCategory = categoryList;
                        }
                        else if (categoryId.equals("new_games")) {
                            GameDataManager.newGamesCategory = categoryList;
                        }
                        else if (categoryId.equals("paid_games")) {
                            GameDataManager.paidGamesCategory = categoryList;
                        }
                        else {
                            if (categoryId.equalsIgnoreCase("")) {
                                continue;
                            }
                            GameDataManager.categories.add(categoryList);
                        }
                    }
                }
            }
            // Banners are rebuilt on each read, and the subscription flag always ends this pass
            // false.
            GameDataManager.hasSubscriptionBanner = false;
            GameDataManager.banners = new ArrayList<TextFields>();
            final NodeList nlBanners = doc.getElementsByTagName("banner");
            if (nlBanners != null) {
                final int bannerCount = nlBanners.getLength();
                if (bannerCount > 0) {
                    for (int p = 0; p < bannerCount; ++p) {
                        final Element eBanner = (Element)nlBanners.item(p);
                        final TextFields entry = new TextFields();
                        entry.setText1(GameDataManager.xmlHelper.getTagValue(eBanner, "position"));
                        entry.setText2(GameDataManager.xmlHelper.getTagValue(eBanner, "type"));
                        entry.setText4(GameDataManager.xmlHelper.getTagValue(eBanner, "url"));
                        if (entry.getText2().equalsIgnoreCase("Subscription")) {
                            GDCUtil.logDebug("ENTERING HERE GDCGameData.hasSubscriptionBanner");
                            GameDataManager.hasSubscriptionBanner = false;
                        }
                        else if (entry.getText2().equalsIgnoreCase("IAP Promo")) {
                            // A promo banner is dropped when the product id left after removing
                            // the URL prefix matches no parsed or demo game.
                            final GameEntry ge = findGameById(entry.getText4().replace("gdc://products/", ""));
                            if (ge == null) {
                                continue;
                            }
                        }
                        entry.setText4(GameDataManager.xmlHelper.getTagValue(eBanner, "url"));
                        final NodeList nlResolutions = eBanner.getElementsByTagName("resolution");
                        final ArrayList<Integer> resolutions = new ArrayList<Integer>();
                        if (nlResolutions != null) {
                            for (int resCount = nlResolutions.getLength(), q = 0; q < resCount; ++q) {
                                final Element resElement = (Element)nlResolutions.item(q);
                                resolutions.add(Integer.parseInt(GameDataManager.xmlHelper.getElementValue(resElement)));
                            }
                        }
                        // Sorted ascending so the first fitting resolution found below is the
                        // smallest one.
                        Collections.sort(resolutions);
                        String baseImagePath = GameDataManager.xmlHelper.getTagValue(eBanner, "image");
                        boolean foundRes = false;
                        if (resolutions.size() > 0) {
                            // Smallest resolution that fits the screen width, else the largest one.
                            for (final int crtRes : resolutions) {
                                if (GDCUtil.screenWidth <= crtRes) {
                                    foundRes = true;
                                    baseImagePath = baseImagePath.replace("XXX", String.valueOf(crtRes));
                                    entry.setText3(baseImagePath);
                                    break;
                                }
                            }
                            if (!foundRes) {
                                // With resolutions 480, 720 and 1080 and a 1440-wide screen none
                                // fits, so the XXX in the image path becomes 1080.
                                baseImagePath = baseImagePath.replace("XXX", String.valueOf(resolutions.get(resolutions.size() - 1)));
                                entry.setText3(baseImagePath);
                            }
                        }
                        // Widget banners take their widget position from the widget element's
                        // value and their size type from its type attribute, the values
                        // getBannersBySize matches and uses as an index.
                        if (entry.getText1().equalsIgnoreCase("Widget")) {
                            final NodeList nlWidgetDetails = eBanner.getElementsByTagName("widget");
                            final Element eWidget = (Element)nlWidgetDetails.item(0);
                            if (eWidget != null) {
                                entry.setText6(GameDataManager.xmlHelper.getTagValue(eBanner, "widget"));
                                entry.setText5(eWidget.getAttribute("type"));
                            }
                        }
                        // The cache file name is built from position, type, widget type and widget
                        // position, lowercased with spaces removed, e.g.
                        // "banner_widget_iappromo_large_10_3.png".
                        String saveName = "";
                        saveName = saveName + "banner_" + entry.getText1();
                        saveName = saveName + "_" + entry.getText2();
                        saveName = saveName + "_" + entry.getText5();
                        saveName = saveName + "_" + entry.getText6();
                        saveName += ".png";
                        saveName = saveName.toLowerCase().replace(" ", "");
                        entry.setText7(saveName);
                        GameDataManager.banners.add(entry);
                    }
                }
            }
            for (final TextFields element : GameDataManager.banners) {
                GDCUtil.logDebug("******************BANNER******************");
                GDCUtil.logDebug("Banner position: " + element.getText1());
                GDCUtil.logDebug("Banner type: " + element.getText2());
                GDCUtil.logDebug("Banner image: " + element.getText3());
                GDCUtil.logDebug("Banner url: " + element.getText4());
                GDCUtil.logDebug("Banner widget position: " + element.getText6());
                GDCUtil.logDebug("Banner widget type: " + element.getText5());
                GDCUtil.logDebug("Banner save file name: " + element.getText7());
                GDCUtil.logDebug("******************************************");
            }
            // Removes installed and owned games from the small candidates, but stops once only 3
            // minus the small slot count remain; with one fixed slot and five candidates it stops
            // at two.
            GDCUtil.refreshInstalledGames();
            int sizeSmallGameList = GameDataManager.smallWidgetGames.size();
            final ArrayList<GameEntry> tmpList = new ArrayList<GameEntry>(GameDataManager.smallWidgetGames);
            for (int i = 0; i < sizeSmallGameList && tmpList.size() > 3 - GameDataManager.smallSlotCount; ++i) {
                if (GDCUtil.isGameInstalled(GameDataManager.smallWidgetGames.get(i).joinTags(), false)) {
                    // The loop reads the original list by index and removes from the copy, so
                    // indices stay valid while entries are removed.
                    tmpList.remove(GameDataManager.smallWidgetGames.get(i));
                }
                else {
                    final GameEntry storedGame = findStoredGame(GameDataManager.smallWidgetGames.get(i));
                    if (storedGame != null && (storedGame.isSponsored() || storedGame.isPremium())) {
                        tmpList.remove(GameDataManager.smallWidgetGames.get(i));
                    }
                }
            }
            GameDataManager.smallWidgetGames = new ArrayList<GameEntry>(tmpList);
            sizeSmallGameList = GameDataManager.largeWidgetGames.size();
            final ArrayList<GameEntry> tmpList2 = new ArrayList<GameEntry>(GameDataManager.largeWidgetGames);
            // The same pruning for large candidates stops once 6 minus the large slot count
            // remain.
            for (int j = 0; j < sizeSmallGameList && tmpList2.size() > 6 - GameDataManager.largeSlotCount; ++j) {
                if (GDCUtil.isGameInstalled(GameDataManager.largeWidgetGames.get(j).joinTags(), false)) {
                    tmpList2.remove(GameDataManager.largeWidgetGames.get(j));
                }
                else {
                    final GameEntry storedGame = findStoredGame(GameDataManager.largeWidgetGames.get(j));
                    if (storedGame != null && (storedGame.isSponsored() || storedGame.isPremium())) {
                        tmpList2.remove(GameDataManager.largeWidgetGames.get(j));
                    }
                }
            }
            GameDataManager.largeWidgetGames = new ArrayList<GameEntry>(tmpList2);
            // The free category is replaced by one holding every free game from all categories,
            // which overrides any free_games category parsed above and becomes the source that the
            // widget getters test for null.
            GameDataManager.freeGamesCategory = new GameList();
            GameDataManager.freeGamesCategory.setGames(GameDataManager.freeGameList);
            GameDataManager.freeGameList = null;
            // A channel feed with no category element is marked as a feed error, although the
            // other sections were still applied.
            if (c == 0) {
                GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed: invalid xml file");
                FeedManager.feedError = true;
            }
            GameDataManager.gameFeedLoading = false;
            GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed: Finish!");
            return;
        }
        // The flag is cleared before any hand-off so the countries read is not blocked by it.
        GameDataManager.gameFeedLoading = false;
        if (rootTag.equalsIgnoreCase("countries")) {
            GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed: go to ReadXMLCountries method");
            // The countries reader is invoked with the same mode after the loaded feed has been
            // copied into the countries slot.
            GameDataManager.isCountriesFeed = true;
            FeedManager.countriesXml = FeedManager.gamesXml;
            readCountriesFeed(mode);
        }
        else {
            GDCUtil.logDebug("****************** GDCGameData: ReadXMLGameFeed: error xml file");
        }
    }
    
    public static void setCurrentGame(final GameEntry entry) {
        GameDataManager.currentGame = entry;
    }
    
    public static boolean isShortSubscriptionEnabled() {
        return GameDataManager.shortSubscription;
    }
    
    /**
     * Reads the text feed of the given mode and appends each text element's value under its name
     * attribute; requires init, which created the two lists.
     */
    public static void readTextFeed(final int mode) {
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLText ******************");
        if (GameDataManager.textFeedLoading) {
            return;
        }
        GameDataManager.textFeedLoading = true;
        final String xml = GameDataManager.xmlHelper.loadXml(mode, 1);
        if (xml == null) {
            GameDataManager.textFeedLoading = false;
            return;
        }
        final Document doc = GameDataManager.xmlHelper.parseXml(xml);
        if (doc == null) {
            GameDataManager.textFeedLoading = false;
            return;
        }
        final NodeList nlTexts = doc.getElementsByTagName("text");
        if (nlTexts == null) {
            GameDataManager.textFeedLoading = false;
            return;
        }
        for (int c = nlTexts.getLength(), i = 0; i < c; ++i) {
            final Element eText = (Element)nlTexts.item(i);
            if (eText != null) {
                GameDataManager.texts.add(GameDataManager.xmlHelper.getElementValue(eText));
                GameDataManager.textKeys.add(eText.getAttribute("name"));
            }
        }
        GameDataManager.textFeedLoading = false;
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLText: Finish!");
    }
    
    /**
     * Writes the entry to the store and reloads, so storedGames reflects it at once.
     */
    public static void saveGame(final GameEntry ge) {
        if (GameDataManager.gameStore == null) {
            GameDataManager.gameStore = new DownloadDatabaseHandler(getAppContext());
        }
        GameDataManager.gameStore.addGame(ge);
        reloadGames();
    }
    
    public static boolean showGamesOfWeek() {
        return GameDataManager.showGamesOfWeek;
    }
    
    /**
     * Compares product ids against the top category's list; false when no top category has been
     * parsed.
     */
    public static boolean isInTopGames(final String gameId) {
        if (GameDataManager.topGamesCategory == null) {
            return false;
        }
        final ArrayList<GameEntry> topList = GameDataManager.topGamesCategory.getNonAyceGames();
        if (topList == null) {
            return false;
        }
        for (int c = topList.size(), i = 0; i < c; ++i) {
            if (topList.get(i).getProductId().equals(gameId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches the category id case-insensitively and returns that category's game list; an unknown
     * id gives a new empty list. Requires categories, which exist only after a game-feed read.
     * new_games is kept apart from categories, in newGamesCategory.
     */
    public static ArrayList<GameEntry> getCategoryGamesById(final String id) {
        ArrayList<GameEntry> list = new ArrayList<GameEntry>();
        if (id.equalsIgnoreCase("new_games") && GameDataManager.newGamesCategory != null) {
            return GameDataManager.newGamesCategory.getNonAyceGames();
        }
        for (int i = 0; i < GameDataManager.categories.size(); ++i) {
            GDCUtil.logDebug("nvc-------:----------------------:" + GameDataManager.categories.get(i).getName());
            if (GameDataManager.categories.get(i).getName().equalsIgnoreCase(id)) {
                list = GameDataManager.categories.get(i).getNonAyceGames();
                GDCUtil.logDebug("nvc-------:----------------------:" + list.size());
                break;
            }
        }
        return list;
    }
    
    /**
     * Reads the countries feed of the given mode and rebuilds countries from scratch; name and mcc
     * attributes are entity-decoded.
     */
    public static void readCountriesFeed(final int mode) {
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLCountries ******************");
        if (GameDataManager.countriesFeedLoading) {
            return;
        }
        GameDataManager.countriesFeedLoading = true;
        final String xml = GameDataManager.xmlHelper.loadXml(mode, 2);
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLCountries xml ******************" + xml);
        if (xml == null) {
            GameDataManager.countriesFeedLoading = false;
            return;
        }
        final Document doc = GameDataManager.xmlHelper.parseXml(xml);
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLCountries doc ******************" + doc);
        if (doc == null) {
            GameDataManager.countriesFeedLoading = false;
            return;
        }
        final NodeList nlCountries = doc.getElementsByTagName("country");
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLCountries nlCountries ******************" + nlCountries);
        if (nlCountries == null) {
            GameDataManager.countriesFeedLoading = false;
            return;
        }
        GameDataManager.countries = new ArrayList<Section>();
        for (int c = nlCountries.getLength(), i = 0; i < c; ++i) {
            final Element eCountry = (Element)nlCountries.item(i);
            if (eCountry != null) {
                final Section entry = new Section();
                entry.setName(GDCUtil.decodeNumericEntities(eCountry.getAttribute("name"), ' '));
                entry.setTitle(GDCUtil.decodeNumericEntities(eCountry.getAttribute("mcc"), ' '));
                final NodeList nlCarriers = eCountry.getElementsByTagName("carrier");
                final ArrayList<NamedTitle> tmpCarriers = new ArrayList<NamedTitle>();
                final int numCarriers = nlCarriers.getLength();
                if (tmpCarriers != null) {
                    for (int j = 0; j < numCarriers; ++j) {
                        final Element elementCarrier = (Element)nlCarriers.item(j);
                        if (elementCarrier != null) {
                            final NamedTitle tmpCarrier = new NamedTitle();
                            tmpCarrier.setName(GameDataManager.xmlHelper.getTagValue(elementCarrier, "name"));
                            tmpCarrier.setTitle(GameDataManager.xmlHelper.getTagValue(elementCarrier, "mnc"));
                            // Carriers without an mnc are left out, so a country may end up with
                            // an empty carrier list.
                            if (!tmpCarrier.getTitle().equals("")) {
                                tmpCarriers.add(tmpCarrier);
                            }
                        }
                    }
                }
                entry.setItems(tmpCarriers);
                GameDataManager.countries.add(entry);
            }
        }
        GameDataManager.countriesFeedLoading = false;
        GDCUtil.logDebug("****************** GDCGameData: ReadXMLCountries: Finish!");
    }
    
    /**
     * Creates the all-games list when needed and adds the entry unless it has an empty product id
     * or the same id and type are already present.
     */
    public static void addGameToList(final GameEntry ge) {
        if (GameDataManager.allGames == null) {
            GameDataManager.allGames = new ArrayList<GameEntry>();
        }
        if (ge != null && ge.getProductId().length() > 0 && !containsGame(ge, GameDataManager.allGames)) {
            GameDataManager.allGames.add(ge);
        }
    }
    
    public static boolean isShowFreeGames() {
        return GameDataManager.showFreeGames;
    }
    
    /**
     * Returns null until a game feed has built the free category. Candidates come from the large
     * widget list, or from the free category's free-to-play games minus those in fixed slots, and
     * all ten slots, empty ones included, are appended so a saved index of candidate count plus j
     * selects slot j.
     */
    public static ArrayList<GameEntry> getLargeWidgetGames(final int numGames) {
        if (GameDataManager.freeGamesCategory == null) {
            return null;
        }
        ArrayList<GameEntry> syncGamesArray = new ArrayList<GameEntry>(GameDataManager.largeWidgetGames);
        if (syncGamesArray.size() <= 0) {
            syncGamesArray = GameDataManager.freeGamesCategory.getF2pGames();
            for (int i = syncGamesArray.size() - 1; i >= 0; --i) {
                if (containsGameIdIn(syncGamesArray.get(i).getProductId(), GameDataManager.largeSlots)) {
                    syncGamesArray.remove(i);
                }
            }
        }
        for (int i = 0; i < GameDataManager.largeSlots.length; ++i) {
            syncGamesArray.add(GameDataManager.largeSlots[i]);
        }
        // "1" makes loadSavedGames use the full widget's file.
        ArrayList<GameEntry> list = loadSavedGames(numGames, syncGamesArray, "1");
        return list;
    }
    
    /**
     * The first three characters of code are digits indexing CATEGORIES, so "031" selects entries
     * 0, 3 and 1; games of the second and third category not already present by product id are
     * appended to the first category's list.
     */
    public static ArrayList getGamesForCodes(final String code) {
        ArrayList<GameEntry> list = null;
        if (code != null && !code.equals("")) {
            final int c1 = Character.getNumericValue(code.charAt(0));
            final int c2 = Character.getNumericValue(code.charAt(1));
            final int c3 = Character.getNumericValue(code.charAt(2));
            final String cat1 = GameCategories.CATEGORIES[c1];
            final String cat2 = GameCategories.CATEGORIES[c2];
            final String cat3 = GameCategories.CATEGORIES[c3];
            GDCUtil.logDebug("nvc-------:" + cat1);
            list = getCategoryGamesById(cat1);
            GDCUtil.logDebug("nvc-------:" + list.size());
            final ArrayList<GameEntry> list2 = getCategoryGamesById(cat2);
            final ArrayList<GameEntry> list3 = getCategoryGamesById(cat3);
            if (list == null || list2 == null || list3 == null) {
                return null;
            }
            for (int i2 = 0; i2 < list2.size(); ++i2) {
                if (!containsGameId(list2.get(i2).getProductId(), list)) {
                    list.add(list2.get(i2));
                }
            }
            for (int i2 = 0; i2 < list3.size(); ++i2) {
                if (!containsGameId(list3.get(i2).getProductId(), list)) {
                    list.add(list3.get(i2));
                }
            }
        }
        return list;
    }
    
    public static boolean isShowPaidGames() {
        return GameDataManager.showPaidGames;
    }
    
    /**
     * Maps a category id to its localized title, or "" when the id is not in categories.
     */
    public static String getCategoryNameById(final String categoryId) {
        for (int i = 0; i < GameDataManager.categories.size(); ++i) {
            if (GameDataManager.categories.get(i).getName().equalsIgnoreCase(categoryId)) {
                return GameDataManager.categories.get(i).getKey();
            }
        }
        return "";
    }
    
    /**
     * Small-widget twin of getLargeWidgetGames: four slots are appended after the candidates and
     * "0" selects the small file.
     */
    public static ArrayList<GameEntry> getSmallWidgetGames(final int numGames) {
        if (GameDataManager.freeGamesCategory == null) {
            return null;
        }
        ArrayList<GameEntry> syncGamesArray = new ArrayList<GameEntry>(GameDataManager.smallWidgetGames);
        if (syncGamesArray.size() <= 0) {
            syncGamesArray = GameDataManager.freeGamesCategory.getF2pGames();
            for (int i = syncGamesArray.size() - 1; i >= 0; --i) {
                if (containsGameIdIn(syncGamesArray.get(i).getProductId(), GameDataManager.smallSlots)) {
                    syncGamesArray.remove(i);
                }
            }
        }
        for (int i = 0; i < GameDataManager.smallSlots.length; ++i) {
            syncGamesArray.add(GameDataManager.smallSlots[i]);
        }
        ArrayList<GameEntry> list = loadSavedGames(numGames, syncGamesArray, "0");
        return list;
    }
    
    public static boolean isShowCollections() {
        return GameDataManager.showCollections;
    }
    
    /**
     * Parses the product id as a number and returns the bundled icon for it, e.g. "1403" gives
     * icon_1403; non-numeric, non-positive or unmapped ids give the default icon.
     */
    public static int getOfflineIconResource(final String productId) {
        int id = -1;
        try {
            id = Integer.parseInt(productId);
        }
        catch (NumberFormatException e) {
            GDCUtil.logDebug("*** GDCGameData: GetGameOfflineIconResouce: Could not parse: " + e);
        }
        if (id > 0) {
            for (int i = 0; i < GameDataManager.offlineIconMap.length; ++i) {
                if (GameDataManager.offlineIconMap[i][1] == id) {
                    return GameDataManager.offlineIconMap[i][0];
                }
            }
        }
        return R.drawable.gdc_icon;
    }
    
    public static ArrayList<GameEntry> getStoredGames() {
        return GameDataManager.storedGames;
    }
    
    /**
     * Random pick for the large widget from its candidates; also rewrites the full widget's saved
     * indices.
     */
    public static ArrayList<GameEntry> getLargeFallbackGames(final int numGames) {
        return pickRandomGames(numGames, GameDataManager.largeWidgetGames);
    }
    
    /**
     * Searches all parsed games, then the demo list, by product id ignoring case; returns null
     * when neither has it.
     */
    public static GameEntry findGameById(final String id) {
        if (GameDataManager.allGames != null) {
            for (int i = 0; i < GameDataManager.allGames.size(); ++i) {
                final GameEntry ge = GameDataManager.allGames.get(i);
                if (ge.getProductId().equalsIgnoreCase(id)) {
                    return ge;
                }
            }
        }
        final ArrayList<GameEntry> demos = getDemoGames();
        if (demos != null) {
            for (int j = 0; j < demos.size(); ++j) {
                final GameEntry ge = demos.get(j);
                if (ge.getProductId().equalsIgnoreCase(id)) {
                    return ge;
                }
            }
        }
        return null;
    }
    
    public static ArrayList<GameList> getCategories() {
        return GameDataManager.categories;
    }
    
    /**
     * Random pick for the small widget from its candidates; also rewrites the small widget's saved
     * indices.
     */
    public static ArrayList<GameEntry> getSmallFallbackGames(final int numGames) {
        return pickRandomSmallGames(numGames, GameDataManager.smallWidgetGames);
    }
    
    public static GameList getFreeCategory() {
        return GameDataManager.freeGamesCategory;
    }
    
    /**
     * Looks in the new_games category, kept in newGamesCategory, and compares product ids
     * ignoring case.
     */
    public static Boolean isNewGame(final String iconUrl) {
        final GameList crtList = GameDataManager.newGamesCategory;
        if (GameDataManager.categories != null && crtList != null) {
            for (int j = 0; j < crtList.getNonAyceGames().size(); ++j) {
                if (((GameEntry) crtList.getNonAyceGames().get(j)).getProductId().equalsIgnoreCase(iconUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the category id at idx, or "" when idx is out of range or no feed has been read.
     */
    public static String getCategoryIdAt(final int idx) {
        if (GameDataManager.categories != null && GameDataManager.categories.size() > idx && idx >= 0) {
            return GameDataManager.categories.get(idx).getName();
        }
        return "";
    }
    
    /**
     * First banner whose position matches ignoring case, or null.
     */
    public static TextFields getBannerByPosition(final String position) {
        for (final TextFields crtBanner : GameDataManager.banners) {
            if (crtBanner.getText1().equalsIgnoreCase(position)) {
                return crtBanner;
            }
        }
        return null;
    }
    
    public static GameList getTopCategory() {
        return GameDataManager.topGamesCategory;
    }
    
    /**
     * Returns the localized title at idx, or "" when idx is out of range or no feed has been read.
     */
    public static String getCategoryTitleAt(final int idx) {
        if (GameDataManager.categories != null && GameDataManager.categories.size() > idx && idx >= 0) {
            return GameDataManager.categories.get(idx).getKey();
        }
        return "";
    }
    
    public static GameList getPaidCategory() {
        return GameDataManager.paidGamesCategory;
    }
    
    /**
     * "large_10" gives ten positions and "small_4" four; any other size returns null. Each banner
     * of that widget type goes to its widget position minus one, so position "2" lands at index 1,
     * and unused positions stay null.
     */
    public static TextFields[] getBannersBySize(final String widgetSize) {
        TextFields[] retBanners = null;
        if (widgetSize.equalsIgnoreCase("large_10")) {
            retBanners = new TextFields[10];
        }
        else {
            if (!widgetSize.equalsIgnoreCase("small_4")) {
                return null;
            }
            retBanners = new TextFields[4];
        }
        for (final TextFields crtBanner : GameDataManager.banners) {
            if (crtBanner.getText5().equalsIgnoreCase(widgetSize)) {
                retBanners[Integer.parseInt(crtBanner.getText6()) - 1] = crtBanner;
            }
        }
        return retBanners;
    }
    
    public static GameList getExtraCategory() {
        return GameDataManager.extraCategory;
    }
    
    public static PopupProfile getPopupBanner() {
        return GameDataManager.popupBanner;
    }
    
    public static ScreenTexts getOperatorInfo() {
        return GameDataManager.operatorInfo;
    }
    
    /**
     * Returns the SMS profile whose id equals the current game's language field, which holds the
     * game's profile tag from the feed; the first profile wins when both match, and null means
     * neither does.
     */
    public static Message2 getActiveSmsProfile() {
        if (GameDataManager.smsBillingProfile != null && GameDataManager.smsBillingProfile.getHeader().equalsIgnoreCase(GameDataManager.currentGame.getProfile())) {
            return GameDataManager.smsBillingProfile;
        }
        if (GameDataManager.smsBillingProfileAlt != null && GameDataManager.smsBillingProfileAlt.getHeader().equalsIgnoreCase(GameDataManager.currentGame.getProfile())) {
            return GameDataManager.smsBillingProfileAlt;
        }
        return null;
    }
    
    public static Message2 getSmsProfile() {
        return GameDataManager.smsBillingProfile;
    }
    
    /**
     * HTTP counterpart of getActiveSmsProfile, comparing each dialog profile's id with the current
     * game's profile tag.
     */
    public static DialogText getActiveHttpProfile() {
        if (GameDataManager.httpBillingProfile.getHeadline().equalsIgnoreCase(GameDataManager.currentGame.getProfile())) {
            return GameDataManager.httpBillingProfile;
        }
        if (GameDataManager.httpBillingProfileAlt.getHeadline().equalsIgnoreCase(GameDataManager.currentGame.getProfile())) {
            return GameDataManager.httpBillingProfileAlt;
        }
        return null;
    }
    
    public static int getWidgetId() {
        return GameDataManager.widgetId;
    }
    
    public static GameEntry getCurrentGame() {
        return GameDataManager.currentGame;
    }
    
    /**
     * Null until a game-feed read has parsed the demo list.
     */
    public static ArrayList<GameEntry> getDemoGames() {
        return (GameDataManager.demoCategory == null) ? null : GameDataManager.demoCategory.getNonAyceGames();
    }
    
    public static ArrayList<Section> getCountries() {
        return (GameDataManager.countries == null) ? null : GameDataManager.countries;
    }
    
    /**
     * Recreates the store, writes installed games into it and only then reads every stored game,
     * so the snapshot includes this call's matches. It reads the store it made, even if init
     * has nulled the field meanwhile on another thread.
     */
    public static void reloadGames() {
        DownloadDatabaseHandler store = GameDataManager.gameStore = new DownloadDatabaseHandler(getAppContext());
        saveInstalledGames();
        GameDataManager.storedGames = store.getAllGamesDownloaded();
    }
    
    public static int getCategoryCount() {
        return (GameDataManager.categories == null) ? 0 : GameDataManager.categories.size();
    }
    
    /**
     * Keeps the formatted date in memory and saves it under UPDATING_DATE, the value getUpdateDate
     * reads back.
     */
    public static void refreshUpdateDate() {
        GameDataManager.updatedDate = GDCUtil.getFormattedDate();
        GDCUtil.saveData("UPDATING_DATE", GDCUtil.getFormattedDate());
    }
    
    /**
     * Returns the saved date, or the dashed placeholder when nothing is saved or on a new install.
     */
    public static String getUpdateDate() {
        final String date = GDCUtil.getSaveDataString("UPDATING_DATE");
        if (date != null && !date.equals("")) {
            GameDataManager.updatedDate = GDCUtil.getSaveDataString("UPDATING_DATE");
            if (GDCUtil.isNewInstall) {
                return "--/--/----";
            }
            return GameDataManager.updatedDate;
        }
        else {
            final String retDate = "--/--/----";
            return retDate;
        }
    }
    
    /**
     * Reads the game feed in mode 0 and returns allGames, which stays as it was when the read is
     * skipped or fails.
     */
    public static ArrayList<GameEntry> loadAllGames() {
        readGameFeed(0);
        return GameDataManager.allGames;
    }
}
