/*
 * Builds the final calibration page: it inflates view_calibration_end into this centred vertical
 * LinearLayout, tints its image, and turns a click anywhere on the page into a call to the
 * listener set through setEndCalibrationCallback.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belberio.apps.seldenor.R;

public class CalibrationEndView extends LinearLayout implements View.OnClickListener {
    private EndCalibrationListener endCallback;

    public CalibrationEndView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_calibration_end, this);

        // Full width and content height, centred in its parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView imageView = findViewById(R.id.view_calibration_progress_image_view);
        // SRC_ATOP paints the accent colour only over the image's opaque pixels, so its shape is
        // kept.
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // The whole layout is the click target, not a button inside it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a callback is set are ignored.
        if (this.endCallback != null) {
            this.endCallback.onEndCalibrationClicked(v);
        }
    }

    public void setEndCalibrationCallback(EndCalibrationListener endCallback) {
        this.endCallback = endCallback;
    }

    /**
     * Package-private, and CalibrationActivity implements it.
     */
    interface EndCalibrationListener {
        void onEndCalibrationClicked(View view);
    }
}
