/*
 * Stand-in for the missing SessionTimer of the outside ad-viewability SDK copied under com.session
 * (ad services are not rebuilt): a deferred session has no timeout here.
 */
package com.session.timer;

import com.norlerio.avid.sdk.core.session.internal.bridge.AdSessionBridge;
import com.session.ad.state.BaseAdSession;

public class SessionTimer {
    public SessionTimer(BaseAdSession session, AdSessionBridge bridge) {
    }

    public void stop() {
    }
}
