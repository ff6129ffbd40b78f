/*
 * Loads its prefixed native library when the class first initializes, then exposes two native
 * calls.
 */
package com.solsatra.android.wrapper;

public class NativeUtils {
    static {
        System.loadLibrary(LibraryPrefix.prefix + "nativeU");
    }

    public static native long getClockMillis();

    public static native boolean CheckRoot();
}
