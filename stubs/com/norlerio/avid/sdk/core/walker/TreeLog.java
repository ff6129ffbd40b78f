/*
 * Stand-in for the missing log helper of the outside ad-viewability SDK copied under com.norlerio.
 */
package com.norlerio.avid.sdk.core.walker;

import android.util.Log;

class TreeLog {
    static void logError(String message, Exception e) {
        Log.e("AvidTreeWalker", message, e);
    }
}
