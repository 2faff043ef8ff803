/*
 * First calibration page, with a start button, a hidden progress bar and a status line. A click on
 * the button asks the listener set through setStartCalibrationButtonCallback to start. Only when
 * the listener returns true does the page switch to its starting state: the button is hidden, the
 * progress bar is shown and the starting text appears. Nothing in this class returns the page to
 * its initial state.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

public class CalibrationStartView extends LinearLayout implements View.OnClickListener {
    private StartCalibrationListener startCallback;
    private View startButton;
    private View progressBar;
    private TextView statusText;

    public CalibrationStartView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_calibration_initial, this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        startButton = findViewById(R.id.view_calibration_initial_button);
        startButton.setOnClickListener(this);
        // Initial state: the button is shown, the progress bar is gone, and the initial text is
        // set below.
        startButton.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.view_calibration_initial_progress_bar);
        progressBar.setVisibility(View.GONE);

        statusText = findViewById(R.id.view_calibration_initial_text_view);
        statusText.setText(R.string.activity_mix_fader_calibration_initial);
    }

    @Override
    public void onClick(View v) {
        // With no callback, or a false result, nothing changes, so the button stays visible and
        // can be pressed again.
        if (this.startCallback != null && this.startCallback.onStartCalibrationClicked(v)) {
            startButton.setVisibility(View.GONE);
            statusText.setText(R.string.activity_mix_fader_calibration_initial_starting);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setStartCalibrationButtonCallback(StartCalibrationListener startCallback) {
        this.startCallback = startCallback;
    }

    /**
     * A true return means calibration started; CalibrationActivity returns the manager's result
     * here.
     */
    interface StartCalibrationListener {
        boolean onStartCalibrationClicked(View view);
    }
}
