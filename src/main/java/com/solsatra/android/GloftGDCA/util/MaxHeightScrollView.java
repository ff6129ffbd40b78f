/*
 * ScrollView whose measured height is capped at maxHeight pixels whenever maxHeight is positive;
 * the width spec is passed through unchanged. The cap comes from the first GDC styleable attribute
 * when the view is inflated from XML, and from setMaxHeight at run time.
 */
package com.solsatra.android.GloftGDCA.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.solsatra.android.gdc.R;

public class MaxHeightScrollView extends ScrollView {

	public static int defaultMaxHeight = 250;

	int maxHeight;

	/**
	 * Built without attributes, maxHeight stays 0, so onMeasure applies no cap.
	 */
	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GDC, 0, 0);
		try {
			// defaultMaxHeight is read at this moment, so changing it affects only views inflated
			// afterwards.
			maxHeight = a.getDimensionPixelSize(0, defaultMaxHeight);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: AT_MOST 400 with maxHeight 250 becomes AT_MOST 250, while EXACTLY 180 stays
		// 180.
		if (maxHeight > 0) {
			// Height requested by the parent.
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			switch (MeasureSpec.getMode(heightMeasureSpec)) {
				case MeasureSpec.UNSPECIFIED:
					// No constraint given: enforce our maximum.
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
					break;
				case MeasureSpec.AT_MOST:
					// Upper limit already: shrink as needed.
					heightSize = Math.min(heightSize, maxHeight);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
					break;
				case MeasureSpec.EXACTLY:
					// Fixed size given: cap it at the maximum.
					heightSize = Math.min(heightSize, maxHeight);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
					break;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the maximum height
	 * @param height desired height
	 */
	public void setMaxHeight(int height) {
		// Zero or a negative height turns the cap off.
		maxHeight = height;
		invalidate();
	}
}
