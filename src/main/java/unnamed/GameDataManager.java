/*
 * Holds, in static fields, everything read from three XML feeds loaded through FeedManager:
 * interface texts, countries with their carriers, and a game feed with operator data, billing or
 * payment profiles and game categories. init must run first, because it supplies the context, the
 * reader and the text list. readGameFeed resets the widget state and passes each category to
 * parseCategory. parseCategory builds GameInfo objects and sorts them into category lists, the
 * all-games list, the random widget pools and the fixed widget slots. The widget getters pool
 * those games and apply a saved index order, or let the random pickers choose and store a new
 * order.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.solsatra.android.gdc.R;

import java.util.ArrayList;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameDataManager
{
	// Data readers
	private static ArrayList countries = null;
	private static Section currentCountry = null;
	private static KeyValue currentCarrier = null;
	/**
	 * Strings from readTextFeed in document order, addressed by position through getText and
	 * getLocalizedText; init replaces it with an empty list and readTextFeed only appends to it.
	 */
	private static ArrayList texts = null;
	/**
	 * Ordinary categories of the game feed in document order: every category whose name is not one
	 * of the four widget names that readGameFeed routes to their own fields. Its size is also the
	 * index that getCategoryGames treats as the all-games entry.
	 */
	private static ArrayList categories = null;

	/**
	 * Catalogs of the categories named Widget New, Free, Top and Paid Games, set by readGameFeed
	 * and cleared by clearCache.
	 */
	private static GameCatalog newGamesCategory = null;	  
	/**
	 * While this is null, getLargeWidgetGames and getSmallWidgetGames return null, so widget games
	 * need a feed that has been read and contains a Widget Free Games category.
	 */
	private static GameCatalog freeGamesCategory = null;
	/**
	 * Read by isInTopGames, which drives tab 3 of getCategoryGames.
	 */
	private static GameCatalog topGamesCategory = null;
	/**
	 * Briefly holds the Widget Paid Games catalog. readGameFeed then replaces it with a new
	 * catalog of the non-free games gathered from all categories.
	 */
	private static GameCatalog paidGamesCategory = null;
	// games gathered while parsing the feed
	private static ArrayList allCategoryGames = null;
	/**
	 * Games from every category except Widget Top Games and Widget New Games, with no two sharing
	 * a getGenre value. findGameById, saveInstalledGames and the all-games entry of
	 * getCategoryGames read it.
	 */
	private static ArrayList allGames = null; 
	// variables that contain games installed
	private static ArrayList installedGames = new ArrayList();
	// variables to generate random widget
    private static ArrayList smallWidgetGames = new ArrayList();
	/**
	 * Pools of games whose small- or large-widget-position attribute is 0, meaning eligible for
	 * random picks. readGameFeed rebuilds them and drops installed games from them.
	 */
	private static ArrayList largeWidgetGames = new ArrayList();
	
	/**
	 * Built from the first operator_info element; its release-date field, taken from
	 * billing_type_pref, decides which pair of profiles readGameFeed fills.
	 */
	private static ProductInfo operatorInfo = null;
	/**
	 * Billing profiles, filled from the first two profile elements when billing_type_pref is
	 * anything but HTTP; getPrimaryBillingProfileForUse chooses between them by username.
	 */
	private static AuthSession primaryBillingProfile = null;
	private static AuthSession secondaryBillingProfile = null;
	/**
	 * Payment profiles, filled instead when billing_type_pref equals HTTP ignoring case;
	 * getPrimaryPaymentProfile chooses between them by label.
	 */
	private static ConnectionSettings primaryPaymentProfile = null; 
	private static ConnectionSettings secondaryPaymentProfile= null;
	
	/**
	 * Must be set before either profile-choosing getter runs, since both compare against its
	 * getTag value.
	 */
	private static GameInfo selectedGame;
	private static GameInfo pendingGame;
	
	/**
	 * Created by init and used by every feed reader and by parseCategory, so none of them may run
	 * before init.
	 */
	private static FeedManager xmlReader  = null;
	/**
	 * Created lazily by the methods that touch installed games; reloadInstalledGames replaces it
	 * with a new handler on each call.
	 */
	private static DownloadDatabaseHandler gameDatabase;
	private static Context appContext = null;
	
	/**
	 * Stays -1 until setWidgetSize stores a value.
	 */
	private static int widgetSize = -1;
	/**
	 * Placeholder until getUpdatingDate copies the saved preference or refreshUpdatingDate stores
	 * a new timestamp.
	 */
	private static String updatingDate = "XX-XX-XXXX XX-XX-XX";
	
	/**
	 * Each flag makes its reader return at once when a call to the same reader is already in
	 * progress; the reader clears it again on every return after setting it.
	 */
	private static boolean readingGameFeed = false, readingText = false, readingCountries = false;
	
	// variables to store games of widget
	public static GameInfo largeWidgetSlot1 = null;
	/**
	 * The slot arrays below copy these fields' values once, at class initialization, when all are
	 * null. Later writes go into the arrays, so these fields and the array elements are separate
	 * variables.
	 */
	public static GameInfo largeWidgetSlot2 = null;
	public static GameInfo largeWidgetSlot3 = null;
	public static GameInfo largeWidgetSlot4 = null;
	public static GameInfo largeWidgetSlot5 = null;
	public static GameInfo largeWidgetSlot6 = null;
	public static GameInfo smallWidgetSlot1 = null;
	public static GameInfo smallWidgetSlot2 = null;
	public static GameInfo smallWidgetSlot3 = null;
	/**
	 * Number of distinct fixed slots the feed filled. parseCategory counts a slot only when it was
	 * empty, and readGameFeed resets both counts before parsing. The random pickers start their
	 * pick counter from these.
	 */
	public static int largeSlotCount = 0;
	public static int smallSlotCount = 0;
	/**
	 * Six fixed large positions and three fixed small positions, filled by parseCategory from the
	 * widget-position attributes. Null entries mean the position is open for a random pick.
	 */
	public static GameInfo largeWidgetSlots[] = {largeWidgetSlot1, largeWidgetSlot2, largeWidgetSlot3, largeWidgetSlot4, largeWidgetSlot5, largeWidgetSlot6};
	public static GameInfo smallWidgetSlots[] = {smallWidgetSlot1, smallWidgetSlot2, smallWidgetSlot3};
	
	/**
	 * Ten drawable ids returned by getWidgetIcon for indices 0 to 9.
	 */
	private static int widgetIconIds[] = new int[]{R.drawable.gdc_icon_game1, R.drawable.gdc_icon_game2, R.drawable.gdc_icon_game3, R.drawable.gdc_icon_game4,
		R.drawable.gdc_icon_game5, R.drawable.gdc_icon_game6, R.drawable.gdc_icon_game7, R.drawable.gdc_icon_game8, R.drawable.gdc_icon_game9,
	    R.drawable.gdc_icon_game10};
	
	// Hold index to corresponding slots of a widget into an array
	private static int largeSlotOrder[] = new int[]{0, 1, 2, 4, 5, 3};
	
	public static int getWidgetSize()
	{
		return widgetSize;
	}
	
    /**
     * Out-of-range indices give -1 instead of throwing; for example n = 10 or n = -1 both return
     * -1.
     */
    public static int getWidgetIcon(int n)
    {
        int result = -1;
        if (n >= 0 && n < widgetIconIds.length)
        {
            result = widgetIconIds[n];
        }
    
        return result;
    }
    
    /**
     * Returns the dashed placeholder when no UPDATING_DATE preference is saved, when it is empty,
     * or while GdcUtil.jobRunning is set. Otherwise it returns the saved value and caches it in
     * updatingDate.
     */
    public static String getUpdatingDate()
    {
      	String _updatingDate = "--/--/----";
      	String savedDate = GdcUtil.getStringPreference("UPDATING_DATE");
        if ((savedDate != null) && (!savedDate.equals("")))
        {
        	updatingDate = GdcUtil.getStringPreference("UPDATING_DATE");
            if (GdcUtil.jobRunning)
            {
              	_updatingDate = "--/--/----";
            }
            else
            {
                _updatingDate = updatingDate;
            }
        }
    
        return _updatingDate;
    }
    
    /**
     * Same as getText with pipe characters removed.
     */
    public static String getPlainText(int n)
    {
        return getText(n, true);
    }
    
    /**
     * Returns the raw text with pipes kept. For language codes th and ja, the text is wrapped to
     * the given width of the view by GdcUtil.wrapTextForWidth. Only the upper bound of n is
     * checked, so n must not be negative.
     */
    public static String getLocalizedText(int n, TextView view, int width)
    {
        String result = "";
    
        if ((texts != null) && (n < texts.size()))
        {
            result = (String)texts.get(n);
    
            // For Japanese or Thailand only
            if ((GdcUtil.getLanguageCode().equalsIgnoreCase("th")) || (GdcUtil.getLanguageCode().equalsIgnoreCase("ja")))
            {
               	result = GdcUtil.wrapTextForWidth(view, result, width);
            }
        }
    
        return result;
    }
    
    /**
     * Out of range or before any texts are loaded, the result is an empty string. With
     * isPlainText, every pipe is removed, so a stored "Play|Now" comes back as "PlayNow".
     */
    public static String getText(int n, boolean isPlainText)
    {
        String result = "";
    
        if ((texts != null) && (n < texts.size()))
        {
            result = (String)texts.get(n);
            if (isPlainText)
                result = result.replace("|", "");
        }
    
        return result;
    }
    
    /**
     * Returns the list field itself, which reloadInstalledGames replaces with a fresh list from
     * the database.
     */
    public static ArrayList getInstalledGames()
    {
        return installedGames;
    }
 
    /**
     * Builds the pool that saved indices refer to. First come the feed's large pool, or, when that
     * is empty, the free games not already in a fixed slot. Then come all six slot entries, nulls
     * included. With four pool games, slot 2 sits at index 6.
     */
    public static ArrayList getLargeWidgetGames(int numberGames) 
    {
       	if(freeGamesCategory == null) return null;
       	
       	ArrayList tempLargeWidgetGames = new ArrayList(largeWidgetGames);
       	int size = tempLargeWidgetGames.size();
       
       	// Fallback used when the feed marked no game with large position 0.
       	if (size <= 0)// fall back to the free games from the feed
       	{
       		tempLargeWidgetGames = freeGamesCategory.filterF2pItems();
       		size = tempLargeWidgetGames.size();
           
       		// Walks backwards so that removing an entry does not shift the ones still to be
       		// checked.
       		for (int i = size - 1; i >= 0; i--) // remove games that are already in widget slots
       		{
       			GameInfo gameInfo = (GameInfo)tempLargeWidgetGames.get(i);
       			String id = gameInfo.getGenre();
               
       			if (containsSlotGame(id, largeWidgetSlots))
       			{
       				tempLargeWidgetGames.remove(i);
       			}
       		}
       	}
       
       	// Null slots are appended too, so each slot keeps the fixed offset pool size plus slot
       	// index that the pickers write into the saved order.
       	for (int i = 0; i < largeWidgetSlots.length; i++)// append the slot games
       	{
       		tempLargeWidgetGames.add(largeWidgetSlots[i]);
       	}
       
       	return applySavedOrder(numberGames, tempLargeWidgetGames);
    }   
    
    /**
     * indexTab 0 returns the catalog's own list unfiltered; 1 keeps games priced exactly "0", 2
     * keeps all others, 3 keeps games found in the top-games catalog. An out-of-range category
     * gives an empty list.
     */
    public static ArrayList getCategoryGames(int indexCategory, int indexTab)
    {
        ArrayList games = new ArrayList();
        
        if (categories != null)
        {
            int countGroups = categories.size();
            if (indexCategory >= 0 && indexCategory < countGroups)
            {
                GameCatalog gameData = (GameCatalog)categories.get(indexCategory);
                if (gameData != null)
                {
                	ArrayList items = gameData.getItems();
                    if (items == null)
                    {
                        items = new ArrayList();
                    }
           
                    if (indexTab == 0)
                    {
                        return items;
                    }
           
                    // filter games with tab name
                    for (int i = 0, count = items.size(); i < count; i++)
                    {
                   		GameInfo info = (GameInfo)items.get(i);
                        if (indexTab == 1 && info.getStatus().equals("0"))
                        {
                       		games.add(info);
                                
                        }
                        else if (indexTab == 2 && !info.getStatus().equals("0"))
                        {
                       	    games.add(info);
                        }
                        if (indexTab == 3 && isInTopGames(info.getGenre()))
                        {
                       		games.add(info);
                        }
                    }
                }
            }
            else if (indexCategory == countGroups && allGames != null)
            {
                if (indexTab == 0)
                {
                    return allGames;
                }
        
                for (int i = 0, count = allGames.size(); i < count; i++)
                {
                    GameInfo info = (GameInfo)allGames.get(i);
                    if (indexTab == 1 && info.getStatus().equals("0"))
                    {
                        games.add(info);
                    }
                    else if (indexTab == 2 && !info.getStatus().equals("0"))
                    {
                        games.add(info);
                    }
                    if (indexTab == 3 && isInTopGames(info.getGenre()))
                    {
                        games.add(info);
                    }
                }
            }
        }
        
        return games;
    }

	/**
	 * SAVE_WIDGET chooses the stored order: "0" reads indies_small.bin, anything else reads
	 * indies_full.bin. A missing preference is first stored as "1". The file holds space-separated
	 * pool indices, one per widget position.
	 */
	private static ArrayList applySavedOrder(int numberGames, ArrayList tempLargeWidgetGames) 
	{
		String saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		if(saveWidget == null)
		{
			GdcUtil.saveToPreferences("SAVE_WIDGET",("1"));
			saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		}

		String indies = null;
		if(saveWidget != null && saveWidget.equals("0"))
		{
			indies = GdcUtil.readStoredFile("indies_small.bin");
		}
		else
		{
			indies = GdcUtil.readStoredFile("indies_full.bin");
		}
		
		// With no stored order, the random picker chosen by SAVE_WIDGET builds one. That picker
		// uses its own feed pool rather than the list passed in, and writes the file this method
		// reads.
		if (indies == null) 
		{  // no saved order yet
			if(saveWidget != null && saveWidget.equals("0"))
			{
				return getRandomSmallWidgetGames(numberGames);
			}
			else
			{
				return getRandomLargeWidgetGames(numberGames);
			}
		} 
		else 
		{
			ArrayList<GameInfo> result = new ArrayList<GameInfo>();
			String[] pieces = indies.split(" ");
			// A stored order written for another widget size is discarded; for example "3 0 7"
			// asked for six games leads to a new random pick.
			if (pieces.length != numberGames)// saved order doesn't match the requested count
			{					
				if(saveWidget != null && saveWidget.equals("0"))
				{
					return getRandomSmallWidgetGames(numberGames);
				}
				else
				{
					return getRandomLargeWidgetGames(numberGames);
				}
			}
			
			// Each stored index maps straight into the pool. With "3 0 7" and a pool of 8 the
			// result is pool entries 3, 0 and 7. With a pool of 7, index 7 is out of range and the
			// whole result becomes null.
			for (int i = 0; i < numberGames; i++) 
			{		
				int index = Integer.parseInt(pieces[i]);
				if (index < tempLargeWidgetGames.size()) 
				{
					result.add((GameInfo) tempLargeWidgetGames.get(index));					
				}
				else
				{
					result = null;
					break;
				}
			}
			
			return result;
		}
	}
    
    public static GameCatalog getFreeGamesCategory()
    {
        return freeGamesCategory;
    }
      
    /**
     * Turns each game element into a GameInfo. Child elements go to the setters exactly as
     * written, package_name elements become tags, and keyed text elements fill three more fields.
     * The widget-position attributes place the game in a random pool or a fixed slot. The game is
     * then added, without duplicates by getGenre, to this category, the paid list and the
     * all-games list.
     */
    private static GameCatalog parseCategory(NodeList nlGameList, String categoryName)
    {
        GameInfo info = null;
        Element elementProfile;
        NodeList nlPackageList;
        Element elementPackage;
        NodeList nlTextList;

        String szPositionSmall,szPositionLarge;
        
   		ArrayList games= new ArrayList();
        GameCatalog gameData = new GameCatalog();
        gameData.setName(categoryName);
        
        for (int j = 0; j < nlGameList.getLength(); j++) // iterate the tags
        {
            elementProfile = (Element) nlGameList.item(j);
            
            // An absent attribute comes back from DOM as an empty string, which the position
            // checks below treat as not placed in a widget.
            szPositionSmall = elementProfile.getAttribute("small-widget-position");
        	szPositionLarge = elementProfile.getAttribute("large-widget-position");

        	GdcUtil.logInfo("*********************GameProfile positionName****" + xmlReader.getChildText(elementProfile, "name"));
        	GdcUtil.logInfo("*********************GameProfile positionSmall****" + szPositionSmall);
        	GdcUtil.logInfo("*********************GameProfile positionLarge****" + szPositionLarge);
        	GdcUtil.logInfo("*******************************************************************");
        	
            info = new GameInfo();
            if (elementProfile != null)
            {
                info.setTitle(categoryName);
                info.setPublisher(xmlReader.getChildText(elementProfile, "game_id"));
                info.setGenre(xmlReader.getChildText(elementProfile, "product_id"));
                info.setDeveloper( xmlReader.getChildText(elementProfile, "cate_name"));
                info.setReleaseYear( xmlReader.getChildText(elementProfile, "order"));
                info.setPlatform( xmlReader.getChildText(elementProfile, "name"));
                info.setLanguage( xmlReader.getChildText(elementProfile, "product_description"));
                info.setVersion( xmlReader.getChildText(elementProfile, "thumbnail"));
                info.setRegion( xmlReader.getChildText(elementProfile, "portrait"));
                info.setRating( xmlReader.getChildText(elementProfile, "landscape"));
                info.setSizeFraction( xmlReader.getChildText(elementProfile, "rating"));
                info.setFileSize( xmlReader.getChildText(elementProfile, "filesize"));
                info.setKind( xmlReader.getChildText(elementProfile, "type"));
                info.setStatus( xmlReader.getChildText(elementProfile, "price"));
                info.setCategory( GdcUtil.decodeHtmlEntities(xmlReader.getChildText(elementProfile, "money_symbol"), ' '));
                info.setMode( xmlReader.getChildText(elementProfile, "definition"));
                info.setTag(xmlReader.getChildText(elementProfile, "profile"));

                // package name tags
                nlPackageList = elementProfile.getElementsByTagName("package_name");
                for (int k = 0; k < nlPackageList.getLength(); ++k)
                {
                    elementPackage = (Element)nlPackageList.item(k);
                    if (elementPackage != null)
                    {
                        // Every package_name descendant is added, so a game can carry several
                        // package tags that joinTags later joins for installed-game checks.
                        info.addTag(xmlReader.nodeText(elementPackage));
                    }
                }
                
                // read keyed texts
                nlTextList = elementProfile.getElementsByTagName("text");
                int nTextSize = nlTextList.getLength();
                if ((nlTextList != null) && (nTextSize > 0))
                {
                	for (int k = 0; k < nTextSize; k++)
                	{
                		elementPackage = (Element) nlTextList.item(k);
                		if (elementPackage != null)
                		{
                			// Only the keys purchase_confirm, ok and later are used, compared
                			// ignoring case; other keys are skipped, and a repeated key leaves the
                			// last value.
                			String attrType = elementPackage.getAttribute("key");
                			if (attrType.equalsIgnoreCase("purchase_confirm"))
                			{
                				info.setExtraInfo(xmlReader.nodeText(nlTextList.item(k)));
                			}
                			if (attrType.equalsIgnoreCase("ok"))
                			{
                				info.setInstallPath(xmlReader.nodeText(nlTextList.item(k)));
                			}
                			if (attrType.equalsIgnoreCase("later"))
                			{
                				info.setCachePath(xmlReader.nodeText(nlTextList.item(k)));
                			}
                		}
                	}
                }
                
                // if it's free then get download link
                String szPriceStatus = info.getStatus().trim();
                // A price of "0" or a blank price, after trimming, marks the game as free, and
                // only then is the free download link read.
                if (szPriceStatus.equals("0") || szPriceStatus.equals(""))
                {
                    info.setSubCategory(xmlReader.getChildText(elementProfile, "url_download_free"));
                }
                
                if (!szPositionSmall.equalsIgnoreCase(""))
                {
                	try{
                		// Position 0 puts the game into the random pool once per getGenre; a
                		// position n from 1 up places it in fixed slot n - 1. A non-numeric value,
                		// or n beyond 3, throws inside this try and is only logged.
                		int iWidgetNamePos = Integer.parseInt(szPositionSmall);
                		if(iWidgetNamePos == 0)
                		{
                			if(!containsGame(info, smallWidgetGames))
                			{
                				smallWidgetGames.add(info);
                			}
                		}
                		else
                		{
                			// The count rises only when the slot was empty, so a later game
                			// claiming the same position replaces the earlier one without counting
                			// twice.
                			if(smallWidgetSlots[iWidgetNamePos - 1] == null)
                			{
                				smallSlotCount++;
                			}
                			smallWidgetSlots[iWidgetNamePos - 1] = info;
                		}             		
                	}
                	catch (Exception e){
                		GdcUtil.logInfo("**********ReadXMLCategory*******" + e);
                	}
                }
                if (!szPositionLarge.equalsIgnoreCase(""))
                {
                	try{
                		int iWidgetSmallPos = Integer.parseInt(szPositionLarge);	                		
                		if(iWidgetSmallPos == 0)
                		{
                			if(!containsGame(info, largeWidgetGames))
                			{
                				largeWidgetGames.add(info);
                			}
                		}
                		else
                		{
                			// largeSlotOrder maps feed positions to array slots: position 3 goes
                			// to index 2, position 4 to index 4, position 6 to index 3. Positions
                			// beyond 6 or below 0 throw and are logged.
                			if(largeWidgetSlots[largeSlotOrder[iWidgetSmallPos - 1]] == null)
                			{
                				largeSlotCount++;
                			}
                			largeWidgetSlots[largeSlotOrder[iWidgetSmallPos - 1]] = info;                		
                		}                     		
                	}
                	catch (Exception e){
                		GdcUtil.logInfo("**********ReadXMLCategory*******" + e);
                	}
                }
            }
       	 
            // The first game with a given getGenre in this category wins; later duplicates are
            // dropped from the category list.
            if(!containsGame(info, games))
            {
            	games.add(info);
            }
            
            // Games priced anything but exactly "0" are gathered for the paid catalog that
            // readGameFeed builds after all categories are parsed.
            if (!info.getStatus().equals("0"))// ignore free
            {
            	if(!containsGame(info, allCategoryGames))
            	{
            		allCategoryGames.add(info);
            	}
            }
            
            // Games from these two widget categories stay out of allGames unless another category
            // also lists them.
            if(!categoryName.equals("Widget Top Games") && !categoryName.equals("Widget New Games"))
            {
            	if(!containsGame(info, allGames))
            	{
            		allGames.add(info);
            	}
            }
        }
        gameData.setItems(games);
        
        return gameData;
    }
    
    public static GameInfo getSelectedGame()
    {
    	return selectedGame;
    }

    /**
     * Matches getGenre ignoring case and searches only allGames, so it finds nothing before
     * readGameFeed has run.
     */
    public static GameInfo findGameById(String gameId)
    {
        GameInfo info = null;
        
        if (allGames != null)
        {
            int nCount = allGames.size();
            for (int i = 0; i < nCount; i++)
            {
            	info = (GameInfo)allGames.get(i);
                if (info.getGenre().equalsIgnoreCase(gameId))
                {
                    return info;
                }
            }
        }
        
        return null;
    }

    /**
     * Matches getGenre exactly; a null argument or null entries never match, and no match gives
     * null.
     */
    public static GameInfo findInstalledGame(GameInfo gameInfo)
    {
        GameInfo info = null;
    
        if (installedGames != null)
        {
            int nCount = installedGames.size();
            for (int i = 0; i < nCount; i++)
            {
            	info = (GameInfo) installedGames.get(i);
                if ((info != null) && (gameInfo != null))
                {
                    if (gameInfo.getGenre().equals(info.getGenre()))
                    {
                        return info;
                    }
                }
            }
        }
    
        return null;
    }
    
    /**
     * Returns whichever payment profile has a label equal, ignoring case, to the selected game's
     * getTag. Both profiles and selectedGame must be set; neither matching gives null.
     */
    public static ConnectionSettings getPrimaryPaymentProfile()
    {

    	if (primaryPaymentProfile.getLabel().equalsIgnoreCase(selectedGame.getTag()))
    	{
    		return primaryPaymentProfile; 
    	}
    	else if(secondaryPaymentProfile.getLabel().equalsIgnoreCase(selectedGame.getTag()))
    	{
    		return secondaryPaymentProfile; 
    	}
    	return null;
    }
    
    public static ProductInfo getOperatorInfo()
    {
        return operatorInfo;
    }
    
    /**
     * Same selection for billing profiles, comparing each username, taken from the profile's id
     * attribute, with the selected game's getTag.
     */
    public static AuthSession getPrimaryBillingProfileForUse()
    {
    	if(primaryBillingProfile.getUsername().equalsIgnoreCase(selectedGame.getTag()))
    	{
    		return primaryBillingProfile;
    	}
    	else if(secondaryBillingProfile.getUsername().equalsIgnoreCase(selectedGame.getTag()))
    	{
    		return secondaryBillingProfile;
    	}
    	return null;		
    }
    
    /**
     * Only the category lists, countries and the four widget catalogs are dropped. allGames, the
     * slots, the pools, texts and profiles stay. Until the next readGameFeed, both widget getters
     * return null.
     */
    public static void clearCache()
    {
        categories = null;
        countries = null;
        
        newGamesCategory = null;
        freeGamesCategory = null;
        topGamesCategory = null;
        paidGamesCategory = null;
    }
    
    public static void setWidgetSize(int size)
    {
    	widgetSize = size;
    }
    
    /**
     * Must run before any reader, since they all need xmlReader; calling it again starts the text
     * list over.
     */
    public static void init(Context context)
    {
    	appContext = context;
    	xmlReader = new FeedManager(context);
        texts = new ArrayList();
    }
    
    public static void setSelectedGame(GameInfo info)
    {
        selectedGame = info;
    }
    
    /**
     * Reloads when the caller asks for it or when no database handler exists yet.
     */
    public static void reloadInstalledGamesIfNeeded(boolean notSME)
    {
        if (notSME || gameDatabase == null)
        {
            reloadInstalledGames();
        }
    }
    
    /**
     * Exact match on getGenre; false when the top-games catalog has not been read.
     */
    public static boolean isInTopGames(String genre)
    {
        if (topGamesCategory == null)
        {
            return false;
        }
        ArrayList items = topGamesCategory.getItems();
        if (items != null)
        {
       		for (int i = 0, count = items.size(); i < count; i++)
            {
            	GameInfo info = (GameInfo)items.get(i);
                if (info.getGenre().equals(genre))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The list must not be null; entries are compared by exact getGenre.
     */
    public static boolean containsGameId(String id, ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
        	GameInfo info = (GameInfo)list.get(i);
            if (info.getGenre().equals(id))
            {
                return true;
            }
        }
        return false;
    }
    
    /** True when some game of the list is not yet in the picked slots. */
    private static boolean hasUnpickedGame(ArrayList games, GameInfo picked[])
    {
    	// Null entries in picked never match, so with an all-null array any non-empty list gives
    	// true.
    	for (int k = 0; k < games.size(); k++)
    	{
    		if (!containsSlotGame(((GameInfo)games.get(k)).getGenre(), picked))
    		{
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Null slots are skipped, so partly filled slot arrays can be searched directly.
     */
    public static boolean containsSlotGame(String id, GameInfo slots[])
    {
    	for (int i = 0, length = slots.length; i < length; i++)
        {
            if ((slots[i] != null) && (slots[i].getGenre().equals(id)))
            {
            	return true;
            }
        }
        return false;
    }
    
    /**
     * A null game or list reports not contained, and matching is by exact getGenre.
     */
    private static boolean containsGame(GameInfo info, ArrayList list)
    {
        if ((info == null) || (list == null))
        {
            return false;
        }
    
        for (int i = 0, size = list.size(); i < size; i++)
        {
            if (((GameInfo) list.get(i)).getGenre().equals(info.getGenre()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns an empty string for any index outside the ordinary categories, including the
     * all-games index.
     */
    public static String getCategoryName(int catIndex)
    {
        if ((categories != null) && (categories.size() > catIndex) && (catIndex >= 0))
        {
            return ((GameCatalog)categories.get(catIndex)).getName();
        }
        return "";
    }

    public static ArrayList getCategories()
    {
        return categories;
    }
    
	/**
	 * Small-widget version of getLargeWidgetGames, with three slots appended after the pool.
	 */
	public static ArrayList getSmallWidgetGames(int numberGames) 
	{
		if(freeGamesCategory == null) return null;
		
		ArrayList tempSmallWidgetGames = new ArrayList(smallWidgetGames);
		int size = tempSmallWidgetGames.size();
		
		if (size <= 0) 
		{// fall back to the free games from the feed
			tempSmallWidgetGames = freeGamesCategory
					.filterF2pItems();
			size = tempSmallWidgetGames.size();

			for (int i = size - 1; i >= 0; i--) // remove games that are already
												// in widget slots
			{
				GameInfo gameInfo = (GameInfo) tempSmallWidgetGames.get(i);
				String id = gameInfo.getGenre();

				if (containsSlotGame(id, smallWidgetSlots)) 
				{
					tempSmallWidgetGames.remove(i);
				}
			}
		}

		for (int i = 0; i < smallWidgetSlots.length; i++)// append the slot games
		{
			tempSmallWidgetGames.add(smallWidgetSlots[i]);
		}
	
		return applySavedOrder(numberGames, tempSmallWidgetGames);
	}
    
    /**
     * Fills N widget positions. Fixed slots are kept, and open positions get distinct random games
     * from the feed pool. It records, per position, the index of the chosen game in the pool
     * getLargeWidgetGames builds, then stores that order in the file chosen by SAVE_WIDGET. The
     * saved order lets later calls to applySavedOrder reproduce the same widget.
     */
    private static ArrayList pickRandomLargeGames(int N, ArrayList listGames)
    {   
        ArrayList listGames1 = new ArrayList(listGames);
        ArrayList rs = new ArrayList();
        GameInfo rsGames[] = new GameInfo[N];
        Random r = new Random();
        String index = "";
        int maxPos = -1;
        
        // For N above 6 the extra positions throw, are logged and stay null until filled below.
        // maxPos ends at the last non-null fixed slot.
        for(int i = 0; i < N; i++)// keep the current widget games
        {
        	try {
				rsGames[i] = largeWidgetSlots[i];
				if(rsGames[i] != null)
				{
					maxPos = i;
				}
        	}
        	catch(ArrayIndexOutOfBoundsException ex){
        		GdcUtil.logTagged("GDCGameData-GetRandomGamesProfileWithExceptionForWidgetFull", "ArrayIndexOutOfBoundsException");
        	}
        }
		
    	int numberAdd = largeSlotCount, lengthListGames = listGames1.size(), randomNumber = -1;
    	
    	// With an empty feed pool and no fixed slot at all there is nothing to show, so the result
    	// is null and no order is saved.
    	if(listGames1.size() <= 0)
    	{
    		if(maxPos != -1)// doesn't have game in feed. just copy widget
    		{
	    		for(int i = 0; i < N; i++)
				{
	    			if(rsGames[i] == null)
	    			{
	    				rsGames[i] = rsGames[maxPos];
	    				// Slot indexes are shifted so they match the pooled list, where slots come
	    				// after the free games that getLargeWidgetGames uses when the feed list is
	    				// empty.
	    				index += " " + (maxPos + fallbackCount(largeWidgetSlots));
	    			}
	    			else
	    			{
	    				index += " " + (i + fallbackCount(largeWidgetSlots));
	    			}
				}
    		}
    		else
    		{
    			return null;
    		}
    	}
    	else
    	{
    	GdcUtil.logMessage("Number games need to generate = " + N);
    	GdcUtil.logMessage("list games Size = " + listGames1.size());
    	int filled = 0;
    	// numberAdd starts at largeSlotCount and rises once per random pick, so the test reduces
    	// to pool size minus picks made. With a pool of 2 the loop stops after two random picks.
    	for(int i = 0; i < N && largeSlotCount + lengthListGames - numberAdd > 0; i++)
    	{
    		filled = i + 1;
    		if(rsGames[i] != null)
    		{
    			// A fixed slot is recorded at pool size plus its slot index; with a pool of 4,
    			// slot 1 is saved as 5.
    			index += " " + (i + listGames1.size());
    		}
    		else
    		{
    			boolean doLoop = false;
    			// Repeats until the pick isn't already in rsGames; when every feed game is already
    			// in rsGames, a single random pick is taken instead.
    			if(!hasUnpickedGame(listGames1, rsGames))
    			{
    				randomNumber = r.nextInt(listGames1.size());
    			}
    			else do{
    				if(lengthListGames == 1)
    				{
    					randomNumber = 0;
    				}
    				else
    				{
    					randomNumber = r.nextInt(listGames1.size());
    				}
    					
    				GameInfo info = (GameInfo)listGames1.get(randomNumber);
    				String gameID = info.getGenre();
    				GdcUtil.logMessage(i + " : gameID " + gameID);
    				doLoop = containsSlotGame(gameID, rsGames);// check if gameID is already picked
    			}while(doLoop);
    			
    			rsGames[i] = (GameInfo)listGames1.get(randomNumber);
    			// A random pick is recorded by its own pool index. With a pool of 4, slot 1 fixed
    			// and N = 3, a saved order could be "2 5 0".
    			index += " " + randomNumber;
    			numberAdd++;
    		}
    	}
    	GdcUtil.logMessage("Number games Added " + numberAdd);
 	
		// Positions after the pick loop stopped are handled in order: empty ones reuse the last
		// random pick, so the widget has no gaps, and fixed slots keep their own index.
		for(int i = filled; i < N; i++)
		{
			if (rsGames[i] == null)
			{
				rsGames[i] = (GameInfo)listGames1.get(randomNumber);
				index += " " + randomNumber;
			}
			else
			{
				index += " " + (i + listGames1.size());
			}
		}
    	}
		// Same preference read as in applySavedOrder, so the order is written to the file that
		// method will look in next time.
		String saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		if(saveWidget == null)
		{
			GdcUtil.saveToPreferences("SAVE_WIDGET",("1"));
			saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		}

    	if(saveWidget != null && saveWidget.equals("0"))
    	{
    		GdcUtil.writeStoredFile("indies_small.bin", index.trim());
    	}
    	else
    	{
    		GdcUtil.writeStoredFile("indies_full.bin", index.trim());
    	}    	

		// The returned list has exactly N entries.
		for (int k = 0; k < rsGames.length; k++) 
		{			
			rs.add(rsGames[k]);
		}    	

        return rs;
    }

    
    /**
     * Counts the free games not already in the given slots. That count is the length of the
     * fallback prefix the widget getters put before the slot entries. For example, five free games
     * with two of them in slots give 3.
     */
    private static int fallbackCount(GameInfo slots[])
    {
        int count = 0;
        if (freeGamesCategory != null)
        {
            ArrayList freeGames = freeGamesCategory.filterF2pItems();
            for (int i = 0; i < freeGames.size(); i++)
            {
                if (!containsSlotGame(((GameInfo)freeGames.get(i)).getGenre(), slots))
                {
                    count++;
                }
            }
        }
        return count;
    }
    
    public static GameCatalog getTopGamesCategory()
    {
        return topGamesCategory;
    }
    
    public static GameInfo getPendingGame()
    {
        return pendingGame;
    }
    
    public static AuthSession getPrimaryBillingProfile()
    {
        return primaryBillingProfile;
    }
    /**
     * The database is synced from the feed before the list is read back, so the new list includes
     * games found during the sync.
     */
    public static void reloadInstalledGames()
    {
        gameDatabase = new DownloadDatabaseHandler(appContext);
        saveInstalledGames();
        installedGames = gameDatabase.getAllGamesDownloaded();
    }
       
    public static void setPendingGame(GameInfo pendingGame)
    {
        GameDataManager.pendingGame = pendingGame;
    }
    
    /**
     * Loads and parses the game feed, then reads operator data, then the profiles, then the
     * categories. Any failure to load or parse returns before the category and widget state are
     * touched.
     */
    public static void readGameFeed(int sourceId)
    {
        Element elementProfiles;
        Element elementProfile1,elementProfile2;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLGameFeed ******************");
       
        // A call made while a read is running returns at once and leaves the current data in
        // place.
        if (readingGameFeed)
        {
            return;
        }
       
        readingGameFeed = true;
        String xmlText = xmlReader.loadXml(sourceId, 0);
        if (xmlText == null)
        {
            readingGameFeed = false;
            return;
        }
        Document document = xmlReader.parseXml(xmlText);
        if (document == null)
        {
            readingGameFeed = false;
            return;
        }
       
        NodeList nlOperatorInfo = document.getElementsByTagName("operator_info");
        if (nlOperatorInfo == null)
        {
            readingGameFeed = false;
            return;
        }
       
        // Only the first operator_info element is used.
        elementProfiles = (Element)nlOperatorInfo.item(0);
        if (elementProfiles != null)
        {
            operatorInfo = new ProductInfo();
            operatorInfo.setTitle(xmlReader.getChildText(elementProfiles, "dw_version"));
            operatorInfo.setSubtitle(xmlReader.getChildText(elementProfiles, "layout"));
            operatorInfo.setUrl(xmlReader.getChildText(elementProfiles, "operation_id"));
            operatorInfo.setThumbnail(xmlReader.getChildText(elementProfiles, "operator_id"));
            operatorInfo.setReleaseDate(xmlReader.getChildText(elementProfiles, "billing_type_pref"));
            operatorInfo.setDownloadUrl(xmlReader.getChildText(elementProfiles, "phone_id"));
            operatorInfo.setMirror(xmlReader.getChildText(elementProfiles, "country_iso_3166"));
            operatorInfo.setHash(xmlReader.getChildText(elementProfiles, "money_iso_4217"));
           
            // A CC billing type sets GdcUtil.skipVariantChecks; nothing here clears it again.
            if (operatorInfo.getReleaseDate().equalsIgnoreCase("CC"))
            {
            	GdcUtil.skipVariantChecks = true;
            }
           
        }
       
        //read billing profile info (profile 1,2)
       
        NodeList nlBillingProfiles = document.getElementsByTagName("billing_profiles");
        if (nlBillingProfiles == null)
        {
            readingGameFeed = false;
            return;
        }
       
        Element elementBillingProfiles = (Element) nlBillingProfiles.item(0);
        if (elementBillingProfiles != null)
        {
            if (operatorInfo.getReleaseDate().equalsIgnoreCase("HTTP"))// http
            {
             	// The profile elements are searched across the whole document, and only the first
             	// two are used.
             	NodeList Profiles = document.getElementsByTagName("profile");
              	elementProfile1 = (Element) Profiles.item(0);
               
              	if (elementProfile1 != null)
              	{
            	    primaryPaymentProfile = new ConnectionSettings();
                   
                    primaryPaymentProfile.setLabel(elementProfile1.getAttribute("id"));
                    primaryPaymentProfile.setIp(xmlReader.getChildText(elementProfile1, "name"));
                    primaryPaymentProfile.setType(xmlReader.getChildText(elementProfile1, "profile_type"));
                    primaryPaymentProfile.setPort(xmlReader.getChildText(elementProfile1, "country"));
                    primaryPaymentProfile.setId(xmlReader.getChildText(elementProfile1, "type"));
                    primaryPaymentProfile.setHost(xmlReader.getChildText(elementProfile1, "price_point"));
                    primaryPaymentProfile.setPath(xmlReader.getChildText(elementProfile1, "content_price"));
                    primaryPaymentProfile.setUser(xmlReader.getChildText(elementProfile1, "formatted_price"));
                    primaryPaymentProfile.setToken(xmlReader.getChildText(elementProfile1, "base_price"));
                    primaryPaymentProfile.setRegion(xmlReader.getChildText(elementProfile1, "bonus"));
                    primaryPaymentProfile.setKey(xmlReader.getChildText(elementProfile1, "currency"));
                    primaryPaymentProfile.setSecret(xmlReader.getChildText(elementProfile1, "delivery-type"));
                    primaryPaymentProfile.setMode(xmlReader.getChildText(elementProfile1, "billing_url"));

               	 }//end elementProfile1 != null
              	
              	elementProfile2 = (Element) Profiles.item(1);
              	if (elementProfile2 != null)
              	{
              	    secondaryPaymentProfile = new ConnectionSettings();
                  
                    secondaryPaymentProfile.setLabel(elementProfile2.getAttribute("id"));
                    secondaryPaymentProfile.setIp(xmlReader.getChildText(elementProfile2, "name"));
                    secondaryPaymentProfile.setType(xmlReader.getChildText(elementProfile2, "profile_type"));
                    secondaryPaymentProfile.setPort(xmlReader.getChildText(elementProfile2, "country"));
                    secondaryPaymentProfile.setId(xmlReader.getChildText(elementProfile2, "type"));
                    secondaryPaymentProfile.setHost(xmlReader.getChildText(elementProfile2, "price_point"));
                    secondaryPaymentProfile.setPath(xmlReader.getChildText(elementProfile2, "content_price"));
                    secondaryPaymentProfile.setUser(xmlReader.getChildText(elementProfile2, "formatted_price"));
                    secondaryPaymentProfile.setToken(xmlReader.getChildText(elementProfile2, "base_price"));
                    secondaryPaymentProfile.setRegion(xmlReader.getChildText(elementProfile2, "bonus"));
                    secondaryPaymentProfile.setKey(xmlReader.getChildText(elementProfile2, "currency"));
                    secondaryPaymentProfile.setSecret(xmlReader.getChildText(elementProfile2, "delivery-type"));
                    secondaryPaymentProfile.setMode(xmlReader.getChildText(elementProfile2, "billing_url"));
                   
               	 }//end elementProfile2 != null  
               
            }
            else
            {              
              	NodeList Profiles = document.getElementsByTagName("profile");             
              	elementProfile1 = (Element) Profiles.item(0);
                if (elementProfile1 != null)
                {
                	primaryBillingProfile = new AuthSession();
                        
                    primaryBillingProfile.setUsername(elementProfile1.getAttribute("id"));
                    primaryBillingProfile.setEmail((xmlReader.getChildText(elementProfile1, "shortcode")));
                    primaryBillingProfile.setRefreshToken((xmlReader.getChildText(elementProfile1, "type")));
                    primaryBillingProfile.setSessionToken((xmlReader.getChildText(elementProfile1, "alias")));
                    primaryBillingProfile.setExpiry((xmlReader.getChildText(elementProfile1, "profile_type")));
                    // Only profiles whose type is CC also read wp_url.
                    if(primaryBillingProfile.getRefreshToken().equalsIgnoreCase("CC"))// CC
                  	{
                    	primaryBillingProfile.setDeviceId((xmlReader.getChildText(elementProfile1, "wp_url")));
                    }
                 }
                
                //profile2
                
                elementProfile2 = (Element) Profiles.item(1);
              	if (elementProfile2 != null)
              	{
              		secondaryBillingProfile = new AuthSession();
                          
              		secondaryBillingProfile.setUsername(elementProfile2.getAttribute("id"));
              		secondaryBillingProfile.setEmail((xmlReader.getChildText(elementProfile2, "shortcode")));
              		secondaryBillingProfile.setRefreshToken((xmlReader.getChildText(elementProfile2, "type")));
              		secondaryBillingProfile.setSessionToken((xmlReader.getChildText(elementProfile2, "alias")));
              		secondaryBillingProfile.setExpiry((xmlReader.getChildText(elementProfile2, "profile_type")));
              		if(secondaryBillingProfile.getRefreshToken().equalsIgnoreCase("CC"))// CC
              		{
              			secondaryBillingProfile.setDeviceId((xmlReader.getChildText(elementProfile2, "wp_url")));
              		}
                 }
            }                        
        }//end elementBillingProfiles != null

        NodeList nlCategoriesList = document.getElementsByTagName("category");
        if (nlCategoriesList == null)
        {
            readingGameFeed = false;
            return;
        }
        
        // Fresh lists and reset counts are needed before parsing, because parseCategory adds to
        // these lists and counts slots as it goes.
        categories = new ArrayList();
        allCategoryGames = new ArrayList();
        allGames = new ArrayList();
        int nCountGroups = nlCategoriesList.getLength();
        largeSlotCount = 0;
        smallSlotCount = 0;
        
        smallWidgetGames = new ArrayList();
        largeWidgetGames = new ArrayList();
        
        // Slots are emptied in place, because the pickers and getters read these same arrays.
        for (int i=0; i<smallWidgetSlots.length; i++){// reset widget slot
        	smallWidgetSlots[i] = null;
        }
        
        for (int i=0; i<largeWidgetSlots.length; i++){
        	largeWidgetSlots[i] = null;
        }
        
        for (int i = 0; i < nCountGroups; ++i)
        {
            Element elementGroup = (Element)nlCategoriesList.item(i);
            if (elementGroup == null)
            {
                continue;
            }
            
            NodeList nlGamesList = elementGroup.getElementsByTagName("game");
            if (nlGamesList == null)
            {
                continue;
            }  
            
            // read all categories from XML file
            String categoryName = GdcUtil.decodeHtmlEntities(elementGroup.getAttribute("name"), ' ');
            GameCatalog gameCatalog = parseCategory(nlGamesList, categoryName);
            // Routing is by exact category name after entity decoding; any other name becomes an
            // ordinary category.
            if(categoryName.equals("Widget Top Games")){
            	topGamesCategory = gameCatalog;
            }
            else if(categoryName.equals("Widget Free Games")){
            	freeGamesCategory = gameCatalog;
            }
            else if(categoryName.equals("Widget New Games")){
            	newGamesCategory = gameCatalog;
            }
            else if(categoryName.equals("Widget Paid Games")){
            	paidGamesCategory = gameCatalog;
            }
            else{
                categories.add(gameCatalog);
            }                 
        } 
        
        // Drops installed games from the small pool, but stops once the pool is no larger than the
        // number of open small slots. With one fixed slot and five pool games of which four are
        // installed, removal stops at two games.
        int smallSize = smallWidgetGames.size();
        
        ArrayList tempSmallWidgetGames = new ArrayList(smallWidgetGames);
        
        for(int i = 0; i < smallSize; i++){		
        	if(tempSmallWidgetGames.size() <= (3 - smallSlotCount))
        	{
        		break;
        	}
        	
        	GameInfo gameInfo = (GameInfo)smallWidgetGames.get(i);
        	String tag = gameInfo.joinTags();
				
        	if(GdcUtil.isGLGameInstalled(tag)){
        		tempSmallWidgetGames.remove((GameInfo)smallWidgetGames.get(i));
        	}
        }
			
        smallWidgetGames = new ArrayList(tempSmallWidgetGames);
			
        int largeSize = largeWidgetGames.size();
        ArrayList tempLargeWidgetGames = new ArrayList(largeWidgetGames);
			
        // Same trimming for the large pool, keeping at least as many games as the six large slots
        // have open.
        for(int i = 0; i < largeSize; i++){
        	if(tempLargeWidgetGames.size() <= (6 - largeSlotCount))
        	{
        		break;
        	}
        		
        	GameInfo gameInfo = (GameInfo)largeWidgetGames.get(i);
        	String tag = gameInfo.joinTags();
				
        	if(GdcUtil.isGLGameInstalled(tag)){
        		tempLargeWidgetGames.remove((GameInfo)largeWidgetGames.get(i));
        	}
        }
			
        largeWidgetGames = new ArrayList(tempLargeWidgetGames);
			
        // Replaces the Widget Paid Games catalog with the gathered non-free games; the gathering
        // list is then released.
        paidGamesCategory = new GameCatalog();
        paidGamesCategory.setItems(allCategoryGames);
        allCategoryGames = null;
        

        // A feed without ordinary categories sets FeedManager.hasError; this method never sets it
        // back to false.
        if (categories.size() == 0)
        {
            GdcUtil.logInfo("****************** GDCGameData: ReadXMLGameFeed: invalid xml file");
            FeedManager.hasError = true;
        }

        readingGameFeed = false;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLGameFeed: Finish!");
    }
    
    public static ArrayList getCountries()
    {
        if (countries == null)
		return null;
       
        return countries;
    }
    
    /**
     * Always makes a new random choice and overwrites the saved order.
     */
    public static ArrayList getRandomLargeWidgetGames(int numberGames) 
    {
    	return pickRandomLargeGames(numberGames, largeWidgetGames);
    }
    
    /**
     * Small-widget version of pickRandomLargeGames, using the three small slots and
     * smallSlotCount; indices follow the pool getSmallWidgetGames builds.
     */
    private static ArrayList pickRandomSmallGames(int N, ArrayList listGames)
    {
        ArrayList listGames1 = new ArrayList(listGames);
        ArrayList rs = new ArrayList();
        GameInfo rsGames[] = new GameInfo[N];
        Random r = new Random();
        String index = "";
        int maxPos = -1;
        
        for(int i = 0; i < N; i++)// keep the current widget games
        {
        	try {
				rsGames[i] = smallWidgetSlots[i];
				if(rsGames[i] != null)
				{
					maxPos = i;
				}
        	}
        	catch(ArrayIndexOutOfBoundsException ex){
        		GdcUtil.logTagged("GDCGameData-GetRandomGamesProfileWithExceptionForWidgetSmall", "ArrayIndexOutOfBoundsException");
        	}
        }
		
    	int numberAdd = smallSlotCount, lengthListGames = listGames1.size(), randomNumber = -1;
    	
    	if(listGames1.size() <= 0)
    	{
    		if(maxPos != -1)// doesn't have game in feed. just copy widget
    		{
	    		for(int i = 0; i < N; i++)
				{
	    			if(rsGames[i] == null)
	    			{
	    				rsGames[i] = rsGames[maxPos];
	    				index += " " + (maxPos + fallbackCount(smallWidgetSlots));
	    			}
	    			else
	    			{
	    				index += " " + (i + fallbackCount(smallWidgetSlots));
	    			}
				}
    		}
    		else
    		{
    			return null;
    		}
    	}
    	else
    	{
    	GdcUtil.logMessage("Number games need to generate = " + N);
    	GdcUtil.logMessage("list games Size = " + listGames1.size());
    	int filled = 0;
    	// As in the large picker, the loop stops after as many random picks as the pool has games.
    	for(int i = 0; i < N && smallSlotCount + lengthListGames - numberAdd > 0; i++)
    	{
    		filled = i + 1;
    		if(rsGames[i] != null)
    		{
    			index += " " + (i + listGames1.size());
    		}
    		else
    		{
    			boolean doLoop = false;
    			if(!hasUnpickedGame(listGames1, rsGames))
    			{
    				randomNumber = r.nextInt(listGames1.size());
    			}
    			else do{
    				if(lengthListGames == 1)
    				{
    					randomNumber = 0;
    				}
    				else
    				{
    					randomNumber = r.nextInt(listGames1.size());
    				}
    					
    				GameInfo info = (GameInfo)listGames1.get(randomNumber);
    				String gameID = info.getGenre();
    				GdcUtil.logMessage(i + " : gameID " + gameID);
    				doLoop = containsSlotGame(gameID, rsGames);// check if gameID is already picked
    			}while(doLoop);
    			
    			rsGames[i] = (GameInfo)listGames1.get(randomNumber);
    			index += " " + randomNumber;
    			numberAdd++;
    		}
    	}
    	GdcUtil.logMessage("Number games Added " + numberAdd);
 	
		// Positions left after the loop reuse the last random pick, and fixed slots keep their
		// offset index.
		for(int i = filled; i < N; i++)
		{
			if (rsGames[i] == null)
			{
				rsGames[i] = (GameInfo)listGames1.get(randomNumber);
				index += " " + randomNumber;
			}
			else
			{
				index += " " + (i + listGames1.size());
			}
		}
    	}
		
		String saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		if(saveWidget == null)
		{
			GdcUtil.saveToPreferences("SAVE_WIDGET",("1"));
			saveWidget = GdcUtil.getStringPreference("SAVE_WIDGET");
		}
		
    	if(saveWidget != null && saveWidget.equals("0"))
    	{
    		GdcUtil.writeStoredFile("indies_small.bin", index.trim());
    	}
    	else
    	{
    		GdcUtil.writeStoredFile("indies_full.bin", index.trim());
    	}
    	
		for (int k = 0; k < rsGames.length; k++) 
		{
			rs.add(rsGames[k]);
		}

        return rs;
    }    
    
    /**
     * Stores the game and then reloads, which also syncs the database with the feed again.
     */
    public static void saveInstalledGame(GameInfo info)
    {
        if (gameDatabase == null)
        {
            gameDatabase = new DownloadDatabaseHandler(appContext);
        }
        gameDatabase.insertGame(info);
        reloadInstalledGames();
    }
    
    /**
     * Null until a feed with a Widget Free Games category has been read.
     */
    public static ArrayList getFreeGames()
    {
        if (freeGamesCategory != null)
        {
            return freeGamesCategory.filterF2pItems();
        }
        
        return null;
    }
    
    public static ArrayList getRandomSmallWidgetGames(int numberGames) 
    {
    	return pickRandomSmallGames(numberGames, smallWidgetGames);
    }
    
    /**
     * Reads the feed again and then returns the paid-games category.
     */
    public static GameCatalog getPaidGamesCategory()
    {
        // With sourceId 0; if a read is already running this returns at once and the current
        // catalog is returned.
        readGameFeed(0);
        return paidGamesCategory;
    }
    
    /**
     * Matches each feed game's package tags against the packages found on the device. The first
     * tag that matches a package is written to the database, then the rest of that game's tags are
     * skipped. Does nothing before the feed has been read.
     */
    public static void saveInstalledGames()
    {
        GdcUtil.logInfo("****************** GDCGameData: SaveGLGamesInstalled() ******************");
        boolean found = false;
        GameInfo iterator = null, info = null;
        if (allGames == null){
        	return;
        }
        if (gameDatabase == null){
            gameDatabase = new DownloadDatabaseHandler(appContext);
        }
       
        ArrayList packages = GdcUtil.getGameClassPackageNames();
        ArrayList packagesNoLoft = GdcUtil.getNonSolsatraPackages();
        int countInfo = allGames.size();
        int countSolsaTra = packages.size();
        int countElse = packagesNoLoft.size();
       
        // iterate through all downloadable games
        for (int j = 0; j < countInfo; j++)
        {
            info = (GameInfo)allGames.get(j);
            // joinTags output is split on ";" back into the single package tags that parseCategory
            // collected.
            String tags[] = info.joinTags().split(";");
            // iterate through tags in the info
            for (int t = 0; t < tags.length; t++)
            {
                found = false;
               
                // compare with package names
            	if(tags[t].indexOf("com.solsatra.android") >= 0)
            	{
            		for (int i = 0; i < countSolsaTra; i++)
            		{
            			if (info != null)
            			{
            				String tag = (String) packages.get(i);

            				if (!tags[t].equals("") && !tag.equals(""))
            				{
            					if (tags[t].equalsIgnoreCase(tag))// installed game was found
            					{
            						found = true;

            						// get the info for already installed game
            						iterator = gameDatabase.getGameByProductId(info.getGenre());
            						// A stored record with no getGenre value is treated as absent.
            						// The feed game is then stored with parseTags applied, hidden
            						// and not installed. Otherwise the feed game takes the stored
            						// visibility and is marked installed, and the stored record
            						// takes the feed's kind.
            						if ( iterator.getGenre() == null || iterator.getGenre().length() <= 0 )// new game was found
            						{	
            							iterator = info;
            							iterator.parseTags(tag);
            							iterator.setVisible(false);
            							iterator.setInstalled(false);
            						}
            						else//game installed
            						{
            							info.setVisible(iterator.isVisible());
            							info.setInstalled(true);
            							iterator.setKind(info.getKind());
            						}
            						
            						gameDatabase.insertGame(iterator);
            						break;// the inner loop
            					}
            				}
            				
            			}
            		}
            	}
            	else
            	{   
               		for (int i = 0; i < countElse; i++)
                	{
               			if (info != null)
               			{
                   			String tag = (String)packagesNoLoft.get(i);
                   			
                   			if (!tags[t].equals("") &&  !tag.equals(""))
                   			{		
                    			if (tags[t].equalsIgnoreCase(tag))// installed game was found
                    			{
                    				found = true;
                    				
                    				// get the info for already installed game
                    				iterator = gameDatabase.getGameByProductId(info.getGenre());
         					
                    				// Same handling as above for tags matched against the second
                    				// package list.
                    				if(iterator.getGenre() == null || iterator.getGenre().length() <= 0)// new game was found
                    				{			
                 						iterator = info;
                 						iterator.parseTags(tag);
                 						
                 						iterator.setVisible(false);
          	        					iterator.setInstalled(false);
                 					}
          	        				else//game installed
                    				{
          	        					info.setVisible(iterator.isVisible());
          	        					info.setInstalled(true);
          	        					iterator.setKind(info.getKind());
                    				}
                    				
                    				gameDatabase.insertGame(iterator);
                   					break;// the inner loop
                    			}
                   			}
               			}
                	}
            	}

                if (found)
                {
                    break;
                }
            }
        }
    }
    
    /**
     * Rebuilds the country list from the country elements: name and mcc attributes become the
     * title and subtitle. Each carrier with a non-empty mnc becomes a key-value entry of name and
     * mnc.
     */
    public static void readCountryFeed(int sourceId)
    {
        Section section = null;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLCountries ******************");
       
        if (readingCountries)
        {
            return;
        }
       
        readingCountries = true;
        String xmlText = xmlReader.loadXml(sourceId, 2);
       
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLCountries xml ******************"+xmlText);
       
        if (xmlText == null)
        {
            readingCountries = false;
            return;
        }
        Document document = xmlReader.parseXml(xmlText);
       
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLCountries doc ******************"+document);
       
        if (document == null)
        {
            readingCountries = false;
            return;
        }
        NodeList nlCountries = document.getElementsByTagName("country");
       
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLCountries nlCountries ******************"+nlCountries);
       
        if (nlCountries == null)
        {
            readingCountries = false;
            return;
        }
        
        // The list is replaced only after the document parsed, so a failed load keeps the previous
        // countries.
        countries = new ArrayList();
        int count = nlCountries.getLength();
       
        for (int i = 0; i < count; i++)
        {
            Element elementCountry = (Element)nlCountries.item(i);
            if (elementCountry == null)
            {
                continue;
            }
            
            section = new Section();
            section.setTitle(GdcUtil.decodeHtmlEntities(elementCountry.getAttribute("name"), ' '));
            section.setSubtitle(GdcUtil.decodeHtmlEntities(elementCountry.getAttribute("mcc"), ' '));
            // read operators of country
            NodeList nlOperators = elementCountry.getElementsByTagName("carrier");
            ArrayList entries = new ArrayList();
            int size = nlOperators.getLength();
            if (entries != null)
            {
            	for(int j=0; j<size; j++)
            	{
            	    Element elementCarrier = (Element)nlOperators.item(j);
            	    if (elementCarrier != null)
            	    {
            	        KeyValue operator = new KeyValue();
            	        operator.setKey((xmlReader.getChildText(elementCarrier, "name")));
            	        operator.setValue((xmlReader.getChildText(elementCarrier, "mnc")));
                   
            	        // Carriers without an mnc are left out, so a country can end up with no
            	        // entries.
            	        if ((!operator.getValue().equals("")))
            	        {
            	            entries.add(operator);
            	        }
            	    }
            	}
            }
            section.setEntries(entries);
           
            countries.add(section);
        }
        readingCountries = false;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLCountries: Finish!");
    }
    
    /**
     * Appends every text element, in document order, to the list created by init; getText indices
     * count from the first text read since init.
     */
    public static void readTextFeed(int sourceId)
    {
        Element elementPackage;
        NodeList nlTextList;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLText ******************");
       
        if (readingText)
        {
            return;
        }
       
        readingText = true;
        String xmlText = xmlReader.loadXml(sourceId, 1);
        if (xmlText == null)
        {
            readingText = false;
            return;
        }
        Document document = xmlReader.parseXml(xmlText);
        if (document == null)
        {
            readingText = false;
            return;
        }
        
        nlTextList = document.getElementsByTagName("text");
        if (nlTextList == null)
        {
            readingText = false;
            return;
        }
        
        int nTextSize = nlTextList.getLength();
        for (int i = 0; i < nTextSize; i++)
        {
            elementPackage = (Element)nlTextList.item(i);
            if (elementPackage != null)
            {
            	texts.add(xmlReader.nodeText(elementPackage));
            }
        }
               
        readingText = false;
        GdcUtil.logInfo("****************** GDCGameData: ReadXMLText: Finish!");
    }
    
    /**
     * Stores a new timestamp in memory and in the UPDATING_DATE preference, which getUpdatingDate
     * reads.
     */
    public static void refreshUpdatingDate()
    {
        updatingDate = GdcUtil.getFormattedTimestamp();
        
        GdcUtil.saveToPreferences("UPDATING_DATE", GdcUtil.getFormattedTimestamp());
    }
    
    /**
     * Returns the catalog as it is, without reading the feed again as getPaidGamesCategory does.
     */
    public static GameCatalog getPaidGames()
    {
        return paidGamesCategory;
    }
}
