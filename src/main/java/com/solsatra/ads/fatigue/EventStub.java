/*
 * Empty package-private class with no members or behaviour.
 */
package com.solsatra.ads.fatigue;

class EventStub {
}
