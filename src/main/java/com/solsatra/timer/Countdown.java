/*
 * Tracks a millisecond countdown that its owner advances by passing elapsed time to tick. tick
 * fires onTick once per interval boundary crossed and onExpired when time runs out. Construction
 * runs restart, which resets the counters, clears the pause flag and registers the instance with
 * CountdownFactory.
 */
package com.solsatra.timer;

/**
 * Countdown timer advanced by elapsed milliseconds.
 *
 * <p>Callers advance it via {@link #tick(int)} and react to
 * {@link TickListener} callbacks. {@link #restart()} starts a fresh window.
 */
public class Countdown {

	/** Total countdown duration in milliseconds. */
	protected int duration;
	/** Interval between tick callbacks in milliseconds. */
	protected int interval;
	/** Remaining milliseconds until expiration. */
	protected int remaining;
	/** Whether the countdown is currently paused. */
	protected boolean paused;
	/** Last interval step boundary already notified. */
	protected int lastStep;

	protected TickListener listener;

	/**
	 * interval must be nonzero, since restart divides by it and would throw ArithmeticException.
	 */
	Countdown(int duration, int interval, TickListener listener) {
		this.duration = duration;
		this.listener = listener;
		this.interval = interval;
		restart();
	}

	/** Reset the countdown to the expired state. */
	public void reset() {
		// A remaining of -1 makes isExpired true, so tick ignores this countdown until restart;
		// the same early return makes onExpired fire once per window.
		remaining = -1;
		lastStep = Integer.MIN_VALUE;
	}

	/**
	 * Advance the countdown by the given elapsed milliseconds and
	 * fire tick callbacks for each step crossed.
	 */
	public void tick(int elapsedMs) {
		if (isExpired() || isPaused()) {
			return;
		}

		remaining -= elapsedMs;
		if (remaining <= 0) {
			if (listener != null) {
				listener.onExpired(this);
			}
		} else if (interval > 0) {
			// Example: duration 10000 and interval 1000 give lastStep 9; a 1500 ms tick leaves
			// 8500, so 9000 > 8500 fires one onTick(8500) and lastStep drops to 8. A tick that
			// crosses several boundaries fires several onTick calls, all with the same remaining.
			while (lastStep * interval > getRemaining()) {
				if (listener != null) {
					listener.onTick(getRemaining(), this);
				}
				--lastStep;
			}
		}
	}

	/** Schedule this countdown for tick processing. */
	public void schedule() {
		CountdownFactory.register(this);
	}

	/** @return true if the countdown has expired. */
	public boolean isExpired() {
		return remaining <= 0;
	}

	/** @return true if the countdown is paused. */
	public boolean isPaused() {
		return paused;
	}

	/** Clear the paused flag. */
	public void pause() {
		paused = false;
	}

	/** Restart the countdown from its full duration. */
	public void restart() {
		remaining = duration;
		lastStep = remaining / interval - 1;
		pause();
		CountdownFactory.register(this);
	}

	/** @return remaining milliseconds until expiration. */
	public int getRemaining() {
		return remaining;
	}
}
