package com.solsatra.timer;

/**
 * Receives tick callbacks from a {@link Countdown} or
 * {@link CountdownThread}.
 */
public interface TickListener {
	/** Called on each interval tick with the remaining milliseconds. */
	void onTick(long remainingMs, Countdown countdown);

	/** Called when the countdown reaches zero. */
	void onExpired(Countdown countdown);
}
