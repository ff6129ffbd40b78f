/*
 * Builds countdowns and keeps the unthreaded ones in a static active list; threaded requests are
 * handed to CountdownThread.
 */
package com.solsatra.timer;

import java.util.ArrayList;

/** Creates unthreaded or threaded countdowns and tracks the unthreaded ones. */
public class CountdownFactory {

	/**
	 * Create a new countdown.
	 * @param duration total countdown duration in ms
	 * @param interval tick interval in ms
	 * @param threaded if true, uses a background thread
	 * @param listener callback for tick/expire events
	 */
	public static Countdown create(int duration, int interval, boolean threaded, TickListener listener) {
		// active must exist before the constructor runs, because Countdown's constructor calls
		// restart, which calls register and adds to active.
		if (!threaded) {
			if (active == null)
				active = new ArrayList();
			return new Countdown(duration, interval, listener);
		}

		return CountdownThread.create(duration, interval, listener);
	}

	/**
	 * Takes the countdown off finished if present and adds it to active only when absent, so
	 * repeated restarts leave a single entry.
	 */
	public static void register(Countdown countdown) {
		if (finished == null)
			finished = new ArrayList();

		int idx = finished.indexOf(countdown);
		if (idx != -1)
			finished.remove(idx);

		if (active.indexOf(countdown) == -1)
			active.add(countdown);
	}

	private static ArrayList finished;
	private static ArrayList active;
}
