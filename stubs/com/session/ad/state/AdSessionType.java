/*
 * Stand-in for the missing AdSessionType of the outside ad-viewability SDK copied under
 * com.session (ad services are not rebuilt).
 */
package com.session.ad.state;

public enum AdSessionType {
    DISPLAY,
    VIDEO
}
