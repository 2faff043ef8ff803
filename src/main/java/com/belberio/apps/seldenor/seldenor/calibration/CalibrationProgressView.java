/*
 * Middle calibration page: it inflates view_calibration_progress into a centred vertical
 * LinearLayout, tints the spinner, and lets CalibrationActivity swap the message through
 * setTextProgress.
 */
package com.belberio.apps.seldenor.seldenor.calibration;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belberio.apps.seldenor.R;

public class CalibrationProgressView extends LinearLayout {
    private TextView progressText;

    public CalibrationProgressView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_calibration_progress, this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        progressText = findViewById(R.id.view_calibration_progress_text_view);

        ProgressBar progressBar = findViewById(R.id.view_calibration_progress_progress_bar);
        // getIndeterminateDrawable returns the spinner's animated drawable, and SRC_ATOP recolours
        // its visible pixels with the accent colour.
        Drawable drawable = progressBar.getIndeterminateDrawable();
        drawable.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * resId must name a string resource. TextView.setText(int) looks it up, and an id that cannot
     * be found throws Resources.NotFoundException.
     */
    public void setTextProgress(int resId) {
        this.progressText.setText(resId);
    }
}
