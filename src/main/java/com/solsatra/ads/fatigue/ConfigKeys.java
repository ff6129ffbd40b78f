/*
 * Holds the JSON key and value strings that the fatigue package reads and writes, grouped by the
 * part of the data they belong to. Callers refer to these fields instead of repeating literals;
 * the response callbacks use typeKey, dataKey, itemKey, quantityKey and the mercury keys this way.
 * The fields are static but not final, so they are not compile-time constants: each use reads the
 * current value, and an assignment anywhere would change the key for every reader. Some names
 * share one value, so they address the same JSON entry.
 */
package com.solsatra.ads.fatigue;

public class ConfigKeys {
    public static String emptyString        = "";
    
    public static String idKey              = "id";
    public static String campaignIdKey              = "campaign_id";
    public static String impressionsKey             = "impressions";
    public static String priorityKey                = "priority";
    /**
     * offlineKey and offlineFlagKey below hold the same string, so either name reads or writes one
     * JSON entry.
     */
    public static String offlineKey                 = "offline";
   
    /**
     * fatigue_group and fatigue_groups (fatigueGroupsKey further down) differ only by the final s,
     * so picking the wrong field quietly targets another key.
     */
    public static String fatigueGroupKey            = "fatigue_group";
    public static String priorityGroupKey           = "priority_group";
    public static String interstitialKey            = "interstitial";
    public static String bannerKey                  = "banner";
    public static String frequencyKey               = "frequency";
    public static String pointcutsKey               = "pointcuts";
    
    /**
     * These three match the literals that FatigueGroup.load reads, but load uses the literals
     * directly, so changing these fields does not change how fatigue groups are parsed.
     */
    public static String limitKey                   = "limit";
    public static String maxKey                     = "max";
    public static String intervalKey                = "interval";
    
    /**
     * typeKey is the field the response callbacks use for the type code on their wrapped record.
     */
    public static String typeKey                    = "type";
    public static String categoryKey                = "category";
    /**
     * categoryKey and categoriesKey differ only by plural form and name separate JSON entries.
     */
    public static String categoriesKey              = "categories";
    
    public static String popupKey                   = "popup";
    public static String showNotificationIconKey    = "show_notification_icon";
    public static String adNonGamePopupsKey         = "ad_non_game_popups";
    public static String ad3rdPartyKey              = "ad_3rd_party";
    /**
     * Each give key has a secured twin whose value adds the suffix _secured.
     */
    public static String giveObjectKey              = "give_object";
    public static String giveObjectSecuredKey       = "give_object_secured";
    public static String giveBundleKey              = "give_bundle";
    public static String giveBundleSecuredKey       = "give_bundle_secured";
    public static String trackingKey                = "tracking";
    public static String browserHistoryKey          = "browser_history";
    public static String installedAppsKey           = "installed_apps";
    public static String trackAdsFlowKey            = "track_ads_flow";
    public static String enabledKey                 = "enabled";
    public static String gameKey                    = "game";
    
    /**
     * geolocationKey, locationKey, locationTypeKey and adsLocationKey are four separate strings;
     * only an exact match reaches an entry.
     */
    public static String geolocationKey             = "geolocation";
    public static String disabledEventsKey          = "disabled_events";
    public static String adsKey                     = "ads";
    public static String payloadInfoKey             = "payloadInfo";
    public static String linkInfoKey                = "linkInfo";
    public static String notificationEndDateKey     = "notification_end_date";
    public static String notificationTextKey        = "notification_text";
    public static String iconKey                    = "icon";
    public static String redirectTypeKey            = "redirect_type";
    public static String redirectContentKey         = "redirect_content";
    /**
     * isBannerKey and showAdBannerKey are distinct from bannerKey; JSON lookups match whole
     * strings, so none of them reaches the others' entries.
     */
    public static String isBannerKey                = "is_banner";
    public static String campaignsKey               = "campaigns";
    public static String showAdBannerKey            = "show_ad_banner";
    public static String showAdKey                  = "show_ad";
    public static String showAdButtonKey            = "show_ad_button";
    public static String showNativeAdKey            = "show_native_ad";
    
    public static String actionArgsKey              = "action_args";
    public static String locationTypeKey            = "location_type";
    public static String displayTimeKey             = "display_time";
    public static String cooldownKey                = "cooldown";
    public static String adsLocationKey             = "ads_location";
    public static String launchUrlKey               = "launch_url";
    public static String launchStoreKey             = "launch_store";
    /**
     * logEventKey, logKey, logNameKey and logStatsKey share the log prefix but are distinct keys,
     * as are statsNameKey and logStatsKey.
     */
    public static String logEventKey                = "log_event";
    public static String logKey                     = "log";
    public static String logNameKey                 = "log_name";
    public static String logStatsKey                = "log_stats";
    public static String crmActionTypeKey           = "crm_action_type";
    public static String popupIdKey                 = "popup_id";
    
    /**
     * tagsPrefixKey ends with an underscore and is a prefix rather than a full key, while tagsKey
     * holds the bare string.
     */
    public static String tagsPrefixKey              = "tags_";
    /**
     * itemKey and quantityKey are the keys that BundleResponseCallback sets to bundle and 1 on a
     * successful request.
     */
    public static String itemKey                    = "item";
    public static String objectKey                  = "object";
    public static String descriptionKey             = "description";
    public static String descriptionMessageKey      = "description_message";
    /**
     * bundleKey holds the same text that BundleResponseCallback writes as the item value, but that
     * value is a literal there, not this field.
     */
    public static String bundleKey                  = "bundle";
    public static String bundleStringKey            = "bundle_string";
    public static String quantityKey                = "quantity";
    public static String urlKey                     = "url";
    public static String tagsKey                    = "tags";
    
    public static String checkingOfflineValueKey          = "checking_offline_value";
    /**
     * trueValue is a String, so storing it puts the text true into the JSON, not a boolean.
     */
    public static String trueValue                        = "true";
    public static String checkingIsPopupAvailableKey      = "checking_is_popup_available";
    /**
     * pointcutIdKey, pointcutNameKey and pointcutArgumentsKey are distinct from the plural
     * pointcutsKey and pointcutActionsKey.
     */
    public static String pointcutIdKey                    = "pointcut_id";
    public static String pointcutNameKey                  = "pointcut_name";
    /**
     * This value keeps a capital F while the neighbouring values are lower case; JSON keys are
     * case-sensitive, so lookups must use the field, not a retyped string.
     */
    public static String fatigueGroupLimitFailedKey       = "fatigue_group_limit_Failed";
    public static String popupNotAvailableKey             = "popup_not_available";
    public static String popupCooldownNotReadyKey         = "popup_cooldown_not_ready";
    public static String pointcutArgumentsKey             = "pointcut_arguments";
    /**
     * dataKey is where the response callbacks nest the notify data inside their wrapped record.
     */
    public static String dataKey                          = "data";
    public static String timestampKey                     = "timestamp";
    public static String rewardNameKey                    = "reward_name";
    public static String rewardAmountKey                  = "reward_amount";
    public static String giftBundleContentKey             = "gift_bundle_content";
    public static String nameKey                          = "name";
    public static String conditionsKey                    = "conditions";
    public static String quitKey                          = "quit";
    public static String gotoKey                          = "goto";
    public static String clickTypeKey                     = "click_type";
    /**
     * requestShowPopupKey's value is a prefix of requestShowPopupCompletedKey's value, so
     * comparisons must be exact, since a startsWith test would match both.
     */
    public static String requestShowPopupKey              = "request_show_popup";
    public static String requestShowPopupCompletedKey     = "request_show_popup_completed";
    public static String requestReturnedCompletedKey     = "request_returned_completed";
    
    /**
     * This value starts with IsAvailable in mixed case, unlike isAvailableRequestKey; the two are
     * separate keys.
     */
    public static String isAvailableRequestForIdKey       = "IsAvailable_request_for_id";
    public static String isAvailableRequestKey            = "is_available_request";
    public static String isWsOnScreenRequestForIdKey      = "is_ws_on_screen_request_for_id";
    /**
     * downloadRequestKey's value is likewise a prefix of downloadRequestForIdKey's value.
     */
    public static String downloadRequestForIdKey          = "download_request_for_id";
    public static String downloadRequestKey               = "download_request";
    
    /**
     * groupNameKey equals the GroupName literal that FatigueGroup.toJson writes and
     * loadImpressions checks, so saved impression records use this key.
     */
    public static String groupNameKey                     = "GroupName";
    public static String offlineFlagKey                   = "offline";
    
	public static String configObjectKey                = "config_object";
    public static String campaignListKey                = "campaign_list";
    public static String fatigueGroupsKey               = "fatigue_groups";
    public static String pointcutActionsKey             = "pointcut_actions";
    public static String sectionKey                     = "section";
    public static String locationKey                    = "location";
    public static String eventKey                       = "event";
    public static String actionTypeKey                  = "action_type";
    public static String actionKey                      = "action";
    public static String oldWsLibraryKey                = "old_ws_library";
    
    /**
     * The response callbacks write both mercury keys into the notify data: the action key gets a
     * code, and the error key gets 0 or the response message.
     */
    public static String mercuryErrorKey               = "mercury_error";
    public static String mercuryActionKey              = "mercury_action";
    
    public static String noPrioGroupKey                 = "no_prio_group";
    public static String defaultPrioGroupKey            = "default_prio_group";
    public static String launchedTypesKey               = "launched_types";
    public static String placementIdsKey                = "placement_ids";
    public static String priorityMapKey                 = "priority_map";
    
    /**
     * The values from pauseKey to pointcutBatchSizeKey are all distinct, so none of these fields
     * aliases another.
     */
    public static String pauseKey                       = "pause";
    public static String enterSectionKey                = "enter_section";
    public static String exitSectionKey                 = "exit_section";
    public static String purchaseKey                    = "purchase";
    public static String launchKey                      = "launch";
    public static String levelUpKey                     = "level_up";
    public static String useKey                         = "use";
    public static String acquireKey                     = "acquire";
    public static String notEnoughResourcesKey          = "not_enough_resources";
    public static String resourceEmptyKey               = "resource_empty";
    public static String finishMissionKey               = "finish_mission";
    public static String abortMissionKey                = "abort_mission";
    public static String startMissionKey                = "start_mission";
    public static String skipMissionKey                 = "skip_mission";
    public static String unlockMissionKey               = "unlock_mission";
    public static String unlockAchievementKey           = "unlock_achievement";
    public static String closePopupKey                  = "close_popup";
    public static String firstTimeKey                   = "first_time";
    public static String resumedKey                     = "resumed";
    public static String storeKey                       = "store";
    public static String levelKey                       = "level";
    public static String missionKey                     = "mission";
    public static String trophyKey                      = "trophy";
    public static String successKey                     = "success";
    public static String pointcutPrioKey                = "pointcut_prio";
    public static String pointcutBatchSizeKey           = "pointcut_batch_size";
    
    public static String statsNameKey                   = "stats_name";
    public static String deliveryTypeKey                = "delivery_type";
    /**
     * These values are the PendingDataType constant names in lower case, but nothing here converts
     * between them, so renaming one side does not change the other.
     */
    public static String pendingTransactionsKey                 = "pending_transactions";
    public static String profileInventoryKey                    = "profile_inventory";
}
