/*
 * Touch listener for the tutorial that forwards every touch event to a GestureDetector. The
 * detector's SwipeGestureListener calls back the four swipe methods here, which do nothing unless
 * a subclass overrides them.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener2 implements View.OnTouchListener
{
	final GDCTutorial tutorial;
	private final GestureDetector gestureDetector;

	public SwipeTouchListener2(GDCTutorial tutorial, Context ctx){
		this.tutorial = tutorial;
		gestureDetector = new GestureDetector(ctx, new SwipeGestureListener(this));
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeUp() {}

	public void onSwipeDown() {	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict, so the touch counts as consumed whenever the detector
		// handles it.
		return gestureDetector.onTouchEvent(event);
	}
}
