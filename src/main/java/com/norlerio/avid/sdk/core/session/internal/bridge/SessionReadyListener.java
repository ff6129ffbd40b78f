/*
 * Callback that AdSessionBridge fires after every refresh that finds the bridge available.
 */
package com.norlerio.avid.sdk.core.session.internal.bridge;

public interface SessionReadyListener {
    void onReady();
}
