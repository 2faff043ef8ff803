/*
 * Paints a filled, borderless, anti-aliased circle of one color, centered in whatever bounds the
 * drawable is given. The constructor reads a fixed radius from resources and builds the paint.
 * setBounds records the center, and draw uses both, so bounds must be set before drawing for the
 * circle to land in place.
 */
package com.belberio.apps.seldenor.seldenor.edition;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.belberio.apps.seldenor.R;

/** Drawable that draw a circle with no border with a flat color. */
class ColorCircleDrawable extends Drawable {

    private final Paint paint;

    /**
     * Set by the resource dimension, not by the bounds, so the circle extends past bounds narrower
     * than twice this radius.
     */
    private final float radius;

    private float centerX;
    private float centerY;

    ColorCircleDrawable(Context context, @ColorInt int color) {
        Preconditions.checkNotNull(context);

        radius = context.getResources().getDimension(R.dimen.drawable_color_picker_normal_radius);

        // Build the paint used to draw
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Integer division truncates before the float assignment: bounds from 0 to 5 give a center
        // of 2, not 2.5.
        centerY = (top + bottom) / 2;
        centerX = (left + right) / 2;
    }

    @Override
    public void setAlpha(int alpha) {
        // Not supported
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Not supported
    }

    /**
     * Translucent because the pixels outside the circle stay transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
