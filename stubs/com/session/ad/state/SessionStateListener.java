/*
 * Stand-in for the missing SessionStateListener of the outside ad-viewability SDK copied under
 * com.session (ad services are not rebuilt): what BaseAdSession reports to SessionRegistry.
 */
package com.session.ad.state;

public interface SessionStateListener {
    void unregisterSession(BaseAdSession session);

    void onSessionActivated(BaseAdSession session);

    void onSessionDeactivated(BaseAdSession session);
}
