/*
 * Keeps one row per game in the SQLite table GDC_GAME_DOWNLOAD and checks those rows against the
 * games installed on the device. addGame (delete, then insert) and updateGame write rows from a
 * GameEntry, and getGame and getAllGamesDownloaded read them back into GameEntry objects. Both
 * read paths look for a game whose stored installed flag is not "false" but whose package is no
 * longer installed. For such a game they send a tracking event when WidgetService.tracker is set
 * and rewrite the row. Every method opens its own database handle and closes it in finally.
 */
package com.solsatra.android.gdc.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.android.gdc.WidgetService;
import com.solsatra.android.gdc.model.GameEntry;

import java.io.File;
import java.util.ArrayList;

public class DownloadDatabaseHandler extends SQLiteOpenHelper
  implements GameCategories
{
  public DownloadDatabaseHandler(Context paramContext)
  {
    // Database file "GDC_WIDGET_APP" at schema version 2; opening an older file triggers
    // onUpgrade, which adds the columns it lacks instead of dropping data.
    super(paramContext, "GDC_WIDGET_APP", null, 2);
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: init ******************");
  }

  /**
   * Reads the table once with SELECT * only to learn its current column set from the cursor. It
   * then adds each of the twelve non-key columns the cursor does not report. The one cursor serves
   * every check, and each name is checked only once.
   */
  private void upgradeTable(SQLiteDatabase paramSQLiteDatabase)
  {
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: UpgradeTable ******************");
    Cursor localCursor = paramSQLiteDatabase.rawQuery("SELECT  * FROM GDC_GAME_DOWNLOAD", null);
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_PRODUCT_ID", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_NAME", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_PACKAGE_NAME", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_STORE_PATH", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_RATING", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_BUY", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_DOWNLOADED", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_APK_FILE_PATH", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_DOWNLOADED_FROM_GDC", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_LINK_DOWNLOAD", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_TYPE", " TEXT ");
    addColumnIfMissing(paramSQLiteDatabase, localCursor, "GDC_GAME_INSTALLED", " TEXT ");
    localCursor.close();
  }

  /**
   * getColumnIndex returns -1 for an absent column, so any negative index means the column has to
   * be added.
   */
  private void addColumnIfMissing(SQLiteDatabase paramSQLiteDatabase, Cursor paramCursor, String paramString1, String paramString2)
  {
    if (paramCursor.getColumnIndex(paramString1) < 0)
      addColumn(paramSQLiteDatabase, paramString1, paramString2);
  }

  private void addColumn(SQLiteDatabase paramSQLiteDatabase, String paramString1, String paramString2)
  {
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: add column ******************");
    // The column name and type are concatenated straight into the SQL, so only the constant names
    // and " TEXT " passed by upgradeTable belong here.
    paramSQLiteDatabase.execSQL(" ALTER TABLE GDC_GAME_DOWNLOAD ADD COLUMN " + paramString1 + " " + paramString2);
  }

  /**
   * Returns the stored row for a product ID as a GameEntry. When no row matches, moveToFirst
   * leaves the cursor before the first row and getString throws, so the caller gets a blank entry
   * from the catch below.
   */
  public GameEntry getGame(String paramString)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    GameEntry localGameEntry = new GameEntry();
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = getReadableDatabase();
      // The projection order fixes the indexes read below: 1 is the product ID and 12 the
      // installed flag; index 8, the APK path, is not copied into the entry here.
      localCursor = localSQLiteDatabase.query("GDC_GAME_DOWNLOAD", new String[] { "GDC_GAME_ID", "GDC_GAME_PRODUCT_ID", "GDC_GAME_NAME", "GDC_PACKAGE_NAME", "GDC_GAME_STORE_PATH", "GDC_GAME_RATING", "GDC_GAME_BUY", "GDC_GAME_DOWNLOADED", "GDC_GAME_APK_FILE_PATH", "GDC_GAME_DOWNLOADED_FROM_GDC", "GDC_GAME_LINK_DOWNLOAD", "GDC_GAME_TYPE", "GDC_GAME_INSTALLED" }, "GDC_GAME_PRODUCT_ID=?", new String[] { paramString }, null, null, null, null);
      if (localCursor != null)
        localCursor.moveToFirst();
      // Columns map to setters: product ID to setProductId, name to setName,
      // package name to setTags, store path to setBasePath, rating to setRating.
      localGameEntry.setProductId(localCursor.getString(1));
      localGameEntry.setName(localCursor.getString(2));
      localGameEntry.setTags(localCursor.getString(3));
      localGameEntry.setBasePath(localCursor.getString(4));
      localGameEntry.setRating(localCursor.getString(5));
      // Booleans are stored as the text "true" or "false"; a null in one of these columns throws
      // here, and the outer catch returns the entry filled so far.
      localGameEntry.setPremium(localCursor.getString(6).equals("true"));
      localGameEntry.setSponsored(localCursor.getString(7).equals("true"));
      // The updated flag is not read from the table; it is recomputed from whether the package is
      // installed right now.
      localGameEntry.setUpdated(GDCUtil.isGameInstalled(localGameEntry.joinTags(), false));
      localGameEntry.setEnabled(localCursor.getString(9).equals("true"));
      localGameEntry.setImagePath(localCursor.getString(10));
      localGameEntry.setGameType(localCursor.getString(11));
      // Fires only when the package name is known, the package is not installed now, and the
      // stored flag is not "false". Example: stored "true" and the game removed leads to tracking
      // and a rewrite; the rewrite stores "false", so the next read skips it.
      if ((localGameEntry.joinTags() != null) && (localGameEntry.joinTags().length() > 0) && (!GDCUtil.isGameInstalled(localGameEntry.joinTags(), false)) && (!localCursor.getString(12).equals("false")))
      {
        try
        {
          if (WidgetService.tracker != null)
          {
            GDCUtil.logDebug("********* Glot: Tracking uninstall Game *********");
            // addGame deletes and reinserts the row; because the package is absent, the installed
            // column is written as "false".
            addGame(localGameEntry);
            String str3 = GDCUtil.formatStringParam(localGameEntry.getProductId());
            // The second event parameter depends on the game type, compared case-insensitively:
            // "pay", "ppd" and "tnb" each select their own code, and any other type gets the last
            // one.
            String str4 = localGameEntry.getGameType().equalsIgnoreCase("pay") ? GDCUtil.formatIntParam(132039)
                : localGameEntry.getGameType().equalsIgnoreCase("ppd") ? GDCUtil.formatIntParam(132038)
                : localGameEntry.getGameType().equalsIgnoreCase("tnb") ? GDCUtil.formatIntParam(166200)
                : GDCUtil.formatIntParam(132037);
            WidgetService.tracker.trackEvent(131810, new String[] { str3, str4 });
          }
        }
        catch (Exception localException2)
        {
          GDCUtil.logDebug("********* Glot: Tracking uninstall Game: Exception: " + localException2);
        }
        // Runs even when the tracker is null or tracking threw, so the stored installed flag is
        // still refreshed.
        updateGame(localGameEntry);
      }
    }
    catch (Exception localException1)
    {
      // Any failure, including a missing row, returns the entry as filled so far; finally still
      // closes the cursor and database.
      return localGameEntry;
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
    return localGameEntry;
  }

  /**
   * Builds one GameEntry per table row, with the same column mapping and uninstall detection as
   * getGame. A failure inside one row is logged and the loop moves on, so a single bad row does
   * not end the scan.
   */
  public ArrayList getAllGamesDownloaded()
  {
    Cursor localCursor = null;
    GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: ");
    ArrayList localArrayList = new ArrayList();
    new File(GDCUtil.downloadPath).listFiles();
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      localCursor = localSQLiteDatabase.rawQuery("SELECT  * FROM GDC_GAME_DOWNLOAD", null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        do
        {
          try
          {
            GameEntry localGameEntry = new GameEntry();
            localGameEntry.setProductId(localCursor.getString(1));
            localGameEntry.setName(localCursor.getString(2));
            localGameEntry.setTags(localCursor.getString(3));
            localGameEntry.setBasePath(localCursor.getString(4));
            localGameEntry.setRating(localCursor.getString(5));
            localGameEntry.setPremium(localCursor.getString(6).equals("true"));
            localGameEntry.setSponsored(localCursor.getString(7).equals("true"));
            localGameEntry.setUpdated(GDCUtil.isGameInstalled(localGameEntry.joinTags(), false));
            localGameEntry.setEnabled(localCursor.getString(9).equals("true"));
            localGameEntry.setImagePath(localCursor.getString(10));
            localGameEntry.setGameType(localCursor.getString(11));
            // Both branches add the entry to the list; only the not-installed branch may also
            // track an uninstall and rewrite the row.
            if (localGameEntry.isUpdated())
            {
              GameDataManager.containsGameId(localGameEntry.getProductId(), localArrayList);
              localArrayList.add(localGameEntry);
              GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: profileList add " + localGameEntry.getProductId());
            }
            else
            {
              GameDataManager.containsGameId(localGameEntry.getProductId(), localArrayList);
              localArrayList.add(localGameEntry);
              GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: profileList add " + localGameEntry.getProductId());
              // the game was installed before but is gone now: report the uninstall
              if (!localCursor.getString(12).equals("false"))
              {
                try
                {
                  if (WidgetService.tracker != null)
                  {
                    GDCUtil.logDebug("********* Glot: Tracking uninstall Game *********");
                    addGame(localGameEntry);
                    String str1 = GDCUtil.formatStringParam(localGameEntry.getProductId());
                    String str2 = localGameEntry.getGameType().equalsIgnoreCase("pay") ? GDCUtil.formatIntParam(132039)
                        : localGameEntry.getGameType().equalsIgnoreCase("ppd") ? GDCUtil.formatIntParam(132038)
                        : localGameEntry.getGameType().equalsIgnoreCase("tnb") ? GDCUtil.formatIntParam(166200)
                        : GDCUtil.formatIntParam(132037);
                    WidgetService.tracker.trackEvent(131810, new String[] { str1, str2 });
                  }
                }
                catch (Exception localException2)
                {
                  GDCUtil.logDebug("********* Glot: Tracking uninstall Game: Exception: " + localException2);
                }
                // As in getGame, the row is rewritten whether or not tracking succeeded.
                updateGame(localGameEntry);
              }
            }
          }
          catch (Exception localException3)
          {
            GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: Exception1:" + localException3);
          }
        }
        while (localCursor.moveToNext());
      }
    }
    catch (Exception localException1)
    {
      // A failure opening or querying the database still returns the list built so far, which may
      // be empty.
      GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: Exception2:" + localException1);
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
    return localArrayList;
  }

  /**
   * Calls deleteGame first, so after this call exactly one row holds this product ID, provided the
   * insert succeeds. Errors are swallowed.
   */
  public void addGame(GameEntry paramGameEntry)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    deleteGame(paramGameEntry);
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("GDC_GAME_PRODUCT_ID", paramGameEntry.getProductId());
      localContentValues.put("GDC_GAME_NAME", paramGameEntry.getName());
      localContentValues.put("GDC_PACKAGE_NAME", paramGameEntry.joinTags());
      localContentValues.put("GDC_GAME_STORE_PATH", paramGameEntry.getBasePath());
      localContentValues.put("GDC_GAME_RATING", paramGameEntry.getRating());
      // Concatenating with "" stores booleans as "true" or "false", the text that the readers'
      // equals("true") checks expect.
      localContentValues.put("GDC_GAME_BUY", "" + paramGameEntry.isPremium());
      localContentValues.put("GDC_GAME_DOWNLOADED", "" + paramGameEntry.isSponsored());
      localContentValues.put("GDC_GAME_APK_FILE_PATH", paramGameEntry.getSavePath());
      localContentValues.put("GDC_GAME_DOWNLOADED_FROM_GDC", "" + paramGameEntry.isEnabled());
      localContentValues.put("GDC_GAME_LINK_DOWNLOAD", paramGameEntry.getImagePath());
      localContentValues.put("GDC_GAME_TYPE", paramGameEntry.getGameType());
      // The installed flag is computed at write time from the package name; a null or empty
      // package name is stored as "false".
      if ((paramGameEntry.joinTags() != null) && (paramGameEntry.joinTags().length() > 0))
        localContentValues.put("GDC_GAME_INSTALLED", "" + GDCUtil.isGameInstalled(paramGameEntry.joinTags(), false));
      else
        localContentValues.put("GDC_GAME_INSTALLED", "false");
      localSQLiteDatabase.insert("GDC_GAME_DOWNLOAD", null, localContentValues);
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
  }

  /**
   * Refreshes GDCUtil's installed-game state first, so the installed flag written below reflects
   * the device now. Returns the number of rows updated, 0 if no row has the product ID, or -1 if
   * an exception occurs.
   */
  public int updateGame(GameEntry paramGameEntry)
  {
    GDCUtil.refreshInstalledGames();
    SQLiteDatabase localSQLiteDatabase = null;
    int i = -1;
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("GDC_GAME_PRODUCT_ID", paramGameEntry.getProductId());
      localContentValues.put("GDC_GAME_NAME", paramGameEntry.getName());
      localContentValues.put("GDC_PACKAGE_NAME", paramGameEntry.joinTags());
      localContentValues.put("GDC_GAME_STORE_PATH", paramGameEntry.getBasePath());
      localContentValues.put("GDC_GAME_RATING", paramGameEntry.getRating());
      localContentValues.put("GDC_GAME_BUY", "" + paramGameEntry.isPremium());
      localContentValues.put("GDC_GAME_DOWNLOADED", "" + paramGameEntry.isSponsored());
      localContentValues.put("GDC_GAME_APK_FILE_PATH", paramGameEntry.getSavePath());
      localContentValues.put("GDC_GAME_DOWNLOADED_FROM_GDC", "" + paramGameEntry.isEnabled());
      localContentValues.put("GDC_GAME_LINK_DOWNLOAD", "" + paramGameEntry.getImagePath());
      localContentValues.put("GDC_GAME_TYPE", paramGameEntry.getGameType());
      if ((paramGameEntry.joinTags() != null) && (paramGameEntry.joinTags().length() > 0))
        localContentValues.put("GDC_GAME_INSTALLED", "" + GDCUtil.isGameInstalled(paramGameEntry.joinTags(), false));
      else
        localContentValues.put("GDC_GAME_INSTALLED", "false");
      // Matches on product ID, so every row sharing that ID receives the same values.
      return localSQLiteDatabase.update("GDC_GAME_DOWNLOAD", localContentValues, "GDC_GAME_PRODUCT_ID = ?", new String[] { paramGameEntry.getProductId() });
    }
    catch (Exception localException)
    {
      return i;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
  }

  /**
   * For each row, moves the file at the stored APK path (column 8) into GDCUtil.downloadPath,
   * named after the product ID. For example, product "123" with path "/x/a.apk" becomes
   * downloadPath/123.bin. Rows whose file does not exist are skipped. The stored path column is
   * not changed.
   */
  public void updateFileDownload()
  {
    Cursor localCursor = null;
    GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: updateFileDownload: ");
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      localCursor = localSQLiteDatabase.rawQuery("SELECT  * FROM GDC_GAME_DOWNLOAD", null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        do
        {
          try
          {
            String str1 = localCursor.getString(1);
            String str2 = localCursor.getString(8);
            GDCUtil.logDebug("*** productID: " + str1);
            GDCUtil.logDebug("*** apkFilePath: " + str2);
            File localFile1 = new File(GDCUtil.downloadPath);
            File localFile2 = new File(str2);
            if (localFile2.exists())
              localFile2.renameTo(new File(localFile1, str1 + ".bin"));
          }
          catch (Exception localException1)
          {
            GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: updateFileDownload: Exception1:" + localException1);
          }
        }
        while (localCursor.moveToNext());
      }
    }
    catch (Exception localException)
    {
      GDCUtil.logDebug("GDCMyDownloadDatabaseHandler: updateFileDownload: Exception2:" + localException);
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
  }

  /**
   * Removes every row with the entry's product ID; failures are swallowed.
   */
  public void deleteGame(GameEntry paramGameEntry)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      localSQLiteDatabase.delete("GDC_GAME_DOWNLOAD", "GDC_GAME_PRODUCT_ID = ?", new String[] { paramGameEntry.getProductId() });
    }
    catch (Exception localException)
    {
      return;
    }
    finally
    {
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: onCreate ******************");
    // GDC_GAME_ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. Every other column is
    // TEXT, booleans included.
    paramSQLiteDatabase.execSQL("CREATE TABLE GDC_GAME_DOWNLOAD(GDC_GAME_ID INTEGER PRIMARY KEY,GDC_GAME_PRODUCT_ID TEXT,GDC_GAME_NAME TEXT,GDC_PACKAGE_NAME TEXT,GDC_GAME_STORE_PATH TEXT,GDC_GAME_RATING TEXT,GDC_GAME_BUY TEXT,GDC_GAME_DOWNLOADED TEXT,GDC_GAME_APK_FILE_PATH TEXT,GDC_GAME_DOWNLOADED_FROM_GDC TEXT,GDC_GAME_LINK_DOWNLOAD TEXT,GDC_GAME_TYPE TEXT,GDC_GAME_INSTALLED TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: onUpgrade ******************");
    GDCUtil.logDebug("****************** GDCMyDownloadDatabaseHandler: " + paramInt1 + "-" + paramInt2 + " ******************");
    // Only databases older than version 2 get the column upgrade; a failure is logged and the open
    // continues.
    if (paramInt1 < 2)
    {
      try
      {
        upgradeTable(paramSQLiteDatabase);
      }
      catch (Exception localException)
      {
        GDCUtil.logDebug("Exception: " + localException.getMessage());
      }
    }
  }
}
