/*
 * A FrameLayout that inflates a progress bar with a percent label and maps progress on any logical
 * max onto the bar's fixed range of 1000 steps, animating each change. The logical max is kept
 * apart from the bar's own max and survives recreation through saveState and restoreState.
 */
package com.belberio.apps.seldenor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

public class CircularProgressBarWrapper extends FrameLayout {
	private static final String SAVED_PROGRESS_BAR_MAX = "RegistrationPart2Layout.Saved.SAVED_PROGRESS_BAR_MAX";
	private ProgressBar progressBar;
	private TextView textView;
	private int progress;
	private int max = 100;

	public CircularProgressBarWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View v = inflate(context, R.layout.view_circular_progress_bar, this);
		textView = v.findViewById(R.id.view_circular_progress_bar_text_view);
		progressBar = v.findViewById(R.id.view_circular_progress_bar);
		textView.setText(String.format("%d %%", 0));
		// The inner bar is fixed at 1000 steps; setMax changes only the logical scale.
		progressBar.setMax(1000);
	}

	public void restoreState(Bundle savedState) {
		// Falls back to 100, the field's default, when the bundle has no saved max.
		max = savedState.getInt(SAVED_PROGRESS_BAR_MAX, 100);
	}

	public void saveState(Bundle outState) {
		outState.putInt(SAVED_PROGRESS_BAR_MAX, max);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int mProgress) {
		if (this.progress != mProgress) {
			// Scales to the 0 to 1000 bar. For example, progress 25 with max 50 gives 500, and
			// progress 100 with max 100 gives 1000. The label shows the same share in percent.
			double newProgressValue = mProgress * 1.0 / max * 1000;
			// The cast happens before the division, so the percent is truncated: progress 1 of max
			// 3 gives 333.3, then 333, then 33 %.
			textView.setText(String.format("%d %%", (int) newProgressValue / 10));
			ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", (int) newProgressValue);
			animation.setDuration(300); //in milliseconds
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.start();
		}
		this.progress = mProgress;
	}
}
