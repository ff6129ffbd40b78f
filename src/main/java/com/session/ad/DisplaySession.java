/*
 * Display-typed session handle that adds nothing to Session.
 */
package com.session.ad;

// wrapper class, for distinct session types
public class DisplaySession extends Session {

    public DisplaySession() {
        // no extras
    }
}
