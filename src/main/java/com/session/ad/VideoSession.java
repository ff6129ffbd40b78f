/*
 * Video-typed session handle with no behavior beyond Session.
 */
package com.session.ad;

// wrapper class, for distinct session types
public class VideoSession extends Session {
    public VideoSession() {
        // no extras
    }
}
