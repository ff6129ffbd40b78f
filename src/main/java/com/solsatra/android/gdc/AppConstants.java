/*
 * Holds two null string constants and one mutable static integer starting at zero.
 */
package com.solsatra.android.gdc;

public class AppConstants {

    public static final String primaryKey = null;

    public static final String secondaryKey = null;

    public static  int sequence = 0;

}
