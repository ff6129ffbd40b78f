/*
 * Plays a Movie once, timed from its first draw. Each onDraw turns elapsed uptime into a frame
 * time, scales the frame to fit, centers it, and asks for another draw until one duration has
 * passed. Static timing state is shared by every instance, and each constructor resets it.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AnimationView extends View {

	private Movie  		mMovie = null;
	private static long startTime = 0;
	private static boolean animationEnded = false;

	public AnimationView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		startTime = 0;
		animationEnded = false;
		setFocusable(true);
		if (mMovie != null)
			Log.d("Animation", "mMovie.duration(): "+mMovie.duration());
		 		
	}

	/***
	 * 
	 * draws the gif on the canvas
	 */
	@Override public void onDraw(Canvas canvas) {
		
		long time = SystemClock.uptimeMillis(); 
		
		// Zero means no frame has been drawn since the last constructor call.
		if (startTime==0)
			startTime = time;
		
		if ((mMovie!=null)) {
			
			int duration = mMovie.duration();  
			// A zero duration would make the modulo below divide by zero.
			if (duration == 0) {  
		       duration = 1000;  
		    }  
		    
			// Example: start 5000, now 5300, duration 1000 gives frame 300.
			int real_time = (int)((time - startTime) % duration); 
			
			if(time-startTime > duration){
				animationEnded=true;
			}
			else{
				animationEnded=false;
			Log.d("Animation", "real time :: "+real_time);
			
			mMovie.setTime(real_time);
			
			canvas.save(); 
	        float scale_w = (float) this.getWidth() / (float) mMovie.width();  
	        float scale_h = (float) this.getHeight() / (float) mMovie.height();  
	        // The smaller ratio keeps the movie inside the view; for a 400x300 view and a 200x200
	        // movie, 1.5 is chosen.
	        float scale = Math.min(scale_w, scale_h);
	        canvas.scale(scale, scale);  
	          
	        // center the movie along the axis that does not fill the view
	        float posx = 0.0f;  
	        float posy = 0.0f;  
	          
	        if (scale != scale_w) {  
	            // The offset is divided by scale because the canvas is already scaled; the example
	            // gives (400-300)/2/1.5, about 33.3.
	            posx = ((float) this.getWidth() - ((float) mMovie.width() * scale)) / 2.0f / scale;  
	        }
	        if (scale != scale_h) {   
	            posy = ((float) this.getHeight() - ((float) mMovie.height() * scale)) / 2.0f / scale;    
	        } 

		    mMovie.draw(canvas, posx, posy);   
	        canvas.restore();   
	            
	        // Redraws keep the timer advancing until the elapsed time exceeds the duration.
	        invalidate();

			}
		}		
		 
	} 
}
