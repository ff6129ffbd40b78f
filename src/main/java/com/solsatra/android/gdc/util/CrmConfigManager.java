/*
 * Keeps the CRM and remote-config services in step through one scheduled entry point,
 * runScheduledTasks. Each call ticks the CRM manager and reads the config service's result and
 * status. Once the first status succeeds, it refreshes every thirty minutes and walks a three-step
 * phase counter. All state is static and shared, so the call order matters. The status check sets
 * initialized and lastRefreshTime before refreshIfStale reads them. The config service is started
 * only on the second scheduled call, when advancePhase moves from 1 to 2.
 */
package com.solsatra.android.gdc.util;

import android.os.Handler;

import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.util.CoreUtils;
import com.solsatra.ads.fatigue.ConfigManager;
import com.solsatra.ads.fatigue.CrmManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the CRM configuration lifecycle:
 * - initialization with the "0312" config version
 * - periodic configuration refresh (every 30 minutes)
 * - interstitial checkpoint triggering
 * - geolocation settings taken from the refreshed config
 */
public class CrmConfigManager implements GameCategories {

    // ── Static State ──────────────────────────────────────────────────────────

    /** Set once the first config status check succeeds; enables periodic refreshes. */
    public static boolean initialized = false;

    /** Time of the last config refresh, taken from {@link CoreUtils#getServerTimeMillis()}. */
    public static long lastRefreshTime = 0L;

    /**
     * Phase for deferred initialization (0 = waiting, 1 = initialize on next call, 2 = done).
     */
    public static int phase = 0;

    // ── Initialization ────────────────────────────────────────────────────────

    /**
     * Initializes the config service with the "0312" config version path.
     * The result is logged but not acted upon.
     */
    public static void initHestia() {
        CoreUtils.logInfo("Hestia.GetInstance().Initialize(\"0312\", \"/initialfeed.bin\", \"en\"): "
                + ConfigManager.getInstance().startInitialize("0312", "/initialfeed.bin", "en"));
    }

    // ── Interstitial Trigger ──────────────────────────────────────────────────

    /**
     * Triggers a CRM interstitial checkpoint for the given section.
     * Only fires if the CRM manager is initialized; otherwise defers via Handler.
     */
    public static void triggerCheckpoint(String section, String checkpointId) {
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        if (!CrmManager.getInstance().isInitialized()) {
            // CRM not ready yet — try again after 5 seconds
            new Handler().postDelayed(new InterstitialRunnable(section, checkpointId), 5000L);
        } else {
            GDCUtil.logDebug("CRM_GLADS_TriggerPointCut " + section);
            try {
                // Only the section goes into the parameters; the checkpoint id is passed
                // separately as the trigger's first argument.
                JSONObject params = new JSONObject();
                params.put("section", section);
                GDCUtil.logDebug("CHECKPOINT  jsonParameter :" + params.toString());
                GDCUtil.logDebug("CHECKPOINT CRM INTERSTITIAL : "
                        + CrmManager.getInstance().trigger(checkpointId, params));
            } catch (JSONException e) {
                // JSON params failed — skip silently
            }
        }
    }

    // ── Configuration ─────────────────────────────────────────────────────────

    /**
     * Requests a configuration refresh of type 2.
     */
    public static void refreshConfig() {
        // Called right after the first successful status and from refreshIfStale; each caller
        // updates lastRefreshTime itself, since this method does not.
        CoreUtils.logInfo("Hestia.GetInstance().RefreshConfig(2): " + ConfigManager.getInstance().requestConfigs(2));
    }

    // ── Scheduled Task ────────────────────────────────────────────────────────

    /**
     * Drives the config lifecycle.
     * Runs: check status → refresh if stale → advance phase.
     */
    public static void runScheduledTasks() {
        // updateConfigStatus may set initialized and reset lastRefreshTime, so refreshIfStale on
        // the same call sees a fresh timestamp and does not request a second refresh straight
        // away.
        updateConfigStatus();
        refreshIfStale();
        advancePhase();
    }

    /**
     * Advances the internal initialization phase for the next schedule call.
     * phase 0 → 1, phase 1 → 2 (initHestia called), other phases → no-op.
     */
    static void advancePhase() {
        // No case leaves phase 2, so initHestia runs at most once through this method.
        switch (phase) {
            case 0:
                phase = 1;
                break;
            case 1:
                initHestia();
                phase = 2;
                break;
            default:
                // terminal state — no further action
                break;
        }
    }

    /**
     * Checks the config state via {@link ConfigManager}.
     * Sets {@link #initialized} and {@link #lastRefreshTime} on the first successful status.
     * Applies the geolocation setting from the CRM manager once a refresh succeeded.
     */
    public static void updateConfigStatus() {
        CrmManager.getInstance().tick(1L);

        ConfigManager hestiaConfig = ConfigManager.getInstance();
        // Result 0 is handled as the outcome of initialization and result 1 as the outcome of a
        // refresh; any other value is ignored on this call.
        int result = hestiaConfig.getResult();

        if (result == 0) {
            // Status 0 marks success: the class becomes initialized, the refresh clock starts from
            // server time, and an immediate refresh is requested.
            if (hestiaConfig.getStatus() == 0) {
                initialized = true;
                lastRefreshTime = CoreUtils.getServerTimeMillis();
                refreshConfig();
            }
            ConfigManager.getInstance().getErrorLog();
        }

        if (result == 1) {
            if (hestiaConfig.getStatus() == 0) {
                // The tracking flag switches device geolocation on or off and stores "1" or "0"
                // under GEOLOCATION_STATUS; this is reapplied on every scheduled call while the
                // result stays 1.
                if (CrmManager.getInstance().isTrackingEnabled()) {
                    DeviceUtils.enableUserLocation();
                    GDCUtil.saveData("GEOLOCATION_STATUS", "1");
                } else {
                    DeviceUtils.disableUserLocation();
                    GDCUtil.saveData("GEOLOCATION_STATUS", "0");
                }
                if (hestiaConfig.isOfflineRefreshed()) {
                }
            } else {
                String err = "Refresh config get error:" + hestiaConfig.getStatus();
            }
        }
    }

    /**
     * If initialized, triggers a config refresh once 30 minutes have elapsed
     * since the last one.
     */
    public static void refreshIfStale() {
        if (initialized) {
            // 1800000 ms is 30 minutes: with lastRefreshTime at 1,000,000, a server time of
            // 2,800,000 is not stale (exactly 1,800,000 elapsed), but 2,800,001 is.
            if (CoreUtils.getServerTimeMillis() - lastRefreshTime > 1800000L) {
                lastRefreshTime = CoreUtils.getServerTimeMillis();
                refreshConfig();
            }
        }
    }
}
