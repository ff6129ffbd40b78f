/*
 * Declares an empty class with no members or behavior of its own.
 */
package com.solsatra.android.gdc.PushNotification;

public class PushPlaceholder {
}
