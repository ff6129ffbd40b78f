/*
 * Runs one shared worker thread that ticks every registered ThreadedCountdown with the real time
 * elapsed since its previous pass. create starts that thread once, and register, reached through
 * restart, adds a countdown. Each pass moves expired countdowns to finished and then drops them
 * from the list. When a pass finds the list empty the loop pauses itself until resumeAll is
 * called.
 */
package com.solsatra.timer;

import com.solsatra.util.CoreUtils;

import java.util.ArrayList;

/**
 * Background monitor thread that ticks {@link ThreadedCountdown}
 * instances, sleeping 10ms between passes.
 */
class CountdownThread implements Runnable {

	public static synchronized Countdown create(int duration, int interval, TickListener listener) {
		if (instance == null)
			instance = new CountdownThread();
		if (countdowns == null)
			countdowns = new ArrayList();

		// Constructing runs ThreadedCountdown.restart, which registers the countdown and creates
		// finished, so both lists exist before the worker starts.
		ThreadedCountdown result = new ThreadedCountdown(duration, interval, listener);

		if (workerThread == null) {
			running = true;
			workerThread = new Thread(instance);
			workerThread.start();
		}

		return result;
	}

	public static void pauseAll() {
		paused = true;
	}

	public static synchronized void register(ThreadedCountdown countdown) {
		if (finished == null)
			finished = new ArrayList();

		int idx = finished.indexOf(countdown);
		if (idx != -1)
			finished.remove(idx);

		if (countdowns.indexOf(countdown) == -1)
			countdowns.add(countdown);
	}

	public static void resumeAll() {
		paused = false;
	}

	private static boolean isPaused() {
		return paused;
	}

	private static synchronized void removeFinished() {
		for (int i = 0; i < finished.size(); ++i) {
			Countdown obj = (Countdown) finished.get(i);
			countdowns.remove(obj);
		}

		finished.clear();
	}

	@Override
	public void run() {
		long previousTime;
		long currentTime;
		int delta;

		previousTime = System.currentTimeMillis();

		while (running) {
			currentTime = System.currentTimeMillis();

			if (!isPaused()) {
				// previousTime advances on every iteration, even while paused, so time spent
				// paused is never added to the next delta.
				delta = (int) (currentTime - previousTime);

				// The size is read once, so countdowns added during a pass are first ticked on the
				// next one.
				Object[] snapshot;
				synchronized (CountdownThread.class) {
					snapshot = countdowns.toArray();
				}
				int countdownCount = snapshot.length;
				for (int i = 0; i < countdownCount; ++i) {
					ThreadedCountdown countdown = (ThreadedCountdown) snapshot[i];
					countdown.tick(delta);

					synchronized (CountdownThread.class) {
						if (countdown.isExpired()) {
							finished.add(countdown);
						}
					}
				}

				removeFinished();

				if (countdownCount == 0) {
					pauseAll();
				}

			}

			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				CoreUtils.logException(e);
			}

			previousTime = currentTime;
		}
	}

	private static Thread workerThread;
	private static CountdownThread instance;
	private static ArrayList countdowns;
	private static ArrayList finished;
	private static volatile boolean paused;
	private static boolean running;

}
