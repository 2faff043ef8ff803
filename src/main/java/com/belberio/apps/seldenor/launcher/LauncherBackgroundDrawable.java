/*
 * Paints the launcher background as a filled top area whose lower edge slants across the middle,
 * with a thin darker band lying just above that edge. The paths are rebuilt in setBounds from the
 * bounds and three dimension resources, and draw only paints them.
 */
package com.belberio.apps.seldenor.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import app.ui.attrs.util.Preconditions;

import com.belberio.apps.seldenor.R;

/**
 * {@link android.graphics.drawable.Drawable} for the launcher background: a top area and a
 * slanted separation band across the middle.
 */
public class LauncherBackgroundDrawable extends Drawable {

    /**
     * Vertical offset of the slant from the middle of the bounds: the edge sits this far above the
     * middle at the right side and this far below it at the left side.
     */
    private final float midOffset;
    private final float leftSeparation;
    private final float rightSeparation;
    private final Paint topPaint;
    private final Paint bottomPaint;

    private Path topPath;
    private Path bottomPath;

    /**
     * Constructor.
     *
     * @param context the Context.
     */
    public LauncherBackgroundDrawable(Context context) {
        super();

        Preconditions.checkNotNull(context);

        Resources res = context.getResources();

        int topColor = ContextCompat.getColor(context, R.color.colorPrimary);

        int bottomColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);

        midOffset = res.getDimension(R.dimen.drawable_launcher_bg_mid_offset);
        leftSeparation = res.getDimension(R.dimen.drawable_launcher_bg_separation_left_height);
        rightSeparation = res.getDimension(R.dimen.drawable_launcher_bg_separation_right_height);

        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(topColor);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setColor(bottomColor);
        // Filling and also stroking with width 1 widens the band slightly along its outline.
        bottomPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bottomPaint.setStrokeWidth(1);
    }

    /**
     * Uses the paths built in setBounds, so bounds must be set before the first draw.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(topPath, topPaint);
        canvas.drawPath(bottomPath, bottomPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // Integer midpoint of the bounds; for example top 0 and bottom 1001 give 500, and with
        // midOffset 40 the slant then runs from y 460 on the right to y 540 on the left.
        float middle = (bottom + top) / 2;

        topPath = new Path();
        topPath.moveTo(left, top);
        topPath.lineTo(right, top);
        topPath.lineTo(right, middle - midOffset);
        topPath.lineTo(left, middle + midOffset);
        topPath.close();

        // Band lying on the slanted edge, rightSeparation tall at the right and leftSeparation
        // tall at the left; nothing is painted below the edge.
        bottomPath = new Path();
        bottomPath.moveTo(right, (middle - midOffset) - rightSeparation);
        bottomPath.lineTo(right, middle - midOffset);
        bottomPath.lineTo(left, middle + midOffset);
        bottomPath.lineTo(left, (middle + midOffset) - leftSeparation);
        bottomPath.close();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area below the slant is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
