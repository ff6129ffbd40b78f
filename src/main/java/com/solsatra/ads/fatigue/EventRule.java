/*
 * Each instance is one configured CRM action. load reads a JSON config into eventData and into
 * fields for identity, priority group, frequency limits, sampling rate and pointcuts. trigger
 * matches a game event against the pointcuts, then checks in turn the bound FatigueGroup, the
 * per-rule frequency windows with a random sampling draw, availability, and a static
 * per-priority-group usage flag shared by all instances. A passing trigger either sends statistics
 * at once or marks the action pending. collectResult then hands out a copy of eventData and
 * records the impression. Impression timestamps can be exported to and restored from JSON in the
 * same shape.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.util.CoreUtils;
import com.solsatra.android.gdc.DeviceInfo;
import com.solsatra.android.wrapper.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRule {
    /**
     * Positive codes 6 to 23 are the action types that parseType stores in eventType and that
     * collectResult passes out through CodeHolder. The negative codes are results returned by
     * load, trigger and the checks they run.
     */
    private static final int AD_SHOW_AD = 21;
    private static final int AD_SHOW_BANNER = 20;
    private static final int AD_SHOW_BUTTON = 22;
    private static final int AD_SHOW_NATIVE_AD = 23;
    private static final int BUNDLE_SECURED = 12;
    private static final int BUNDLE_SINGLE = 11;
    private static final int ERROR_APPROVAL = -33;
    private static final int ERROR_DISPLAY_EVENT_UNAVAILABLE = -38;
    private static final int ERROR_EMPTY = -37;
    private static final int ERROR_LOCKED = -36;
    private static final int ERROR_THROTTLED = -35;
    private static final int ERROR_WRONG_RESOURCE = -34;
    private static final int EVENT_CLOSE_AD = 19;
    private static final int EVENT_CREATE_STATS = 18;
    private static final int EVENT_LOG_EVENT = 15;
    private static final int EVENT_LOG_MESSAGE = 16;
    private static final int EVENT_LOG_NAME = 17;
    private static final int EVENT_OPEN_URL = 13;
    private static final int EVENT_STORE_OPEN = 14;
    private static final int OBJECT_SECURED = 10;
    private static final int OBJECT_SINGLE = 9;
    private static final int POPUP_3RDPARTY = 8;
    private static final int POPUP_AD = 7;
    private static final int POPUP_GENERIC = 6;
    /**
     * Denominator of the sampling draw in checkFrequency; combined with the division by 100.0
     * there, the draw moves in steps of 0.01.
     */
    private static final int SAMPLING_DENOM = 100;
    /**
     * Shared by every EventRule. It maps a priority-group key to 1 once some rule in that group
     * has fired and to 0 otherwise, so only one rule per group passes trigger until
     * resetUsageCounts runs. Keys are registered with 0 when a config is read.
     */
    private static Map usageCounts = new HashMap();
    /**
     * Pointcut objects from the config, each with a name, optional condition strings and optional
     * action arguments; matchEvent walks them in order.
     */
    private JSONArray conditions = new JSONArray();
    /**
     * Conditions of the last matched pointcut joined with ", "; collectResult copies this into
     * eventData and then clears it.
     */
    private String conditionsText;
    private String eventKey = "";
    /**
     * Payload handed out by collectResult. readEventConfig and parseType fill it, and each trigger
     * then updates it with the pointcut id and any action arguments.
     */
    private JSONObject eventData = new JSONObject();
    private int eventType;
    /**
     * Pointcut name to numeric code; only reportToStats reads it.
     */
    private Map eventCodes = buildEventCodes();
    /**
     * Configured display time (levelMax) and cooldown (levelMin); both stay -2 when the config
     * omits them.
     */
    private int levelMax;
    private int levelMin;
    /**
     * Fatigue group bound by bindListener; null means there is no group-level limit.
     */
    private FatigueGroup listener;
    /**
     * Largest timestamp passed to a matching trigger. It stays 0 until then, so currentTime falls
     * back to server time.
     */
    private long lastTime;
    /**
     * Priority-group key into usageCounts; empty means the rule belongs to no group and is never
     * blocked by one.
     */
    private String limitKey;
    /**
     * Set by trigger for actions that must be collected; collectResult clears it.
     */
    private boolean pending = false;
    private int priority;
    /**
     * Frequency limits parsed from the limit array. When empty, checkFrequency skips all window
     * checks and recordUse stores no timestamps.
     */
    private Vector rules = new Vector();
    /**
     * Threshold the random draw in checkFrequency must not exceed; a value of 1.0 or more always
     * passes.
     */
    private double sampleRate;
    /**
     * Name of the fatigue group this rule joins, compared by bindListener.
     */
    private String serverTag;
    private String subject;
    /**
     * Impression times as Long, oldest first. recordUse appends to it and checkFrequency prunes
     * it.
     */
    private Vector timestamps = new Vector();
    private String typeName;
    /**
     * Read from the offline key; when true, isAvailable does not require a network connection.
     */
    private boolean enabled;
    private String category;

    /**
     * Turns three failure codes into CRM events, each carrying its own key set to the true value;
     * any other code sends nothing.
     */
    private void reportFailure(int errorCode) throws JSONException {
        JSONObject data = new JSONObject();
        switch (errorCode) {
            case ERROR_THROTTLED:
                data.put(ConfigKeys.popupCooldownNotReadyKey, ConfigKeys.trueValue);
                CrmManager.reportEvent(data, ConfigKeys.popupCooldownNotReadyKey);
                break;
            case ERROR_LOCKED:
                data.put(ConfigKeys.fatigueGroupLimitFailedKey, ConfigKeys.trueValue);
                CrmManager.reportEvent(data, ConfigKeys.fatigueGroupLimitFailedKey);
                break;
            case ERROR_DISPLAY_EVENT_UNAVAILABLE:
                data.put(ConfigKeys.popupNotAvailableKey, ConfigKeys.trueValue);
                CrmManager.reportEvent(data, ConfigKeys.popupNotAvailableKey);
                break;
        }
    }

    /**
     * Keeps only the first category as the subject. A null or empty array gives "", and a
     * non-string first element leaves the subject as it was.
     */
    private void loadSubject(JSONArray categoryArray) {
        if (categoryArray == null || categoryArray.length() <= 0) {
            this.subject = "";
        } else {
            try {
                this.subject = categoryArray.getString(0);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns ERROR_THROTTLED when the random sample fails or any limit already has count
     * impressions inside its window, otherwise 0. It first drops timestamps that have aged out of
     * every window, so the list only holds times that still matter to some rule.
     */
    private int checkFrequency(long timestamp) {
        int result = 0;
        if (this.rules.size() > 0) {
            // Pruning stops at the first timestamp still inside any rule's window. For example,
            // with windows of 60 and 3600, a time 100 seconds old stays because 100 < 3600.
            boolean removeOldest = true;
            while (this.timestamps.size() > 0 && removeOldest) {
                long earliest = Long.parseLong(this.timestamps.firstElement().toString());
                int r = 0;
                while (r < this.rules.size()) {
                    RuleEntry rule = (RuleEntry) this.rules.elementAt(r);
                    if (currentTime() - earliest < rule.windowSeconds) {
                        removeOldest = false;
                    }
                    r++;
                }
                if (removeOldest) {
                    this.timestamps.removeElementAt(0);
                }
            }
        }
        // random sampling against the configured frequency
        if ((new Random().nextInt(SAMPLING_DENOM) + 1) % SAMPLING_DENOM / 100.0d > this.sampleRate) {
            // nextInt gives 0 to 99; adding one gives 1 to 100, and modulo 100 folds 100 back to
            // 0, so the draw runs from 0.00 to 0.99. With sampleRate 0.25, a draw of 0.30
            // throttles and a draw of 0.20 passes.
            return ERROR_THROTTLED;
        }
        if (this.rules.size() > 0) {
            int r = 0;
            while (r < this.rules.size()) {
                int overflow;
                boolean tooMany = false;
                RuleEntry rule = (RuleEntry) this.rules.elementAt(r);
                // A limit can only be reached when at least count impressions are stored.
                if (rule.count <= this.timestamps.size()) {
                    Vector recentSlice = new Vector();
                    overflow = 0;
                    while (overflow < this.timestamps.size()) {
                        recentSlice.addElement((Long) this.timestamps.elementAt(overflow));
                        overflow++;
                    }
                    // Keeps the newest count times. With count 3 over [t-100, t-50, t-20, t-5],
                    // this leaves [t-50, t-20, t-5]; with a 60 second window, t-50 is inside, so
                    // the rule is full.
                    while (recentSlice.size() > rule.count) {
                        recentSlice.removeElementAt(0);
                    }
                    long earliest = Long.parseLong(recentSlice.elementAt(0).toString());
                    if (currentTime() - earliest < rule.windowSeconds) {
                        tooMany = true;
                    }
                }
                if (tooMany) {
                    return ERROR_THROTTLED;
                }
                r++;
            }
        }
        return result;
    }

    /**
     * Reads the fields common to all action types. The id is required, and success also needs
     * valid limits and a frequency value. Every other field is optional and is skipped when
     * missing or of the wrong type. Returns 0 or ERROR_WRONG_RESOURCE.
     */
    private int readEventConfig(JSONObject config) throws JSONException {
        int result;
        result = ERROR_WRONG_RESOURCE;
        try {
            String identifier = config.getString(ConfigKeys.idKey);
            this.eventKey = identifier;
            // The id doubles as the campaign id unless the config supplies one in the next step.
            this.eventData.put(ConfigKeys.idKey, identifier);
            this.eventData.put(ConfigKeys.campaignIdKey, identifier);
        } catch (Exception e) {
            return result;
        }
        try {
            this.category = config.getString(ConfigKeys.campaignIdKey);
            this.eventData.put(ConfigKeys.campaignIdKey, this.category);
        } catch (Exception e1) {
        }
        try {
            this.priority = config.getInt(ConfigKeys.priorityKey);
            this.eventData.put(ConfigKeys.priorityKey, this.priority);
        } catch (Exception e2) {
        }
        try {
            this.enabled = config.getBoolean(ConfigKeys.offlineKey);
            this.eventData.put(ConfigKeys.offlineKey, this.enabled);
        } catch (Exception e3) {
        }
        try {
            this.serverTag = config.getString(ConfigKeys.fatigueGroupKey);
            this.eventData.put(ConfigKeys.fatigueGroupKey, this.serverTag);
        } catch (Exception e4) {
        }
        // A no-priority group value maps to the empty key, and with no group given, a positive
        // priority puts the rule in the default group. Either way the key is registered in
        // usageCounts as unused, which isKeyAvailable needs because it rejects unknown keys.
        this.limitKey = "";
        if (config.has(ConfigKeys.priorityGroupKey)) {
            this.limitKey = config.getString(ConfigKeys.priorityGroupKey);
            if (this.limitKey.equals(ConfigKeys.noPrioGroupKey)) {
                this.limitKey = "";
            }
            this.eventData.put(ConfigKeys.priorityGroupKey, this.limitKey);
            usageCounts.put(this.limitKey, Integer.valueOf(0));
        } else {
            if (this.priority > 0) {
                this.limitKey = ConfigKeys.defaultPrioGroupKey;
            }
            this.eventData.put(ConfigKeys.priorityGroupKey, this.limitKey);
            usageCounts.put(this.limitKey, Integer.valueOf(0));
        }
        try {
            this.levelMin = config.getInt(ConfigKeys.cooldownKey);
            this.eventData.put(ConfigKeys.cooldownKey, this.levelMin);
        } catch (Exception e5) {
        }
        try {
            this.levelMax = config.getInt(ConfigKeys.displayTimeKey);
            this.eventData.put(ConfigKeys.displayTimeKey, this.levelMax);
        } catch (Exception e6) {
        }
        // parseRules runs first, so limits are stored even when the frequency is missing;
        // pointcuts are kept only when they form an array.
        if (parseRules(config) != ERROR_WRONG_RESOURCE && config.has(ConfigKeys.frequencyKey)) {
            try {
                this.sampleRate = config.getDouble(ConfigKeys.frequencyKey);
            } catch (JSONException e7) {
            }
            if (config.has(ConfigKeys.pointcutsKey) && (config.get(ConfigKeys.pointcutsKey) instanceof JSONArray)) {
                try {
                    this.conditions = config.getJSONArray(ConfigKeys.pointcutsKey);
                } catch (JSONException e8) {
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * Server time converted from milliseconds to whole seconds.
     */
    public static long currentTimeSeconds() {
        return CoreUtils.getServerTimeMillis() / 1000;
    }

    /**
     * Marks every priority group unused again, so each group can let one more rule through
     * trigger.
     */
    public static void resetUsageCounts() {
        for (Map.Entry entry : (Set<Map.Entry>) usageCounts.entrySet()) {
            entry.setValue(Integer.valueOf(0));
        }
    }

    /**
     * Only moves lastTime forward, so an older timestamp arriving late does not rewind the clock.
     */
    private void updateLastTime(long timestamp) {
        if (timestamp > this.lastTime) {
            this.lastTime = timestamp;
        }
    }

    /**
     * Appends one RuleEntry per limit object. An entry missing max or interval makes it return
     * ERROR_WRONG_RESOURCE, while keeping the entries added before it. A missing or non-array
     * limit value adds nothing and returns 0.
     */
    private int parseRules(JSONObject data) throws JSONException {
        int result = 0;
        if (data.has(ConfigKeys.limitKey) && (data.get(ConfigKeys.limitKey) instanceof JSONArray)) {
            JSONArray limits = data.getJSONArray(ConfigKeys.limitKey);
            for (int i = 0; i < limits.length(); i++) {
                JSONObject limit = limits.getJSONObject(i);
                if (!limit.has(ConfigKeys.maxKey) || !limit.has(ConfigKeys.intervalKey)) {
                    return ERROR_WRONG_RESOURCE;
                }
                RuleEntry rule = new RuleEntry(this);
                rule.windowSeconds = limit.getInt(ConfigKeys.intervalKey);
                rule.count = limit.getInt(ConfigKeys.maxKey);
                this.rules.addElement(rule);
            }
        }
        return result;
    }

    /**
     * Maps the type string, ignoring case, to an action code, stores the code in eventData and
     * copies the fields that type needs. Returns ERROR_WRONG_RESOURCE when the type key or a
     * required field is missing. Types without a case below need no extra fields.
     */
    private int parseType(JSONObject data) throws JSONException {
        int result = 0;
        JSONArray categoryArray = null;
        if (data.has(ConfigKeys.typeKey)) {
            this.typeName = data.getString(ConfigKeys.typeKey);
            if (this.typeName.equalsIgnoreCase(ConfigKeys.popupKey)) {
                this.eventType = POPUP_GENERIC;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.adNonGamePopupsKey)) {
                this.eventType = POPUP_AD;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.ad3rdPartyKey)) {
                this.eventType = POPUP_3RDPARTY;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.giveObjectKey)) {
                this.eventType = OBJECT_SINGLE;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.giveObjectSecuredKey)) {
                this.eventType = OBJECT_SECURED;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.giveBundleKey)) {
                this.eventType = BUNDLE_SINGLE;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.giveBundleSecuredKey)) {
                this.eventType = BUNDLE_SECURED;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.launchUrlKey)) {
                this.eventType = EVENT_OPEN_URL;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.launchStoreKey)) {
                this.eventType = EVENT_STORE_OPEN;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.logEventKey)) {
                this.eventType = EVENT_LOG_EVENT;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.logKey)) {
                this.eventType = EVENT_LOG_MESSAGE;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.logNameKey)) {
                this.eventType = EVENT_LOG_NAME;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.logStatsKey)) {
                this.eventType = EVENT_CREATE_STATS;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.showAdBannerKey)) {
                this.eventType = AD_SHOW_BANNER;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.showAdKey)) {
                this.eventType = AD_SHOW_AD;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.showAdButtonKey)) {
                this.eventType = AD_SHOW_BUTTON;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.showNativeAdKey)) {
                this.eventType = AD_SHOW_NATIVE_AD;
            } else if (this.typeName.equalsIgnoreCase(ConfigKeys.showNotificationIconKey)) {
                this.eventType = EVENT_CLOSE_AD;
            }
            // An unrecognised type string leaves eventType at its previous value, 0 for a new
            // rule, so no case below applies.
            this.eventData.put(ConfigKeys.crmActionTypeKey, this.eventType);
            switch (this.eventType) {
                case POPUP_GENERIC:
                    // Generic popups need a popup id; the banner flag defaults to false.
                    if (data.has(ConfigKeys.popupIdKey)) {
                        String popupId = data.getString(ConfigKeys.popupIdKey);
                        this.eventData.put(ConfigKeys.popupIdKey, popupId);
                        boolean isBanner = data.has(ConfigKeys.isBannerKey) ? data.getBoolean(ConfigKeys.isBannerKey) : false;
                        this.eventData.put(ConfigKeys.isBannerKey, isBanner);
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case POPUP_AD /*7*/:
                    // These types are valid only when tags are present; joinConditions also stores
                    // the joined tags in eventData.
                    if (joinConditions(data) == null) {
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    break;
                case POPUP_3RDPARTY /*8*/:
                    if (joinConditions(data) == null) {
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    break;
                case OBJECT_SINGLE /*9*/:
                    // Objects need an item and a quantity; the description defaults to "".
                    if (data.has(ConfigKeys.itemKey)) {
                        String itemKey = data.getString(ConfigKeys.itemKey);
                        this.eventData.put(ConfigKeys.itemKey, itemKey);
                        if (data.has(ConfigKeys.quantityKey)) {
                            int qty = data.getInt(ConfigKeys.quantityKey);
                            this.eventData.put(ConfigKeys.quantityKey, qty);
                            String desc = data.has(ConfigKeys.descriptionKey) ? data.getString(ConfigKeys.descriptionKey) : "";
                            this.eventData.put(ConfigKeys.descriptionKey, desc);
                            break;
                        }
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case OBJECT_SECURED /*10*/:
                    if (data.has(ConfigKeys.itemKey)) {
                        String itemKey = data.getString(ConfigKeys.itemKey);
                        this.eventData.put(ConfigKeys.itemKey, itemKey);
                        if (data.has(ConfigKeys.quantityKey)) {
                            int qty = data.getInt(ConfigKeys.quantityKey);
                            this.eventData.put(ConfigKeys.quantityKey, qty);
                            String desc = data.has(ConfigKeys.descriptionKey) ? data.getString(ConfigKeys.descriptionKey) : "";
                            this.eventData.put(ConfigKeys.descriptionKey, desc);
                            break;
                        }
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case BUNDLE_SINGLE /*11*/:
                    // Bundles need a bundle key, which is stored under both the bundle and
                    // bundle-string keys.
                    if (data.has(ConfigKeys.bundleKey)) {
                        String bundleKey = data.getString(ConfigKeys.bundleKey);
                        this.eventData.put(ConfigKeys.bundleKey, bundleKey);
                        this.eventData.put(ConfigKeys.bundleStringKey, bundleKey);
                        String desc = data.has(ConfigKeys.descriptionKey) ? data.getString(ConfigKeys.descriptionKey) : "";
                        this.eventData.put(ConfigKeys.descriptionKey, desc);
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case BUNDLE_SECURED /*12*/:
                    if (data.has(ConfigKeys.bundleKey)) {
                        String bundleKey = data.getString(ConfigKeys.bundleKey);
                        this.eventData.put(ConfigKeys.bundleKey, bundleKey);
                        this.eventData.put(ConfigKeys.bundleStringKey, bundleKey);
                        String desc = data.has(ConfigKeys.descriptionKey) ? data.getString(ConfigKeys.descriptionKey) : "";
                        this.eventData.put(ConfigKeys.descriptionKey, desc);
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case EVENT_OPEN_URL /*13*/:
                    if (data.has(ConfigKeys.urlKey)) {
                        String url = data.getString(ConfigKeys.urlKey);
                        this.eventData.put(ConfigKeys.urlKey, url);
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case EVENT_CREATE_STATS /*18*/:
                    if (data.has(ConfigKeys.statsNameKey)) {
                        String statsName = data.getString(ConfigKeys.statsNameKey);
                        this.eventData.put(ConfigKeys.statsNameKey, statsName);
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case EVENT_CLOSE_AD /*19*/:
                    String str;
                    // End date and text are optional, while icon, redirect type and redirect
                    // content are required, checked in that order.
                    if (data.has(ConfigKeys.notificationEndDateKey)) {
                        str = data.getString(ConfigKeys.notificationEndDateKey);
                        this.eventData.put(ConfigKeys.notificationEndDateKey, str);
                    }
                    if (data.has(ConfigKeys.notificationTextKey)) {
                        str = data.getString(ConfigKeys.notificationTextKey);
                        this.eventData.put(ConfigKeys.notificationTextKey, str);
                    }
                    if (data.has(ConfigKeys.iconKey)) {
                        str = data.getString(ConfigKeys.iconKey);
                        this.eventData.put(ConfigKeys.iconKey, str);
                        String redirectTypeString;
                        String redirectContentString;
                        if (data.has(ConfigKeys.redirectTypeKey)) {
                            redirectTypeString = data.getString(ConfigKeys.redirectTypeKey);
                            this.eventData.put(ConfigKeys.redirectTypeKey, redirectTypeString);
                            if (data.has(ConfigKeys.redirectContentKey)) {
                                redirectContentString = data.getString(ConfigKeys.redirectContentKey);
                                this.eventData.put(ConfigKeys.redirectContentKey, redirectContentString);
                                break;
                            }
                            result = ERROR_WRONG_RESOURCE;
                            break;
                        }
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    result = ERROR_WRONG_RESOURCE;
                    break;
                case AD_SHOW_BANNER /*20*/:
                    // Ad types keep only the first category as the subject; the button type also
                    // needs tags.
                    if (data.has(ConfigKeys.categoryKey)) {
                        categoryArray = data.getJSONArray(ConfigKeys.categoryKey);
                    }
                    loadSubject(categoryArray);
                    break;
                case AD_SHOW_AD /*21*/:
                    if (data.has(ConfigKeys.categoryKey)) {
                        categoryArray = data.getJSONArray(ConfigKeys.categoryKey);
                    }
                    loadSubject(categoryArray);
                    break;
                case AD_SHOW_BUTTON /*22*/:
                    if (data.has(ConfigKeys.categoryKey)) {
                        categoryArray = data.getJSONArray(ConfigKeys.categoryKey);
                    }
                    loadSubject(categoryArray);
                    if (joinConditions(data) == null) {
                        result = ERROR_WRONG_RESOURCE;
                        break;
                    }
                    break;
            }
        } else {
            result = ERROR_WRONG_RESOURCE;
        }
        return result;
    }

    /**
     * Joins the tags with "-", so ["a","b","c"] gives "a-b-c", and stores the result in eventData.
     * An empty array gives "", which callers accept; a missing key or a non-string tag gives null.
     */
    private String joinConditions(JSONObject data) {
        String summary = null;
        if (data.has(ConfigKeys.tagsKey)) {
            try {
                JSONArray tags = data.getJSONArray(ConfigKeys.tagsKey);
                int count = tags.length();
                summary = "";
                int t = 0;
                while (t < count) {
                    if (t != 0) {
                        summary = summary + "-";
                    }
                    summary = summary + tags.getString(t);
                    t++;
                }
                this.eventData.put(ConfigKeys.tagsKey, summary);
            } catch (JSONException e) {
                summary = null;
            }
        }
        return summary;
    }

    /**
     * Sends a statistics event for the three logging types, and only when the DeviceInfo instance
     * exists and is enabled; other types send nothing.
     */
    private void reportToStats(JSONObject source) {
        switch (this.eventType) {
            case EVENT_LOG_MESSAGE /*16*/: {
                String pointcutKey = this.eventData.optString(ConfigKeys.pointcutIdKey);
                Integer code = (Integer) this.eventCodes.get(pointcutKey);
                // Twelve values in a fixed order: fields read from the triggering event's
                // parameters, plus the numeric code for the matched pointcut id. The code is null
                // when that name is not in eventCodes.
                Object[] values = {source.optString(ConfigKeys.firstTimeKey), source.optString(ConfigKeys.itemKey),
                        source.optString(ConfigKeys.levelKey), source.optString(ConfigKeys.missionKey), code,
                        source.optString(ConfigKeys.popupIdKey), source.optString(ConfigKeys.quantityKey),
                        source.optString(ConfigKeys.resumedKey), source.optString(ConfigKeys.sectionKey),
                        source.optString(ConfigKeys.storeKey), source.optString(ConfigKeys.successKey),
                        source.optString(ConfigKeys.trophyKey)};
                // Empty or missing string fields become "N/A". The code is not a String, so a null
                // code stays null.
                for (int i = 0; i < 12; i++) {
                    if (values[i] instanceof String && ((String) values[i]).isEmpty()) {
                        values[i] = "N/A";
                    }
                }
                if (DeviceInfo.getInstance() != null && DeviceInfo.getInstance().isEnabled()) {
                    DeviceInfo.getInstance().reportEvent(193503, values);
                }
                break;
            }
            case EVENT_LOG_NAME /*17*/: {
                String eventKey = this.eventData.optString(ConfigKeys.pointcutIdKey);
                // Sends only the matched pointcut's code.
                Object[] values = {(Integer) this.eventCodes.get(eventKey)};
                if (DeviceInfo.getInstance() != null && DeviceInfo.getInstance().isEnabled()) {
                    DeviceInfo.getInstance().reportEvent(193595, values);
                }
                break;
            }
            case EVENT_CREATE_STATS /*18*/: {
                // Sends the stats name that parseType stored.
                Object[] values = {this.eventData.optString(ConfigKeys.statsNameKey)};
                if (DeviceInfo.getInstance() != null && DeviceInfo.getInstance().isEnabled()) {
                    DeviceInfo.getInstance().reportEvent(193597, values);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fixed table from pointcut names to the numeric codes reportToStats sends; every rule builds
     * its own copy at construction.
     */
    private Map buildEventCodes() {
        Map codes = new HashMap();
        codes.put("abort_mission", Integer.valueOf(194344));
        codes.put("acquire", Integer.valueOf(194340));
        codes.put("close_popup", Integer.valueOf(194349));
        codes.put("enter_section", Integer.valueOf(194334));
        codes.put("exit_section", Integer.valueOf(194335));
        codes.put("finish_mission", Integer.valueOf(194343));
        codes.put("launch", Integer.valueOf(194336));
        codes.put("level_up", Integer.valueOf(194338));
        codes.put("not_enough_resources", Integer.valueOf(194341));
        codes.put("pause", Integer.valueOf(194333));
        codes.put("purchase", Integer.valueOf(194337));
        codes.put("resource_empty", Integer.valueOf(194342));
        codes.put("skip_mission", Integer.valueOf(194346));
        codes.put("start_mission", Integer.valueOf(194345));
        codes.put("unlock_achievement", Integer.valueOf(194348));
        codes.put("unlock_mission", Integer.valueOf(194347));
        codes.put("use", Integer.valueOf(194339));
        return codes;
    }

    /**
     * Runs its checks in order: the fatigue group, the frequency limits, then the action's
     * availability. It returns ERROR_LOCKED, ERROR_THROTTLED or ERROR_DISPLAY_EVENT_UNAVAILABLE
     * for the first check that fails, and 0 when all pass.
     */
    private int validate() {
        if (isReady(currentTime())) {
            if (checkFrequency(currentTime()) != 0) {
                return ERROR_THROTTLED;
            }
            if (isAvailable()) {
                return 0;
            }
            return ERROR_DISPLAY_EVENT_UNAVAILABLE;
        }
        return ERROR_LOCKED;
    }

    /**
     * A rule with no group is always available; otherwise its group must be registered in
     * usageCounts and still set to 0.
     */
    private boolean isKeyAvailable() {
        if (this.limitKey.length() == 0) {
            return true;
        }
        return usageCounts.containsKey(this.limitKey) && Integer.parseInt(((Integer) usageCounts.get(this.limitKey)).toString()) == 0;
    }

    /**
     * Blocks the rule's whole priority group until resetUsageCounts runs; an ungrouped rule
     * changes nothing.
     */
    private void markUsed() {
        if (this.limitKey.length() > 0) {
            usageCounts.put(this.limitKey, Integer.valueOf(1));
        }
    }

    /**
     * Uses the last trigger timestamp once one is known and server seconds before that, so every
     * check within a trigger reads the same clock.
     */
    private long currentTime() {
        return this.lastTime > 0 ? this.lastTime : currentTimeSeconds();
    }

    /**
     * Returns 0 when some pointcut with this event name has all its conditions true, otherwise
     * ERROR_EMPTY. On a match it records the joined conditions and applies the pointcut's action
     * arguments to eventData.
     */
    public int matchEvent(String eventName, JSONObject eventParams) {
        int result = 0;
        // For ad section types, the configured display time and cooldown are restored first so
        // that overrides from a previous match do not carry over.
        if (isSectionType()) {
            try {
                this.eventData.put(ConfigKeys.cooldownKey, this.levelMin);
                this.eventData.put(ConfigKeys.displayTimeKey, this.levelMax);
            } catch (JSONException e) {
            }
        }
        // the first pointcut whose name and conditions match wins
        for (int idx = 0; idx < this.conditions.length(); idx++) {
            try {
                JSONObject condition = this.conditions.getJSONObject(idx);
                if (!condition.getString(ConfigKeys.nameKey).equals(eventName)) {
                    continue;
                }
                boolean ready;
                if (condition.has(ConfigKeys.conditionsKey) && (condition.get(ConfigKeys.conditionsKey) instanceof JSONArray)) {
                    JSONArray rulesArray = condition.getJSONArray(ConfigKeys.conditionsKey);
                    // An empty or absent condition list matches any parameters.
                    if (rulesArray.length() > 0) {
                        ready = evaluateAll(rulesArray, eventParams);
                        if (ready) {
                            this.conditionsText = "";
                            for (int i = 0; i < rulesArray.length(); i++) {
                                if (i != 0) {
                                    this.conditionsText += ", ";
                                }
                                this.conditionsText += rulesArray.getString(i);
                            }
                        }
                    } else {
                        this.conditionsText = "";
                        ready = true;
                    }
                } else {
                    this.conditionsText = "";
                    ready = true;
                }
                // A pointcut whose conditions fail does not end the search; a later pointcut with
                // the same name can still match.
                if (!ready) {
                    continue;
                }
                // Action arguments override the ads location, display time and cooldown for this
                // match. On section types, the next matchEvent resets the last two.
                if (condition.has(ConfigKeys.actionArgsKey)) {
                    JSONObject args = condition.getJSONObject(ConfigKeys.actionArgsKey);
                    if (args != null) {
                        if (args.has(ConfigKeys.adsLocationKey)) {
                            String locationValue = args.getString(ConfigKeys.adsLocationKey);
                            this.eventData.put(ConfigKeys.adsLocationKey, locationValue);
                        }
                        if (args.has(ConfigKeys.displayTimeKey)) {
                            int displayTimeValue = args.getInt(ConfigKeys.displayTimeKey);
                            this.eventData.put(ConfigKeys.displayTimeKey, displayTimeValue);
                        }
                        if (args.has(ConfigKeys.cooldownKey)) {
                            int cooldownValue = args.getInt(ConfigKeys.cooldownKey);
                            this.eventData.put(ConfigKeys.cooldownKey, cooldownValue);
                        }
                    }
                }
                return result;
            } catch (JSONException error) {
                // A malformed pointcut is logged and skipped, and the search goes on.
                CoreUtils.logException(error);
            }
        }
        return ERROR_EMPTY;
    }

    /**
     * Full path for one game event: match a pointcut, record the timestamp and pointcut id, run
     * validate, then claim the priority group. Returns 0 only when every step passes; a group
     * already used this cycle gives ERROR_THROTTLED.
     */
    public int trigger(String eventName, JSONObject parameters, long timestamp) {
        int result = matchEvent(eventName, parameters);
        if (result == 0) {
            // Advances the clock before validate, so the frequency and group checks use this
            // event's time.
            updateLastTime(timestamp);
            try {
                this.eventData.put(ConfigKeys.pointcutIdKey, eventName);
            } catch (JSONException e) {
            }
            result = validate();
            if (result == 0) {
                if (result == 0) {
                    if (isKeyAvailable()) {
                        // The group is claimed before the action runs, so a second rule in the
                        // same group fails until resetUsageCounts.
                        markUsed();
                        switch (this.eventType) {
                            // Logging types finish here and are never pending. Display types wait
                            // for collectResult without saving action data. All other types become
                            // pending and are saved at once.
                            case EVENT_LOG_MESSAGE /*16*/:
                            case EVENT_LOG_NAME /*17*/:
                            case EVENT_CREATE_STATS /*18*/:
                                reportToStats(parameters);
                                CrmManager.getInstance().saveActionData();
                                break;
                            case POPUP_GENERIC /*6*/:
                            case OBJECT_SECURED /*10*/:
                            case AD_SHOW_BANNER /*20*/:
                            case AD_SHOW_AD /*21*/:
                            case AD_SHOW_BUTTON /*22*/:
                            case AD_SHOW_NATIVE_AD /*23*/:
                                this.pending = true;
                                break;
                            default:
                                this.pending = true;
                                CrmManager.getInstance().saveActionData();
                                break;
                        }
                        return 0;
                    }
                    result = ERROR_THROTTLED;
                }
            } else {
                try {
                    reportFailure(result);
                } catch (JSONException e2) {
                }
            }
        }
        return result;
    }

    /**
     * Reads the common fields, then the type-specific ones; parseType runs only when the first
     * step did not reject the config. Returns ERROR_WRONG_RESOURCE when either step rejects it.
     */
    public int load(JSONObject config) {
        try {
            if (readEventConfig(config) == ERROR_WRONG_RESOURCE || parseType(config) == ERROR_WRONG_RESOURCE) {
                return ERROR_WRONG_RESOURCE;
            }
        } catch (JSONException e) {
            return ERROR_WRONG_RESOURCE;
        }
        return 0;
    }

    /**
     * Returns null unless trigger left the action pending. Otherwise it clears the flag, fills
     * both holders and returns a separate copy of eventData, made by reparsing its text so later
     * changes do not reach the caller. It then resets the per-trigger fields and records the
     * impression.
     */
    public JSONObject collectResult(CodeHolder type, FlagHolder flag) {
        JSONObject data = null;
        if (this.pending) {
            data = new JSONObject();
            this.pending = false;
            try {
                this.eventData.put(ConfigKeys.pointcutArgumentsKey, this.conditionsText);
            } catch (JSONException e) {
            }
            flag.setDone(true);
            type.setCode(this.eventType);
            try {
                data = new JSONObject(this.eventData.toString());
            } catch (JSONException e2) {
            }
            this.conditionsText = "";
            try {
                this.eventData.put(ConfigKeys.pointcutIdKey, "");
            } catch (JSONException e3) {
            }
            recordUse();
        }
        return data;
    }

    /**
     * Defers to the bound fatigue group; with no group bound, the rule is always ready. Callers in
     * this class pass currentTime().
     */
    public boolean isReady(long timeMillis) {
        return this.listener != null ? this.listener.canShow(timeMillis) : true;
    }

    /**
     * Binds only a group whose name equals the rule's server tag, and reports whether it did.
     */
    public boolean bindListener(FatigueGroup group) {
        if (!group.getName().equals(this.serverTag)) {
            return false;
        }
        this.listener = group;
        return true;
    }

    /**
     * Defaults until load runs: no group, priority 0, enabled, display time and cooldown of -2,
     * and no timestamp, so currentTime uses server time.
     */
    public EventRule() {
        this.rules.clear();
        this.limitKey = "";
        this.serverTag = "";
        this.priority = 0;
        this.enabled = true;
        this.levelMin = -2;
        this.levelMax = -2;
        this.lastTime = 0;
        this.listener = null;
    }

    /**
     * Compares the named parameter with a constant according to the parameter's runtime type.
     * Integer, Long and Double support >, ==, < and !=, while Boolean and String support only ==
     * and !=. A missing parameter, any other type or any other operator gives false.
     */
    public boolean evaluateCondition(String param, String operator, String value, JSONObject data) {
        if (data.has(param)) {
            Object o = null;
            try {
                o = data.get(param);
            } catch (JSONException e) {
            }
            int value1;
            int value2;
            if (o instanceof Integer) {
                value1 = ((Integer) o).intValue();
                // The constant is parsed as an integer, so a non-numeric constant makes
                // Integer.valueOf throw NumberFormatException, which this method does not catch.
                value2 = Integer.valueOf(value).intValue();
                if (operator.equals(">")) {
                    return value1 > value2;
                } else {
                    if (operator.equals("==")) {
                        return value1 == value2;
                    } else {
                        if (operator.equals("<")) {
                            return value1 < value2;
                        } else {
                            if (operator.equals("!=")) {
                                return value1 != value2;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            } else if (o instanceof Boolean) {
                value1 = ((Boolean) o).booleanValue() ? 1 : 0;
                // Only the exact text "true" counts as true, so "True" compares as false.
                value2 = value.equals("true") ? 1 : 0;
                if (operator.equals("==")) {
                    return value1 == value2;
                } else {
                    if (operator.equals("!=")) {
                        return value1 != value2;
                    } else {
                        return false;
                    }
                }
            } else if (o instanceof String) {
                String value1String = (String) o;
                if (operator.equals("==")) {
                    return value1String.equals(value);
                } else {
                    if (operator.equals("!=")) {
                        return !value1String.equals(value);
                    } else {
                        return false;
                    }
                }
            } else if (o instanceof Long) {
                long value1Long = ((Long) o).longValue();
                long value2Long = Long.valueOf(value).longValue();
                if (operator.equals(">")) {
                    return value1Long > value2Long;
                } else {
                    if (operator.equals("==")) {
                        return value1Long == value2Long;
                    } else {
                        if (operator.equals("<")) {
                            return value1Long < value2Long;
                        } else {
                            if (operator.equals("!=")) {
                                return value1Long != value2Long;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            } else if (o instanceof Double) {
                double value1Double = ((Double) o).doubleValue();
                double value2Double = Double.valueOf(value).doubleValue();
                if (operator.equals(">")) {
                    return value1Double > value2Double;
                } else {
                    if (operator.equals("==")) {
                        return value1Double == value2Double;
                    } else {
                        if (operator.equals("<")) {
                            return value1Double < value2Double;
                        } else {
                            if (operator.equals("!=")) {
                                return value1Double != value2Double;
                            } else {
                                return false;
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean evaluateAll(JSONArray rules, JSONObject data) {
        // Each rule is a space-separated "param op constant"; for example, "level > 5" checks that
        // the level parameter is an integer above 5. All rules are combined with AND, and an empty
        // array gives true.
        boolean value = true;
        String rule = "";
        String operator = "";
        String constant = "";
        for (int r = 0; r < rules.length(); r++) {
            try {
                rule = rules.getString(r);
            } catch (JSONException e) {
            }
            StringTokenizer tokens = new StringTokenizer(rule, " ");
            String currentVariable = tokens.nextToken();
            if (tokens.hasMoreTokens()) {
                operator = tokens.nextToken(" ");
            }
            if (tokens.hasMoreTokens()) {
                constant = tokens.nextToken(" ");
            }
            // evaluateCondition is called before the &&, so every rule is evaluated even after one
            // has already failed.
            value = evaluateCondition(currentVariable, operator, constant, data) && value;
        }
        return value;
    }

    /**
     * Replaces the stored impressions with those in timeData when the data carries no id, this
     * rule has no id yet, or the ids match ignoring case. Otherwise it returns ERROR_APPROVAL and
     * keeps the current list.
     */
    public int restoreTimestamps(JSONObject timeData) throws JSONException {
        if (!timeData.has(ConfigKeys.idKey) || this.eventKey.length() <= 0 || this.eventData.getString(ConfigKeys.idKey).equalsIgnoreCase(timeData.getString(ConfigKeys.idKey))) {
            this.timestamps.clear();
            if (timeData.has(ConfigKeys.impressionsKey) && (timeData.get(ConfigKeys.impressionsKey) instanceof JSONArray)) {
                try {
                    JSONArray imprArray = timeData.getJSONArray(ConfigKeys.impressionsKey);
                    for (int i = 0; i < imprArray.length(); i++) {
                        // Impressions are read as strings and parsed to Long; a bad entry stops
                        // the loop but keeps the entries already added.
                        this.timestamps.addElement(new Long(imprArray.getString(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
        return ERROR_APPROVAL;
    }

    public String getServerTag() {
        return this.serverTag;
    }

    /**
     * Needs the enabled flag or a network connection. Generic popups then ask CrmManager to check
     * eventData, secured objects also need a network, and all other types pass.
     */
    public boolean isAvailable() {
        if (this.enabled || DeviceUtils.isNetworkConnected()) {
            if (this.eventType == POPUP_GENERIC) {
                return CrmManager.getInstance().checkCondition(this.eventData);
            }
            if (this.eventType == OBJECT_SECURED) {
                return DeviceUtils.isNetworkConnected();
            }
            return true;
        }
        return false;
    }

    /**
     * Stores a timestamp only when frequency limits exist, and also counts the impression in the
     * bound fatigue group.
     */
    public void recordUse() {
        if (!this.rules.isEmpty()) {
            this.timestamps.add(Long.valueOf(currentTime()));
        }
        if (this.listener != null) {
            this.listener.addImpression(currentTime());
        }
    }

    /**
     * Returns null when there are no impressions. Otherwise it returns an object with the rule id
     * and the impressions in stored order, the shape restoreTimestamps reads back.
     */
    public JSONObject exportTimestamps() {
        int i;
        JSONObject timeObj = null;
        if (this.timestamps.size() != 0) {
            timeObj = new JSONObject();
            try {
                timeObj.put(ConfigKeys.idKey, this.eventData.getString(ConfigKeys.idKey));
            } catch (JSONException e) {
            }
            int count = this.timestamps.size();
            long[] ts = new long[count];
            // Drains the vector into an array, then refills it in the same order while building
            // the JSON array, so the stored list ends unchanged.
            for (i = 0; i < count; i++) {
                ts[i] = Long.parseLong(this.timestamps.firstElement().toString());
                this.timestamps.removeElementAt(0);
            }
            JSONArray timeArray = new JSONArray();
            for (i = 0; i < ts.length; i++) {
                this.timestamps.addElement(new Long(ts[i]));
                timeArray.put(ts[i]);
            }
            try {
                timeObj.put(ConfigKeys.impressionsKey, timeArray);
            } catch (JSONException error) {
                CoreUtils.logException(error);
            }
        }
        return timeObj;
    }

    public int getEventType() {
        return this.eventType;
    }

    /**
     * Returns the live object, not a copy; collectResult is where copies are made.
     */
    public JSONObject getEventData() {
        return this.eventData;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * True for the banner, ad and button types; the native ad type is not included.
     */
    public boolean isSectionType() {
        return this.eventType == AD_SHOW_BANNER || this.eventType == AD_SHOW_AD || this.eventType == AD_SHOW_BUTTON;
    }
}
