/*
 * Stores one timestamp per product ID, in milliseconds as text, in GDC_PLAY_NOTIFICATION and
 * reports whether more than three days have passed since it. saveDateTime turns the long into
 * text, and insertDateTime replaces any earlier row for that ID. isExpired reads the value back
 * through getDateTime and compares it with the current time. The constructor records itself in a
 * static field, which getDateTime reads from.
 */
package com.solsatra.android.gdc.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayNotificationDatabaseHandler extends SQLiteOpenHelper
  implements GameCategories
{
  /**
   * Static, so each new construction overwrites it, and getDateTime uses the most recently built
   * handler rather than this.
   */
  private static PlayNotificationDatabaseHandler instance;

  public PlayNotificationDatabaseHandler(Context paramContext)
  {
    // A file of its own: GDC_WIDGET_APP is the download store's, at version 2 without this table.
    super(paramContext, "GDC_PLAY_NOTIFICATION", null, 1);
    GDCUtil.logDebug("****************** GDCPlayNotificationDatabaseHandler: init ******************");
    instance = this;
  }

  public void saveDateTime(String paramString, long paramLong)
  {
    insertDateTime(paramString, String.valueOf(paramLong));
  }

  public void insertDateTime(String paramString1, String paramString2)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    // Deleting first keeps at most one timestamp row per product ID.
    deleteDateTime(paramString1);
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("GDC_PRODUCT_ID", paramString1);
      localContentValues.put("GDC_DATE_TIME", paramString2);
      localSQLiteDatabase.insert("GDC_PLAY_NOTIFICATION", null, localContentValues);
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
   * A missing or unreadable timestamp counts as expired. Example: saved at 1,000,000 and checked
   * at 260,200,001 gives a difference of 259,200,001 ms, just over 72 hours, so the result is
   * true.
   */
  public boolean isExpired(String paramString)
  {
    boolean bool = true;
    GDCUtil.logDebug("********* GDCPlayNotificationDatabaseHandler: checkDateTime : productID: " + paramString);
    String str1 = getDateTime(paramString);
    if (str1.equals(""))
    {
      GDCUtil.logDebug("********* checkDateTime : timer=null");
    }
    else
    {
      // The stored text must be a decimal long as written by saveDateTime; anything else makes
      // parseLong throw to the caller.
      long l1 = Long.parseLong(str1);
      long l2 = System.currentTimeMillis();
      GDCUtil.logDebug("********* checkDateTime: savetime: " + l1);
      GDCUtil.logDebug("********* checkDateTime: currentTime: " + l2);
      // expired after three days
      if (l2 - l1 > 259200000L)
      {
        GDCUtil.logDebug("********* GDCPlayNotificationDatabaseHandler: checkDateTime : true");
      }
      else
      {
        GDCUtil.logDebug("********* GDCPlayNotificationDatabaseHandler: checkDateTime : false");
        bool = false;
      }
    }
    return bool;
  }

  /**
   * Returns the GDC_DATE_TIME text of the first matching row, or "" on any failure. A product with
   * no row also gives "", because getString throws when moveToFirst finds nothing.
   */
  public String getDateTime(String paramString)
  {
    GDCUtil.logDebug("********* GDCPlayNotificationDatabaseHandler: getDateTime: productID:" + paramString);
    SQLiteDatabase localSQLiteDatabase = null;
    Cursor localCursor = null;
    try
    {
      localSQLiteDatabase = instance.getReadableDatabase();
      String[] arrayOfString = { "GDC_GAME_ID", "GDC_PRODUCT_ID", "GDC_DATE_TIME" };
      localCursor = localSQLiteDatabase.query("GDC_PLAY_NOTIFICATION", arrayOfString, "GDC_PRODUCT_ID=?", new String[] { paramString }, null, null, null, null);
      if (localCursor != null)
        localCursor.moveToFirst();
      return localCursor.getString(2);
    }
    catch (Exception localException)
    {
      return "";
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
      if (localSQLiteDatabase != null)
        localSQLiteDatabase.close();
    }
  }

  public void deleteDateTime(String paramString)
  {
    SQLiteDatabase localSQLiteDatabase = null;
    try
    {
      localSQLiteDatabase = getWritableDatabase();
      localSQLiteDatabase.delete("GDC_PLAY_NOTIFICATION", "GDC_PRODUCT_ID = ?", new String[] { paramString });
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
    GDCUtil.logDebug("****************** GDCPlayNotificationDatabaseHandler: onCreate ******************");
    paramSQLiteDatabase.execSQL("CREATE TABLE GDC_PLAY_NOTIFICATION(GDC_GAME_ID INTEGER PRIMARY KEY,GDC_PRODUCT_ID TEXT,GDC_DATE_TIME TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    // Any version change drops the table and recreates it empty, so all saved times are lost.
    paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS GDC_PLAY_NOTIFICATION");
    onCreate(paramSQLiteDatabase);
  }
}
