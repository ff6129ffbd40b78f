/*
 * Two pending-data kinds; declaration order fixes ordinals 0 and 1.
 */
package com.solsatra.ads.fatigue;

public enum PendingDataType {
	PENDING_TRANSACTIONS,
    PROFILE_INVENTORY
}
