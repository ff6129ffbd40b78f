/*
 * Keeps one timestamp per product in an SQLite table and tells whether it is older than 72 hours.
 * storeDateTime replaces a product's row by deleting and then inserting, getDateTime reads it
 * back, and isExpired compares it with the current clock. Every method opens the database and
 * closes it before returning, and database errors are swallowed, leaving the empty string or an
 * unchanged table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayNotificationDb extends SQLiteOpenHelper
{
    public static final String TABLE_NAME = "GDC_PLAY_NOTIFICATION";
    public static final String KEY_ID = "GDC_GAME_ID";
    public static final String KEY_PRODUCT_ID = "GDC_PRODUCT_ID";
    public static final String KEY_DATE_TIME = "GDC_DATE_TIME";
    private static final int VERSION_DATABASE = 1;
    /**
     * Set by the constructor to the newest instance; getDateTime reads through it rather than
     * through this.
     */
    private static PlayNotificationDb instance;

    public PlayNotificationDb(Context c)
    {
        super(c, "GDC_WIDGET_APP", null, VERSION_DATABASE);
        GdcUtil.logInfo("****************** GDCPlayNotificationDatabaseHandler: init ******************");
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        GdcUtil.logInfo("****************** GDCPlayNotificationDatabaseHandler: onCreate ******************");
        String CREATE_PRODUCT_TABLE = "CREATE TABLE " + "GDC_PLAY_NOTIFICATION" + "("
                + "GDC_GAME_ID" + " INTEGER PRIMARY KEY,"
                + "GDC_PRODUCT_ID" + " TEXT," + "GDC_DATE_TIME" + " TEXT"
                + ")";

        db.execSQL(CREATE_PRODUCT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping the table discards every stored timestamp, so after a version bump all products
        // read as expired.
        db.execSQL("DROP TABLE IF EXISTS " + "GDC_PLAY_NOTIFICATION");
        onCreate(db);
    }

    public void saveDateTime(String productId, long date)
    {
        // Stored as decimal text, so 1000 becomes "1000", which isExpired parses back with
        // Long.parseLong.
        String str_DateTime = String.valueOf(date);

        storeDateTime(productId, str_DateTime);
    }

    public void storeDateTime(String productId, String str_DateTime)
    {
        SQLiteDatabase db = null;

        // Deleting first keeps at most one row per product as long as rows are written only
        // through this method; the schema does not make the product id unique.
        deleteProduct(productId);

        try
        {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_PRODUCT_ID, productId);
            values.put(KEY_DATE_TIME, str_DateTime);

            db.insert(TABLE_NAME, null, values);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    public void deleteProduct(String productId)
    {
        SQLiteDatabase db = null;

        try
        {
            db = this.getWritableDatabase();

            db.delete(PlayNotificationDb.TABLE_NAME, KEY_PRODUCT_ID + " = ?",
                    new String[]
                            {productId});
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    public String getDateTime(String productId)
    {
        GdcUtil.logInfo("********* GDCPlayNotificationDatabaseHandler: getDateTime: productID:" + productId);

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String dateTime = "";

        try
        {
            db = PlayNotificationDb.instance.getReadableDatabase();
            cursor = db.query(PlayNotificationDb.TABLE_NAME, new String[]
                    {
                            PlayNotificationDb.KEY_ID,
                            PlayNotificationDb.KEY_PRODUCT_ID,
                            PlayNotificationDb.KEY_DATE_TIME }, PlayNotificationDb.KEY_PRODUCT_ID + "=?",
                    new String[]
                            {
                                    productId }, null, null, null, null);

            if (cursor != null)
            {
                // With no matching row moveToFirst returns false and getString throws, which the
                // catch turns into the empty string; index 2 is KEY_DATE_TIME by its place in the
                // projection.
                cursor.moveToFirst();
            }

            dateTime = cursor.getString(2);
        }
        catch (Exception e)
        {
            dateTime = "";
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (db != null)
            {
                db.close();
            }
        }

        return dateTime;
    }

    public boolean isExpired(String productId)
    {
        GdcUtil.logInfo("********* GDCPlayNotificationDatabaseHandler: checkDateTime *********");

        boolean result = true;

        String str_DateTime = getDateTime(productId);

        // A missing or unreadable timestamp counts as expired; a stored value that is not a
        // decimal long makes parseLong throw out of this method.
        if (!str_DateTime.equals(""))
        {
            long saveTime = java.lang.Long.parseLong(str_DateTime);

            long currentTime = System.currentTimeMillis();
            GdcUtil.logInfo("********* checkDateTime: savetime: " + saveTime);
            GdcUtil.logInfo("********* checkDateTime: currentTime: " + currentTime);

            // The bound is inclusive: a timestamp saved exactly 259200000 ms ago, which is 72 ×
            // 3600 × 1000, is still not expired.
            if (currentTime - saveTime <= PlayNotificationDb.EXPIRATION_TIME)
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Expiration time 72h
     */
    public static final long EXPIRATION_TIME = 259200000;
}
