/*
 * Loads a JSON configuration once, then turns game events and periodic ticks into actions.
 * loadConfig reads a sorted tag list, named fatigue groups and priority-ordered event rules,
 * restores their saved counters and reads tracking flags; trigger and tick do nothing until it has
 * fully succeeded. trigger offers an event to every rule, and tick collects the rules that have
 * fired and sends each result through routeAction to a handler chosen by action code. Handlers
 * either forward data through sendAction or, for purchases, submit a gift request. Rule state,
 * tags and group impressions are kept in two storage records, and reset saves them before clearing
 * everything.
 */
package com.solsatra.ads.fatigue;

import android.util.Pair;

import com.solsatra.util.CoreUtils;
import com.solsatra.util.JsonUtils;
import com.solsatra.util.RmsStorage;
import com.solsatra.request.gifts.GiftBundleRequest;
import com.solsatra.request.gifts.GiftRequest;
import com.solsatra.android.gdc.DeviceInfo;
import com.solsatra.android.gdc.WidgetService;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.glads.GLAds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmManager {
	public static int requestCount = 0;
	/**
	 * Static, so it is shared by every instance. It is set only at the end of a loadConfig that
	 * fully succeeds and cleared only by reset; trigger, tick, save, load and several handlers
	 * check it.
	 */
	private static boolean initialized = false;
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CrmManager instance = null;
	/**
	 * Static list of EventRule objects kept in ascending priority order by loadActions; rules with
	 * equal priority keep the order they were loaded in.
	 */
	private static Vector actions = new Vector();
	private static int purchaseCode = 207942;
	private static int paymentCode = 207941;
	private static int restoreCode = 207943;
	private static int errorCode = 207944;
	private static int successCode = 207945;
	private static int cancelCode = 207955;
	private static int refundCode = 207954;
	private static int unlockCode = 207956;
	/**
	 * Of these codes, only launchCode, sectionCode and missionCode are read here, as the second
	 * argument to logEvent from handleEvent20, handleEvent21 and handleEvent22.
	 */
	private static int launchCode = 182344;
	private static int missionCode = 182346;
	private static int sectionCode = 182345;
	private static int noneValue = 0;
	private static int oneValue = 1;
	/**
	 * Storage record key for the tag list that saveTags writes and loadTags reads.
	 */
	private static String popupCacheKey = "CRMPopup";
	/**
	 * Static, so it survives reset; applyTag compares each new joined tag list against it, so the
	 * campaign-list action is sent only when the list changes.
	 */
	private static String lastTags = "";
	/**
	 * Storage record key for rule timestamps, fatigue group impressions and the tag list, written
	 * by saveActionData and read by loadActionData.
	 */
	private static String actionCacheKey = "CRMActionData";
	private JSONArray userTags;
	private long lastTimestamp;
	private JSONObject pointcutDefinitions;
	/**
	 * Comma-joined, case-insensitively sorted tags from the config; saveActionData also writes it
	 * out.
	 */
	private String tagsList;
	/**
	 * Private and never changed in this class, so the tag paths it guards always run.
	 */
	private boolean enabled = true;
	/**
	 * parseConfig clears these four flags and then sets each one from a different config section:
	 * rewardFlag from browser history, purchaseFlag from installed apps, inventoryFlag from ads
	 * flow, and trackingEnabled from the game geolocation section.
	 */
	public boolean rewardFlag = false;
	public boolean trackingEnabled = false;
	public boolean purchaseFlag = false;
	public boolean inventoryFlag = false;
	/**
	 * Set by loadActions when any rule has event type 20; hasUnlockEvent below is set for types 21
	 * or 22.
	 */
	public boolean hasPurchaseEvent = false;
	public boolean hasUnlockEvent = false;
	/**
	 * Rebuilt on every evaluateActions pass as Pairs of (action code, result JSON), so routing
	 * starts only after every rule has been checked.
	 */
	Vector pendingEvents = new Vector();
	/**
	 * One shared object; its done flag is cleared before each rule is asked for a result.
	 */
	private FlagHolder ruleContext = new FlagHolder();
	/**
	 * collectResult leaves the fired rule's action code here, and evaluateActions reads it
	 * straight after.
	 */
	private CodeHolder actionState = new CodeHolder();
	/**
	 * Tags named by the rules of the current config, with duplicates removed; storedTags holds the
	 * tags read back from storage.
	 */
	private Vector pendingTags = new Vector();
	private Vector storedTags = new Vector();
	/**
	 * Fatigue groups by name. Groups must be loaded before rules, because loadActions binds each
	 * rule to the group named by its server tag.
	 */
	private Map rulesByKey = new HashMap();
	/**
	 * Filled by parseConfig from the disabled events list, each string converted to an Integer.
	 */
	public Vector triggerIds = new Vector();
	/**
	 * Private and never reassigned here, so purchases always use the profile inventory delivery
	 * type.
	 */
	private PendingDataType mode = PendingDataType.PROFILE_INVENTORY;

	/**
	 * Passes timestamp 0, which setTimestamp replaces with the current time in seconds; returns
	 * -47 before initialization.
	 */
	public int trigger(String event, JSONObject data) {
		return dispatchEvent(event, false, false, data, 0L);
	}

	/**
	 * Does nothing and returns 0 once initialized; reset is needed before a reload. Returns -34
	 * for an unreadable tag array or fatigue group list, -44 on any JSONException, or the non-zero status from
	 * loadActions. Each early return leaves initialized false, so a later call parses the config
	 * again.
	 */
	public int loadConfig(String config, boolean allowActions) {
		int result = 0;
		if (!initialized) {
			// Emptied so that loadActions compares only this config's tags against what storage
			// holds.
			this.pendingTags.clear();
			this.storedTags.clear();
			try {
				JSONObject root = new JSONObject(JsonUtils.trimArrayBrackets(config));
				if (root.has(ConfigKeys.trackingKey))
					if (DeviceInfo.getInstance() != null)
						DeviceInfo.getInstance().setTrackingKey(root.getString(ConfigKeys.trackingKey));
				if (root.has(ConfigKeys.tagsKey)) {
					String[] elements;
					try {
						elements = JsonUtils.getJsonArrayStrings(root, ConfigKeys.tagsKey);
					} catch (Exception e) {
						return -34;
					}
					if ((elements != null) && (elements.length > 0)) {
						// Sort the tags case-insensitively before joining them
						for (int i = 0; i < elements.length - 1; i++)
							for (int j = i + 1; j < elements.length; j++) {
								// For example ["beta","Alpha","gamma"]: "beta" compares greater
								// than "Alpha", so they swap, and the result is Alpha, beta,
								// gamma.
								if (elements[i].compareToIgnoreCase(elements[j]) > 0) {
									String tmp = elements[i];
									elements[i] = elements[j];
									elements[j] = tmp;
								}
							}
						// The sorted elements are joined with ", ", so the example above becomes
						// "Alpha, beta, gamma".
						this.tagsList = "";
						for (int i = 0; i < elements.length; i++) {
							if (i != 0)
								this.tagsList += ", ";
							this.tagsList += elements[i];
						}
						// Because of short-circuit evaluation, lastTags is updated only when
						// allowActions is true.
						if ((allowActions) && (applyTag(this.tagsList))) {
							JSONObject args = new JSONObject();
							// This type selects the campaign-list branch of sendGlotCallback,
							// which sendAction reaches because the action code is 15.
							args.put(ConfigKeys.typeKey, 51852);

							JSONObject params = new JSONObject();
							params.put(ConfigKeys.campaignListKey, this.tagsList);

							args.put(ConfigKeys.dataKey, params);

							sendAction(15, true, args);
						}
					}
				}
				// Groups are read before rules so loadActions can find each rule's group in
				// rulesByKey.
				if (root.has(ConfigKeys.fatigueGroupsKey)) {
					clearActions();
					JSONObject[] rawgroups = null;
					try {
						rawgroups = JsonUtils.getJsonObjectArray(root, ConfigKeys.fatigueGroupsKey);
					} catch (Exception e) {
					}
					int groupStatus = loadRules(rawgroups);
					if (groupStatus != 0)
						return groupStatus;
				}
				if (root.has(ConfigKeys.pointcutActionsKey)) {
					// The fixed event definitions are reloaded each time the config contains rule
					// actions.
					loadPointcutDefinitions();
					clearActions();
					JSONObject[] rawactions = null;
					try {
						rawactions = JsonUtils.getJsonObjectArray(root, ConfigKeys.pointcutActionsKey);
					} catch (Exception e) {
					}
					// A non-zero status returns before initialized is set, leaving the rules that
					// were inserted before the failing one in the static list.
					int loadStatus = loadActions(rawactions);
					if (loadStatus != 0)
						return loadStatus;
					// Saved counters are restored only after the rules exist, because
					// loadActionData applies them to the current rule list.
					loadActionData();
				}
				// The return status of parseConfig is not used; only its JSONException matters,
				// and the outer catch turns that into -44.
				parseConfig(root);
				loadUserTags(root);

				// Reached only when every step above has succeeded.
				initialized = true;
			} catch (JSONException ex) {
				CoreUtils.logException(ex);

				result = -44;
			}
		}
		return result;
	}

	/**
	 * Returns -34 for a null root and 0 otherwise. Any section that is missing leaves its flag
	 * false, because the four flags are cleared first.
	 */
	public int parseConfig(JSONObject root)
			throws JSONException {
		int result = 0;
		this.rewardFlag = false;
		this.trackingEnabled = false;
		this.purchaseFlag = false;
		this.inventoryFlag = false;
		if (root == null) {
			result = -34;
		} else {
			if (root.has(ConfigKeys.trackingKey)) {
				JSONObject global = root.getJSONObject(ConfigKeys.trackingKey);

				if (global.has(ConfigKeys.browserHistoryKey)) {
					JSONObject flags = global.getJSONObject(ConfigKeys.browserHistoryKey);
					if (flags.has(ConfigKeys.enabledKey)) {
						this.rewardFlag = flags.getBoolean(ConfigKeys.enabledKey);
					}
				}
				if (global.has(ConfigKeys.installedAppsKey)) {
					JSONObject flags = global.getJSONObject(ConfigKeys.installedAppsKey);
					if (flags.has(ConfigKeys.enabledKey)) {
						this.purchaseFlag = flags.getBoolean(ConfigKeys.enabledKey);
					}
				}
				if (global.has(ConfigKeys.trackAdsFlowKey)) {
					JSONObject flags = global.getJSONObject(ConfigKeys.trackAdsFlowKey);
					if (flags.has(ConfigKeys.enabledKey)) {
						this.inventoryFlag = flags.getBoolean(ConfigKeys.enabledKey);
					}
				}
				if (global.has(ConfigKeys.disabledEventsKey)) {
					// The list is cleared only when the key is present, so a config without it
					// keeps the ids from an earlier parse.
					this.triggerIds.clear();
					if ((global.has(ConfigKeys.disabledEventsKey)) && (JsonUtils.hasJsonArray(global, ConfigKeys.disabledEventsKey))) {
						try {
							JSONArray elements = global.getJSONArray(ConfigKeys.disabledEventsKey);
							for (int i = 0; i < elements.length(); i++) {
								// For example ["3","7"] gives Integers 3 and 7. A JSONException
								// part way through keeps the ids already added.
								String index = elements.getString(i);
								this.triggerIds.addElement(new Integer(index));
							}
						} catch (JSONException ex) {
						}
					}
				}
			}
			if (root.has(ConfigKeys.gameKey)) {
				JSONObject general = root.getJSONObject(ConfigKeys.gameKey);
				if (general.has(ConfigKeys.geolocationKey)) {
					JSONObject flags = general.getJSONObject(ConfigKeys.geolocationKey);
					if (flags.has(ConfigKeys.enabledKey)) {
						this.trackingEnabled = flags.getBoolean(ConfigKeys.enabledKey);
					}
				}
			}
		}
		return result;
	}

	public boolean checkCondition(JSONObject args) {
		return false;
	}

	/**
	 * Always replaces userTags, using an empty array when the ads section or its tag list is
	 * missing. The JSON text is passed to the ads layer only if that layer is already initialized.
	 */
	public void loadUserTags(JSONObject root)
			throws JSONException {
		this.userTags = new JSONArray();
		if ((root != null) && (root.has(ConfigKeys.adsKey))) {
			JSONObject campaignData = root.getJSONObject(ConfigKeys.adsKey);
			if (campaignData.has(ConfigKeys.tagsKey))
				this.userTags = campaignData.getJSONArray(ConfigKeys.tagsKey);
		}
		if (GLAds.isAdsInit) {
			GLAds.SetUserTags(this.userTags.toString());
		}
	}

	public static CrmManager getInstance() {
		if (instance == null) {
			instance = new CrmManager();
		}
		return instance;
	}

	/**
	 * Stores the timestamp first so the rules see the same time, then gives the event to every
	 * rule in priority order. Returns -47 when not initialized, otherwise 0.
	 */
	private int dispatchEvent(String location, Boolean immediate, boolean recursive, JSONObject data, long sourceTimestamp) {
		setTimestamp(sourceTimestamp);
		int status = 0;

		JSONObject wrapped = new JSONObject();
		try {
			wrapped.put(ConfigKeys.locationKey, location);
			wrapped.put(ConfigKeys.dataKey, data);
		} catch (JSONException e) {
		}
		if (!initialized) {
			status = -47;
		} else {
			for (int i = 0; i < actions.size(); i++) {
				EventRule action = (EventRule) actions.elementAt(i);
				int ruleState = action.trigger(location, data, this.lastTimestamp);
				if (ruleState == 0)
					immediate = Boolean.valueOf(true);
			}
			// Runs once per dispatched event after all rules have been offered it, and never
			// before initialization.
			WidgetService.scheduleFederationTask();
		}
		return status;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Passes each tag to applyTagsFromEvent and always returns 0.
	 */
	private int processNewTags(Vector newTags) {
		if (this.enabled) {
			for (int i = 0; i < newTags.size(); i++) {
				String filepath = (String) newTags.elementAt(i);

				applyTagsFromEvent(filepath);
			}
		}
		return 0;
	}

	/**
	 * Returns true and stores the new value only when the string differs from the last one
	 * applied; the same list twice in a row gives true and then false.
	 */
	private boolean applyTag(String tag) {
		boolean changed = false;
		if (!lastTags.equals(tag)) {
			lastTags = tag;
			changed = true;
		}
		return changed;
	}

	private void setTimestamp(long providedTimestamp) {
		// Zero means no time was supplied, so the current time in seconds is used.
		this.lastTimestamp = (providedTimestamp == 0L ? EventRule.currentTimeSeconds() : providedTimestamp);
	}

	/**
	 * Parses a fixed JSON literal that maps event names to their parameter names. On a parse
	 * failure the error is logged and the previous definitions stay.
	 */
	private void loadPointcutDefinitions() {
		try {
			this.pointcutDefinitions = new JSONObject(JsonUtils.trimArrayBrackets("{\"pointcut_definitions\":{ \"launch\":[{\"p\":\"first_time\"}, {\"p\":\"resumed\"}],\"pause\":[],\"enter_section\":[{\"p\":\"section\"}],\"purchase\":[{\"p\":\"item\"}, {\"p\":\"quantity\"}, {\"p\":\"store\"}],\"level_up\":[{\"p\":\"level\"}],\"start_mission\":[{\"p\":\"mission\"}],\"abort_mission\":[{\"p\":\"mission\"}],\"finish_mission\":[{\"p\":\"mission\"},{\"p\":\"success\"}],\"unlock_achievement\":[{\"p\":\"trophy\"},{\"p\":\"first_time\"}],\"resource_empty\":[{\"p\":\"item\"}]}}"));
		} catch (JSONException e) {
			CoreUtils.logException(e);
		}
	}

	private void clearActions() {
		actions.clear();
	}

	/**
	 * Works in two passes: first every rule is asked for a result after the usage counts are
	 * reset, then each collected result is routed. This keeps handlers from running while rules
	 * are still being checked.
	 */
	private void evaluateActions(long tickTimestamp) {
		this.pendingEvents.clear();

		EventRule.resetUsageCounts();
		// The loop condition checks initialized before each rule.
		for (int i = 0; (i < actions.size()) && (initialized); i++) {
			this.ruleContext.setDone(false);
			JSONObject result = ((EventRule) actions.get(i)).collectResult(this.actionState, this.ruleContext);
			if (this.ruleContext.isDone()) {
				this.pendingEvents.add(new Pair(Integer.valueOf(this.actionState.getCode()), result));
			}
		}
		for (int i = 0; i < this.pendingEvents.size(); i++) {
			int type = ((Integer) ((Pair) this.pendingEvents.get(i)).first).intValue();
			JSONObject data = (JSONObject) ((Pair) this.pendingEvents.get(i)).second;
			routeAction(type, data);
		}
		// ready is set only on a pass where no rule fired and the config manager reports that it
		// has been refreshed.
		if ((this.pendingEvents.size() == 0) && (ConfigManager.getInstance() != null) && (ConfigManager.getInstance().isRefreshed())) {
			WidgetService.ready = true;
		}
	}

	/**
	 * Adds the tag only if no equal string is already present, so adding "a" twice keeps one
	 * entry. The check is a linear scan.
	 */
	private void addPendingTag(String tag) {
		if (this.enabled) {
			boolean isUsed = false;
			for (int i = 0; i < this.pendingTags.size(); i++) {
				String usedTag = (String) this.pendingTags.elementAt(i);
				if (usedTag.equals(tag)) {
					isUsed = true;
					break;
				}
			}
			if (!isUsed) {
				this.pendingTags.addElement(tag);
			}
		}
	}

	/**
	 * Action codes without a case are ignored. A JSONException from handlers 20 to 22 is
	 * swallowed, so one failed action does not stop the rest of the pass.
	 */
	private void routeAction(int type, JSONObject data) {
		switch (type) {
		case 6:
			handleEvent6(data);
			break;
		case 7:
			handleEvent7(data);
			break;
		case 9:
			handleEvent9(data);
			break;
		case 10:
			purchaseItem(data);
			break;
		case 11:
			handleEvent11(data);
			break;
		case 12:
			purchaseBundle(data);
			break;
		case 13:
			handleEvent13(data);
			break;
		case 14:
			handleEvent14(data);
			break;
		case 15:
			handleEvent15(data);
			break;
		case 19:
			handleEvent19(data);
			break;
		case 20:
			try {
				handleEvent20(data);
			} catch (JSONException e) {
			}
			break;
		case 21:
			try {
				handleEvent21(data);
			} catch (JSONException e) {
			}
			break;
		case 22:
			try {
				handleEvent22(data);
			} catch (JSONException e) {
			}
			break;
		case 23:
			handleEvent23(data);
			break;
		}
	}

	/**
	 * Reports the action and then forwards the data with state true. Unlike handlers 6, 7, 9, 11
	 * and 23, it does not check initialization.
	 */
	void handleEvent19(JSONObject data) {
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 19);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		sendAction(19, true, data);
	}

	private boolean handleEvent13(JSONObject data) {
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 13);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		sendAction(13, true, data);

		return true;
	}

	private boolean handleEvent14(JSONObject data) {
		sendAction(14, true, data);
		return true;
	}

	boolean handleEvent23(JSONObject data) {
		if (!isInitialized())
			return false;
		sendAction(23, true, data);
		return true;
	}

	/**
	 * Each put has its own try, so if the first fails the data is still added and the report is
	 * still sent.
	 */
	private boolean handleEvent15(JSONObject data) {
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 15);
		} catch (JSONException e) {
		}
		try {
			wrapper.put(ConfigKeys.dataKey, data);
		} catch (JSONException e) {
		}
		reportEvent(wrapper, ConfigKeys.actionKey);
		sendAction(15, true, data);
		return true;
	}

	public static int reportEvent(JSONObject data, String type) {
		return 0;
	}

	/**
	 * Writes the data to the info log and returns 0.
	 */
	public static int logEvent(JSONObject data, int localTime) {
		CoreUtils.logInfo("Call function: LogEventViaGLOT. Param: " + data.toString());

		return 0;
	}

	/**
	 * Returns true once data has the type key and reaches the switch, even if the JSON is read
	 * badly part way. It returns false when the type key, data object or campaign list is missing,
	 * or when the tracking class cannot be loaded.
	 */
	private boolean sendGlotCallback(boolean checkActive, JSONObject data) {
		boolean success = false;
		CoreUtils.logInfo("Call function: GlotWrapperCallback. Param: " + data.toString());
		try {
			if (DeviceInfo.getInstance() == null) {
				CoreUtils.logInfo("TrackingManager.GetManager(): null");
			}
		} catch (NoClassDefFoundError e) {
			CoreUtils.logInfo(e.toString());
			CoreUtils.logInfo("Call function: GlotWrapperCallback: Please enable GLOTv3 feature in Java-Android Wrapper(SET USE_GLOT3=1).");
			return success;
		}
		if (data.has(ConfigKeys.typeKey)) {
			try {
				int type = data.getInt("type");
				if (!data.has(ConfigKeys.dataKey))
					return success;
				JSONObject params = data.getJSONObject(ConfigKeys.dataKey);
				switch (type) {
				case 51852:
					if (!params.has(ConfigKeys.campaignListKey))
						return success;
					if ((DeviceInfo.getInstance() != null)
							&& (DeviceInfo.getInstance().isReady())) {
						DeviceInfo.getInstance().sendEvent(type,
								new String[] { params
										.getString(ConfigKeys.campaignListKey) });
					} else {
						// If the device info object is not ready, the campaign list is stored in
						// pendingCampaign instead of being sent.
						DeviceInfo.pendingCampaign = params
								.getString(ConfigKeys.campaignListKey);
					}
					break;
				case 51855:
					if (DeviceInfo.getInstance() != null) {
						String bundle = params.optString(ConfigKeys.bundleStringKey);
						// optString returns an empty string for a missing key, so an absent bundle
						// is sent as "N/A".
						if ((bundle == null) || (bundle.isEmpty())) {
							bundle = "N/A";
						}
						// sendEvent gets the values by position, so the order of this array has to
						// be kept.
						Object[] rewardData = { params.optString(ConfigKeys.campaignIdKey), params.optString(ConfigKeys.descriptionKey), bundle, params.optString(ConfigKeys.pointcutArgumentsKey), params.optString(ConfigKeys.pointcutIdKey), Integer.valueOf(params.optInt(ConfigKeys.rewardAmountKey)), params.optString(ConfigKeys.rewardNameKey) };

						DeviceInfo.getInstance().sendEvent(type, rewardData);
					}
					break;
				case 221908:
					if (DeviceInfo.getInstance() != null) {
						String bundle = params.optString(ConfigKeys.bundleStringKey);
						if ((bundle == null) || (bundle.isEmpty())) {
							bundle = "N/A";
						}
						Object[] errorData = { params.optString(ConfigKeys.campaignIdKey), params.optString(ConfigKeys.descriptionKey), bundle, Integer.valueOf(params.optInt(ConfigKeys.mercuryActionKey)), params.optString(ConfigKeys.mercuryErrorKey), params.optString(ConfigKeys.pointcutArgumentsKey), params.optString(ConfigKeys.pointcutIdKey), Integer.valueOf(params.optInt(ConfigKeys.quantityKey)), params.optString(ConfigKeys.itemKey) };

						DeviceInfo.getInstance().sendEvent(type, errorData);
					}
					break;
				}
			} catch (JSONException ex) {
				CoreUtils.logException(ex);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Changes the caller's data in place by adding action and error fields, so the response
	 * callback sees them too. The quantity comes from optInt, so a missing quantity is sent as "0"
	 * and 3 is sent as "3".
	 */
	private void purchaseItem(JSONObject data) {
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 10);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(ConfigKeys.typeKey, 221908);
			// Before the request, an attempt report goes out with action 221909 and error 0.
			data.put(ConfigKeys.mercuryActionKey, 221909);
			data.put(ConfigKeys.mercuryErrorKey, 0);
			dataJsonObject.put(ConfigKeys.dataKey, data);
			sendAction(15, true, dataJsonObject);
		} catch (Exception ex) {
		}
		String purchaseID = data.optString(ConfigKeys.itemKey);
		String quantity = String.valueOf(data.optInt(ConfigKeys.quantityKey));
		String campaignId = data.optString(ConfigKeys.campaignIdKey);
		// The if has no braces, so its body is the try. When offline, the failure is reported and
		// the method returns; if building that report throws, the code carries on and submits the
		// request anyway.
		if (!DeviceUtils.isNetworkConnected())
			try {
				data.put("error_code", 408);
				data.put("error_message", "N/A");

				dataJsonObject.put(ConfigKeys.typeKey, 221908);
				data.put(ConfigKeys.mercuryActionKey, 221911);
				data.put(ConfigKeys.mercuryErrorKey, "N/A");
				dataJsonObject.put(ConfigKeys.dataKey, data);
				sendAction(15, true, dataJsonObject);
				// State false tells the core callback that the action with code 10 failed.
				sendAction(10, false, data);
				return;
			} catch (Exception ex) {
			}
		// The delivery type depends on mode. Since mode is never changed here, it is always
		// profile inventory.
		String deliverType = ConfigKeys.profileInventoryKey;
		if (this.mode == PendingDataType.PENDING_TRANSACTIONS) {
			deliverType = ConfigKeys.pendingTransactionsKey;
		}
		ConfigManager.getInstance().getSession().getAccountService().receiveSecureGift(new GiftRequest(purchaseID, quantity).setPointcutActionId(campaignId).setDeliveryType(deliverType), "", new PlainResponseCallback(this, data));
	}

	/**
	 * Works like purchaseItem, but first sets item to "bundle" and quantity to 1 on the caller's
	 * data. It builds the request from the bundle string, and when offline it sends code 12 with
	 * state false.
	 */
	private void purchaseBundle(JSONObject data) {
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 12);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(ConfigKeys.typeKey, 221908);

			data.put(ConfigKeys.mercuryActionKey, 221909);
			data.put(ConfigKeys.mercuryErrorKey, 0);
			data.put(ConfigKeys.itemKey, "bundle");
			data.put(ConfigKeys.quantityKey, 1);

			dataJsonObject.put(ConfigKeys.dataKey, data);
			sendAction(15, true, dataJsonObject);
		} catch (Exception e) {
		}
		String campaignId = data.optString(ConfigKeys.campaignIdKey);
		String bundleString = data.optString(ConfigKeys.bundleStringKey);
		if (!DeviceUtils.isNetworkConnected())
			try {
				data.put("error_code", 408);
				data.put("error_message", "N/A");

				dataJsonObject.put(ConfigKeys.typeKey, 221908);

				data.put(ConfigKeys.mercuryActionKey, 221911);
				data.put(ConfigKeys.mercuryErrorKey, "N/A");

				dataJsonObject.put(ConfigKeys.dataKey, data);
				sendAction(15, true, dataJsonObject);
				sendAction(12, false, data);
				return;
			} catch (Exception e) {
			}
		String deliverType = ConfigKeys.profileInventoryKey;
		if (this.mode == PendingDataType.PENDING_TRANSACTIONS) {
			deliverType = ConfigKeys.pendingTransactionsKey;
		}
		ConfigManager.getInstance().getSession().getAccountService().receiveSecureBundle(new GiftBundleRequest(bundleString).setPointcutActionId(campaignId).setDeliveryType(deliverType), "", new BundleResponseCallback(this, data));
	}

	/**
	 * Returns false and does nothing before initialization; otherwise it reports the action and
	 * forwards the data with state true. handleEvent7 follows the same pattern.
	 */
	private boolean handleEvent6(JSONObject data) {
		if (!isInitialized())
			return false;
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 6);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		sendAction(6, true, data);

		return true;
	}

	private boolean handleEvent7(JSONObject data) {
		if (!isInitialized())
			return false;
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 7);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		sendAction(7, true, data);

		return true;
	}

	private int applyTagsFromEvent(String inData) {
		return 0;
	}

	/**
	 * Besides forwarding, it builds a reward-panel report: item becomes the reward name and
	 * quantity becomes the reward amount, stored as a string that sendGlotCallback reads back with
	 * optInt.
	 */
	private boolean handleEvent9(JSONObject data) {
		if (!isInitialized())
			return false;
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 9);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(ConfigKeys.typeKey, 51855);
			JSONObject rewardPanel = new JSONObject();
			rewardPanel.put(ConfigKeys.pointcutIdKey, data.optString(ConfigKeys.pointcutIdKey));
			rewardPanel.put(ConfigKeys.campaignIdKey, data.optString(ConfigKeys.campaignIdKey));
			rewardPanel.put(ConfigKeys.rewardNameKey, data.optString(ConfigKeys.itemKey));
			rewardPanel.put(ConfigKeys.rewardAmountKey, data.optString(ConfigKeys.quantityKey));
			rewardPanel.put(ConfigKeys.pointcutArgumentsKey, data.optString(ConfigKeys.pointcutArgumentsKey));
			rewardPanel.put(ConfigKeys.descriptionKey, data.optString(ConfigKeys.descriptionKey));
			rewardPanel.put(ConfigKeys.bundleStringKey, data.optString(ConfigKeys.bundleStringKey));
			dataJsonObject.put(ConfigKeys.dataKey, rewardPanel);

			sendAction(15, true, dataJsonObject);
		} catch (Exception e) {
		}
		sendAction(9, true, data);

		return true;
	}

	/**
	 * Like handleEvent9, except that the reward name is fixed to "bundle" and the amount to 1.
	 */
	private boolean handleEvent11(JSONObject data) {
		if (!isInitialized())
			return false;
		JSONObject wrapper = new JSONObject();
		try {
			wrapper.put(ConfigKeys.actionTypeKey, 11);
			wrapper.put(ConfigKeys.dataKey, data);
			reportEvent(wrapper, ConfigKeys.actionKey);
		} catch (JSONException e) {
		}
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(ConfigKeys.typeKey, 51855);

			JSONObject rewardPanel = new JSONObject();
			rewardPanel.put(ConfigKeys.pointcutIdKey, data.optString(ConfigKeys.pointcutIdKey));
			rewardPanel.put(ConfigKeys.campaignIdKey, data.optString(ConfigKeys.campaignIdKey));
			rewardPanel.put(ConfigKeys.rewardNameKey, "bundle");
			rewardPanel.put(ConfigKeys.rewardAmountKey, 1);
			rewardPanel.put(ConfigKeys.pointcutArgumentsKey, data.optString(ConfigKeys.pointcutArgumentsKey));
			rewardPanel.put(ConfigKeys.bundleStringKey, data.optString(ConfigKeys.bundleStringKey));
			rewardPanel.put(ConfigKeys.descriptionKey, data.optString(ConfigKeys.descriptionKey));
			dataJsonObject.put(ConfigKeys.dataKey, rewardPanel);

			sendAction(15, true, dataJsonObject);
		} catch (Exception e) {
		}
		sendAction(11, true, data);

		return true;
	}

	/**
	 * Returns -34 for a null array, a null entry or a group that fails to load. Groups before the
	 * failing entry stay in the map, and a repeated name replaces the earlier group.
	 */
	private int loadRules(JSONObject[] rules) {
		int result = -34;
		if (rules != null) {
			for (JSONObject jsonRule : rules) {
				if (jsonRule == null)
					return result;
				FatigueGroup fatigueRule = new FatigueGroup(jsonRule);
				if (!fatigueRule.isLoaded())
					return result;
				this.rulesByKey.put(fatigueRule.getName(), fatigueRule);
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Returns -34 for a null array or the first non-zero rule load status. Null entries are
	 * skipped. A rule is bound to its group before its status is checked, but a failed rule is
	 * never inserted.
	 */
	private int loadActions(JSONObject[] rawActions) {
		int result = 0;
		if (rawActions == null) {
			result = -34;
		} else {
			this.hasPurchaseEvent = false;
			this.hasUnlockEvent = false;
			for (int i = 0; i < rawActions.length; i++) {
				if (rawActions[i] != null) {
					EventRule newAction = new EventRule();
					int status = newAction.load(rawActions[i]);
					if (!newAction.getServerTag().isEmpty()) {
						String fgKey = newAction.getServerTag();
						if (this.rulesByKey.containsKey(fgKey)) {
							FatigueGroup fg = (FatigueGroup) this.rulesByKey.get(fgKey);
							newAction.bindListener(fg);
						}
					}
					if (status != 0)
						return status;
					// Keep the actions ordered by priority
					int addIndex;
					// The rule goes in front of the first rule with a strictly higher priority.
					// With priorities [1,3,3,5], a new 3 lands at index 3, before the 5.
					for (addIndex = 0; addIndex < actions.size(); addIndex++) {
						EventRule action = (EventRule) actions.elementAt(addIndex);
						if (action.getPriority() <= newAction.getPriority())
							continue;
						actions.add(addIndex, newAction);
						break;
					}
					// If the loop ran to the end without inserting, addIndex equals size and the
					// rule is appended. An insertion grows the size, so the rule is never added
					// twice.
					if (addIndex == actions.size()) {
						actions.addElement(newAction);
					}
					// Tags are gathered by rule type: for type 19, the redirect content when the
					// redirect type is a popup; for type 6, the popup id; for type 7, the tags
					// value.
					if ((newAction.getEventType() == 19) && (newAction.getEventData() != null)) {
						String type = "";
						String content = "";
						try {
							type = newAction.getEventData().getString(ConfigKeys.redirectTypeKey);
							content = newAction.getEventData().getString(ConfigKeys.redirectContentKey);
						} catch (JSONException e) {
						}
						if (type.equalsIgnoreCase(ConfigKeys.popupKey)) {
							addPendingTag(content);
						}
					}
					if (newAction.getEventType() == 6) {
						String popup = "";
						try {
							popup = newAction.getEventData().getString(ConfigKeys.popupIdKey);
						} catch (JSONException e) {
						}
						addPendingTag(popup);
					}
					if (newAction.getEventType() == 20)
						this.hasPurchaseEvent = true;
					if ((newAction.getEventType() == 21) || (newAction.getEventType() == 22)) {
						this.hasUnlockEvent = true;
					}
					if (newAction.getEventType() == 7) {
						String tFlag = "";
						try {
							tFlag = newAction.getEventData().getString(ConfigKeys.tagsKey);
						} catch (JSONException e) {
						}
						addPendingTag(tFlag);
					}
				}
			}
			Vector result1 = new Vector();
			loadTags();
			// Stored tags that this config no longer names are passed to processNewTags. For
			// example, stored ["a","b"] and pending ["b","c"] give ["a"].
			for (int i = 0; i < this.storedTags.size(); i++) {
				String tagN = (String) this.storedTags.elementAt(i);
				boolean isUnique = true;
				for (int j = 0; j < this.pendingTags.size(); j++) {
					String tP = (String) this.pendingTags.elementAt(j);
					if (tagN.equals(tP)) {
						isUnique = false;
					}
				}
				if (isUnique) {
					result1.addElement(tagN);
				}
			}
			processNewTags(result1);
			// From here storedTags holds a copy of the pending tags, which is then saved as the
			// current tag list.
			this.storedTags = new Vector(this.pendingTags);
			saveTags();
		}
		return result;
	}

	/**
	 * Returns 0 without touching storage when not initialized; load below behaves the same way.
	 */
	public int save() {
		if (isInitialized()) {
			return saveActionData();
		}
		return 0;
	}

	public int load() {
		if (isInitialized()) {
			return loadActionData();
		}
		return 0;
	}

	/**
	 * Returns -33 when the record is missing or its JSON fails to parse. Every saved entry is
	 * offered to every rule, and group impressions are applied only to groups whose names exist in
	 * rulesByKey.
	 */
	private int loadActionData() {
		JSONArray arrayData = null;
		byte[] data = RmsStorage.loadRecord(actionCacheKey);
		int status = 0;
		if (data == null) {
			status = -33;
		} else {
			try {
				JSONObject rawValue = new JSONObject(JsonUtils.trimArrayBrackets(new String(data)));
				if (rawValue.has(ConfigKeys.dataKey)) {
					JSONArray actionData;
					try {
						actionData = rawValue.getJSONArray(ConfigKeys.dataKey);
					} catch (Exception e) {
						actionData = null;
					}
					if (actionData != null) {
						for (int i = 0; i < actions.size(); i++) {
							EventRule action = (EventRule) actions.elementAt(i);
							for (int j = 0; j < actionData.length(); j++) {
								action.restoreTimestamps(actionData.getJSONObject(j));
							}
							actions.set(i, action);
						}
					}
				}
				if (rawValue.has(ConfigKeys.fatigueGroupsKey)) {
					try {
						arrayData = rawValue.getJSONArray(ConfigKeys.fatigueGroupsKey);
					} catch (Exception e) {
					}
					for (int i = 0; i < arrayData.length(); i++) {
						JSONObject fgData = arrayData.getJSONObject(i);
						String grpName = fgData.getString(ConfigKeys.groupNameKey);
						if (this.rulesByKey.containsKey(grpName)) {
							FatigueGroup cg = (FatigueGroup) this.rulesByKey.get(grpName);
							cg.loadImpressions(fgData);
							this.rulesByKey.put(grpName, cg);
						}
					}
				}
			} catch (JSONException ex) {
				CoreUtils.logException(ex);

				status = -33;
			}
		}
		return status;
	}

	/**
	 * Writes the tag list, each rule's exported timestamps (skipping nulls) and each group's JSON
	 * into one record. Returns -32 if storage throws; JSON put failures are ignored.
	 */
	public int saveActionData() {
		int status = 0;
		JSONObject val = new JSONObject();
		try {
			val.put(ConfigKeys.tagsKey, this.tagsList);
		} catch (JSONException e) {
		}
		JSONArray dArray = new JSONArray();
		for (int i = 0; i < actions.size(); i++) {
			EventRule action = (EventRule) actions.elementAt(i);
			JSONObject aData = action.exportTimestamps();
			if (aData != null) {
				dArray.put(aData);
			}
		}
		try {
			val.put(ConfigKeys.dataKey, dArray);
		} catch (JSONException e) {
		}
		JSONArray groupData = new JSONArray();
		for (Map.Entry pair : (Set<Map.Entry>) this.rulesByKey.entrySet()) {
			FatigueGroup rule = (FatigueGroup) pair.getValue();
			JSONObject jsonRule = rule.toJson();
			if (jsonRule != null) {
				groupData.put(jsonRule);
			}
		}
		try {
			val.put(ConfigKeys.fatigueGroupsKey, groupData);
		} catch (JSONException e) {
		}
		try {
			RmsStorage.saveRecordDefault(actionCacheKey, val.toString().getBytes());
		} catch (Exception ex) {
			status = -32;
		}
		return status;
	}

	/**
	 * Appends the "json" string of each saved entry to storedTags. Returns -33 if the record is
	 * missing or unreadable, keeping entries already appended, and 0 if the record has no data
	 * key.
	 */
	private int loadTags() {
		if (this.enabled) {
			byte[] data = RmsStorage.loadRecord(popupCacheKey);

			if (data == null) {
				return -33;
			}
			try {
				JSONObject dObject = new JSONObject(JsonUtils.trimArrayBrackets(new String(data)));
				if (!dObject.has("data"))
					return 0;
				JSONObject[] kArray = null;
				try {
					kArray = JsonUtils.getJsonObjectArray(dObject, "data");
				} catch (Exception e) {
				}
				if (kArray != null) {
					for (int k = 0; k < kArray.length; k++) {
						String oString = (String) kArray[k].get("json");
						this.storedTags.addElement(oString);
					}
				}
			} catch (JSONException e) {
				return -33;
			}
		}
		return 0;
	}

	private int saveTags() {
		// An empty tag list is never written, so the previous record stays in storage.
		if ((this.enabled) && (this.storedTags.size() > 0)) {
			int status = -32;
			try {
				JSONObject rawValue = new JSONObject();

				JSONObject[] dArray = new JSONObject[this.storedTags.size()];
				for (int k = 0; k < this.storedTags.size(); k++) {
					dArray[k] = new JSONObject();
					dArray[k].put("json", this.storedTags.elementAt(k));
				}
				rawValue.put("data", new JSONArray(Arrays.asList(dArray)));
				RmsStorage.saveRecordDefault(popupCacheKey, rawValue.toString().getBytes());
			} catch (Exception ex) {
				return status;
			}
		}
		return 0;
	}

	/**
	 * Logs the data with launchCode before forwarding it; handleEvent21 uses sectionCode and
	 * handleEvent22 uses missionCode.
	 */
	private boolean handleEvent20(JSONObject data) throws JSONException {
		logEvent(data, launchCode);
		sendAction(20, true, data);

		return true;
	}

	private boolean handleEvent21(JSONObject data) throws JSONException {
		logEvent(data, sectionCode);
		sendAction(21, true, data);
		return true;
	}

	private boolean handleEvent22(JSONObject data) throws JSONException {
		logEvent(data, missionCode);
		sendAction(22, true, data);
		return true;
	}

	/**
	 * Runs an evaluation pass only after a successful loadConfig.
	 */
	public void tick(long currentTime) {
		if (isInitialized())
			evaluateActions(currentTime);
	}

	/**
	 * Code 15 goes to sendGlotCallback with state as its first argument. Every other code goes to
	 * CoreUtils.handleCrmCallback, which gets the state and the original data object.
	 */
	void sendAction(int actionType, boolean state, JSONObject data) {
		if (actionType == 15) {
			sendGlotCallback(state, data);
		} else {
			JSONObject wrapper = new JSONObject();
			try {
				wrapper.put("action_type", actionType);
				wrapper.put("data", data);
			} catch (JSONException ex) {
				CoreUtils.logException(ex);
			}
			CoreUtils.handleCrmCallback(state, data);
		}
	}

	/**
	 * Returns the flag that parseConfig reads from the game geolocation section.
	 */
	public boolean isTrackingEnabled() {
		return this.trackingEnabled;
	}

	/**
	 * Saves first so rule and group counters survive, then clears rules, tags and groups and sets
	 * initialized to false so the next loadConfig parses again. lastTags is static and is not
	 * cleared, so an unchanged tag list does not send the campaign action again.
	 */
	public void reset() {
		if (isInitialized()) {
			saveActionData();
			clearActions();
			this.pendingTags.clear();
			this.storedTags.clear();
			this.rulesByKey.clear();
			initialized = false;
		}
	}
}
