/*
 * Boolean holder that EventRule.collectResult sets true when returning a pending action.
 */
package com.solsatra.ads.fatigue;

public class FlagHolder {
    private boolean done;

    void setDone(boolean val) {
        this.done = val;
    }

    boolean isDone() {
        return this.done;
    }

    FlagHolder() {
        done = false;
    }
}
