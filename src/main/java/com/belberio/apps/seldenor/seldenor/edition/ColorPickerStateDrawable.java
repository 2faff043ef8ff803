/*
 * Combines the two circle drawables for one color into a state list: the ringed version for
 * selected or pressed views, and the plain one otherwise.
 */
package com.belberio.apps.seldenor.seldenor.edition;

import app.ui.attrs.util.Preconditions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

/** StateList drawable that give color circle with press effect according to state list. */
class ColorPickerStateDrawable extends StateListDrawable {

    ColorPickerStateDrawable(Context context, @ColorInt int color) {
        Preconditions.checkNotNull(context);

        Drawable pressedDrawable = new PressedColorCircleDrawable(context, color);
        Drawable defaultDrawable = new ColorCircleDrawable(context, color);

        addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state, and a state list uses the first matching entry,
        // so this entry must stay last.
        addState(new int[]{}, defaultDrawable);
    }
}
