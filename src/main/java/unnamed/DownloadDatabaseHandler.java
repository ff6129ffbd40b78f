/*
 * Keeps a local SQLite table, GDC_GAME_DOWNLOAD, with game records keyed in practice by product
 * id, and copies GameInfo objects to and from its columns. Each public method opens its own
 * database handle and closes it in a finally block, and most swallow exceptions and return a
 * default. Booleans are stored as the text "true" or "false". When a read finds a game whose saved
 * install state is not "false" but whose package is not installed now, it rewrites the row through
 * insertGame and sends a tracking event. Because the rewrite saves "false", the event fires once
 * per removal.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatra.android.gdc.WidgetService;

import java.io.File;
import java.util.ArrayList;

public class DownloadDatabaseHandler extends SQLiteOpenHelper {
    public DownloadDatabaseHandler(Context context) {
        // The database file is named GDC_WIDGET_APP at schema version 2; opening a version 1 file
        // runs onUpgrade.
        super(context, "GDC_WIDGET_APP", null, 2);
        GdcUtil.logInfo((Object) "****************** GDCMyDownloadDatabaseHandler: init ******************");
    }

    /**
     * Adds any of the twelve non-key columns that an older table lacks. Only the column names of
     * the SELECT * cursor are inspected, so an empty table works too.
     */
    private void upgradeTable(SQLiteDatabase db) {
        GdcUtil.logInfo((Object) "****************** GDCMyDownloadDatabaseHandler: UpgradeTable ******************");
        Cursor cursor = db.rawQuery("SELECT  * FROM GDC_GAME_DOWNLOAD", null);
        addColumnIfMissing(db, cursor, "GDC_GAME_PRODUCT_ID", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_NAME", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_PACKAGE_NAME", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_STORE_PATH", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_RATING", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_BUY", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_DOWNLOADED", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_APK_FILE_PATH", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_DOWNLOADED_FROM_GDC", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_LINK_DOWNLOAD", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_TYPE", " TEXT ");
        addColumnIfMissing(db, cursor, "GDC_GAME_INSTALLED", " TEXT ");
        cursor.close();
    }

    /**
     * getColumnIndex returns -1 for a name the cursor does not have, which is what marks a column
     * as missing.
     */
    private void addColumnIfMissing(SQLiteDatabase db, Cursor cursor, String columnName, String columnType) {
        if (cursor.getColumnIndex(columnName) < 0) {
            addColumn(db, columnName, columnType);
        }
    }

    private void addColumn(SQLiteDatabase db, String columnName, String columnType) {
        GdcUtil.logInfo((Object) "****************** GDCMyDownloadDatabaseHandler: add column ******************");
        // The name and type are pasted into the SQL text, and the only callers pass the fixed
        // constants from upgradeTable.
        db.execSQL(" ALTER TABLE GDC_GAME_DOWNLOAD ADD COLUMN " + columnName + " " + columnType);
    }

    /**
     * Updates the rows whose product id equals game.getGenre() and returns the number of rows
     * changed, or -1 when anything throws. An empty source id is first filled from
     * getGameByProductId, which can itself rewrite the row and send the uninstall event. A null
     * source id throws before the try.
     */
    public int updateGame(GameInfo game) {
        if (game.getSourceId().equals("")) {
            game.setSourceId(getGameByProductId(game.getGenre()).getSourceId());
        }
        int i = -1;
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("GDC_GAME_PRODUCT_ID", game.getGenre());
            values.put("GDC_GAME_NAME", game.getPlatform());
            values.put("GDC_PACKAGE_NAME", game.joinTags());
            values.put("GDC_GAME_STORE_PATH", game.getNotes());
            values.put("GDC_GAME_RATING", game.getSizeFraction());
            values.put("GDC_GAME_BUY", game.isLocked() + "");
            values.put("GDC_GAME_DOWNLOADED", game.isInstalled() + "");
            values.put("GDC_GAME_APK_FILE_PATH", game.getSourceId());
            values.put("GDC_GAME_DOWNLOADED_FROM_GDC", game.isVisible() + "");
            // Concatenating with "" turns a null note into the text "null" here, while insertGame
            // stores the null as-is.
            values.put("GDC_GAME_LINK_DOWNLOAD", game.getNote() + "");
            values.put("GDC_GAME_TYPE", game.getKind());
            if (game.joinTags() == null || game.joinTags().length() <= 0) {
                // Stores the string "false", as insertGame does. Readers compare against the
                // string "false".
                values.put("GDC_GAME_INSTALLED", "false");
            } else {
                values.put("GDC_GAME_INSTALLED", GdcUtil.isGLGameInstalled(game.joinTags()) + "");
            }
           i = db.update("GDC_GAME_DOWNLOAD", values, "GDC_GAME_PRODUCT_ID = ?", new String[]{game.getGenre()});
        }
        catch (Exception e) {}
        finally {
            if (db != null) {
                db.close();
            }
        }
        return i;
    }

    public ArrayList getAllGamesDownloaded() {
        SQLiteDatabase db = null;
        boolean    hasRows        = false;
        Cursor     c              = null;
        GdcUtil.logInfo((Object) "GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: ");
        ArrayList gameList      = new ArrayList();
        // Reads the columns by position, so this relies on the column order that onCreate defines.
        new File(GdcUtil.downloadPath).listFiles();
        try {
            db = this.getWritableDatabase();

            c = db.rawQuery("SELECT  * FROM GDC_GAME_DOWNLOAD", null);

            if (c != null) {
                // moveToFirst returns false on an empty table, so the do-while body runs only when
                // there is at least one row.
                hasRows = c.moveToFirst();
            } else { hasRows = false; }

            if (hasRows) {
                do {
                    try {
                        GameInfo game = new GameInfo();
                        game.setGenre(c.getString(1));
                        game.setPlatform(c.getString(2));
                        game.parseTags(c.getString(3));
                        game.setNotes(c.getString(4));
                        game.setKind(c.getString(5));
                        // A null text value throws here; the inner catch logs it and skips only
                        // this row, and the loop goes on.
                        game.setLocked(c.getString(6).equals("true"));
                        game.setInstalled(c.getString(7).equals("true"));
                        // isUpdated holds whether GdcUtil.isGLGameInstalled reports the joined
                        // package string as installed right now.
                        game.setUpdated(GdcUtil.isGLGameInstalled(game.joinTags()));
                        game.setSourceId(c.getString(8));
                        game.setVisible(c.getString(9).equals("true"));
                        game.setNote(c.getString(10));
                        game.setCategory(c.getString(11));
                        if (game.isUpdated()) {
                            if (!GameDataManager.containsGameId(game.getGenre(), gameList)) {}
                            gameList.add(game);
                        } else {
                            if (!GameDataManager.containsGameId(game.getGenre(), gameList)) {}
                            gameList.add(game);
                            // Column 12 is the install state saved at the last write. Anything
                            // other than "false", while the game is not installed now, means it
                            // was removed since then.
                            String s = c.getString(12);
                            if (!s.equals("false")) {
                                try {
                                    if (WidgetService.trackingManager != null) {
                                        GdcUtil.logInfo((Object) "********* Glot: Tracking uninstall Game *********");
                                        // Rewriting the row saves the current "false" install
                                        // state, so the next read does not send the event for this
                                        // game again.
                                        insertGame(game);
                                        String gdcGameProductId = GdcUtil.toIntTag(game.getGenre());
                                        // The event's second value depends on the kind, compared
                                        // ignoring case: "pay", "ppd", and any other kind each map
                                        // to their own tagged value.
                                        if (game.getKind().equalsIgnoreCase("pay")) {
                                            s = GdcUtil.intToTaggedString((int) 132039);
                                        } else if (game.getKind().equalsIgnoreCase("ppd")) {
                                            s = GdcUtil.intToTaggedString((int) 132038);
                                        } else {
                                            s = GdcUtil.intToTaggedString((int) 132037);
                                        }
                                        // The event is sent only when
                                        // WidgetService.trackingManager is set. A failure is
                                        // logged and does not end the row loop.
                                        WidgetService.trackingManager.trackEvent(131810, new String[]{gdcGameProductId, s});
                                    }
                                } catch (Exception e) {
                                    GdcUtil.logInfo((Object) ("********* Glot: Tracking uninstall Game: Exception: " + e));
                                }
                            }
                        }
                    } catch (Exception e1) {
                        GdcUtil.logInfo((Object) ("GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: Exception1:" + e1));
                    }
                } while (c.moveToNext());

            }
        } catch (Exception e2) {
            GdcUtil.logInfo((Object) ("GDCMyDownloadDatabaseHandler: getAllGamesDownloaded: Exception2:" + e2));
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return gameList;
    }

    /**
     * Fills a GameInfo from the first row whose product id matches. With no match, getString on
     * the empty cursor throws, the exception is swallowed, and a GameInfo with no fields set from
     * the table is returned.
     */
    public GameInfo getGameByProductId(String productId) {
        SQLiteDatabase db = null;
        GameInfo       game   = new GameInfo();
        Cursor         cursor = null;
        try {
            db =  getReadableDatabase();
            cursor = db.query("GDC_GAME_DOWNLOAD", new String[]{"GDC_GAME_ID", "GDC_GAME_PRODUCT_ID", "GDC_GAME_NAME", "GDC_PACKAGE_NAME", "GDC_GAME_STORE_PATH", "GDC_GAME_RATING", "GDC_GAME_BUY", "GDC_GAME_DOWNLOADED", "GDC_GAME_APK_FILE_PATH", "GDC_GAME_DOWNLOADED_FROM_GDC", "GDC_GAME_LINK_DOWNLOAD", "GDC_GAME_TYPE", "GDC_GAME_INSTALLED"}, "GDC_GAME_PRODUCT_ID=?", new String[]{productId}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            game.setGenre(cursor.getString(1));
            game.setPlatform(cursor.getString(2));
            game.parseTags(cursor.getString(3));
            game.setNotes(cursor.getString(4));
            game.setKind(cursor.getString(5));
            game.setLocked(cursor.getString(6).equals("true"));
            game.setInstalled(cursor.getString(7).equals("true"));
            game.setUpdated(GdcUtil.isGLGameInstalled(game.joinTags()));
            game.setSourceId(cursor.getString(8));
            game.setVisible(cursor.getString(9).equals("true"));
            game.setNote(cursor.getString(10));
            game.setCategory(cursor.getString(11));
            // Runs the same uninstall check and event as getAllGamesDownloaded, but only when the
            // package string is non-empty.
            if (game.joinTags() != null && game.joinTags().length() > 0) {
                String s;
                if (!GdcUtil.isGLGameInstalled(game.joinTags())) {
                    s = cursor.getString(12);
                    if (!s.equals("false")) {
                        try {
                            if (WidgetService.trackingManager != null) {
                                GdcUtil.logInfo((Object) "********* Glot: Tracking uninstall Game *********");
                                insertGame(game);
                                String gdcGameProductId = GdcUtil.toIntTag(game.getGenre());
                                if (game.getKind().equalsIgnoreCase("pay")) {
                                    s = GdcUtil.intToTaggedString((int) 132039);
                                } else if (game.getKind().equalsIgnoreCase("ppd")) {
                                    s = GdcUtil.intToTaggedString((int) 132038);
                                } else {
                                    s = GdcUtil.intToTaggedString((int) 132037);
                                }
                                WidgetService.trackingManager.trackEvent(131810, new String[]{gdcGameProductId, s});
                            }
                        } catch (Exception e) {
                            GdcUtil.logInfo((Object) ("********* Glot: Tracking uninstall Game: Exception: " + e));
                        }
                    }
                }
            }

        }
        catch (Exception e) {}
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return game;
    }

    /**
     * Replaces the row in two steps, delete then insert, each on its own handle. GDC_GAME_ID
     * therefore gets a new value on each call. If the insert fails after the delete succeeded, the
     * game has no row left.
     */
    public void insertGame(GameInfo game) {
        SQLiteDatabase db = null;
        // This lookup runs before the delete, so the stored path is kept.
        if (game.getSourceId().equals("")) {
            game.setSourceId(getStoredSourceId(game.getGenre()));
        }
        deleteGame(game);
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("GDC_GAME_PRODUCT_ID", game.getGenre());
            values.put("GDC_GAME_NAME", game.getPlatform());
            values.put("GDC_PACKAGE_NAME", game.joinTags());
            values.put("GDC_GAME_STORE_PATH", game.getNotes());
            values.put("GDC_GAME_RATING", game.getSizeFraction());
            values.put("GDC_GAME_BUY", game.isLocked() + "");
            values.put("GDC_GAME_DOWNLOADED", game.isInstalled() + "");
            values.put("GDC_GAME_APK_FILE_PATH", game.getSourceId());
            values.put("GDC_GAME_DOWNLOADED_FROM_GDC", game.isVisible() + "");
            values.put("GDC_GAME_LINK_DOWNLOAD", game.getNote());
            values.put("GDC_GAME_TYPE", game.getKind());
            if (game.joinTags() == null || game.joinTags().length() <= 0) {
                values.put("GDC_GAME_INSTALLED", "false");
            } else {
                values.put("GDC_GAME_INSTALLED", GdcUtil.isGLGameInstalled(game.joinTags()) + "");
            }
            db.insert("GDC_GAME_DOWNLOAD", null, values);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the stored APK path from the first row with this product id. When there is no row or
     * the query throws, it returns the source id of a fresh GameInfo. The finally block still
     * closes both handles after the early return.
     */
    private String getStoredSourceId(String productId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("GDC_GAME_DOWNLOAD", new String[]{"GDC_GAME_APK_FILE_PATH"}, "GDC_GAME_PRODUCT_ID=?", new String[]{productId}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return new GameInfo().getSourceId();
    }

    /**
     * Removes every row with this product id; errors are swallowed, so a failed delete is silent.
     */
    public void deleteGame(GameInfo game) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("GDC_GAME_DOWNLOAD", "GDC_GAME_PRODUCT_ID = ?", new String[]{game.getGenre()});
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        GdcUtil.logInfo((Object) "****************** GDCMyDownloadDatabaseHandler: onCreate ******************");
        db.execSQL("CREATE TABLE GDC_GAME_DOWNLOAD(GDC_GAME_ID INTEGER PRIMARY KEY,GDC_GAME_PRODUCT_ID TEXT,GDC_GAME_NAME TEXT,GDC_PACKAGE_NAME TEXT,GDC_GAME_STORE_PATH TEXT,GDC_GAME_RATING TEXT,GDC_GAME_BUY TEXT,GDC_GAME_DOWNLOADED TEXT,GDC_GAME_APK_FILE_PATH TEXT,GDC_GAME_DOWNLOADED_FROM_GDC TEXT,GDC_GAME_LINK_DOWNLOAD TEXT,GDC_GAME_TYPE TEXT,GDC_GAME_INSTALLED TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int olVersion, int newVersion) {
        GdcUtil.logInfo((Object) "****************** GDCMyDownloadDatabaseHandler: onUpgrade ******************");
        GdcUtil.logInfo((Object) ("****************** GDCMyDownloadDatabaseHandler: " + olVersion + "-" + newVersion + " ******************"));
        if (olVersion < 2) {
            try {
                upgradeTable(db);
            } catch (Exception e) {
                GdcUtil.logInfo((Object) ("Exception: " + e.getMessage()));
            }
        }
    }
}
