/*
 * Draws a centred row of dots, one per pager page, with the current page's dot in the accent
 * colour and the others in half-transparent white. setupForViewPager takes the page count and
 * position from the pager and registers for page changes, and onPageSelected then moves the
 * highlight. Until setup the count is zero, so the view measures only its padding and draws
 * nothing.
 */
package com.belberio.apps.seldenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.belberio.apps.seldenor.R;

/**
 * A row of dots, one per page of a {@link ViewPager}, with the current page's dot highlighted.
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int selectedColor;
    private final int unselectedColor;

    private int count;
    private int current;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and spacing are given in dp and converted to pixels: at density 2 the radius is 8
        // px and the gap between dots is 16 px.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
        unselectedColor = Color.argb(128, 255, 255, 255);
    }

    /**
     * Shows one dot per page of the pager's adapter and follows its page changes.
     */
    public void setupForViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        // The dot count changes the wanted width, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private float getDotsWidth() {
        // Adds the dot diameters and the gaps between them: 3 dots of radius 8 with spacing 16
        // give 3*16 + 2*16 = 80.
        return count == 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getDotsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at the first dot's centre so that the row is centred in the full view width;
        // horizontal padding does not shift it.
        float x = (getWidth() - getDotsWidth()) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
