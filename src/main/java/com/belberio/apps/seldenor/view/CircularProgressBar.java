package com.belberio.apps.seldenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * {@link ProgressBar} that measures itself as a square sized to the smaller of its width and height.
 */
public class CircularProgressBar extends ProgressBar {
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec sizes, not the sizes measured by super. For example, a width of 300 and a
		// height of 200 give 200 x 200, and equal sizes take the width.
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int size = 0;

		if (wSize > hSize) {
			size = hSize;
		} else {
			size = wSize;
		}

		setMeasuredDimension(size, size);
	}
}
