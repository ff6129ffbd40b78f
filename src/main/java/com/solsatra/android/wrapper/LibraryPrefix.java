package com.solsatra.android.wrapper;

/**
 * Build settings of the wrapper read by the native loader and the ad layer: the prefix of the
 * native library names, the screen orientation the app runs in (this app is portrait), and the
 * spacing and margin options for devices with a cut-out or a side bar. All are off by default.
 */
public class LibraryPrefix
{
    public static String prefix = "";

    public static String screenOrientation = "portrait";

    public static boolean useRealSize = false;

    public static int leftSpacing = 0;

    public static int topSpacing = 0;

    public static int swapMarginAxes = 0;

    public static int forceUnspecifiedOrientation = 0;
}
