/*
 * Creative kinds with lowercase labels; toString returns the label, which BaseAdSession passes to
 * AdSession.
 */
package com.session.ad.state;

public enum CreativeType {
    DISPLAY("display"),
    VIDEO("video")
    ;

    private final String label;

    CreativeType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
