/*
 * Holds the parsed offline store catalogue: a price list, a promotion, and a clock offset taken
 * from the promotion's end date. JSON text enters through load or loadChecked. Both pass it
 * through JsonUtils.trimArrayBrackets, take the offline_store object and hand it to
 * parseOfflineStore. That method fills the PriceList3, then the Promotion, and when an end date is
 * present it records serverTime, timeOffset and lastSyncTime. load works only once per instance,
 * while loadChecked may be called again, and callers normally reach the store through the lazily
 * created getInstance singleton.
 */
package com.solsatra.ads.fatigue;

import android.os.SystemClock;

import com.solsatra.util.CoreUtils;
import com.solsatra.util.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore {

    private PriceList3 items;

    private Promotion promotion;

    private boolean initialized;

    /**
     * SystemClock.elapsedRealtime reading taken at the last sync; it counts from boot and does not
     * follow wall clock changes.
     */
    private long lastSyncTime;

    private long serverTime;

    /**
     * serverTime minus the local current time at sync, for example an end date of 1,000,000 ms and
     * a local time of 400,000 ms give 600,000.
     */
    private long timeOffset;

    private static OfflineStore instance = null;

    public OfflineStore() {
        this.initialized = false;
        this.items = new PriceList3();
        this.promotion = new Promotion();
        this.serverTime = 0;
        this.timeOffset = 0;
    }

    public static OfflineStore getInstance() {
        if (instance == null) {
            instance = new OfflineStore();
        }

        return instance;
    }

    /**
     * Reads text of the form yyyy-MM-dd HH:mm:ss as GMT with US locale and returns epoch
     * milliseconds; text that fails to parse is logged and yields 0.
     */
    private long parseDate (final String dateToParse)
    {
        long timestamp = 0; // gmt time

        // create formatter
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;

        try {
            date = formatter.parse(dateToParse);
        } catch (ParseException e) {
            e.printStackTrace();
            return timestamp;
        }

        timestamp = date.getTime();

        return timestamp;
    }

    /**
     * Prefers the session clock from ConfigManager and falls back to System.currentTimeMillis when
     * there is no session or it reports zero or less.
     */
    private long getCurrentTime ()
    {
        long currentTime = 0;

        if (ConfigManager.getInstance().getSession() != null)
            currentTime = CoreUtils.getServerTimeMillis();
        if (currentTime <= 0)
            currentTime = System.currentTimeMillis();

        return currentTime;
    }

    /**
     * Replaces items and promotion with fresh objects and sets initialized only when parsing
     * returns 0. After a successful load, later calls are refused with their own code and leave
     * the data alone. A JSON error, including a missing offline_store object, returns the JSON
     * error code.
     */
    public int load(String buffer) {
        if (this.initialized) {
            CoreUtils.logInfo("Offline Store is already initialized.");
            return -0x7FFFFFFD;
        }

        this.items = new PriceList3();
        this.promotion = new Promotion();

        int ret;

        try {
            buffer = JsonUtils.trimArrayBrackets(buffer);
            JSONObject json = new JSONObject(buffer);

            ret = parseOfflineStore(json.getJSONObject("offline_store"));
            if (ret != 0) {
                CoreUtils.logInfo("Offline Store failed to parse the buffer.");
            } else {
                this.initialized = true;
            }

        } catch (JSONException e) {
            CoreUtils.logException(e);
            ret = -0x7FFFFFE6;
        }

        return ret;
    }

    /**
     * The promotion and the time sync run only when the price list parsed. Because the promotion
     * is cleared first, a missing promotion or end date reads as an empty string, and the time
     * fields then keep their previous values.
     */
    public int parseOfflineStore (JSONObject json)
    {
        // first parse the items
        int ret;

        if (json == null) {
            return -0x7FFFFFE6;
        }

        ret = this.items.parsePrices(json);

        if (ret != 0) {
            CoreUtils.logInfo("Offline Store failed to parse the items buffer.");
        } else {

            // then parse the promotion
            promotion.clear();
            promotion.parsePromotion(json);

            if (ret != 0) {
                CoreUtils.logInfo("Offline Store failed to parse the promotion buffer.");
            }
            else {

                String promoEndDate = getPromotionEndDate();
                if (promoEndDate != null && !promoEndDate.isEmpty()) {
                    // serverTime must be assigned here, because getServerTime reads it on the next
                    // step.
                    serverTime = parseDate(promoEndDate);
                    long currentTime = getCurrentTime();

                    timeOffset = getServerTime() - currentTime;
                    lastSyncTime = SystemClock.elapsedRealtime();
                }
            }
        }

        return ret;
    }

    /**
     * Unlike load, this ignores the initialized flag and parses into the existing items and
     * promotion. It maps any nonzero parse result and any exception, not only JSON ones, to the
     * same error code.
     */
    public int loadChecked (String buffer)
    {
        int ret = 0;

        try {
            buffer = JsonUtils.trimArrayBrackets(buffer);
            JSONObject json = new JSONObject(buffer);

            ret = parseOfflineStore(json.getJSONObject("offline_store"));
            if (ret != 0) {
                CoreUtils.logInfo("Offline Store failed to parse the buffer.");
                ret = -0x7FFFFFE6;
            }
        } catch (Exception e) {
            CoreUtils.logException(e);
            ret = -0x7FFFFFE6;
        }

        return ret;
    }

    public String getPromotionEndDate ()
    {
        return this.promotion.getEndDate();
    }

    public long getServerTime ()
    {
        return this.serverTime;
    }


}
