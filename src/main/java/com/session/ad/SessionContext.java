/*
 * Immutable options passed when a session is created: an owner name and whether the session starts
 * deferred.
 */
package com.session.ad;

public class SessionContext {
    private String ownerName;
    /**
     * When true, BaseAdSession starts ineligible for activation and creates a SessionTimer; the
     * one-argument constructor leaves it false.
     */
    private boolean deferred;

    public SessionContext(String ownerName) {
        this(ownerName, false);
    }

    public SessionContext(String ownerName, boolean deferred) {
        this.ownerName = ownerName;
        this.deferred = deferred;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isDeferred() {
        return deferred;
    }
}
