/*
 * Turns a fling into a swipe in one of four directions and reports it to the owning
 * SwipeTouchListener2.
 */
package com.solsatra.android.gdc;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{

	/**
	 * A fling counts as a swipe only if both the travel distance and the speed along the dominant
	 * axis exceed 100 (pixels and pixels per second).
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	
	final SwipeTouchListener2 owner;
	
	SwipeGestureListener(SwipeTouchListener2 owner)
    {
        this.owner = owner;
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
		boolean result = false;
		try {
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			// The larger displacement picks the axis. For example, dx=150, dy=-40 and vx=800 gives
			// a right swipe, while dx=80 fails the distance limit and nothing fires.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX > 0) {
						owner.onSwipeRight();
					} else {
						owner.onSwipeLeft();
					}
				}
			} else {
				if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						owner.onSwipeDown();
					} else {
						owner.onSwipeUp();
					}
				}
			}
			// true is returned for any fling that didn't throw, even when no swipe callback fired.
			result = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}
}
