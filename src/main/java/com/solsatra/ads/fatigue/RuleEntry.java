/*
 * One frequency limit read by EventRule: at most count impressions within windowSeconds.
 */
package com.solsatra.ads.fatigue;

class RuleEntry {

    long windowSeconds;
    long count;
    final EventRule owner;

    RuleEntry(EventRule rule) {
        this.owner = rule;
    }
}
