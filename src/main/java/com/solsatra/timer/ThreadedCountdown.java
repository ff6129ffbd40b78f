/*
 * Countdown subclass whose restart routes registration to CountdownThread instead of
 * CountdownFactory and leaves the pause flag untouched.
 */
package com.solsatra.timer;

/**
 * Threaded variant of {@link Countdown}. {@link #restart()} also
 * registers the new countdown with {@link CountdownThread} so it
 * receives ticks from the shared monitor.
 */
public class ThreadedCountdown extends Countdown {

	ThreadedCountdown(int duration, int interval, TickListener listener) {
		super(duration, interval, listener);
	}

	/** Restart the countdown from its full duration and resume the monitor thread. */
	@Override
	public void restart() {
		remaining = duration;
		lastStep = remaining / interval - 1;
		// Resuming first matters because the monitor pauses itself whenever its list is empty.
		CountdownThread.resumeAll();
		CountdownThread.register(this);
	}
}
