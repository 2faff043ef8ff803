/*
 * A custom View that draws a rounded track with a knob over it. The knob's position comes from the
 * stored progress, which setProgress clamps and follows with a redraw. onMeasure gives it a fixed
 * height of 48 dp plus padding, and onDraw scales the track and knob to that height.
 */
package com.belberio.apps.seldenor.seldenor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.belberio.apps.seldenor.R;

/**
 * Draws a cross-fader: a horizontal track with the knob at the fader position, 0 at the left end
 * and 1 at the right end.
 */
public class SeldeNorCrossFaderView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both shapes on each draw, so onDraw allocates nothing.
     */
    private final RectF rect = new RectF();

    private float progress;

    public SeldeNorCrossFaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
        knobPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * @param progress the fader position, from 0 to 1; values outside are clamped.
     */
    public void setProgress(float progress) {
        // Clamped so the knob stays on the track: 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this is 96 px. resolveSize keeps it unless the parent's spec is exact or
        // smaller.
        int height = Math.round(48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float centerY = top + height / 2;
        // The knob is half the content height wide: 24 px for a content height of 48.
        float knobWidth = height / 2;

        float trackHeight = height / 8;
        rect.set(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2);
        // The corner radius is half the track's height, which rounds its ends fully.
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint);

        // The knob travels the width minus its own width, so at 1 its right edge meets the right
        // end. With a width of 200 and a knob of 24, progress 0.5 puts the knob's left edge at
        // left + 88.
        float knobLeft = left + progress * (right - left - knobWidth);
        rect.set(knobLeft, top, knobLeft + knobWidth, bottom);
        canvas.drawRoundRect(rect, knobWidth / 4, knobWidth / 4, knobPaint);
    }
}
