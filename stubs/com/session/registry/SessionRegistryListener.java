/*
 * Stand-in for the missing SessionRegistryListener of the outside ad-viewability SDK copied under
 * com.session (ad services are not rebuilt).
 */
package com.session.registry;

public interface SessionRegistryListener {
    void onSessionPresenceChanged(SessionRegistry registry);

    void onVisibilityChanged(SessionRegistry registry);
}
