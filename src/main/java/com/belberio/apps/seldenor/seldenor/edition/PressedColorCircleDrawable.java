/*
 * Draws the pressed or selected look of a color swatch: a filled inner circle plus a stroked ring
 * of the same color around it, both centered in the bounds. Three resource dimensions fix the
 * inner radius, the ring radius and the ring width, so the size does not follow the bounds.
 * setBounds stores the center that draw uses.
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

/**
 * Drawable that draws a filled circle surrounded by a ring of the same color, used for the pressed
 * and selected states.
 */
class PressedColorCircleDrawable extends Drawable {

    private final Paint fillPaint;
    private final Paint strokePaint;

    private final float innerRadius;
    /**
     * Radius of the ring's center line; with a stroke paint the ring spreads half the border width
     * to each side of it.
     */
    private final float outerRadius;

    private float centerX;
    private float centerY;

    PressedColorCircleDrawable(Context context, @ColorInt int color) {
        Preconditions.checkNotNull(context);

        innerRadius = context.getResources().getDimension(R.dimen.drawable_color_picker_pressed_inner_radius);

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        float borderWidth = context.getResources().getDimension(R.dimen.drawable_color_picker_pressed_outer_circle_width);
        outerRadius = context.getResources().getDimension(R.dimen.drawable_color_picker_pressed_outer_radius);

        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw the filled inner circle
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

        // Draw the outer ring
        canvas.drawCircle(centerX, centerY, outerRadius, strokePaint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Same truncating integer center as in the plain circle drawable, so both states of a
        // swatch sit on the same point.
        centerY = (top + bottom) / 2;
        centerX = (left + right) / 2;
    }

    @Override
    public void setAlpha(int alpha) {
        // unsupported
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // unsupported
    }

    /**
     * Translucent because everything outside the ring is left transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
